/*
 * Routes messages for the song-info page: what 0 copies the player's progress into the seek bar,
 * what 1 reloads the song details, and other codes are ignored.
 */
package com.renretro.zview.View;

import android.os.Handler;
import android.os.Message;

class Mp3InfoHandler extends Handler {
    final Mp3InfoView infoView;

    Mp3InfoHandler(Mp3InfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            infoView.seekBar.setProgress(infoView.player.getProgress());
            break;
        case 1:
            infoView.getSongInfo();
            break;
        default:
            break;
        }
    }
}
