/*
 * Boot receiver that, when the boot-completed broadcast arrives, schedules a ServiceStarter built
 * with this receiver to run ten seconds later on the main thread. startViewService starts
 * ZViewService, then raises AppState.serviceOn, then starts MusicService.
 */
package com.renretro.zview.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.MusicService;
import com.renretro.zview.Utility.ServicePrefs;

public class BootSvc extends BroadcastReceiver {

	ServicePrefs settings;
	Context context;

	/**
	 * Sets AppState.serviceOn, which NotificationSvc checks before handling any notification.
	 */
	public void startViewService(Context context) {
		Log.w("Service", "StartViewService");
		ZViewService.start(context);
		AppState.serviceOn = true;
		context.startService(new Intent(context, MusicService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept on the receiver, which is handed to ServiceStarter, so the context stays reachable
		// after onReceive has returned.
		this.context = context;
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Handler mhandler = new Handler();
			mhandler.postDelayed(new ServiceStarter(this), 10000);
		}
	}
}
