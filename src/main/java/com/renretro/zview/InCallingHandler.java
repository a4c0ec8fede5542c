package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Service.ZViewService;

class InCallingHandler extends Handler {

	final InCalling calling;
	
	InCallingHandler( InCalling calling) 
	{
		this.calling = calling;
	}

	@Override
	public void handleMessage( Message msg) 
	{
    	// The gesture code comes in msg.what. 1 ends the call, 2 toggles speakerphoneOn and the
    	// speakerphone, 3 toggles micMuted and the mic mute.
    	switch( msg.what)
    	{
    		case 1:
    			
    			ZViewService.screenOn = true;
    			calling.endCall();
    			break;
	    	
	    	case 2:
	    		
	    		if( calling.speakerphoneOn == false)
	    			calling.speakerphoneOn = true;
	    		else
	    			calling.speakerphoneOn = false;
	    		
	    		calling.setSpeakerphone( calling.speakerphoneOn);
	    		break;
    			
	    	case 3:
	    	{
	    		if( calling.micMuted == false)
	    			calling.micMuted = true;
	    		else
	    			calling.micMuted = false;
	    		
	    		calling.setMicMuted(calling.micMuted);
	    		break;
	    	}
    	}
    }
}
