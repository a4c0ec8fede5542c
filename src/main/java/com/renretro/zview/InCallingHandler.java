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
    	// The gesture code comes in msg.what. 1 releases the helper, 2 toggles connected and
    	// speakerphone, 3 toggles speakerOn and mic mute.
    	int message = msg.what;
    	
    	switch( message)
    	{
    		case 1:
    			
    			ZViewService.screenOn = true;
    			calling.releaseHelper();
    			break;
	    	
	    	case 2:
	    		
	    		if( calling.connected == false)
	    			calling.connected = true;
	    		else
	    			calling.connected = false;
	    		
	    		calling.setSpeakerphone( calling.connected);
	    		break;
    			
	    	case 3:
	    	{
	    		if( calling.speakerOn == false)
	    			calling.speakerOn = true;
	    		else
	    			calling.speakerOn = false;
	    		
	    		calling.setMicMuted(calling.speakerOn);
	    		break;
	    	}
    	}
    }
}
