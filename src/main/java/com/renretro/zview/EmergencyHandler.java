/*
 * Handles the emergency countdown messages. Message 0 starts sending the emergency, and message 1
 * updates the remaining-time text and blinks the alert layer.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class EmergencyHandler extends Handler {
    final EmergencyActivity activity;

    EmergencyHandler(EmergencyActivity emergencyactivity) {
        this.activity = emergencyactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Pending 0 messages are dropped first, so StartSendEmergency runs once for this
            // message.
            this.activity.mTimer.removeMessages(0);
            Log.d("Handler", "isRemoveMessages");
            this.activity.StartSendEmergency();
        }
        else if (msg.what == 1) {

            // Shows tCount minus one between the two labels; a tCount of 10 shows "countLabel 9
            // secondsLabel". An even tCount hides the layer and an odd one shows it.
            this.activity.tvTime.setText(new StringBuilder(String.valueOf(activity.countLabel)).append(" ").append(EmergencyActivity.tCount-1).append(" ").append(this.activity.secondsLabel).toString());
            // Blink the alert layer once per second
            if (EmergencyActivity.tCount % 2 == 0) {
                this.activity.alretlayer.setAlpha(0);
            } else {
                this.activity.alretlayer.setAlpha(1);
            }

        }
    }

}
