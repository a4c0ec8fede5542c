package com.renretro.zview.View.call;

import com.renretro.zview.AppState;
import android.os.Handler;
import android.os.Message;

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
            // Flips the shared flag and then applies it. AppState stays the source of truth, so
            // a rebuilt InCallingView restores the same state.
            case 2: // Speaker Button Press
                if (!AppState.speakerOn) {
                    AppState.speakerOn = true;
                } else {
                    AppState.speakerOn = false;
                }
                owner.setSpeakerphone(AppState.speakerOn);
                break;
            // Mute follows the same rule: toggle AppState first, then apply it through the view.
            case 3: // Mute Button Pressed
                if (!AppState.micMuted) {
                    AppState.micMuted = true;
                } else {
                    AppState.micMuted = false;
                }
                owner.setMicrophoneMute(AppState.micMuted);
                break;
        }
    }
}
