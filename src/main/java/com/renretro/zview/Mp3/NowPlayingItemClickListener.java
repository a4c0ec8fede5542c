/*
 * Plays the tapped playlist entry and swaps the playlist view back to the album art. Storing the
 * position in the static NowPlayingActivity.currentPosition before notifyDataSetChanged lets
 * SongListAdapter recolour the new current row.
 */
package com.renretro.zview.Mp3;

import android.view.View;
import android.widget.AdapterView;

class NowPlayingItemClickListener implements AdapterView.OnItemClickListener {
	final NowPlayingActivity activity;

	NowPlayingItemClickListener(NowPlayingActivity nowPlayingActivity) {
		this.activity = nowPlayingActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.playbackManager.playAt(position);
		activity.updateNowPlaying();
		NowPlayingActivity.currentPosition = position;
		activity.albumArt.setVisibility(View.VISIBLE);
		activity.playlistView.setVisibility(View.GONE);
		activity.playlistView.setSelection(position);
		activity.playlistAdapter.notifyDataSetChanged();
	}
}
