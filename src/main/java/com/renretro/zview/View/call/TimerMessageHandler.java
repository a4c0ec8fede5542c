/*
 * Timer codes for CallScreenView: 0 drops any queued code-0 messages from timerHandler, and 1
 * writes the static elapsedSeconds into callingText as mm:ss. Other codes are ignored.
 */
package com.renretro.zview.View.call;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TimerMessageHandler extends Handler {
    final CallScreenView owner;

    TimerMessageHandler(CallScreenView owner) { super(); this.owner = owner; }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0){
            owner.timerHandler.removeMessages(0);
            Log.d("Handler", "isRemoveMessages");
        } else if(msg.what == 1){
            owner.callingText.setText(owner.formatDuration(CallScreenView.elapsedSeconds));
        }
    }
}
