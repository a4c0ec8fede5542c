/*
 * Tests MusicService through the MusicController that FakeMedia hands out. It covers background
 * playback and the playlist restored after the service is destroyed, the media keys, headset and
 * Bluetooth output changes, the release of receivers, audio focus and the wake lock, and track
 * order under each repeat mode. setUp only installs the media data. Each test starts the service
 * itself through play(), which also loads the four songs as the playlist and starts one row.
 * press() goes through the real broadcast path and then hands the resulting command to the service
 * controller by hand.
 */
package com.renretro.zview.Mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.model.RepeatMode;
import com.renretro.zview.R;
import com.renretro.zview.notification.CallState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
	Application app;
	ServiceController<MusicService> service;
	MusicController music;

	@Before
	public void setUp() throws Exception {
		FakeMedia.install();
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts the service, plays the songs tab's list from a row. */
	void play(int row) {
		service = FakeMedia.startService();
		music = FakeMedia.controller();
		music.setPlaylist(FakeMedia.songs());
		music.playAt(row);
	}

	/** A key press as the system delivers it, then the command it sends to the service. */
	void press(int keyCode) {
		// The key broadcast reaches the media button receiver, which answers by starting the
		// service with a command intent.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		FakeMedia.idle(10);
		Intent command = shadowOf(app).getNextStartedService();
		// Robolectric only records started services, so the recorded command is delivered to the
		// running service here. A key the receiver drops records nothing.
		if (command != null)
			service.withIntent(command).startCommand(0, 2);
	}

	@Test
	public void keepsPlayingInTheBackgroundAndRestoresItsPlaylist() {
		// The first use of the controller starts the service; once it runs, the controller joins it.
		music = FakeMedia.controller();
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(music.isPrepared());
		play(3);
		music.cycleRepeatMode();
		// Building and destroying the player screen shows that leaving that activity does not stop
		// playback.
		Robolectric.buildActivity(NowPlayingActivity.class).setup().pause().stop().destroy();

		FakeMedia.idle(5000);
		assertTrue(music.isPlaying());
		// Progress is in milliseconds and keeps pace with the idled time.
		assertTrue(music.getProgress() >= 5000);

		// After destroy, a fresh start restores the song, the repeat mode and the playlist but
		// leaves playback paused.
		service.destroy();
		assertFalse(music.isPlaying());
		FakeMedia.startService();
		music = FakeMedia.controller();
		assertTrue(music.isPrepared());
		assertFalse(music.isPlaying());
		assertEquals("Echo", music.getCurrentSong().title);
		assertEquals(RepeatMode.One, music.getRepeatMode());
		assertEquals(4, music.getPlaylist().size());
	}

	@Test
	public void answersTheMediaKeys() {
		play(2);
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(music.isPlaying());
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(music.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals("Echo", music.getCurrentSong().title);
		// From Echo, the two presses step back past Dawn to Calm Sea, one track per press.
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("Calm Sea", music.getCurrentSong().title);
		press(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertFalse(music.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertTrue(music.isPlaying());

		// A release sends nothing, a key that is no media key is left to others.
		assertTrue(MediaButtonReceiver.handleKeyEvent(app, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
		assertFalse(MediaButtonReceiver.handleKeyEvent(app, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Neither direct call above started a service.
		assertNull(shadowOf(app).getNextStartedService());

		// A media key during a call is refused.
		AppState.currentCallState = CallState.IncomingCall;
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(music.isPlaying());
		assertEquals(app.getString(R.string.mp3_unable_play), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pausesWhenTheHeadsetIsUnpluggedOrABluetoothOutputDrops() {
		play(2);
		// A plug event with state 1 leaves playback alone; only state 0, an unplug, pauses it.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		FakeMedia.idle(10);
		assertTrue(music.isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		FakeMedia.idle(10);
		assertFalse(music.isPlaying());

		music.play();
		// Connecting either Bluetooth profile keeps playback running.
		for (String action : new String[] { "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED",
				"android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED" }) {
			app.sendBroadcast(new Intent(action).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
			FakeMedia.idle(10);
			assertTrue(action, music.isPlaying());
		}
		// A disconnect on the A2DP profile pauses.
		app.sendBroadcast(new Intent("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
		FakeMedia.idle(10);
		assertFalse(music.isPlaying());
	}

	@Test
	public void aDestroyedServiceLetsGoOfItsHeadsetReceiverAndAudioFocus() {
		play(2);
		// The listener is kept before destroy so the test can check that this exact listener is
		// the one abandoned.
		AudioManager.OnAudioFocusChangeListener focus = service.get().audioFocusListener;
		service.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
		assertSame(focus, shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getLastAbandonedAudioFocusListener());
	}

	@Test
	public void theWakeLockIsLetGoOnPauseHoweverOftenPlayRan() {
		String brand = AppState.brand;
		// The test sets this brand value before play. The old value is put back in finally,
		// because AppState is static and shared with later tests.
		AppState.brand = "SA";
		try {
			play(2);
			music.playNext();
			music.play();
			// Play ran three times (playAt, playNext, play), yet a single pause must release the
			// lock, so repeated plays must not stack acquisitions.
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
			music.pause();
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		} finally {
			AppState.brand = brand;
		}
	}

	@Test
	public void trackOrderFollowsNextPreviousAndTheRepeatMode() {
		play(3);
		music.playNext();
		assertEquals("Blaze", music.getCurrentSong().title);
		music.playPrevious();
		assertEquals("Echo", music.getCurrentSong().title);

		// Repeat None: the last song ends the list, prepared but stopped.
		music.playAt(2);
		// Dawn runs 200 s (03:20), so 200.5 s later Echo is playing. Another 180.5 s takes it past
		// Echo's end, the end of the list.
		FakeMedia.idle(200500);
		assertEquals("Echo", music.getCurrentSong().title);
		assertTrue(music.isPlaying());
		FakeMedia.idle(180500);
		assertEquals("Echo", music.getCurrentSong().title);
		assertFalse(music.isPlaying());
		assertTrue(music.isPrepared());

		// One cycle from None gives One, so Echo starts over again.
		music.cycleRepeatMode();
		music.play();
		FakeMedia.idle(180500);
		assertEquals("Echo", music.getCurrentSong().title);
		assertTrue(music.isPlaying());

		// The next cycle gives All, so the end of Echo, the last song, wraps round to Blaze.
		music.cycleRepeatMode();
		FakeMedia.idle(180500);
		assertEquals("Blaze", music.getCurrentSong().title);
		assertTrue(music.isPlaying());
	}
}
