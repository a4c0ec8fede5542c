/*
 * Builds a MediaCursorAdapter over the fragment's cursor with the song row layout and attaches it
 * to the list. Because it touches views, it must run on the UI thread.
 */
package com.renretro.zview.Mp3;

import com.renretro.zview.R;

class SongListLoader implements Runnable {
	final SongListFragment fragment;

	SongListLoader(SongListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.adapter = new MediaCursorAdapter(this.fragment.context, this.fragment.resolver, this.fragment.cursor,
				R.layout.listitem_song);
		this.fragment.listView.setAdapter(this.fragment.adapter);
		this.fragment.adapter.notifyDataSetChanged();
	}
}
