/*
 * Opens MusicSubListActivity for a tapped row of FolderListFragment's list. It reads the title and
 * path for that position from the fragment's adapter at click time.
 */
package com.renretro.zview.Mp3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final FolderListFragment fragment;

	FolderItemClickListener( final FolderListFragment fragment ) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick( AdapterView<?> av, View v, int index, long id ) {
        // Uses the fragment's context field, which onCreateView fills from the activity when the
        // fragment was recreated without it.
        Intent intent = new Intent( fragment.context, MusicSubListActivity.class );
		// Type 4 marks a folder pick. The folder name and path come from the adapter row at the
		// clicked index.
		intent.putExtra("Type", 4);
		intent.putExtra("Title", fragment.adapter.getFolderName( index ) );
		intent.putExtra("Path", fragment.adapter.getFolderPath( index ) );
        fragment.startActivity(intent);
	}
}
