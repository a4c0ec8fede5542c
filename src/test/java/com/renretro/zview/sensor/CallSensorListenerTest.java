/*
 * Drives cover detection end to end through ServiceHost. Each test feeds magnetic or proximity
 * readings with sense, lets queued work run with idle, then checks AppState.coverClosed, the
 * overlay windows added, or the activities started on opening. The magnetic tests first record
 * open and closed calibration values through MagneticSensorListener, and the running service later
 * compares readings against those stored values. Closing by proximity is counted against
 * CoverDetector.threshold, while opening acts at once. Opening then starts whatever AppState names
 * as the next target.
 */
package com.renretro.zview.sensor;

import static com.renretro.zview.Service.ServiceHost.MAGNET;
import static com.renretro.zview.Service.ServiceHost.PROXIMITY;
import static com.renretro.zview.Service.ServiceHost.app;
import static com.renretro.zview.Service.ServiceHost.overlay;
import static com.renretro.zview.Service.ServiceHost.sense;
import static com.renretro.zview.Service.ServiceHost.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.hardware.SensorManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.widget.Switch;

import com.renretro.zview.AppState;
import com.renretro.zview.MainActivity;
import com.renretro.zview.R;
import com.renretro.zview.ScreenOnActivity;
import com.renretro.zview.Mp3.MusicListActivity;
import com.renretro.zview.Service.ServiceHost;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.CallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallSensorListenerTest {
	@Before
	public void setUp() throws Exception {
		// Every test starts from ServiceHost.reset and ends with ServiceHost.tearDown, because the
		// AppState flags and windows these tests assert on are static and would otherwise carry
		// over from test to test.
		ServiceHost.reset();
	}

	@After
	public void tearDown() throws Exception {
		ServiceHost.tearDown();
	}

	/** The two readings the calibration screens record, open first, then closed. */
	static void calibrate(float open, float closed) {
		// register(false) records the open reading and register(true) the closed one. A fresh
		// listener is made for each, and each unregister ends one recording before the next
		// starts, so calibrate(150, 900) stores 150 as open and 900 as closed.
		MagneticSensorListener listener = new MagneticSensorListener(app());
		listener.register(false);
		sense(MAGNET, 0, open);
		listener.unregister();
		listener = new MagneticSensorListener(app());
		listener.register(true);
		sense(MAGNET, 0, closed);
		listener.unregister();
	}

	@Test
	public void magnetClosesAndOpensTheCoverAgainstItsCalibration() throws Exception {
		ServicePrefs prefs = new ServicePrefs(app());
		prefs.setMagCase(true);
		prefs.setCaseType("Z");
		AppState.magCase = true;
		calibrate(150, 900);
		assertEquals(150f, prefs.getMagOpenState(), 0);
		assertEquals(900f, prefs.getMagCloseState(), 0);
		ServiceHost.start();

		// Readings count once the field is near the open calibration; 800 is past two thirds.
		sense(MAGNET, 0, 800);
		// The first 800 arrives before any reading near the open value, so it changes nothing. 100
		// is near the calibrated 150 and arms the detector, 600 falls short, and only the second
		// 800 closes the cover.
		sense(MAGNET, 0, 100);
		sense(MAGNET, 0, 600);
		ServiceHost.idle(300);
		assertFalse(AppState.coverClosed);
		sense(MAGNET, 0, 800);
		ServiceHost.idle(300);
		assertTrue(AppState.coverClosed);
		// Closing adds HomePanel's root view as an overlay window.
		assertTrue(windows().contains(HomePanel.instance.getRootView()));

		// 120 lies near the open calibration of 150, so the cover opens and every overlay window
		// is removed again.
		sense(MAGNET, 0, 120);
		ServiceHost.idle(300);
		assertFalse(AppState.coverClosed);
		assertTrue(windows().isEmpty());
	}

	@Test
	public void theCalibrationKeepsTheReadingFarthestFromZero() {
		new ServicePrefs(app()).setMagCase(true);
		AppState.magCase = true;
		MagneticSensorListener listener = new MagneticSensorListener(app());
		listener.register(true);
		// The -40 arrives last, yet the stored closed value stays 900, the reading with the larger
		// magnitude.
		sense(MAGNET, 0, 900);
		sense(MAGNET, 0, -40);
		listener.unregister();
		assertEquals(900f, new ServicePrefs(app()).getMagCloseState(), 0);
	}

	@Test
	public void theLauncherSwitchSensesAStoredMagneticCase() throws Exception {
		ServicePrefs prefs = new ServicePrefs(app());
		prefs.setMagCase(true);
		prefs.setCaseType("Z");
		prefs.setTutorialShown(true);
		// The tutorial is marked as shown before the launcher is built, with the magnetic case and
		// type "Z" already stored.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		calibrate(150, 900); // as the calibration opened from the launcher records it
		((Switch) main.findViewById(R.id.swCover)).setChecked(true);
		ServiceHost.idle(10);
		Robolectric.buildService(ZViewService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		ServiceHost.idle(10);
		// As in the first test, 120 near the open value arms the detector and 800 then closes the
		// cover.
		sense(MAGNET, 0, 120);
		sense(MAGNET, 0, 800);
		ServiceHost.idle(300);
		assertTrue(windows().contains(HomePanel.instance.getRootView()));
	}

	@Test
	public void otherCaseTypesNeedTheProximitySensorToo() {
		new ServicePrefs(app()).setMagCase(true);
		AppState.magCase = true;
		ServiceHost.start();
		// Here the case type is not "Z", so a jump from 100 to 1200 leaves the cover open until
		// the proximity sensor reads 0.
		sense(MAGNET, 0, 100);
		sense(MAGNET, 0, 1200);
		ServiceHost.idle(300);
		assertFalse(AppState.coverClosed);
		sense(PROXIMITY, 0);
		ServiceHost.idle(300);
		assertTrue(AppState.coverClosed);

		// Only the proximity clearing opens it.
		sense(MAGNET, 0, 100);
		assertTrue(AppState.coverClosed);
		// A proximity value of 5 counts as cleared and opens the cover.
		sense(PROXIMITY, 5);
		ServiceHost.idle(300);
		assertFalse(AppState.coverClosed);
	}

	@Test
	public void proximityIsDebouncedOnClosingOnly() {
		ServiceHost.start();
		// Exactly threshold near readings do not close the cover; the one after them does, so
		// closing needs threshold + 1 readings.
		for (int i = 0; i < CoverDetector.threshold; i++)
			sense(PROXIMITY, 0);
		assertFalse(AppState.coverClosed);
		sense(PROXIMITY, 0);
		assertTrue(AppState.coverClosed);
		// Opening has no such count: one call opens the cover at once.
		ServiceHost.openByProximity();
		assertFalse(AppState.coverClosed);

		// The service's switch off stops the sensors' effect.
		AppState.serviceOn = false;
		ServiceHost.closeByProximity();
		assertFalse(AppState.coverClosed);
	}

	@Test
	public void aProximitySensorWithOneValueClosesTheCover() {
		ServiceHost.start();
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// These events carry a single value, not three, and threshold + 1 of them still close the
		// cover, so the proximity listener reads nothing past values[0].
		for (int i = 0; i <= CoverDetector.threshold; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(PROXIMITY).setValues(new float[] { 0 }).build());
		assertTrue(AppState.coverClosed);
	}

	@Test
	public void closingShowsTheScreenOfTheCallState() throws Exception {
		ServiceHost.start();
		// The overlay chosen on closing follows AppState.currentCallState: an incoming call shows
		// incomingCallView and no overlayView.
		AppState.currentCallState = CallState.IncomingCall;
		ServiceHost.closeByProximity();
		assertNotNull(overlay("incomingCallView"));
		assertNull(overlay("overlayView"));
		// The call state goes back to Idle before opening, so that the next close is not treated
		// as the call screen.
		AppState.currentCallState = CallState.Idle;
		ServiceHost.openByProximity();

		// With no call and remindCall set, closing shows both the general overlay and the call
		// reminder.
		AppState.remindCall = true;
		ServiceHost.closeByProximity();
		assertNotNull(overlay("overlayView"));
		assertNotNull(overlay("remindCallView"));
	}

	@Test
	public void openingWakesUnlocksClearsTheOverlaysAndOpensThePick() throws Exception {
		// The lock pattern setting, the installed app and the brand are all set before restart, so
		// the restarted host starts with them.
		Settings.System.putInt(app().getContentResolver(), Settings.System.LOCK_PATTERN_ENABLED, 0);
		installApp("com.example.chat");
		new ServicePrefs(app()).setBrand("SO");
		ServiceHost.restart();

		ServiceHost.closeByProximity();
		assertFalse(windows().isEmpty());
		// The result is dropped, clearing what closing started, so that started.get(0) below is
		// the first activity opening starts.
		ServiceHost.startedActivities();
		ServiceHost.openByProximity();
		List<Intent> started = ServiceHost.startedActivities();
		assertEquals(ScreenOnActivity.class.getName(), started.get(0).getComponent().getClassName());
		assertTrue(windows().isEmpty());
		KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		ShadowKeyguardManager.ShadowKeyguardLock lock = (ShadowKeyguardManager.ShadowKeyguardLock) org.robolectric.shadow.api.Shadow
				.extract(keyguard.newKeyguardLock("test"));
		// Opening also disables the keyguard lock, which the shadow lock reports as not enabled.
		assertFalse(lock.isEnabled());

		// What was picked on the closed cover opens once it is opened.
		ServiceHost.closeByProximity();
		// Each pick is set while the cover is closed and takes effect on the next open. The phone
		// app opens the missed-call log, the music list opens by class name, and an installed app
		// opens through the launcher activity installApp registered.
		AppState.nextActivityName = "com.android.phone";
		Intent log = open(Intent.ACTION_VIEW);
		assertEquals(CallLog.Calls.CONTENT_URI, log.getData());
		assertEquals(CallLog.Calls.MISSED_TYPE, log.getIntExtra("type", 0));

		ServiceHost.closeByProximity();
		AppState.nextActivityName = "com.renretro.zview.Mp3.MusicListActivity";
		assertNotNull(open(MusicListActivity.class.getName()));

		ServiceHost.closeByProximity();
		AppState.nextActivityName = "com.example.chat";
		assertNotNull(open("com.example.chat.Main"));

		ServiceHost.closeByProximity();
		// coverOpened opens a fixed web page. A pending push opens its own link and clears
		// pushPending.
		AppState.coverOpened = true;
		assertEquals("http://www.partner2.example/", open(Intent.ACTION_VIEW).getDataString());

		ServiceHost.closeByProximity();
		AppState.pushPending = true;
		AppState.pushLinkUrl = "http://shop.example/event";
		assertEquals("http://shop.example/event", open(Intent.ACTION_VIEW).getDataString());
		assertFalse(AppState.pushPending);
	}

	/** Opens the cover and returns the activity then started for action or class name. */
	static Intent open(String target) throws Exception {
		// awaitActivity matches the started intent against target, read either as an action or as
		// a component class name.
		ServiceHost.openByProximity();
		return ServiceHost.awaitActivity(target);
	}

	static void installApp(String name) {
		// Registers name.Main with a MAIN/LAUNCHER filter, so the package manager resolves the
		// package's launch intent to that activity.
		ComponentName main = new ComponentName(name, name + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}
}
