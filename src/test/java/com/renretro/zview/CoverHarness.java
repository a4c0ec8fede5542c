/*
 * Static helpers that the cover tests share. reset clears the singletons and AppState fields that
 * one test leaves for the next. startService and stopService own the single ServiceController.
 * closeCover, send and idle drive ZViewService's handler and advance the main looper's fake clock
 * so posted work runs. windows, window, touch, swipe and tap find the overlay views the service
 * added and feed them MotionEvents the way a screen would.
 */
package com.renretro.zview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.Mp3.MusicService;
import com.renretro.zview.Service.NotificationSvc;
import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.SoundPlayer;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.CallState;
import com.renretro.zview.notification.NotificationDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Test helper for the cover: the service as the device runs it, the cover closing, touches as the
 * screen delivers them, and the singletons an earlier test in the same sandbox left behind.
 */
public class CoverHarness {
	/**
	 * Null while no service runs. startService replaces it and stopService destroys it and sets it
	 * back to null.
	 */
	static ServiceController<ZViewService> service;

	/** Clears the cover's shared state; call before each test. */
	public static void reset() throws Exception {
		// Destroys any running service first, so its teardown runs before the instances below are
		// cleared.
		stopService();
		HomePanel.instance = null;
		WeatherLocator.instance = null;
		ZViewService.pendingBitmap = null;
		// These fields are reached through reflection rather than by direct assignment like the
		// fields above.
		for (Class<?> c : new Class<?>[] { MusicController.class, MusicService.class, NotificationSvc.class,
				NotificationDbHelper.class })
			set(c, "instance", null);
		set(SoundPlayer.class, "soundPool", null);
		set(ZViewService.class, "started", false);
		AppState.notifications = null;
		AppState.currentCallState = CallState.Idle;
		AppState.coverClosed = false;
		// With userStopped true, destroying the service schedules no restart alarm, as
		// MainActivityTest checks.
		AppState.userStopped = true;
		AppState.brand = "NA";
		AppState.screenId = 0;
		AppState.nextActivityName = "";
		AppState.coverOpened = false;
		AppState.pushPending = false;
		AppState.alertMessage = "";
		AppState.missedCount = AppState.messageCount = AppState.unreadCount = 0;
	}

	/**
	 * Works only for static fields, since the receiver is null. getDeclaredField does not search
	 * superclasses, so a field inherited by c throws NoSuchFieldException.
	 */
	public static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Reads an instance field, looked up on o's runtime class only. A field declared in a
	 * superclass is not found.
	 */
	public static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Starts the cover service as the app does; its crash handler (which restarts the app) is dropped. */
	public static ZViewService startService() {
		// Runs onCreate, then onStartCommand with flags 0 and startId 1.
		service = Robolectric.buildService(ZViewService.class).create().startCommand(0, 1);
		Thread.setDefaultUncaughtExceptionHandler(null);
		return service.get();
	}

	public static void stopService() {
		if (service != null) {
			AppState.userStopped = true;
			service.destroy();
			service = null;
		}
	}

	/** The sensor reports a closed cover: message 1001 with the cover closed and no call. */
	public static HomePanel closeCover() {
		// Starts the service on first use, so a test can close the cover without setting it up
		// first.
		if (service == null)
			startService();
		AppState.coverClosed = true;
		// The coverClosed flag must be set before the message is sent, since the handler reads it
		// when it processes 1001.
		ZViewService.instance.handler.sendEmptyMessage(1001);
		// 300 ms of looper time lets the panel be built. If it was not built, the method returns
		// null.
		idle(300);
		return HomePanel.instance;
	}

	public static void send(int what) {
		ZViewService.instance.handler.sendEmptyMessage(what);
		// The 10 ms idle runs this message and anything it posts with a short delay.
		idle(10);
	}

	public static void idle(long ms) {
		// Advances the fake clock by ms and runs every task that falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Overlay windows the service has added, oldest first. */
	public static List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	/** The overlay window that holds a view with this id, or null. */
	public static View window(int id) {
		// Returns the first, and so the oldest, window that contains the id.
		for (View v : windows())
			if (v.findViewById(id) != null)
				return v;
		return null;
	}

	public static void touch(View v, int action, float x, float y) {
		// downTime is 0 and metaState is 0. The event is dispatched synchronously, so recycling it
		// straight after is fine.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A horizontal drag at y = 200 from fromX to toX, lifted at toX. */
	public static void swipe(View v, float fromX, float toX) {
		touch(v, MotionEvent.ACTION_DOWN, fromX, 200);
		// The single move lands halfway; for example, 100 to 300 moves through 200.
		touch(v, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200);
		touch(v, MotionEvent.ACTION_UP, toX, 200);
	}

	public static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}
}
