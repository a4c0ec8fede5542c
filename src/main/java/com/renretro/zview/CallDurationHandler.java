/*
 * Shows the live call time in InCalling: while active is true, each message copies
 * AppState.callDuration into callingText and queues another message on timerHandler one second
 * later.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

class CallDurationHandler extends Handler {

	final InCalling calling;
	
	CallDurationHandler( InCalling calling) 
	{
		this.calling = calling;
	}
	
	@Override
	public void handleMessage( Message msg) 
	{
    	if( calling.active == true)
    	{
    		calling.callingText.setText( AppState.callDuration);
    		calling.timerHandler.sendEmptyMessageDelayed(0, 1000);
    	}
    }
}
