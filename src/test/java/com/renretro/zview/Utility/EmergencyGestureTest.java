/*
 * Drives the emergency gesture from end to end: it closes the cover through CoverHarness, finds
 * the gesture overlay in the home panel and feeds it a synthetic touch stroke. Preferences saved
 * before the stroke decide the outcome. With a call number saved, the emergency activity starts;
 * with no number or a blank one, the setup alert message is set and no emergency activity starts.
 * Each test resets the harness first and stops its service afterwards.
 */
package com.renretro.zview.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renretro.zview.AppState;
import com.renretro.zview.CoverHarness;
import com.renretro.zview.EmergencyActivity;
import com.renretro.zview.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emergency gesture drawn on the closed cover's home panel. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyGestureTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		CoverHarness.reset();
	}

	@After
	public void tearDown() {
		CoverHarness.stopService();
	}

	/**
	 * Searches the view tree depth-first for the first CGestureOverlayView and returns null if
	 * there is none, in which case the stroke below throws a NullPointerException.
	 */
	static CGestureOverlayView overlay(View v) {
		if (v instanceof CGestureOverlayView) return (CGestureOverlayView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CGestureOverlayView o = overlay(((ViewGroup) v).getChildAt(i));
				if (o != null) return o;
			}
		return null;
	}

	/** Draws an "M" along the bottom of the cover, left to right, as a hand would: near the stored one. */
	void drawEmergencyGesture() {
		CGestureOverlayView view = overlay(CoverHarness.closeCover().getRootView());
		// The points are in dp and are multiplied by the density, so the stroke covers the same
		// share of the screen at any density.
		float d = app.getResources().getDisplayMetrics().density;
		// These are the five corners of the M, with y growing downward; for example, the first leg
		// runs from (25,315) up to (78,245).
		float[][] pts = {{25, 315}, {78, 245}, {128, 305}, {190, 238}, {243, 312}};
		long down = SystemClock.uptimeMillis();
		long t = down;
		view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, pts[0][0] * d, pts[0][1] * d, 0));
		// Each of the four legs is split into ten equal steps 16 ms apart, which gives 40 move
		// events along straight lines; at k=5 on the first leg the point is (51.5, 280) dp.
		for (int i = 0; i < pts.length - 1; i++)
			for (int k = 1; k <= 10; k++) {
				float f = k / 10f;
				view.dispatchTouchEvent(MotionEvent.obtain(down, t += 16, MotionEvent.ACTION_MOVE,
						(pts[i][0] + (pts[i + 1][0] - pts[i][0]) * f) * d, (pts[i][1] + (pts[i + 1][1] - pts[i][1]) * f) * d, 0));
			}
		// The up event ends at the last corner, one frame after the final move.
		view.dispatchTouchEvent(MotionEvent.obtain(down, t + 16, MotionEvent.ACTION_UP, 243 * d, 312 * d, 0));
	}

	void assertTheGestureShowsTheSetupAlert() {
		drawEmergencyGesture();
		// Gives the recognition result time to be handled before the alert message is checked.
		CoverHarness.idle(50);
		assertEquals(app.getString(R.string.emergency_generation_setup), AppState.alertMessage);
		// Drains every started activity and checks that none is the emergency screen, so the alert
		// path never also places the call.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			assertNotEquals(EmergencyActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void theGestureStartsTheEmergencyCallWhenItsNumberIsSet() {
		// Means value "2" together with a non-blank number is the combination that leads to the
		// call.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_ecall_key_meansnoti), "2")
				.putString(app.getString(R.string.pref_ecall_key_callnoti_number), "112").commit();
		drawEmergencyGesture();
		assertEquals(EmergencyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutItsNumbersTheGestureShowsTheSetupAlert() {
		// Only the means is saved here, and no call number is stored at all.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_ecall_key_meansnoti), "1").commit();
		assertTheGestureShowsTheSetupAlert();
	}

	@Test
	public void aCallNumberOfOnlySpacesCountsAsUnset() {
		// A number made of two spaces must be treated the same as a missing one.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_ecall_key_meansnoti), "2")
				.putString(app.getString(R.string.pref_ecall_key_callnoti_number), "  ").commit();
		assertTheGestureShowsTheSetupAlert();
	}
}
