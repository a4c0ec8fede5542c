/*
 * Plays the tapped playlist position and records the new song in MusicPanel.currentSong. It then
 * posts message 6 to the listener handler, which MusicPanelHandler answers by showing the control
 * page.
 */
package com.renretro.zview.View;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlaylistView playlistView;

    PlaylistItemClickListener(PlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.playlistView.player.playAt(position);
        MusicPanel.currentSong = this.playlistView.player.getCurrentSong();

        Message m = Message.obtain();
        m.what = 6;
        this.playlistView.listener.sendMessage(m);
    }
}
