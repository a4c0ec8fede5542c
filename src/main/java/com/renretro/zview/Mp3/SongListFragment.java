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
import android.widget.ListView;

import com.renretro.zview.R;

/**
 * The no-argument constructor, which the system uses to recreate the fragment, leaves context and
 * resolver null; onCreateView then takes them from the activity.
 */
@SuppressLint("ValidFragment")
public class SongListFragment extends Fragment {
	Context context = null;
	ContentResolver resolver = null;
	ListView listView = null;
	MediaCursorAdapter adapter = null;
	Cursor cursor = null;
	android.widget.AdapterView.OnItemClickListener itemClickListener = new SongListItemClickListener(this);

	public SongListFragment() {

	}

	public SongListFragment(Context context, ContentResolver resolver) {
		this.context = context;
		this.resolver = resolver;
	}

	/**
	 * Only rows with is_music = 1, sorted by title. The adapter is attached 10 ms later by
	 * SongListLoader; until then adapter is null, or the earlier view's adapter, whose cursor is
	 * closed here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		String[] projection = { "*" };
		if (this.context == null) this.context = getActivity();
		if (this.resolver == null) this.resolver = getActivity().getContentResolver();
		if (cursor != null) cursor.close();
		cursor = this.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music= 1 ", null, "title ASC");

		View rootView = inflater.inflate(R.layout.fragment_list_song, container, false);

		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setOnItemClickListener(itemClickListener);

		new Handler().postDelayed(new SongListLoader(this), 10);

		return rootView;
	}

	/**
	 * Closes the cursor that SongListLoader handed to the adapter.
	 */
	@Override
	public void onDestroy() {
		cursor.close();
		cursor = null;
		super.onDestroy();
	}
}
