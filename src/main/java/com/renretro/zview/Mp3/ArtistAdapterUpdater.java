/*
 * Posted 10 ms after ArtistListFragment builds its view, it builds an artist-row adapter over the
 * fragment's cursor and replaces the adapter that onStart attached.
 */
package com.renretro.zview.Mp3;

import com.renretro.zview.R;

class ArtistAdapterUpdater implements Runnable {
	final ArtistListFragment fragment;

	ArtistAdapterUpdater( final ArtistListFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter = new MediaCursorAdapter( fragment.context, fragment.contentResolver, fragment.cursor, R.layout.listitem_artist);
		fragment.listView.setAdapter(fragment.adapter);
		fragment.adapter.notifyDataSetChanged();
	}
	
}
