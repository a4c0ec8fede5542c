/*
 * Prepares and undoes the process-wide state that the cover service tests depend on. reset() comes
 * first: it installs the exit guard, clears static fields by reflection, resets AppState, points
 * the app at a local signup server started once per run, sets the top task and registers four
 * sensors. start() and restart() then bring up ZViewService; the sensor, window and activity
 * helpers drive and read it, and idle() advances the main looper. tearDown() destroys the service,
 * clears the singletons again, removes the default uncaught-exception handler and the guard, and
 * fails if any exit was requested.
 */
package com.renretro.zview.Service;

import com.renretro.zview.stubs.SignupServer;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.renretro.zview.AppState;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.notification.CallState;
import com.renretro.zview.sensor.CallSensorListener;
import com.renretro.zview.sensor.CoverDetector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host around the cover service in tests: a device's sensors, the service started as the
 * system starts it, and the process exit that restartApp asks for, turned into an exception.
 */
public class ServiceHost {
	/**
	 * Started on the first reset() and kept for the rest of the run, since nothing clears this
	 * static field.
	 */
	static SignupServer signup;
	/**
	 * Shadow sensors of the four types that reset() registers; sense() sends readings from them.
	 */
	public static final Sensor MAGNET = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
	public static final Sensor PROXIMITY = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	public static final Sensor LIGHT = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
	public static final Sensor GRAVITY = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);

	/** Exit codes the code asked for while the guard was on. */
	public static final List<Integer> exits = new ArrayList<Integer>();

	/**
	 * Allows every permission check but turns System.exit into a SecurityException, recording the
	 * status so tearDown can report it.
	 */
	static final SecurityManager EXIT_GUARD = new SecurityManager() {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			exits.add(status);
			throw new SecurityException("exit " + status);
		}
	};

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clears what the process keeps between tests and lays the sensors out. */
	public static void reset() throws Exception {
		System.setSecurityManager(EXIT_GUARD);
		exits.clear();
		clearSingletons();
		CallSensorListener.covered = false;
		CoverDetector.count = 0;
		AppState.coverClosed = false;
		AppState.serviceOn = false;
		AppState.userStopped = false;
		AppState.currentCallState = CallState.Idle;
		AppState.phoneNumber = "";
		AppState.callDuration = "00:00";
		AppState.brand = "NA";
		AppState.magCase = false;
		AppState.caseType = "NA";
		AppState.nextActivityName = "";
		AppState.coverOpened = false;
		AppState.pushPending = false;
		AppState.remindCall = false;
		// A fresh empty list, unlike notifications below, which is set to null.
		AppState.remindList = new ArrayList();
		AppState.notifications = null;
		AppState.lastPushMessage = null;
		AppState.pushReceived = false;
		AppState.missedCallOn = AppState.messageOn = AppState.isNotificationOn = false;
		AppState.missedCount = AppState.messageCount = AppState.unreadCount = 0;
		AppState.batteryLevel = AppState.bluetoothState = 0;
		AppState.charging = AppState.wifiOn = false;
		if (signup == null) signup = SignupServer.start();
		AppState.requestKey = SignupServer.KEY;
		AppState.serverUrl = signup.url();
		// The launcher is the top task, so every test starts from the home screen unless it calls
		// topTask itself.
		topTask("com.android.launcher", "com.android.launcher.Launcher");
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		for (Sensor s : new Sensor[] { MAGNET, PROXIMITY, LIGHT, GRAVITY })
			shadowOf(sensors).addSensor(s);
	}

	/** The singletons that keep a context or a service of an earlier test. */
	static void clearSingletons() throws Exception {
		// Each named static field is set to false if it is a boolean and to null otherwise. A
		// renamed field throws NoSuchFieldException and fails setup.
		clear(ZViewService.class, "instance", "started", "appContext");
		clear(WeatherLocator.class, "instance");
		clear(NotificationSvc.class, "instance");
		// These classes are loaded by name, so this helper needs no compile-time access to them.
		clear(Class.forName("com.renretro.zview.View.call.HomePanel"), "instance");
		clear(Class.forName("com.renretro.zview.init.ServiceInitializer"), "instance");
		clear(Class.forName("com.renretro.zview.gcm.GcmManager"), "instance");
		clear(Class.forName("com.renretro.zview.login.RequestSender"), "instance");
		clear(Class.forName("com.renretro.zview.Mp3.MusicController"), "instance", "imageLoader");
		clear(Class.forName("com.renretro.zview.Mp3.MusicService"), "instance", "appContext", "contentResolver");
	}

	/** The task the phone shows on top. */
	public static void topTask(String pkg, String cls) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(pkg, cls);
		// setTasks replaces the list, so this task is the only one reported.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
	}

	/**
	 * Puts back what the service installs in the process and stops it without a restart; fails
	 * when the code asked to end the process (a crash on any thread ends in restartApp).
	 */
	public static void tearDown() throws Exception {
		// Set before onDestroy runs, because stopping without a restart depends on this flag being
		// in place.
		AppState.userStopped = true;
		if (ZViewService.instance != null)
			ZViewService.instance.onDestroy();
		clearSingletons();
		// Clearing the handler the service installed keeps a later test's thread crashes from
		// reaching this one's handler.
		Thread.setDefaultUncaughtExceptionHandler(null);
		System.setSecurityManager(null);
		// Checked last, so the cleanup above finishes even when the test is about to fail.
		if (!exits.isEmpty())
			throw new AssertionError("the process was asked to exit " + exits);
	}

	static void clear(Class<?> c, String... names) throws Exception {
		for (String name : names) {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			// Booleans get false, because a primitive field cannot be set to null.
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
	}

	/** The cover switch on and start, then the service started as the system starts it. */
	public static ZViewService start() {
		// The preference is set before ZViewService.start so that the start sees the cover
		// enabled.
		new ServicePrefs(app()).setZviewCoverEnabled(true);
		ZViewService.start(app());
		// Robolectric only records the start, so the recorded intent is used to create the service
		// and deliver its first command, start id 1.
		ServiceController<ZViewService> c = Robolectric.buildService(ZViewService.class,
				shadowOf(app()).getNextStartedService());
		ZViewService service = c.create().startCommand(0, 1).get();
		idle(10);
		return service;
	}

	/** The service started as DummyRestartServiceActivity starts it in a new process. */
	public static ZViewService restart() {
		new ServicePrefs(app()).setZviewCoverEnabled(true);
		// No recorded intent is used here; the service is built with a default one, as after a
		// restart in a new process.
		return Robolectric.buildService(ZViewService.class).create().startCommand(0, 1).get();
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void sense(Sensor sensor, float... values) {
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// Readings are padded with zeros to three values, so sense(PROXIMITY, 0) sends {0, 0, 0}.
		float[] v = new float[] { 0, 0, 0 };
		System.arraycopy(values, 0, v, 0, values.length);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(v).build());
	}

	/** Proximity near with the phone lying flat, as many times as the debounce asks. */
	public static void closeByProximity() {
		// Sends threshold + 1 near readings, one more than CoverDetector.threshold (with a
		// threshold of 3, four events), then lets 300 ms pass for the close to take effect.
		for (int i = 0; i <= CoverDetector.threshold; i++)
			sense(PROXIMITY, 0);
		idle(300);
	}

	public static void openByProximity() {
		// One far reading is enough to open; no debounce loop is needed here.
		sense(PROXIMITY, 5);
		idle(300);
	}

	/** The overlay windows the service has added. */
	public static List<View> windows() {
		ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** One of ViewManager's overlays by its field name, null while it is not shown. */
	public static Object overlay(String field) throws Exception {
		// Reads a private field of the live service's viewManager by name, so start() must have
		// run first.
		Field f = ZViewService.instance.viewManager.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(ZViewService.instance.viewManager);
	}

	/** The text views under root that show text. */
	public static List<View> texts(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** The activities started since the last call, in order. */
	public static List<Intent> startedActivities() {
		List<Intent> started = new ArrayList<Intent>();
		// Drains Robolectric's queue of started activities, so a second call returns only later
		// starts.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			started.add(i);
		return started;
	}

	/** Waits, boundedly, for work that the code hands to a thread of its own. */
	public static Intent awaitActivity(String action) throws InterruptedException {
		// Runs up to 100 rounds of a 20 ms sleep plus 20 ms of looper time, matching either the
		// intent action or the target class name. Returns null if nothing matches.
		for (int i = 0; i < 100; i++) {
			for (Intent intent : startedActivities())
				if (action.equals(intent.getAction()) || (intent.getComponent() != null && action.equals(intent.getComponent().getClassName())))
					return intent;
			// The sleep lets the other thread run; the idle then runs what it posted to the main
			// looper.
			Thread.sleep(20);
			idle(20);
		}
		return null;
	}
}
