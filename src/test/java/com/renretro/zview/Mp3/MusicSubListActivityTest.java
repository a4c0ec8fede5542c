/*
 * Checks MusicSubListActivity, the screen that a tap on an artist, album or folder row opens: its
 * title and subtitle, the songs it lists, and, for an artist, the album headers with their art.
 * open() taps a row on a tab of a real MusicListActivity and builds the sub list from the very
 * intent that tap started, so the intent's extras are tested too. rows() joins each row's title,
 * and art() reads the description Robolectric's shadow bitmap records of how the picture was made.
 */
package com.renretro.zview.Mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renretro.zview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MusicSubListActivityTest {
	MusicListActivity lists;

	@Before
	public void setUp() throws Exception {
		FakeMedia.install();
		FakeMedia.startService();
		lists = Robolectric.buildActivity(MusicListActivity.class).setup().get();
		FakeMedia.idle(20);
	}

	/** Taps a row of a tab and opens the sub list it asks for. */
	MusicSubListActivity open(int tab, int row) {
		ListView list = MusicListActivityTest.tab(lists, tab);
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(lists).getNextStartedActivity();
		assertEquals(MusicSubListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MusicSubListActivity.class, intent).setup().get();
	}

	static String rows(ListView list) {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s += MusicListActivityTest.row(list, i, R.id.tvTitle) + " ";
		return s;
	}

	/** What the header's picture was made from (Robolectric's MediaStore makes one for any art URI). */
	static String art(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.imgAlbumArt);
		return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
	}

	@Test
	public void artistListsSongsGroupedByAlbumAndPlaysTheTappedOne() {
		// Runs AsyncTasks inline on the test thread, so the album art loads without a background
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MusicSubListActivity sub = open(0, 0);
		assertEquals("Alpha", sub.getActionBar().getTitle());
		ListView list = (ListView) sub.findViewById(R.id.list);
		assertEquals("Dawn| Blaze| Echo| ", rows(list));

		// Each album's first row carries its header with that album's art.
		View first = list.getAdapter().getView(0, null, list);
		// Dawn and Blaze share the first album, so only row 0 shows a header. Echo starts the
		// second album, so row 2 shows one too.
		assertEquals(View.VISIBLE, first.findViewById(R.id.group).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.group).getVisibility());
		View third = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, third.findViewById(R.id.group).getVisibility());
		// Lets the art results posted to the main looper reach the image views.
		FakeMedia.idle(10);
		assertTrue(art(first).contains("albumart/10"));
		assertTrue(art(third).contains("albumart/11"));

		list.performItemClick(null, 1, 1);
		assertEquals("Blaze", FakeMedia.controller().getCurrentSong().title);
		assertEquals(NowPlayingActivity.class.getName(),
				shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void albumListsItsSongsUnderItsArt() {
		MusicSubListActivity sub = open(1, 0);
		assertEquals("Calm", sub.getActionBar().getTitle());
		assertEquals("Beta", sub.getActionBar().getSubtitle());
		ListView list = (ListView) sub.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Calm Sea|02:30|", MusicListActivityTest.row(list, 0, R.id.tvTitle, R.id.tvDuration));
	}

	@Test
	public void folderListsTheSongsFiledInIt() {
		MusicSubListActivity sub = open(3, 1);
		assertEquals("rock", sub.getActionBar().getTitle());
		// Folder rows are titled by file name.
		assertEquals("blaze.mp3| dawn.mp3| echo.mp3| ", rows((ListView) sub.findViewById(R.id.list)));
	}
}
