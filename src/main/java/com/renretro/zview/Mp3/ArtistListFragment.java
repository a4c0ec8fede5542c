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
public class ArtistListFragment extends Fragment {

	ContentResolver contentResolver;
	MediaCursorAdapter adapter;
	ListView listView;
	Context context;
	Cursor cursor;

	AdapterView.OnItemClickListener itemClickListener = new ArtistItemClickListener( this );

	public ArtistListFragment() {
	}

	public ArtistListFragment(Context context, ContentResolver contentResolver) {
		this.context = context;
		this.contentResolver = contentResolver;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String[] projection = { "*" };
		if (context == null) context = getActivity();
		if (contentResolver == null) contentResolver = getActivity().getContentResolver();
		// The cursor is sorted by artist name and stays open until the view is built again or
		// onDestroy closes it.
		if (cursor != null) cursor.close();
		cursor = contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, "artist ASC");

		View rootView = inflater.inflate(R.layout.fragment_list_artist, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);

		listView.setOnItemClickListener(itemClickListener);
        Handler handler = new Handler();
		// The adapter posted here replaces the one onStart builds. Both read the same cursor with
		// the same layout.
		handler.postDelayed( new ArtistAdapterUpdater(this), 10 );
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Assumes onCreateView has run, so the cursor is non-null.
		cursor.close();
		cursor = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		// Builds an adapter at once, so the list shows rows before the delayed updater runs.
		adapter = new MediaCursorAdapter( context, contentResolver, cursor, R.layout.listitem_artist);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		super.onStart();
	}
}
