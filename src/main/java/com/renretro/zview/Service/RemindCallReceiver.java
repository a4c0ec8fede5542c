/*
 * Reacts to the remind-call broadcast: when AppState.remindList has entries, it sets
 * AppState.remindCall, sends message 1053 to ZViewService's handler and vibrates once.
 */
package com.renretro.zview.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import com.renretro.zview.AppState;

public class RemindCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
        
        if (intentAction.equals("com.renretro.zview.remindcall")) {			
			Log.e("Remind Call", "Remind Call AlramReceiver !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

			if(AppState.remindList.size() > 0){
				AppState.remindCall = true;
				ZViewService.instance.handler.sendEmptyMessage(1053);
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Pattern in milliseconds: start at once, vibrate 100, pause 100, vibrate 200;
				// repeat index -1 plays it one time only.
				long[] pattern = {0, 100, 100, 200};
				vibrator.vibrate(pattern, -1);
			}
		}
	}
}
