/*
 * Handler given to the missed-call answer gesture view; message 0 is relayed to the service as
 * message 1002 after 500 ms, and other codes are ignored.
 */
package com.renretro.zview.View.call;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Service.ZViewService;

class MissedCallHandler extends Handler {
	final MissedCallView owner;
	MissedCallHandler(final MissedCallView self) {
		owner = self;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			ZViewService.instance.handler.sendEmptyMessageDelayed(
					1002, 500);
			break;
		}
	}
	
	
	
}
