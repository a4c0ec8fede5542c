/*
 * Turns gesture codes from the CallScreenView's CallGestureView into call actions on the looper of
 * the thread that created it. Speaker and mute gestures flip the shared AppState flag first, then
 * hand it to owner.setSpeaker or owner.setMute, so the flag, the audio state and the icons stay in
 * step.
 */
package com.renretro.zview.View.call;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.AppState;
import com.renretro.zview.Service.ZViewService;

class ControlMessageHandler extends Handler {
    final CallScreenView owner;

    ControlMessageHandler(CallScreenView owner) { super(); this.owner = owner; }

    @Override
    public void handleMessage(Message msg) {
        // Codes come from the CallGestureView this handler is set on. 1 sets screenOn and calls
        // endCall, 2 flips speaker, 3 flips mute; other codes are ignored.
        switch(msg.what) {
            case 1:
                // The screenOn flag is set before the call is ended.
                ZViewService.screenOn = true;
                owner.endCall();
                break;
            case 2:
                // The flip is relative to the stored flag, which setupViews seeded from
                // AudioManager when the view was built.
                if (!AppState.speakerOn) {
                    AppState.speakerOn = true;
                } else {
                    AppState.speakerOn = false;
                }
                owner.setSpeaker(AppState.speakerOn);
                break;
            case 3:
                if (!AppState.micMuted) {
                    AppState.micMuted = true;
                } else {
                    AppState.micMuted = false;
                }
                owner.setMute(AppState.micMuted);
                break;
            default :
                break;
        }
    }
}
