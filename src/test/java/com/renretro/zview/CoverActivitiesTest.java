/*
 * Tests two small activities. The notification popup shows a pushed image and stays open until it
 * is tapped. ScreenOnActivity sets the turn-screen-on window flag and finishes on its own within a
 * second of looper time.
 */
package com.renretro.zview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.renretro.zview.notification.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The notification popup's pushed image, and the screen-on activity. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivitiesTest {

	@Test
	public void notificationPopupShowsAPushedImage() {
		// Both pieces of static state are set before the activity is built, because the popup
		// reads them while it is being set up.
		AppState.popupPackage = "com.renretro.zview";
		AppState.lastPushMessage = new PushMessage("2", "New product", "http://127.0.0.1:9/none.png", "");
		NotiCoverActivity activity = Robolectric.buildActivity(NotiCoverActivity.class).setup().get();
		// Three seconds of looper time let delayed posts run before the container's visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pushContainer).getVisibility());
		// The image push stays until it is tapped.
		assertTrue(!activity.isFinishing());
		activity.findViewById(R.id.mainContainer).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenOnActivityWakesTheScreenAndLeaves() {
		ActivityController<ScreenOnActivity> controller = Robolectric.buildActivity(ScreenOnActivity.class).setup();
		int flags = controller.get().getWindow().getAttributes().flags;
		// This is a bit test on the window flags. A non-zero result means the activity asked the
		// screen to turn on.
		assertTrue((flags & android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		// One second of looper time is enough for the activity's posted finish to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(controller.get().isFinishing());
	}
}
