/*
 * On message 1 from the player, moves the playlist highlight to the player's current position,
 * redraws the list and scrolls to that row; other messages are ignored.
 */
package com.renretro.zview.View;

import android.os.Handler;
import android.os.Message;

class PlaylistHandler extends Handler {
    final PlaylistView playlistView;

    PlaylistHandler(PlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            this.playlistView.selectedIndex = this.playlistView.player.getPosition();
            this.playlistView.adapter.notifyDataSetChanged();
            this.playlistView.adapter.notifyDataSetInvalidated();
            this.playlistView.listView.setSelection(this.playlistView.selectedIndex);
            break;
        default:
            break;
        }
    }
}
