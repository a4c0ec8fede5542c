/*
 * Builds a folder-row MediaCursorAdapter over the given FolderListFragment's cursor, stores it on
 * the fragment and sets it on the fragment's list view.
 */
package com.renretro.zview.Mp3;

import com.renretro.zview.R;

class FolderAdapterUpdater implements Runnable {
	final FolderListFragment fragment;

	FolderAdapterUpdater( final FolderListFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter = new MediaCursorAdapter( fragment.context, fragment.contentResolver, fragment.cursor, R.layout.listitem_folder);
		fragment.listView.setAdapter(fragment.adapter);
		fragment.adapter.notifyDataSetChanged();
	}
	
}
