/*
 * Drives the home panel that appears when the cover closes, under Robolectric. Each test starts
 * from reset(), gets a HomePanel from closeCover(), then swipes, taps, long-presses or sends a
 * code. It checks the flipper's displayed page, the static AppState.screenId and nextActivityName,
 * the open windows, SoundPlayer's pool and MusicService's listeners. Several of these are private
 * or static fields of the app, so they are read by reflection through getStatic and get.
 * stopService() runs after every test, whether or not playMusic started the service.
 */
package com.renretro.zview.View.call;

import static com.renretro.zview.CoverHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.Mp3.MusicService;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.R;
import com.renretro.zview.Utility.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomePanelTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		stopService();
	}

	/**
	 * Stores a string under the key text of the resource id. commit() writes synchronously, so a
	 * panel built by a later closeCover already sees the value.
	 */
	void pref(int key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
	}

	/** The swipe sound's pool once the page-change thread has made it (null if none within tries x 10 ms). */
	SoundPool swipePool(int tries) throws Exception {
		// Polls because the pool appears off the test thread. tries = 300 waits up to about 3 s,
		// and 50 waits about 0.5 s. Returning null is what noSwipeSoundWhenThePreferenceIsOff
		// treats as proof that no sound was prepared.
		for (int i = 0; i < tries; i++) {
			Object pool = getStatic(SoundPlayer.class, "soundPool");
			if (pool != null)
				return (SoundPool) pool;
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void closingTheCoverShowsThreePagesOnTheClock() {
		HomePanel panel = closeCover();
		assertTrue(windows().contains(panel.getRootView()));
		assertEquals(3, panel.viewContainer.getChildCount());
		assertSame(panel.listenerPageView.getView(), panel.viewContainer.getChildAt(0));
		assertEquals(1, panel.viewContainer.getDisplayedChild());
		assertNotNull(panel.viewContainer.getCurrentView().findViewById(R.id.idle_txt_h1));
		assertNotNull(panel.viewContainer.getChildAt(2).findViewById(R.id.layoutNoMusic));
		assertEquals(100, AppState.screenId);
	}

	@Test
	public void aSwipePast300pxTurnsThePageWithItsCodeAndSound() throws Exception {
		// "2" turns the swipe sound on; the next test keeps the default and gets no pool.
		pref(R.string.pref_page_key_soundonoff, "2");
		HomePanel panel = closeCover();
		ViewGroup pages = panel.viewContainer;

		// Going from x 500 to 250 travels 250 px, under the 300 px in the test name, so the page
		// stays put. The next swipe travels 400 px and turns it.
		swipe(pages, 500, 250); // too short
		swipe(pages, 100, 500); // right: the notifications
		assertEquals(0, panel.viewContainer.getDisplayedChild());
		assertEquals(102, AppState.screenId);
		assertNotNull(panel.viewContainer.getInAnimation());
		SoundPool pool = swipePool(300);
		assertNotNull(pool);
		// notifyResourceLoaded can throw until the resource has been loaded into the pool. The
		// loop therefore swallows the exception and retries every 10 ms, at most 100 times (about
		// 1 s), and stops as soon as the play is recorded.
		for (int i = 0; i < 100 && !shadowOf(pool).wasResourcePlayed(R.raw.swipe); i++) {
			try {
				shadowOf(pool).notifyResourceLoaded(R.raw.swipe, true);
			} catch (IllegalArgumentException notLoadedYet) {
			}
			Thread.sleep(10);
		}
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.swipe));

		swipe(pages, 100, 500); // nothing before the first page
		assertEquals(0, panel.viewContainer.getDisplayedChild());
		// Two left swipes go from page 0 to 1 and then from 1 to 2, the music page, which also
		// names the activity to open next.
		swipe(pages, 600, 100);
		swipe(pages, 600, 100);
		assertEquals(2, panel.viewContainer.getDisplayedChild());
		assertEquals(101, AppState.screenId);
		assertEquals("com.renretro.zview.Mp3.MusicListActivity", AppState.nextActivityName);

		// A drag that drifts down more than six touch slops is no swipe.
		touch(pages, MotionEvent.ACTION_DOWN, 600, 100);
		// Seven slops is the smallest whole number above six, so the drift just passes the limit.
		// The 500 px of horizontal travel would otherwise count as a swipe.
		touch(pages, MotionEvent.ACTION_MOVE, 400, 100 + 7 * panel.touchSlop);
		touch(pages, MotionEvent.ACTION_UP, 100, 100 + 7 * panel.touchSlop);
		assertEquals(2, panel.viewContainer.getDisplayedChild());
		// A plain right swipe from the music page returns to the clock, which sets the id back to
		// 100 and empties the next activity name.
		swipe(pages, 100, 600);
		assertEquals(100, AppState.screenId);
		assertEquals("", AppState.nextActivityName);
	}

	@Test
	public void noSwipeSoundWhenThePreferenceIsOff() throws Exception {
		HomePanel panel = closeCover(); // default "1": off
		swipe(panel.viewContainer, 600, 100);
		assertEquals(2, panel.viewContainer.getDisplayedChild());
		// Waits about 0.5 s. This relies on reset() leaving SoundPlayer's static pool null, so a
		// pool from an earlier test cannot pass here.
		assertNull(swipePool(50));
	}

	/** A song playing in the music service. */
	MusicController playMusic() {
		// Registers 90000 ms of media with no preparation delay for this path, so the shadow
		// player can prepare it. The Song below carries the same path as its last argument.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/a.mp3"), new ShadowMediaPlayer.MediaInfo(90000, 0));
		// The service is created and started before the controller is fetched; later tests read
		// its static instance field.
		Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		MusicController music = MusicController.getInstance(app, app.getContentResolver());
		ArrayList<Song> list = new ArrayList<Song>();
		list.add(new Song("1", "Hits", "10", "", "Alpha", "1", "90000", "a.mp3", "Dawn", "/sdcard/Music/a.mp3"));
		music.setPlaylist(list);
		music.playAt(0);
		return music;
	}

	@Test
	public void aTapOnTheMusicPageTogglesItsPager() throws Exception {
		playMusic();
		HomePanel panel = closeCover();
		swipe(panel.viewContainer, 600, 100);
		ViewGroup controls = (ViewGroup) panel.viewContainer.getCurrentView().findViewById(R.id.CtrlContainer);

		tap(panel.viewContainer, 300, 300);
		// The tap at (300, 300) falls on the music page; after idle the controls container must
		// start with a ViewPager.
		idle(100);
		assertTrue(controls.getChildAt(0) instanceof ViewPager);
	}

	@Test
	public void aMediaKeyBeforeTheMusicControlIsShownStillPlaysOrPauses() throws Exception {
		MusicController music = playMusic();
		HomePanel panel = closeCover();
		swipe(panel.viewContainer, 600, 100); // the music page, its control not yet shown
		// A headset-hook key-down, sent as a media-button broadcast while the music control has
		// not been shown yet.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
		idle(10);
		// Robolectric records started services instead of running them. The loop drains the
		// recorded intents and hands the play/pause one to the live MusicService by hand, so the
		// song started by playMusic must end up paused.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if ("com.renretro.zview.mp3.PLAYPUASE".equals(i.getAction()))
				((MusicService) getStatic(MusicService.class, "instance")).onStartCommand(i, 0, 2);
		assertFalse(music.isPlaying());
	}

	/** Centre of the quick menu's item at this angle (the items sit 110 dp around the hub). */
	float[] item(int degrees) {
		// Worked example with density 1 and a window_size of 300 px: c = 150, and 330° gives (150
		// + 110·0.866, 150 − 110·0.5) ≈ (245.3, 95). Screen y grows downward, so angles run
		// clockwise from the right and 270° is straight up.
		float d = app.getResources().getDisplayMetrics().density;
		float c = app.getResources().getDimension(R.dimen.window_size) / 2;
		double a = Math.toRadians(degrees);
		return new float[] { (float) (c + 110 * d * Math.cos(a)), (float) (c + 110 * d * Math.sin(a)) };
	}

	@Test
	public void quickMenuItemsFollowBookmarksAndOpenPagesOrTools() {
		// Camera off: clock 270°, music 330°, flash 30°, notifications 90°, favourites 150°.
		app.getSharedPreferences("BookMark", 0).edit().putBoolean("BookMark_Camera", false).commit();
		// The bookmark is written before closeCover builds the menu; the angles listed above hold
		// only while this entry is false.
		HomePanel panel = closeCover();
		View menu = panel.quickMenuView;
		float c = app.getResources().getDimension(R.dimen.window_size) / 2;
		SlidingDrawer drawer = (SlidingDrawer) panel.getRootView().findViewById(R.id.quick_menu);

		drawer.open();
		float[] music = item(330);
		tap(menu, music[0], music[1]);
		assertEquals(2, panel.viewContainer.getDisplayedChild());
		assertEquals(101, AppState.screenId);
		// Picking an item also closes the drawer, so later taps in this test hit the menu with the
		// drawer closed.
		assertFalse(drawer.isOpened());

		float[] notices = item(90);
		tap(menu, notices[0], notices[1]);
		assertEquals(0, panel.viewContainer.getDisplayedChild());

		float[] flash = item(30);
		tap(menu, flash[0], flash[1]);
		// The flash item opens a tool window with its own toggle button and moves the screen id to
		// 104. Both are checked only after idle(10).
		idle(10);
		assertEquals(104, AppState.screenId);
		assertNotNull(window(R.id.btnToggleSwitch));

		drawer.open();
		tap(menu, c, c); // the hub only closes the drawer
		idle(1000);
		assertFalse(drawer.isOpened());
		// The id is still 104 from the flash tool, showing that the hub tap changed nothing but
		// the drawer.
		assertEquals(104, AppState.screenId);
	}

	@Test
	public void aSwipeAndTheMenuOpenTheOlderNotificationPageBelowApi18() throws Exception {
		// Sets Build.VERSION.SDK_INT to 17 by reflection before the panel is built. Both the swipe
		// and the menu must then land on notiPageView's view.
		org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 17);
		app.getSharedPreferences("BookMark", 0).edit().putBoolean("BookMark_Camera", false).commit();
		HomePanel panel = closeCover();
		swipe(panel.viewContainer, 100, 500);
		assertSame(panel.notiPageView.getView(), panel.viewContainer.getCurrentView());
		swipe(panel.viewContainer, 600, 100);
		((SlidingDrawer) panel.getRootView().findViewById(R.id.quick_menu)).open();
		// With camera off, as in the quick-menu test, 90° is the notifications item.
		float[] notices = item(90);
		tap(panel.quickMenuView, notices[0], notices[1]);
		assertSame(panel.notiPageView.getView(), panel.viewContainer.getCurrentView());
	}

	@Test
	public void aLongPressOnAToolOverlayClosesItAndReturnsHome() {
		HomePanel panel = closeCover();
		swipe(panel.viewContainer, 600, 100);
		((SlidingDrawer) panel.getRootView().findViewById(R.id.quick_menu)).open();
		// The camera bookmark is left at its default here, and as in ZViewActivityTest the items
		// shift so that flash sits at 90°.
		float[] flash = item(90);
		tap(panel.quickMenuView, flash[0], flash[1]);
		idle(10);
		View tool = window(R.id.btnToggleSwitch);

		// Keeping the finger down across idle(1000) makes a long press. The overlay then closes
		// and the panel goes back to the clock with id 100.
		touch(tool, MotionEvent.ACTION_DOWN, 100, 100);
		idle(1000);
		touch(tool, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(windows().contains(tool));
		assertEquals(100, AppState.screenId);
		assertEquals(1, panel.viewContainer.getDisplayedChild());

		// A short down and up on the panel must not trigger the same return. The swipe after it
		// shows the panel still turns pages.
		touch(panel.getRootView(), MotionEvent.ACTION_DOWN, 100, 100); // a tap is no long press
		touch(panel.getRootView(), MotionEvent.ACTION_UP, 100, 100);
		swipe(panel.viewContainer, 600, 100);
		idle(1000);
		assertEquals(2, panel.viewContainer.getDisplayedChild());
	}

	@Test
	public void closeAllSends1055WhichReleasesThePanelAndStopsItsClock() throws Exception {
		HomePanel panel = closeCover();
		// idleScreen and its timer are private; a non-null timer stands for the running clock.
		Object clock = get(panel, "idleScreen");
		assertNotNull(get(clock, "timer"));
		// The close-all button is the path that sends 1055. Afterwards the root view must be gone
		// from the windows and the clock's timer nulled.
		panel.getRootView().findViewById(R.id.btnCloseAll).performClick();
		idle(10);
		assertFalse(windows().contains(panel.getRootView()));
		assertNull(get(clock, "timer"));
	}

	@Test
	public void theAnalogClockWhenThePreferenceSaysItsLoopEndsOnRelease() throws Exception {
		// "2" makes the current page a WatchView, whose ticking shows up as a pending what-0
		// message on its handler.
		pref(R.string.pref_clock_key_type, "2");
		HomePanel panel = closeCover();
		View watch = panel.viewContainer.getCurrentView();
		assertTrue(watch instanceof com.renretro.zview.View.watch.WatchView);
		android.os.Handler tick = (android.os.Handler) get(watch, "handler");
		idle(1000);
		assertTrue(tick.hasMessages(0));
		// Sends 1055 directly rather than through the button. After idle no what-0 message may
		// remain, so the loop has ended.
		send(1055);
		idle(1000);
		assertFalse(tick.hasMessages(0));
	}

	@Test
	public void releasingThePanelDropsOnlyItsOwnMusicListener() throws Exception {
		MusicController music = playMusic();
		// A listener with code 2 that does not belong to the panel.
		music.addListener(new MessageTarget(2, new android.os.Handler())); // the now-playing bar
		// Close, release, close again. The first panel's code-6 listener must be removed on
		// release and the second panel must add one back, leaving exactly codes 2 and 6.
		closeCover();
		send(1055);
		closeCover();
		ArrayList<Integer> codes = new ArrayList<Integer>();
		// MusicService's static instance and its listeners list are read by reflection.
		for (Object t : (ArrayList<?>) get(getStatic(MusicService.class, "instance"), "listeners"))
			codes.add(((MessageTarget) t).messageCode);
		assertTrue(codes.contains(2));
		assertTrue(codes.contains(6));
		assertEquals(2, codes.size());
	}
}
