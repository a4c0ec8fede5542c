/*
 * On message 0, marks EndCallActivity answered, sends ZViewService's handler message 1002 after
 * half a second, and finishes the activity; other codes are ignored.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Service.ZViewService;

class EndCallFinishHandler extends Handler {

	final EndCallActivity activity;
	
	EndCallFinishHandler( EndCallActivity activity) 
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage( Message msg) 
	{
    	switch(msg.what)
	    {
		    case 0:
		    {
		    	activity.isAnswered = true;
		    	ZViewService.instance.handler.sendEmptyMessageDelayed(1002, 500);
		    	activity.finish();
		    }
	    }
    }
}
