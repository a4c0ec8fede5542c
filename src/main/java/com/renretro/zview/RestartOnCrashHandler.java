package com.renretro.zview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class RestartOnCrashHandler implements Thread.UncaughtExceptionHandler {
	final MainActivity mainActivity;

	RestartOnCrashHandler(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Context context = mainActivity.getBaseContext();
		Intent startActivity = new Intent();
		startActivity.setClass(context, DummyRestartServiceActivity.class);
		PendingIntent intent = PendingIntent.getActivity(context, 0, startActivity, 0);
		AlarmManager manager = (AlarmManager) mainActivity.getSystemService(mainActivity.getApplicationContext().ALARM_SERVICE);
		manager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, intent);
		System.exit(2);
		AppState.remindList.clear();
		Log.w("Restart App", "Restart!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}
}
