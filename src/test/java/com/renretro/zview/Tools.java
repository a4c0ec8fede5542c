/*
 * Builds the device the tool tests run on. It resets the app's static singletons, runs AsyncTask
 * work inline, reports a camera flash, creates a DCIM folder, starts a WeatherServer and points
 * AppState.weatherUrl at it, then starts ZViewService with the cover closed. Helpers drive the
 * main looper, preview surfaces, touches, location fixes and the photo folder. The nested
 * PhotoCamera and Geocoding shadows keep static switches (noSurface, addresses), which setUp
 * resets, so setUp must run before each test and tearDown after.
 */
package com.renretro.zview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.CameraManager;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.stubs.WeatherServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * The device around the tool screens: the cover service running with the cover closed, the
 * camera (a ShadowCamera whose pictures are JPEGs of the set picture size, left half red, right
 * half blue), the geocoder backend, the network location provider and the weather stand-in.
 */
public class Tools {

	/**
	 * One server per test: started in setUp, stopped in tearDown.
	 */
	public static WeatherServer weather;

	/** Fresh singletons, a device with a flash and a DCIM folder, the weather API on the stand-in. */
	public static Application setUp() throws IOException {
		// Nulling these forces each test to create new instances. CameraManager's field is set by
		// reflection.
		ZViewService.instance = null;
		WeatherLocator.instance = null;
		HomePanel.instance = null;
		ReflectionHelpers.setStaticField(CameraManager.class, "instance", null);
		Geocoding.addresses = Collections.emptyList();
		PhotoCamera.noSurface = false;
		// Background work of AsyncTasks runs at once on the thread that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		// Makes the package manager report a flash for the flash-dependent tools.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// Photos are looked for under DCIM/Camera, inside this folder.
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		weather = WeatherServer.start();
		AppState.weatherUrl = weather.url();
		return app;
	}

	public static void tearDown() {
		weather.stop();
		// Without cancelling, the service's Timer thread would keep running into later tests.
		if (ZViewService.instance != null)
			((Timer) ReflectionHelpers.getField(ZViewService.instance, "timer")).cancel();
		AppState.coverClosed = false;
		ZViewService.instance = null;
		WeatherLocator.instance = null;
		HomePanel.instance = null;
	}

	/** The service as the cover starts it, and the home panel it lays while the cover is closed. */
	public static ZViewService startService() {
		// Started with flags 0 and start id 1. coverClosed is set before message 1001, so the
		// handler sees the cover closed, and send idles so that work is done before this returns.
		Robolectric.buildService(ZViewService.class).create().startCommand(0, 1);
		AppState.coverClosed = true;
		send(1001);
		return ZViewService.instance;
	}

	public static void send(int what) {
		ZViewService.instance.handler.sendEmptyMessage(what);
		// Idling runs the message and anything it posts, so callers see the effects as soon as
		// send returns.
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms) {
		// Moves the simulated clock forward and runs every task that comes due along the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper while other threads work, for at most 5 s. */
	public static void waitFor(BooleanSupplier done) {
		// 500 rounds of a 10 ms sleep caps the wait at about 5 s. An interrupt returns at once and
		// skips the final idle. Otherwise a last idle flushes whatever the finishing work posted.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		idle();
	}

	/** Windows of the service's overlay. */
	public static List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(ZViewService.instance.windowManager)).getViews();
	}

	/** A view the service's view manager holds, by its field name. */
	public static <T> T overlay(String field) {
		// Reads the private viewManager field of the service, then the named field inside it.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(ZViewService.instance, "viewManager"), field);
	}

	/** A network fix where the geocoder knows that city and street; it waits for the request first. */
	public static void fix(double lat, double lon, String city, String street) {
		Context app = RuntimeEnvironment.getApplication();
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// simulateLocation only reaches listeners already registered, so the fix waits for the
		// network request first.
		waitFor(() -> !lm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
		Address address = new Address(Locale.getDefault());
		address.setLocality(city);
		address.setThoroughfare(street);
		// A null city leaves the geocoder with no addresses, even though an Address is still
		// built.
		Geocoding.addresses = city == null ? Collections.emptyList() : Collections.singletonList(address);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		lm.simulateLocation(location);
	}

	/** The window shows the preview surface: created, then sized. */
	public static void surfaceShown(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that adds or removes callbacks does not
		// disturb the loop.
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks()))
			c.surfaceCreated(holder);
		// Format 0, width 480, height 640: a portrait surface.
		holder.emitSurfaceChanged(0, 480, 640);
	}

	public static void surfaceGone(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks()))
			c.surfaceDestroyed(holder);
	}

	public static void tap(View view, float x, float y) {
		// Down at time 0 and up at 10 ms at the same point makes a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static ShadowCamera shadow(Camera camera) {
		return Shadow.extract(camera);
	}

	/** The photos in DCIM/Camera. */
	public static File[] photos() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		// listFiles returns null when DCIM/Camera does not exist yet, which becomes an empty
		// array.
		return files == null ? new File[0] : files;
	}

	/** The camera hands over a JPEG of the picture size it is set to. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * The real Camera, handed to the JPEG callback as the camera that took the picture.
		 */
		@RealObject Camera camera;
		/** The preview surface is gone: setPreviewDisplay fails as on a device. */
		public static boolean noSurface;

		@Implementation
		@Override
		protected void setPreviewDisplay(SurfaceHolder holder) {
			if (noSurface)
				PhotoCamera.<RuntimeException>fail(new IOException("no surface"));
			super.setPreviewDisplay(holder);
		}

		@SuppressWarnings("unchecked")
		static <E extends Throwable> void fail(Throwable e) throws E {
			throw (E) e;
		}

		/** As a device, refuses a focus mode outside the listed ones. */
		@Implementation
		@Override
		protected void setParameters(Camera.Parameters p) {
			List<String> modes = p.getSupportedFocusModes();
			// The check is skipped when either the supported list or the focus mode is null.
			if (modes != null && p.getFocusMode() != null && !modes.contains(p.getFocusMode()))
				throw new RuntimeException("setParameters failed");
			super.setParameters(p);
		}

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// For 640 by 480 the whole bitmap is painted blue, then the clip limits the red fill
			// to columns 0 to 319.
			Camera.Size size = getParameters().getPictureSize();
			Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(picture);
			canvas.drawColor(Color.BLUE);
			canvas.clipRect(0, 0, size.width / 2, size.height);
			canvas.drawColor(Color.RED);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// The shutter fires before the JPEG is delivered, and the raw callback is never
			// called.
			if (shutter != null)
				shutter.onShutter();
			if (jpeg != null)
				jpeg.onPictureTaken(bytes.toByteArray(), camera);
		}
	}

	/** The geocoder backend: every lookup finds the addresses set here. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		/**
		 * Static, so every Geocoder sees the same list until setUp or fix replaces it.
		 */
		public static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// Coordinates and max are ignored. A copy is returned, so callers never change the
			// shared list.
			return new ArrayList<>(addresses);
		}
	}
}
