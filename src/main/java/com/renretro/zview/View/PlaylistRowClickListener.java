/*
 * Plays the song at the position captured when the row was bound and stores it in
 * MusicPanel.currentSong. It then posts message 6 so that the panel's handler returns the pager to
 * the control page.
 */
package com.renretro.zview.View;

import android.os.Message;
import android.util.Log;
import android.view.View;

class PlaylistRowClickListener implements View.OnClickListener {
    private final int      position;
    final PlaylistAdapter adapter;

    PlaylistRowClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Log.e("Click", "Click");
        this.adapter.playlistView.player.playAt(this.position);
        MusicPanel.currentSong = this.adapter.playlistView.player.getCurrentSong();

        Message m = Message.obtain();
        m.what = 6;
        this.adapter.playlistView.listener.sendMessage(m);
    }
}
