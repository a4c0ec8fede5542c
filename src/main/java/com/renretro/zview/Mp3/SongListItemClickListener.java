/*
 * Plays a tapped song from the song list tab and opens NowPlayingActivity, using the fragment
 * adapter's current list as the playlist.
 */
package com.renretro.zview.Mp3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SongListItemClickListener implements AdapterView.OnItemClickListener {
	final SongListFragment fragment;

	SongListItemClickListener(SongListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ArrayList list = this.fragment.adapter.getCurrentList();
		MusicController controller = MusicController.getInstance(this.fragment.context, this.fragment.resolver);

		// With shuffle on, shuffle is turned off for setPlaylist and playAt, then turned back on;
		// MusicSubListItemClickListener uses the same sequence.
		if (controller.isShuffling()) {
			controller.toggleShuffle();
			controller.setPlaylist(list);
			controller.playAt(position);
			controller.toggleShuffle();
		} else {
			controller.setPlaylist(list);
			controller.playAt(position);
		}

		Intent playIntent = new Intent(this.fragment.context, NowPlayingActivity.class);
		this.fragment.startActivity(playIntent);
	}
}
