/*
 * Song list for one selection, chosen by the Type extra. Type 0 lists an artist's songs, type 1 an
 * album's songs with its art as the action-bar icon, type 3 an album's songs without art, and type
 * 4 all music sorted by display name with a folder path given to the adapter; type 2 calls finish.
 * Each type queries MediaStore external audio and shows the rows through MediaCursorAdapter with
 * its own row layout. MusicSubListItemClickListener handles clicks on items. A NowPlayingView
 * strip and a now-playing menu item appear only while MusicController has a prepared track.
 */
package com.renretro.zview.Mp3;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renretro.zview.R;

public class MusicSubListActivity extends Activity {

	/**
	 * Selects the title, the query and the row layout in onCreate; 0 when the extra is missing.
	 */
	public int type = 0;

	public String title = "";

	/**
	 * Put directly into the MediaStore selection text, so it must be a bare album id value.
	 */
	String albumId = "";

	/**
	 * Put directly into the type 0 selection text, so it must be a bare artist id value.
	 */
	String artistId = "";

	String artist = "";

	String path = "";

	MusicController controller;

	ContentResolver contentResolver;

	MediaCursorAdapter songAdapter;

	Context context;

	/**
	 * Opened in onCreate for types 0, 1, 3 and 4 and closed in onDestroy.
	 */
	Cursor cursor;

	RelativeLayout nowPlayingLayout;

	NowPlayingView nowPlayingView;

	/**
	 * This screen's own menu. It is set in onCreateOptionsMenu, and updateNowPlaying needs it.
	 */
	Menu optionsMenu = null;

	Bitmap albumArt = null;

	/**
	 * Built at field initialization with this activity, before onCreate runs.
	 */
	AdapterView.OnItemClickListener itemClickListener = new MusicSubListItemClickListener(this);

	/**
	 * Same rule as the main list: hidden unless prepared. It needs optionsMenu, so its first call
	 * is from onCreateOptionsMenu.
	 */
	public void updateNowPlaying() {
		MusicController controller = MusicController.getInstance(context, contentResolver);
		boolean visible = controller.isPrepared();
		optionsMenu.findItem(R.id.action_nowplaying).setVisible(visible);
		if (visible) {
			nowPlayingLayout.setVisibility(View.VISIBLE);
			nowPlayingView.setSongInfo(controller.getCurrentSong());
			nowPlayingView.setPlayingTime(controller.getTimeText());
		} else {
			nowPlayingLayout.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_sub_list);
		context = this;
		contentResolver = getContentResolver();
		controller = MusicController.getInstance(context, contentResolver);

		// Missing string extras come back null; only type has a default.
		type = getIntent().getIntExtra("Type", 0);
		title = getIntent().getStringExtra("Title");
		albumId = getIntent().getStringExtra("AlbumID");
		artist = getIntent().getStringExtra("Artist");
		artistId = getIntent().getStringExtra("ArtistID");
		path = getIntent().getStringExtra("Path");

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		switch (type) {
		case 0:
			actionBar.setTitle(title);
			break;
		case 1:
			actionBar.setTitle(title);
			actionBar.setSubtitle(artist);
			break;
		case 2:
			actionBar.setTitle(title);

			break;
		case 3:
			actionBar.setTitle(title);
			break;
		case 4:
			actionBar.setTitle(title);
			break;
		default:
		}

		String[] projection = { "*" };
		// Every query keeps is_music = 1, so only entries MediaStore marks as music are listed.
		// Example: type 1 with albumId 12 selects album_id=12 and is_music= 1, ordered by track.
		switch (type) {
		case 0:
			// Sort by Album Name
			cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					"artist_id=" + artistId + " and is_music= 1 ", null, "album ASC,track ASC");
			break;
		case 1:
			cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					"album_id=" + albumId + " and is_music= 1 ", null, "track ASC");
			// Sort by Track Number
			albumArt = MusicController.getInstance(context, contentResolver).getAlbumArt(albumId);
			// Art is looked up only for type 1; without art the default icon stays.
			if (albumArt != null)
				actionBar.setIcon(new BitmapDrawable(albumArt));
			break;
		case 2:
			// finish does not return, so the rest of onCreate still runs, with cursor null for
			// this type.
			finish();
			break;
		case 3:
			cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					"album_id=" + albumId + " and is_music= 1 ", null, "track ASC");
			// Sort by Track Number
			break;
		case 4:
			cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					"is_music= 1 ", null, "_display_name ASC");
			// Sort by file name
			break;
		default:
		}
		ListView lv = (ListView) findViewById(R.id.list);
		// Type 4 is the only case that passes path to the adapter.
		switch (type) {
		case 0:
			// Files by Artist
			songAdapter = new MediaCursorAdapter(MusicSubListActivity.this, contentResolver, cursor,
					R.layout.listitem_artistsong);
			break;
		case 1:
			// Files by Album
			songAdapter = new MediaCursorAdapter(MusicSubListActivity.this, contentResolver, cursor,
					R.layout.listitem_albumsong);
			break;
		case 2:
			songAdapter = new MediaCursorAdapter(MusicSubListActivity.this, contentResolver, cursor,
					R.layout.listitem_song);
			break;
		case 3:
			songAdapter = new MediaCursorAdapter(MusicSubListActivity.this, contentResolver, cursor,
					R.layout.listitem_song);
			break;
		case 4:
			songAdapter = new MediaCursorAdapter(MusicSubListActivity.this, contentResolver, cursor,
					R.layout.listitem_foldersong, path);
			break;
		default:
		}
		lv.setAdapter(songAdapter);
		lv.setOnItemClickListener(itemClickListener);
		songAdapter.notifyDataSetChanged();
		nowPlayingLayout = (RelativeLayout) findViewById(R.id.layoutNowPlaying);
		nowPlayingView = new NowPlayingView(context, contentResolver);
		nowPlayingLayout.addView(nowPlayingView.getView());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.music_sub_list, menu);
		optionsMenu = menu;
		updateNowPlaying();
		return true;
	}

	@Override
	protected void onDestroy() {
		// cursor is null for type 2 and for unknown types, hence the check.
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_nowplaying:

			Intent intent = new Intent(getApplicationContext(), NowPlayingActivity.class);
			startActivity(intent);
			break;
		default:
			return super.onMenuItemSelected(featureId, item);
		}

		return true;
	}

	@Override
	protected void onPause() {
		nowPlayingView.stopUpdates();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Refreshes only when a MusicService instance exists.
		if (MusicService.instance != null) {
			updateNowPlaying();
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Paired with stopUpdates in onPause, so the strip refreshes only while visible.
		nowPlayingView.startUpdates();
		nowPlayingView.updatePlayButton();
		super.onResume();
	}
}
