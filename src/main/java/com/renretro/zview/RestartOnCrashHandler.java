/*
 * Acts as an uncaught-exception handler. It schedules DummyRestartServiceActivity to open two
 * seconds later through an RTC alarm, then ends the process with exit status 2.
 */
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
		Intent restartIntent = new Intent();
		restartIntent.setClass(context, DummyRestartServiceActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, restartIntent, 0);
		AlarmManager manager = (AlarmManager) mainActivity.getSystemService(mainActivity.getApplicationContext().ALARM_SERVICE);
		// RTC counts wall-clock time and does not wake the device. The launch at currentTimeMillis
		// + 2000 therefore happens only if the device is awake then, or at its next wake.
		manager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, pendingIntent);
		System.exit(2);
		AppState.remindList.clear();
		Log.w("Restart App", "Restart!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}
}
