/*
 * Drives MusicListActivity under Robolectric against the media data FakeMedia installs, checking
 * its four action-bar tabs, the list each tab's fragment shows, and what a tapped song does. setUp
 * installs the data, starts the music service and builds the activity before each test, then idles
 * so the delayed adapters can attach. tab() turns the pager and finds the page's fragment by the
 * tag the support pager adapter gives it. row() renders one adapter row and joins the chosen text
 * views, and cursor() reads a fragment's private cursor by reflection. The static tab and row
 * helpers are reused by the other player test classes.
 */
package com.renretro.zview.Mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
	ActivityController<MusicListActivity> controller;
	MusicListActivity activity;

	@Before
	public void setUp() throws Exception {
		FakeMedia.install();
		FakeMedia.startService();
		controller = Robolectric.buildActivity(MusicListActivity.class).setup();
		activity = controller.get();
		// Lists stay empty until the main looper has run long enough for the delayed adapters to
		// attach.
		FakeMedia.idle(20);
	}

	/** The list of a tab, once its fragment's delayed adapter is attached. */
	ListView tab(int position) {
		return tab(activity, position);
	}

	/**
	 * Static so other test classes can page their own MusicListActivity. setCurrentItem builds the
	 * page's fragment, and the idle lets its delayed adapter attach before the list is read.
	 */
	static ListView tab(MusicListActivity activity, int position) {
		activity.viewPager.setCurrentItem(position);
		FakeMedia.idle(20);
		// The tag is "android:switcher:" plus the pager id and the page index, the form
		// FragmentPagerAdapter uses for the fragments it adds.
		android.support.v4.app.Fragment f = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return (ListView) f.getView().findViewById(R.id.list);
	}

	/**
	 * Renders the row at position with no recycled view and appends each view's text followed by
	 * '|'. For example, ids for artist and album count give "Alpha|Albums: 2|".
	 */
	static String row(ListView list, int position, int... ids) {
		View v = list.getAdapter().getView(position, null, list);
		String s = "";
		for (int id : ids)
			s += ((TextView) v.findViewById(id)).getText() + "|";
		return s;
	}

	@Test
	public void browsesFourTabsKeptInStepWithThePager() {
		ActionBar bar = activity.getActionBar();
		assertEquals(4, bar.getTabCount());
		assertEquals("ARTISTS", bar.getTabAt(0).getText());
		assertEquals("FOLDERS", bar.getTabAt(3).getText());

		ListView artists = tab(0);
		assertEquals(2, artists.getAdapter().getCount());
		assertEquals("Alpha|Albums: 2|", row(artists, 0, R.id.tvArtist, R.id.tvAlbumCount));

		ListView albums = tab(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals("Calm|Beta|", row(albums, 0, R.id.tvAlbum, R.id.tvArtist));
		assertEquals(3, albums.getAdapter().getCount());

		ListView songs = tab(2);
		assertEquals(4, songs.getAdapter().getCount());
		assertEquals("Blaze|Alpha|04:00|", row(songs, 0, R.id.tvTitle, R.id.tvArtist, R.id.tvDuration));

		ListView folders = tab(3);
		assertEquals(3, bar.getSelectedNavigationIndex());
		assertEquals(2, folders.getAdapter().getCount());
		assertEquals("jazz|Songs: 1|", row(folders, 0, R.id.tvFolder, R.id.tvSongCount));
		assertEquals("rock|Songs: 3|", row(folders, 1, R.id.tvFolder, R.id.tvSongCount));

		// A tab picked in the action bar turns the pager.
		bar.setSelectedNavigationItem(1);
		assertEquals(1, activity.viewPager.getCurrentItem());
	}

	/** The cursor the fragment of a tab has open. */
	Cursor cursor(int position) throws Exception {
		// Uses the same pager tag as tab() but does not turn the pager, so it only finds pages the
		// pager still holds.
		Object f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		// The fragment keeps its cursor in a private field named "cursor". Renaming that field
		// breaks this helper.
		Field field = f.getClass().getDeclaredField("cursor");
		field.setAccessible(true);
		return (Cursor) field.get(f);
	}

	@Test
	public void aTabBuiltAgainAfterPagingAwayClosesItsEarlierCursor() throws Exception {
		// After setUp the pager holds pages 0 and 1. Slots 2 and 3 are filled once the jump to
		// page 3 has built those pages.
		Cursor[] first = { cursor(0), cursor(1), null, null };
		activity.viewPager.setCurrentItem(3, false); // the first two pages go
		first[2] = cursor(2);
		first[3] = cursor(3);
		// Going back to page 0 drops pages 2 and 3 and rebuilds 0 and 1. Returning to 3 rebuilds 2
		// and 3, so every page has now been built twice.
		activity.viewPager.setCurrentItem(0, false);
		activity.viewPager.setCurrentItem(3, false);
		FakeMedia.idle(20);
		assertEquals(2, tab(3).getAdapter().getCount());
		// Each page's first cursor must be closed, while the cursor held by its rebuilt fragment
		// stays open.
		for (int i = 0; i < 4; i++) {
			assertTrue("tab " + i, first[i].isClosed());
			assertFalse(cursor(i).isClosed());
		}
	}

	@Test
	public void theTabsListAndPlayAgainOnceTheScreenIsRecreated() {
		// Visits every tab so all four fragments and their cursors exist before recreate() tears
		// the activity down and rebuilds it.
		for (int i = 0; i < 4; i++)
			tab(i);
		controller.recreate();
		// recreate() puts a new activity instance in the controller, so the old reference would
		// point at the destroyed one.
		activity = controller.get();
		FakeMedia.idle(20);
		assertEquals(2, tab(0).getAdapter().getCount());
		assertEquals(3, tab(1).getAdapter().getCount());
		assertEquals(2, tab(3).getAdapter().getCount());
		// Position and id 2 tap the third song row, which must still play and open the player
		// after the rebuild.
		tab(2).performItemClick(null, 2, 2);
		assertEquals("Dawn", FakeMedia.controller().getCurrentSong().title);
		assertEquals(NowPlayingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSongWithoutADurationListsAndPlaysAsZeroLong() {
		// Writes straight into the media table before the songs tab builds its cursor, so the
		// third song, Dawn, has no duration.
		FakeMedia.store.db.execSQL("update media set duration = null where title = 'Dawn'");
		ListView songs = tab(2);
		assertEquals("Dawn|Alpha|00:00|", row(songs, 2, R.id.tvTitle, R.id.tvArtist, R.id.tvDuration));
		songs.performItemClick(null, 2, 2);
		// The player is built from the exact intent the list started, so the duration it shows
		// comes through that intent.
		NowPlayingActivity player = Robolectric
				.buildActivity(NowPlayingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("00:00", ((TextView) player.findViewById(R.id.tvDuration)).getText().toString());
	}

	@Test
	public void tappingASongPlaysTheListFromThatRowAndOpensThePlayer() {
		ListView songs = tab(2);
		songs.performItemClick(null, 2, 2);

		MusicController music = FakeMedia.controller();
		assertTrue(music.isPlaying());
		assertEquals("Dawn", music.getCurrentSong().title);
		// The whole songs list becomes the playlist, and the position is the tapped row.
		assertEquals(4, music.getPlaylist().size());
		assertEquals(2, music.getPosition());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NowPlayingActivity.class.getName(), started.getComponent().getClassName());

		// With shuffle on, the tapped row still plays first and shuffle stays on.
		music.toggleShuffle();
		songs.performItemClick(null, 1, 1);
		assertEquals("Calm Sea", music.getCurrentSong().title);
		assertTrue(music.isShuffling());
	}

	@Test
	public void nowPlayingBarAndMenuItemShowOnlyWhileATrackIsPrepared() {
		// Nothing has played yet, so the bar and the menu item start hidden.
		assertEquals(View.GONE, activity.nowPlayingLayout.getVisibility());
		assertFalse(activity.optionsMenu.findItem(R.id.action_nowplaying).isVisible());

		tab(2).performItemClick(null, 0, 0);
		// The activity is cycled back to resumed so that the bar and the menu item are read again
		// from the controller's state.
		controller.pause().stop().restart().start().resume();
		FakeMedia.idle(2000);
		assertEquals(View.VISIBLE, activity.nowPlayingLayout.getVisibility());
		assertTrue(activity.optionsMenu.findItem(R.id.action_nowplaying).isVisible());
		TextView info = (TextView) activity.nowPlayingView.getView().findViewById(R.id.tvSongInfo);
		assertEquals("Blaze - Alpha", info.getText().toString());
		TextView time = (TextView) activity.nowPlayingView.getView().findViewById(R.id.tvTime);
		assertEquals("00:01", time.getText().toString());

		// A file that cannot be prepared hides them again.
		ArrayList list = new ArrayList();
		list.add(new Song("9", "X", "1", "", "Y", "1", "1000", "gone.mp3", "Gone", "/sdcard/gone.mp3"));
		FakeMedia.controller().setPlaylist(list);
		FakeMedia.controller().playAt(0);
		// No idle is needed here: the hidden state is already in place once the activity resumes.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.GONE, activity.nowPlayingLayout.getVisibility());
		assertFalse(activity.optionsMenu.findItem(R.id.action_nowplaying).isVisible());
	}
}
