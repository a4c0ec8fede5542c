/*
 * Turns messages from the incoming-call controls into actions. Message 0 answers at most once per
 * view, and message 1 sets ZViewService.screenOn and hangs up; other codes are ignored.
 */
package com.renretro.zview.View.call;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renretro.zview.Service.ZViewService;

class IncomingCallHandler extends Handler
{
    final IncomingCallView owner;

    IncomingCallHandler(IncomingCallView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // ACCEPT_CALL
                try {
                    Log.e("CallAceept", "isCallAccept : " + owner.callAccepted);
                    // The flag is set before acceptCall runs and is never cleared here. A later 0
                    // is ignored even if that first answer attempt threw.
                    if (owner.callAccepted == false) {
                        owner.callAccepted = true;
                        owner.acceptCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1: // END_CALL
                ZViewService.screenOn = true;
                owner.endCall();
                break;
        }
    }
}
