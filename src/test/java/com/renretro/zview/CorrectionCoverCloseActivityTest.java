/*
 * Tests the screen that counts down while the cover is closed and records the magnetic reading
 * taken then. setUp registers an uncalibrated magnetic sensor with the shadow sensor manager so
 * the activity's listener can be fed readings. Each test builds the activity, pushes the static
 * countdown to its last step and waits in awaitEnd until the close button appears. The tests then
 * check either the stored reading and the finished result, or the redo offer when
 * AppState.coverFailed is set.
 */
package com.renretro.zview;

import static com.renretro.zview.CoverHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.renretro.zview.Utility.ServicePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CorrectionCoverCloseActivityTest {
	/**
	 * The sensor the activity listens to; the tests push fake events through it to stand for the
	 * closed-cover reading.
	 */
	Sensor magnet;

	@Before
	public void setUp() throws Exception {
		// Clears state that earlier tests in the same sandbox left behind, before this class sets
		// its own cover flags.
		reset();
		AppState.magCase = true;
		AppState.coverFailed = false;
		magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(magnet);
	}

	@After
	public void tearDown() {
		// Puts the two cover flags back so later test classes start with no magnetic case and no
		// failure.
		AppState.magCase = false;
		AppState.coverFailed = false;
	}

	/** Runs the main looper until the countdown's close button shows (at most 7 s). */
	void awaitEnd(CorrectionCoverCloseActivity a) throws InterruptedException {
		// Each pass sleeps 20 ms of real time, then runs 10 ms of looper time. 350 passes give a
		// bound of about 7 s. If the button never shows, the loop just ends and the assertions
		// that follow report the failure.
		for (int i = 0; i < 350 && a.closeButton.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			idle(10);
		}
	}

	@Test
	public void countsDownStoresTheClosedReadingAndShowsDone() throws Exception {
		CorrectionCoverCloseActivity a = Robolectric.buildActivity(CorrectionCoverCloseActivity.class).setup().get();
		idle(10);
		assertTrue(a.countView.getText().toString().matches(" [0-5]")); // " 5" first, one step a second
		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// Of the three values 3, 42 and 1, the test later expects 42 to be stored, so the second
		// value is the one that counts.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] { 3f, 42f, 1f }).build());
		// count is a static field, so setting it here reaches the countdown that is already
		// running.
		CorrectionCoverCloseActivity.count = 1; // skip ahead to the last second
		awaitEnd(a);
		assertEquals(a.getString(R.string.description_cover_close_end), a.descriptionView.getText().toString());
		assertEquals(View.GONE, a.countView.getVisibility());
		assertEquals(42f, new ServicePrefs(a).getMagCloseState(), 0f);
		// Once the countdown ends, the activity has removed its listener from the sensor manager.
		assertFalse(shadowOf(sensors).hasListener(a.sensorListener));

		a.closeButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedReadingOffersARedo() throws Exception {
		// This is set before the activity is built, so the countdown ends on the failure path.
		AppState.coverFailed = true;
		CorrectionCoverCloseActivity a = Robolectric.buildActivity(CorrectionCoverCloseActivity.class).setup().get();
		CorrectionCoverCloseActivity.count = 1;
		awaitEnd(a);
		assertEquals(a.getString(R.string.fail_description_msg), a.descriptionView.getText().toString());
		assertEquals(a.getString(R.string.redo_Correction), a.closeButton.getText().toString());
	}
}
