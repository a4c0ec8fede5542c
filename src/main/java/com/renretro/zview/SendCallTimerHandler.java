/*
 * Updates the call timer on the outgoing-call screen. Message 1 shows the static callSeconds
 * through formatDuration, and message 0 stops the updates.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SendCallTimerHandler extends Handler {
    final SendCallActivity activity;

    SendCallTimerHandler(SendCallActivity sendcallactivity) {
        this.activity = sendcallactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 0) {
            // Drops the pending 0 messages queued on updateHandler.
            this.activity.updateHandler.removeMessages(0);
            Log.d("Handler", "isRemoveMessages");
        } else if (msg.what == 1) {
            this.activity.callingTextView.setText(this.activity.formatDuration(SendCallActivity.callSeconds));
        }
    }
}
