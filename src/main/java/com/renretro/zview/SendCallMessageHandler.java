/*
 * Handles in-call gesture commands on the outgoing-call screen. Code 1 ends the call, and codes 2
 * and 3 toggle the speaker and the microphone mute; other codes are ignored.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Service.ZViewService;

class SendCallMessageHandler extends Handler {
    final SendCallActivity activity;

    SendCallMessageHandler(SendCallActivity sendcallactivity) {
        this.activity = sendcallactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The command is the gesture code in msg.what.
        switch (msg.what)
        {
            default: break;

            case 1:
                // ZViewService.screenOn is set before the call is ended.
                ZViewService.screenOn = true;
                this.activity.endCall();
                break;
            case 2:
                // Flips the stored state, then applies the new value.
                if(activity.speakerphoneOn == false) {
                    activity.speakerphoneOn = true;
                } else {
                    activity.speakerphoneOn = false;
                }
                activity.setSpeakerphone(activity.speakerphoneOn);
                break;
            case 3:
                // Same toggle pattern for mute: the flag changes first, then setMicrophoneMute
                // gets it.
                if(activity.isMuted == false) {
                    activity.isMuted = true;
                } else {
                    activity.isMuted = false;
                }
                activity.setMicrophoneMute(activity.isMuted);
                break;
        }
    }
}
