/*
 * Handler owned by one Mp3ControlView: message 1 re-enables the prev, play and next buttons and
 * reloads the song info, message 2 re-enables them and sets the play button image from the
 * player's state, and other codes are ignored.
 */
package com.renretro.zview.View;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.R;

class Mp3ControlHandler extends Handler {
    final Mp3ControlView owner;

    Mp3ControlHandler(Mp3ControlView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            owner.prevButton.setEnabled(true);
            owner.playButton.setEnabled(true);
            owner.nextButton.setEnabled(true);
            owner.getSongInfo();
            break;
        case 2:
            owner.prevButton.setEnabled(true);
            owner.playButton.setEnabled(true);
            owner.nextButton.setEnabled(true);
            // Play image while stopped, pause image while playing.
            if( !owner.player.isPlaying() ) {
                owner.playButton.setImageResource(R.drawable.btn_control_play);
            } else {
                owner.playButton.setImageResource(R.drawable.btn_control_pause);
            }
            break;
        default:
            break;
        }
    }
}
