/*
 * Receives messages from the end-call screen's gesture controls, but only a message with what 0 is
 * acted on and every other code is dropped.
 */
package com.renretro.zview.View.call;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Service.ZViewService;

class EndCallHandler extends Handler
{
    final EndCallView owner;

    EndCallHandler(EndCallView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 0:
                owner.callEnded = true;
                // Needs ZViewService.instance to be set when the message arrives, and passes
                // message 5 on to its handler.
                ZViewService.instance.handler.sendEmptyMessage(5);
                break;
        }
    }

}
