/*
 * Opens MusicSubListActivity for a tapped album, passing the album name, artist name and album id
 * that the fragment's adapter reads at the tapped row.
 */
package com.renretro.zview.Mp3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumListFragment fragment;

	AlbumItemClickListener( final AlbumListFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int index, long id) {
        Intent intent = new Intent( fragment.context, MusicSubListActivity.class );
		// Type 1 marks an album listing, while ArtistItemClickListener sends 0.
		intent.putExtra("Type", 1);
		intent.putExtra("Title", fragment.adapter.getAlbumName(index));
		intent.putExtra("Artist", fragment.adapter.getArtistName(index));
		intent.putExtra("AlbumID", fragment.adapter.getAlbumId(index));
        fragment.startActivity(intent);
	}
}
