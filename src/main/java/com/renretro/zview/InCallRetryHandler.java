package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Mp3.media.ActivityLauncher;

class InCallRetryHandler extends Handler {

	final InCalling calling;
	
	InCallRetryHandler( InCalling calling)
	{
		this.calling = calling;
	}
	
	@Override
	public void handleMessage( Message msg) 
	{
		// Brings InCalling forward while it is not finished, counting tries in retryCount up to
		// five. Each try queues message 6 on retryHandler a second later.
		if( calling.finished == false && calling.retryCount < 5)
    	{
			ActivityLauncher.startIfNotTop(calling.appContext, "ComponentInfo{com.renretro.zview/com.renretro.zview.InCalling}", calling.intent);
    		calling.retryCount++;
    		calling.retryHandler.sendEmptyMessageDelayed(6, 1000);
    	}
    }
}
