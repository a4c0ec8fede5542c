/*
 * Tests ZViewActivity, which shows the same three-page flipper as the panel. Its clock must tick
 * and show the current 12-hour time, its swipes must set AppState the way the panel does, and its
 * quick menu must turn pages and start tool activities for a result. setUp marks the cover closed
 * before building the activity, and tearDown takes it through pause, stop and destroy.
 */
package com.renretro.zview;

import static com.renretro.zview.CoverHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** The activity form of the cover pager, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ZViewActivityTest {
	ActivityController<ZViewActivity> controller;
	ZViewActivity activity;

	@Before
	public void setUp() throws Exception {
		reset();
		// Set before setup() so the activity is created with the cover already closed.
		AppState.coverClosed = true;
		controller = Robolectric.buildActivity(ZViewActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePagesOnItsTickingClockAndSwipes() throws Exception {
		assertEquals(3, activity.viewFlipper.getChildCount());
		assertEquals(1, activity.viewFlipper.getDisplayedChild());
		// Thirty rounds of 50 ms sleeps with idle let at least 1.5 s pass, so the clock has had
		// time to tick on its own.
		for (int i = 0; i < 30; i++) { // the clock ticks without any HomePanel
			Thread.sleep(50);
			idle(10);
		}
		Calendar now = Calendar.getInstance();
		int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
		// Moves the hour onto a 12-hour dial, where 13 becomes 1 and 12 and 0 stay as they are. At
		// 15:07 the expected text is "0307", spread over the four digit views.
		h = h > 12 ? h - 12 : h;
		assertEquals("" + h / 10 + h % 10 + m / 10 + m % 10, text(R.id.idle_txt_h1) + text(R.id.idle_txt_h2)
				+ text(R.id.idle_txt_m1) + text(R.id.idle_txt_m2));

		swipe(activity.viewFlipper, 600, 100);
		assertEquals(2, activity.viewFlipper.getDisplayedChild());
		assertEquals(101, AppState.screenId);
		assertEquals("com.renretro.zview.Mp3.MusicListActivity", AppState.nextActivityName);
		// Two right swipes go from 2 to 1 and then from 1 to 0, ending on the page with id 102.
		swipe(activity.viewFlipper, 100, 600);
		swipe(activity.viewFlipper, 100, 600);
		assertEquals(0, activity.viewFlipper.getDisplayedChild());
		assertEquals(102, AppState.screenId);
	}

	@Test
	public void itsQuickMenuTurnsPagesAndOpensTheToolActivities() {
		android.view.View menu = activity.findViewById(R.id.menu_sub_view);
		float d = activity.getResources().getDisplayMetrics().density;
		float c = activity.getResources().getDimension(R.dimen.window_size) / 2;
		int[] angles = { 330, 30, 90 }; // music, camera, flash
		// Uses the same 110 dp ring around the menu's centre as HomePanelTest.item. Music turns
		// the page, while camera and flash start activities.
		for (int a : angles)
			tap(menu, (float) (c + 110 * d * Math.cos(Math.toRadians(a))), (float) (c + 110 * d * Math.sin(Math.toRadians(a))));
		assertEquals(2, activity.viewFlipper.getDisplayedChild());
		activity.onMenuAction(true, 103); // the weather item, which the menu keeps hidden
		// The three activities are listed in reverse of the order they were started: weather last,
		// then flash, then camera.
		for (Class<?> tool : new Class<?>[] { WeatherActivity.class, FlashLightActivity.class, CameraActivity.class }) {
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult(); // latest first
			assertEquals(tool.getName(), started.intent.getComponent().getClassName());
		}
	}
}
