package com.renretro.zview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renretro.zview.Service.ZViewService;

class IncomingCallHandler extends Handler {
	final IncomingCallActivity incomingActivity;

	IncomingCallHandler(IncomingCallActivity incomingCallActivity) {
		incomingActivity = incomingCallActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The gesture code comes in msg.what (sendEmptyMessage). 0
		// answers the call and 1 marks the screen on and ends the call.
		switch (msg.what) {
		case 0x00:
			try {
				Log.e("CallAceept", "isCallAccept : " + incomingActivity.answered);
				// The answered flag turns repeated answer messages into no-ops.
				if (!incomingActivity.answered) {
					incomingActivity.answered = true;
					incomingActivity.answerCall();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0x01:
			ZViewService.screenOn = true;
			incomingActivity.endCall();
			break;
		default:
			break;
		}
	}
}
