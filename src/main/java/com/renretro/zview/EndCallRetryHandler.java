/*
 * Brings EndCallActivity to the front with startIfNotTop while it is not destroyed and counter is
 * below five, then queues message 6 on endHandler one second later.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Mp3.media.ActivityLauncher;

class EndCallRetryHandler extends Handler {

	final EndCallActivity activity;
	
	EndCallRetryHandler( EndCallActivity activity) 
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage( Message msg) 
	{
		if( activity.isDestroyed == false && activity.counter < 5)
    	{
			ActivityLauncher.startIfNotTop(activity.context, "ComponentInfo{com.renretro.zview/com.renretro.zview.EndCallActivity}", activity.intent);
    		activity.counter++;
    		activity.endHandler.sendEmptyMessageDelayed(6, 1000);
    	}
    }
}
