/*
 * Lists the device's music in a ListView. onCreateView queries the external audio media store,
 * inflates the list layout and posts FolderAdapterUpdater to attach the adapter, while
 * FolderItemClickListener opens the tapped row. The fragment owns the cursor: each onCreateView
 * replaces it, and onDestroy closes it.
 */
package com.renretro.zview.Mp3;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renretro.zview.R;

@SuppressLint("ValidFragment")
public class FolderListFragment extends Fragment {
	ContentResolver contentResolver;
	MediaCursorAdapter adapter;
	ListView listView;
	Context context;
	Cursor cursor;
	public static String rootPath;
	/**
	 * Built together with the fragment and given this instance, so at click time it reads the
	 * adapter and context that are current then.
	 */
	AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener( this );

	/**
	 * Used when the framework recreates the fragment. It does not set rootPath, and context and
	 * contentResolver stay null until onCreateView.
	 */
	public FolderListFragment() {
	}

	/**
	 * Sets context and contentResolver; a fragment the system recreates through the other
	 * constructor takes them from its activity in onCreateView.
	 */
	public FolderListFragment( Context context, ContentResolver contentResolver ) {
		this.context = context;
		this.contentResolver = contentResolver;
		// rootPath is static and is overwritten with the external storage path whenever this
		// constructor runs.
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing "*" as the projection asks for every column of the audio table.
		final String[] projection = { "*" };
		// Fallbacks for the no-argument constructor. getActivity is non-null while the view is
		// being created.
		if (context == null) context = getActivity();
		if (contentResolver == null) contentResolver = getActivity().getContentResolver();
		// Only rows with is_music = 1 are listed, sorted by title. The cursor stays open until
		// the view is built again or onDestroy.
		if (cursor != null) cursor.close();
		// External content URI, so only audio on shared external storage is included.
		cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music= 1 ", null, "title ASC");

		View rootView = inflater.inflate( R.layout.fragment_list_artist, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);

		listView.setOnItemClickListener(itemClickListener);

		// Made on the UI thread that calls onCreateView, so the adapter is attached on that
		// thread.
		Handler handler = new Handler();
		// The rows are shown with the folder layout. The adapter is attached 10 ms after the view
		// is returned.
		handler.postDelayed( new FolderAdapterUpdater(this), 10 );
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Assumes onCreateView has run, so the cursor is non-null.
		cursor.close();
		// Nulled so a later onCreateView sees no cursor and does not close this one a second time.
		cursor = null;
		super.onDestroy();
	}
}
