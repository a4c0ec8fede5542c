package com.renretro.zview.View.call;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.CallStatus;
import com.renretro.zview.Service.ZViewService;

/**
 * Handles gesture messages from the in-call controls.
 */
class InCallingHandler extends Handler
{
    final InCallingView owner;

    InCallingHandler(InCallingView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // END_CALL
                // The service's screenOn flag is set before the hang-up request.
                ZViewService.screenOn = true;
                owner.endCall();
                break;
            // Flips the shared flag and then applies it. CallStatus stays the source of truth, so
            // a rebuilt InCallingView restores the same state.
            case 2: // Speaker Button Press
                if (!CallStatus.speakerOn) {
                    CallStatus.speakerOn = true;
                } else {
                    CallStatus.speakerOn = false;
                }
                owner.setSpeakerphone(CallStatus.speakerOn);
                break;
            // Mute follows the same rule: toggle CallStatus first, then apply it through the view.
            case 3: // Mute Button Pressed
                if (!CallStatus.microphoneMuted) {
                    CallStatus.microphoneMuted = true;
                } else {
                    CallStatus.microphoneMuted = false;
                }
                owner.setMicrophoneMute3(CallStatus.microphoneMuted);
                break;
        }
    }
}
