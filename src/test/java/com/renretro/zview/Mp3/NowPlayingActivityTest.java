/*
 * Exercises NowPlayingActivity as a user reaches it: setUp taps the third song on the songs tab
 * and launches the player from the intent that tap started. The tests read the screen, the
 * activity's package-visible views and its static current position. They check that the buttons,
 * seek bar, playlist overlay and repeat and shuffle toggles drive the shared MusicController, and
 * that changes the service makes on its own appear on screen. icon() identifies a button's image
 * by the resource it was created from, and click() idles after each tap so posted updates land.
 */
package com.renretro.zview.Mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.model.RepeatMode;
import com.renretro.zview.R;
import com.renretro.zview.notification.CallState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingActivityTest {
	NowPlayingActivity player;
	MusicController music;

	/** Taps "Dawn" (row 2 of the songs tab) and opens the player the tap asks for. */
	@Before
	public void setUp() throws Exception {
		FakeMedia.install();
		FakeMedia.startService();
		MusicListActivity lists = Robolectric.buildActivity(MusicListActivity.class).setup().get();
		FakeMedia.idle(20);
		MusicListActivityTest.tab(lists, 2).performItemClick(null, 2, 2);
		player = Robolectric.buildActivity(NowPlayingActivity.class, shadowOf(lists).getNextStartedActivity())
				.setup().get();
		music = FakeMedia.controller();
	}

	static int icon(ImageButton button) {
		// Robolectric's drawable shadow records the resource a drawable came from, so icons can be
		// compared with R.drawable ids.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	void click(int id) {
		player.findViewById(id).performClick();
		FakeMedia.idle(10);
	}

	@Test
	public void showsAndControlsTheSongFollowingTheService() {
		assertEquals("Dawn", player.getActionBar().getTitle());
		assertEquals("Alpha", player.getActionBar().getSubtitle());
		assertEquals("03:20", text(R.id.tvDuration));
		// The seek bar's maximum is the song length in milliseconds: 200000 ms is the 03:20 shown
		// above.
		assertEquals(200000, player.seekBar.getMax());
		assertEquals(R.drawable.btn_control_pause, icon(player.playButton));

		FakeMedia.idle(2000);
		assertTrue(player.seekBar.getProgress() >= 1000);
		assertEquals("00:01", text(R.id.tvCurrentTime));

		click(R.id.btnPlay);
		assertFalse(music.isPlaying());
		assertEquals(R.drawable.btn_control_play, icon(player.playButton));
		click(R.id.btnPlay);
		assertTrue(music.isPlaying());
		assertEquals(R.drawable.btn_control_pause, icon(player.playButton));

		click(R.id.btnNext);
		assertEquals("Echo", player.getActionBar().getTitle());
		assertTrue(player.nextButton.isEnabled());
		// From Echo, two previous taps pass Dawn and reach Calm Sea.
		click(R.id.btnPrev);
		click(R.id.btnPrev);
		assertEquals("Calm Sea", player.getActionBar().getTitle());
		assertTrue(music.isPlaying());

		// A drag on the seek bar seeks; the service's own track change shows up here.
		player.onStartTrackingTouch(player.seekBar);
		player.seekBar.setProgress(60000);
		player.onStopTrackingTouch(player.seekBar);
		FakeMedia.idle(10);
		// Progress is in milliseconds: the 60000 set on the bar becomes 60 s in the service and
		// 01:00 on screen.
		assertEquals(60, music.getProgress() / 1000);
		assertEquals("01:00", text(R.id.tvCurrentTime));
		// The track change comes from the controller, not the screen, to show that the activity
		// follows changes it did not cause.
		music.playNext();
		FakeMedia.idle(10);
		assertEquals("Dawn", player.getActionBar().getTitle());

		// Repeat cycles None, One, All and back to None, with a matching icon each time.
		click(R.id.btnRepeat);
		assertEquals(RepeatMode.One, music.getRepeatMode());
		assertEquals(R.drawable.btn_repeat_one, icon(player.repeatButton));
		click(R.id.btnRepeat);
		assertEquals(R.drawable.btn_repeat_all, icon(player.repeatButton));
		click(R.id.btnRepeat);
		assertEquals(RepeatMode.None, music.getRepeatMode());
		assertEquals(R.drawable.btn_repeat_none, icon(player.repeatButton));

		// Turning shuffle on keeps the current song.
		click(R.id.btnShuffle);
		assertTrue(music.isShuffling());
		assertEquals(R.drawable.btn_shuffle_on, icon(player.shuffleButton));
		assertEquals("Dawn", music.getCurrentSong().title);
		click(R.id.btnShuffle);
		assertFalse(music.isShuffling());
		assertEquals(R.drawable.btn_shuffle_off, icon(player.shuffleButton));
	}

	@Test
	public void playlistMarksTheCurrentRowAndPlaysAPickedOne() {
		// The static position was set by the tap on row 2 in setUp.
		assertEquals(2, NowPlayingActivity.currentPosition);
		shadowOf(player).clickMenuItem(R.id.action_list);
		ListView list = player.playlistView;
		assertEquals(View.VISIBLE, list.getVisibility());
		TextView current = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tvTitle);
		assertEquals("Dawn", current.getText().toString());
		// The current row's title is drawn in the highlight colour, the other rows in white.
		assertEquals(Color.rgb(0x00, 0xb1, 0xec), current.getCurrentTextColor());
		TextView other = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle);
		assertEquals(Color.WHITE, other.getCurrentTextColor());

		// Picking a row plays it, hides the list, shows the album art again and moves the static
		// position.
		list.performItemClick(null, 0, 0);
		assertEquals("Blaze", player.getActionBar().getTitle());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, player.albumArt.getVisibility());
		assertEquals(0, NowPlayingActivity.currentPosition);
	}

	@Test
	public void playNextAndPreviousAreRefusedDuringACall() {
		// With a call under way, play, next and previous are each refused with their own toast,
		// three in all. The song and its playing state stay as they were.
		AppState.currentCallState = CallState.Calling;
		click(R.id.btnPlay);
		assertTrue(music.isPlaying());
		assertEquals(player.getString(R.string.mp3_unable_play), ShadowToast.getTextOfLatestToast());
		click(R.id.btnNext);
		click(R.id.btnPrev);
		assertEquals("Dawn", music.getCurrentSong().title);
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
