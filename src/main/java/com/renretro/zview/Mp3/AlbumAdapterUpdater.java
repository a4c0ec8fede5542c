/*
 * Posted 10 ms after AlbumListFragment builds its view, it wraps the fragment's album cursor in a
 * MediaCursorAdapter, stores it on the fragment and shows it in the list.
 */
package com.renretro.zview.Mp3;

import com.renretro.zview.R;

class AlbumAdapterUpdater implements Runnable {
	final AlbumListFragment fragment;

	AlbumAdapterUpdater( final AlbumListFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter = new MediaCursorAdapter( fragment.context, fragment.contentResolver, fragment.cursor, R.layout.listitem_album);
		fragment.listView.setAdapter(fragment.adapter);
		fragment.adapter.notifyDataSetChanged();
	}
	
}
