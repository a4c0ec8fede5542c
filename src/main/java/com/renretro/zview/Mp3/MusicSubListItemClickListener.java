/*
 * Plays a tapped song from a sub-list screen and opens NowPlayingActivity. The adapter's current
 * list becomes the playlist, and the tapped position is played from it.
 */
package com.renretro.zview.Mp3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class MusicSubListItemClickListener implements AdapterView.OnItemClickListener {
	final MusicSubListActivity activity;

	MusicSubListItemClickListener(MusicSubListActivity musicSubListActivity) {
		this.activity = musicSubListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList list = activity.songAdapter.getCurrentList();
		MusicController musicPlayerController = MusicController.getInstance(this.activity.context, this.activity.contentResolver);

		// When shuffle is on, it is switched off so that setPlaylist and playAt both run without
		// shuffle, then switched back on afterwards.
		if (musicPlayerController.isShuffling()) {
			musicPlayerController.toggleShuffle();
			musicPlayerController.setPlaylist(list);
			musicPlayerController.playAt(position);
			musicPlayerController.toggleShuffle();
		} else {
			musicPlayerController.setPlaylist(list);
			musicPlayerController.playAt(position);
		}

		Intent playIntent = new Intent(this.activity.context, NowPlayingActivity.class);
		this.activity.startActivity(playIntent);
	}
}
