/*
 * A content provider backed by an in-memory SQLite database. The songs, albums and artists tables
 * are picked from the query URI's last segment, and the caller's selection, arguments and sort
 * order are used as given. install registers the provider, gives ShadowMediaPlayer a duration for
 * each song's file and clears the music singletons. After that, startService, controller and songs
 * can build fresh objects over the fake library.
 */
package com.renretro.zview.Mp3;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.renretro.zview.AppState;
import com.renretro.zview.ReadOnlyProvider;
import com.renretro.zview.R;
import com.renretro.zview.Mp3.media.BitmapLoader;
import com.renretro.zview.notification.CallState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test stand-in for the device's media store (authority "media"): audio media, albums and artists
 * of a small library in an in-memory database, queried with the app's own selections. Its files
 * "play" through ShadowMediaPlayer.
 */
public class FakeMedia extends ReadOnlyProvider {
	// _id, title, album, album_id, artist, artist_id, track, duration, _data, is_music, _display_name.
	// Artist Alpha has two albums both named "Hits".
	static final String[][] SONGS = {
			{ "1", "Dawn", "Hits", "10", "Alpha", "1", "1", "200000", "/sdcard/Music/rock/dawn.mp3", "1", "dawn.mp3" },
			{ "2", "Echo", "Hits", "11", "Alpha", "1", "2", "180000", "/sdcard/Music/rock/echo.mp3", "1", "echo.mp3" },
			{ "3", "Blaze", "Hits", "10", "Alpha", "1", "3", "240000", "/sdcard/Music/rock/blaze.mp3", "1", "blaze.mp3" },
			{ "4", "Calm Sea", "Calm", "12", "Beta", "2", "1", "150000", "/sdcard/Music/jazz/calm_sea.mp3", "1", "calm_sea.mp3" },
			{ "5", "Memo", "Voice", "13", "Me", "3", "1", "5000", "/sdcard/Recordings/memo.mp3", "0", "memo.mp3" } };

	/**
	 * The in-memory database that onCreate fills; it lives as long as this provider.
	 */
	SQLiteDatabase db;

	/** The store the last install() registered. */
	static FakeMedia store;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table media (_id integer primary key, title, album, album_id integer, artist,"
				+ " artist_id integer, track integer, duration integer, _data, is_music integer, _display_name)");
		db.execSQL("create table albums (_id integer primary key, album, artist, album_art)");
		db.execSQL("create table artists (_id integer primary key, artist, number_of_albums integer)");
		// Each row of SONGS binds as strings, and columns declared integer store them as numbers.
		for (String[] s : SONGS)
			db.execSQL("insert into media values (?,?,?,?,?,?,?,?,?,?,?)", s);
		// Albums 10 and 11 share the name "Hits" and the artist Alpha, so the two can only be told
		// apart by their ids.
		db.execSQL("insert into albums values (10,'Hits','Alpha',null), (11,'Hits','Alpha',null), (12,'Calm','Beta',null)");
		db.execSQL("insert into artists values (1,'Alpha',2), (2,'Beta',1)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The table comes from the URI's last segment; for example, the external audio media URI
		// ends in "media". The projection is ignored, so every column comes back.
		return db.query(uri.getLastPathSegment(), null, selection, args, null, null, sortOrder);
	}





	/**
	 * Registers the store, lets its music files play, and clears the player's singletons that an
	 * earlier test in the same sandbox left behind.
	 */
	static void install() throws Exception {
		// Keeps the registered provider in the static store field so tests can reach it.
		store = Robolectric.setupContentProvider(FakeMedia.class, "media");
		for (String[] s : SONGS)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s[8]),
					new ShadowMediaPlayer.MediaInfo(Integer.parseInt(s[7]), 0));
		clear(MusicController.class, "instance", "imageLoader");
		clear(MusicService.class, "instance", "appContext", "contentResolver");
		clear(BitmapLoader.class, "instance");
		clear(NowPlayingActivity.class, "instance", "currentPosition");
		clear(MusicListActivity.class, "instance");
		AppState.currentCallState = CallState.Idle;
	}

	/**
	 * int fields are set to 0 and all others to null. A primitive field of any other type would
	 * make Field.set throw IllegalArgumentException.
	 */
	static void clear(Class<?> c, String... names) throws Exception {
		for (String name : names) {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, f.getType() == int.class ? (Object) 0 : null);
		}
	}

	/** Starts the music service as BootSvc and StartServiceRunnable do (explicit intent). */
	static ServiceController<MusicService> startService() {
		return Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
	}

	static MusicController controller() {
		Application app = RuntimeEnvironment.getApplication();
		// getInstance is given the application context and its resolver, so the controller reads
		// from this store.
		return MusicController.getInstance(app, app.getContentResolver());
	}

	/** The songs tab's playlist (title order: Blaze, Calm Sea, Dawn, Echo), built as SongListLoader builds it. */
	static ArrayList songs() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The selection leaves out Memo, whose is_music is 0. That leaves four songs, sorted by
		// title.
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "*" }, "is_music= 1 ",
				null, "title ASC");
		// The list comes from the adapter's getCurrentList as a raw ArrayList.
		return new MediaCursorAdapter(RuntimeEnvironment.getApplication(), resolver, cursor, R.layout.listitem_song)
				.getCurrentList();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
