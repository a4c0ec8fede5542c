/*
 * Walks the two calibration screens through a run, using an uncalibrated magnetic sensor added to
 * the shadow sensor manager. countDown sends the same reading every 100 ms and runs the main
 * looper until the next step's view shows. Each screen's countdownThread is then joined so its
 * store is done before prefs are read. Pressing start pauses ZViewService and sets
 * AppState.userStopped, while a successful closed reading clears the flag and restarts the
 * service. A set AppState.coverFailed sends either step back to the first guide text, and the
 * service is restarted when the cover was enabled.
 */
package com.renretro.zview.setting;

import static com.renretro.zview.setting.PrefScreen.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renretro.zview.*;
import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.init.ServiceInitializer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

/** Magnetic cover calibration: open reading, closed reading, done or redo, with the cover service paused. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionSettingActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	ServicePrefs prefs = new ServicePrefs(app);
	ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	/**
	 * Only this sensor is added, so the screens' listeners get their readings from it alone.
	 */
	Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);

	@Before
	public void setUp() throws Exception {
		AppState.magCase = true;
		prefs.setMagCase(true); // a magnetic case, as sign-up stored it
		AppState.coverFailed = false;
		AppState.userStopped = false;
		// The service instance and its static started flag are cleared, so a service left over
		// from another test does not count as running.
		ZViewService.instance = null;
		PrefScreen.setStatic(ZViewService.class, "started", false);
		PrefScreen.setStatic(ServiceInitializer.class, "instance", null); // it keeps its first context
		sensors.addSensor(magnet);
	}

	@After
	public void tearDown() throws Exception {
		// setUp is rerun to clear the same static state, then the magnetic case flag and the
		// weather locator instance are reset as well.
		setUp();
		AppState.magCase = false;
		WeatherLocator.instance = null;
	}

	/** Holds the cover near the phone for the whole five-second count, so the run ends. */
	void countDown(float y, View until) throws InterruptedException {
		// At most 200 rounds of 100 ms. The value goes in the y slot, so the stored 35 and -900
		// below come from values[1].
		for (int i = 0; i < 200 && until.getVisibility() != View.VISIBLE; i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] { 0f, y, 0f }).build());
			Thread.sleep(100);
			idle();
		}
	}

	@Test
	public void calibrationStoresBothReadingsAndPausesTheServiceWithoutItsRestart() throws Exception {
		prefs.setZviewCoverEnabled(true);
		ServiceController<ZViewService> service = Robolectric.buildService(ZViewService.class).create().startCommand(0, 1);
		CorrectionSettingActivity screen = Robolectric.buildActivity(CorrectionSettingActivity.class).setup().get();
		Button start = (Button) screen.findViewById(R.id.correction_btn_start);
		start.performClick();
		// Starting calibration makes the service stop itself and marks the stop as the user's.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(AppState.userStopped);
		// The system then destroys it; onDestroy must not restart the app (which ends the process).
		service.destroy();
		assertNull(ZViewService.instance);
		// No start was recorded, so destroying the paused service restarted nothing.
		assertNull(shadowOf(app).getNextStartedService());

		View closeStep = screen.findViewById(R.id.correction_lay_closeCover);
		countDown(35f, closeStep);
		screen.countdownThread.join(3000); // it ends itself a second after the count
		assertEquals(View.VISIBLE, closeStep.getVisibility());
		// The open reading is stored exactly as sent.
		assertEquals(35f, prefs.getMagOpenState(), 0f);

		screen.findViewById(R.id.correction_btn_open).performClick();
		Intent closeIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(CorrectionCoverCloseActivity.class.getName(), closeIntent.getComponent().getClassName());
		// The close screen is built from the intent that was recorded, so it runs as if launched
		// from the first screen.
		CorrectionCoverCloseActivity close = Robolectric.buildActivity(CorrectionCoverCloseActivity.class, closeIntent).setup().get();
		countDown(-900f, close.findViewById(R.id.btnClose));
		((Thread) PrefScreen.field(close, "countdownThread")).join(3000);
		// A negative reading is stored with its sign, not its magnitude.
		assertEquals(-900f, prefs.getMagCloseState(), 0f);
		close.findViewById(R.id.btnClose).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());

		// Robolectric does not pass a finished activity's result back by itself, so the result is
		// delivered by hand.
		shadowOf(screen).receiveResult(closeIntent, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.pref_correction_guide_text4), ((TextView) screen.findViewById(R.id.correction_guide_txt)).getText());
		assertEquals(app.getString(R.string.pref_correction_go_setting), start.getText());
		assertFalse(AppState.userStopped);
		// The cover was enabled at the start of this test, so success restarts the service the run
		// paused.
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(ZViewService.class.getName(), restart.getComponent().getClassName());

		start.performClick();
		// After a successful run the start button closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedClosedReadingOffersTheRunAgainAndLeavesTheServiceOff() throws Exception {
		CorrectionSettingActivity screen = Robolectric.buildActivity(CorrectionSettingActivity.class).setup().get();
		Button start = (Button) screen.findViewById(R.id.correction_btn_start);
		start.performClick();
		View closeStep = screen.findViewById(R.id.correction_lay_closeCover);
		countDown(35f, closeStep);
		screen.countdownThread.join(3000);
		screen.findViewById(R.id.correction_btn_open).performClick();
		Intent closeIntent = shadowOf(screen).getNextStartedActivity();

		// Set before the result arrives, the flag turns a RESULT_OK into a failure, and the screen
		// clears it.
		AppState.coverFailed = true;
		shadowOf(screen).receiveResult(closeIntent, Activity.RESULT_OK, null);
		assertFalse(AppState.coverFailed);
		assertEquals(app.getString(R.string.pref_correction_guide_text1), ((TextView) screen.findViewById(R.id.correction_guide_txt)).getText());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.GONE, closeStep.getVisibility());
		// The cover was never enabled in this test, so no service restart is recorded.
		assertNull(shadowOf(app).getNextStartedService());
		// The start button begins a new run rather than closing the screen.
		start.performClick();
		assertFalse(screen.isFinishing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.correction_count_txt).getVisibility());
		// Interrupting the new run's thread and joining it keeps it from outliving the test.
		screen.countdownThread.interrupt();
		screen.countdownThread.join(3000);
	}

	@Test
	public void aFailedReadingRestartsTheServiceItPaused() throws Exception {
		prefs.setZviewCoverEnabled(true);
		CorrectionSettingActivity screen = Robolectric.buildActivity(CorrectionSettingActivity.class).setup().get();
		View start = screen.findViewById(R.id.correction_btn_start);
		start.performClick();
		assertTrue(AppState.userStopped);
		AppState.coverFailed = true; // the open reading fails
		// No readings arrive, the open step fails, and its thread ends on its own within the 9 s
		// wait.
		screen.countdownThread.join(9000);
		idle();
		assertEquals(View.VISIBLE, start.getVisibility());
		assertFalse(AppState.userStopped);
		// The paused service is restarted after the failed open reading as well.
		assertEquals(ZViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		PrefScreen.setStatic(ZViewService.class, "started", false); // as the service's onCreate does
		start.performClick();
		View closeStep = screen.findViewById(R.id.correction_lay_closeCover);
		countDown(35f, closeStep);
		screen.findViewById(R.id.correction_btn_open).performClick();
		Intent closeIntent = shadowOf(screen).getNextStartedActivity();
		AppState.coverFailed = true; // the closed reading fails
		shadowOf(screen).receiveResult(closeIntent, Activity.RESULT_OK, null);
		// A failed closed reading clears userStopped and restarts the service too.
		assertFalse(AppState.userStopped);
		assertEquals(ZViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screen.countdownThread.join(3000);
	}
}
