package com.renretro.zview.Mp3;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renretro.zview.R;

/**
 * The lint check is suppressed for the constructor that takes arguments. A fragment the system
 * recreates through the other one takes context and contentResolver from its activity in
 * onCreateView.
 */
@SuppressLint("ValidFragment")
public class AlbumListFragment extends Fragment {

	ContentResolver contentResolver;
	MediaCursorAdapter adapter;
	ListView listView;
	Context context;
	Cursor cursor;

	AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener( this );

	public AlbumListFragment() {
	}

	public AlbumListFragment(Context context, ContentResolver contentResolver) {
		this.context = context;
		this.contentResolver = contentResolver;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String[] projection = { "*" };
		if (context == null) context = getActivity();
		if (contentResolver == null) contentResolver = getActivity().getContentResolver();

		// The cursor is sorted by album name and stays open until the view is built again or
		// onDestroy closes it.
		if (cursor != null) cursor.close();
		cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, "album ASC");

		View rootView = inflater.inflate(R.layout.fragment_list_artist, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);

		listView.setOnItemClickListener(itemClickListener);

		Handler handler = new Handler();
			// The adapter is attached 10 ms after the view is returned. Until then the list is
			// empty.
			handler.postDelayed( new AlbumAdapterUpdater(this), 10 );
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Assumes onCreateView has run, so the cursor is non-null.
		cursor.close();
		cursor = null;
		super.onDestroy();
	}
}
