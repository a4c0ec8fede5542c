/*
 * Opens MusicSubListActivity for a tapped artist, with the artist name as title and the artist id,
 * both read from the fragment's adapter at the tapped row.
 */
package com.renretro.zview.Mp3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ArtistItemClickListener implements AdapterView.OnItemClickListener {
	final ArtistListFragment fragment;

	ArtistItemClickListener( final ArtistListFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int index, long id) {
        Intent intent = new Intent( fragment.context, MusicSubListActivity.class );
		// Type 0 marks an artist listing, which carries ArtistID where the album listener sends
		// AlbumID.
		intent.putExtra("Type", 0);
		intent.putExtra("Title", fragment.adapter.getArtistName(index));
		intent.putExtra("ArtistID", fragment.adapter.getArtistId(index));
        fragment.startActivity(intent);
	}
}
