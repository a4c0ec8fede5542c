package com.renretro.zview.View.call;

import com.renretro.zview.AppState;
import android.os.Handler;
import android.os.Message;


/**
 * Only displays AppState.callDuration once a second; the time text itself is computed elsewhere.
 */
class CallTimerHandler extends Handler
{
    final InCallingView owner;

    CallTimerHandler(InCallingView owner) { this.owner = owner; }

    @Override
    public void handleMessage(Message msg) {
        // Once updating is false no new message is queued, so the loop ends after the current
        // tick.
        if(owner.updating) {
            owner.callingText.setText(AppState.callDuration);
            owner.timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
