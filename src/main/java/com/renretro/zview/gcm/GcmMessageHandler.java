/*
 * Receives replies to the push-registration request and logs each message's object text, so that
 * object must not be null.
 */
package com.renretro.zview.gcm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GcmMessageHandler extends Handler{
	final GcmManager owner;
	
	GcmMessageHandler(GcmManager m){
		owner = m;
	}
	@Override
	public void handleMessage(Message msg) {
		String v = msg.obj.toString();
		Log.d("GCM", v);
	}	
}
