/*
 * Drives the camera, flashlight and weather activities under Robolectric on top of the running
 * cover service that Tools prepares, and checks how each one takes and gives back the hardware
 * camera across lifecycle and surface events. Every test starts from Tools.setUp and
 * Tools.startService, so the singletons, the main looper and the photo folder are fresh. The
 * PhotoCamera and Geocoding shadows replace Camera and Geocoder, so pictures are real JPEGs of the
 * configured size and reverse geocoding returns whatever Tools.fix sets. Native graphics mode lets
 * BitmapFactory decode those JPEGs to their real dimensions.
 */
package com.renretro.zview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.Service.WeatherLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The tools as activities, over the cover service's home panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Tools.PhotoCamera.class, Tools.Geocoding.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolActivityTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		// Static singletons are reset before the service is built, so state from an earlier test
		// never reaches this one.
		app = Tools.setUp();
		Tools.startService();
	}

	@After
	public void tearDown() {
		// Stops the weather server and the service timer, and reopens the cover, so the next test
		// starts from nothing.
		Tools.tearDown();
	}

	// After setup the camera is open, but nothing creates the preview surface here, so the surface
	// callbacks are fired by hand. Setting max-num-focus-areas to 1 gives the activity one focus
	// area for the tap test to work with.
	ActivityController<CameraActivity> openCamera() {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
		controller.get().camera.getParameters().set("max-num-focus-areas", 1);
		Tools.surfaceShown(controller.get().preview);
		return controller;
	}

	// getNextStartedActivity removes the intent from the queue, so each start can be checked only
	// once. The test also requires the source activity to have called finish.
	void assertStarted(Class<? extends Activity> next, Activity from) {
		assertEquals(next.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void theCameraShootsThePreferredSizeAndLetsTheCameraGoWhenItLeaves() throws Exception {
		// The size is stored before the activity is built, so the camera is set up with it. The
		// assertions below expect both the preview size and the picture size to follow it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_camera_key_ratio), "640*480").commit();
		ActivityController<CameraActivity> controller = openCamera();
		CameraActivity activity = controller.get();
		Camera camera = activity.camera;
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(480, camera.getParameters().getPictureSize().height);
		assertTrue(Tools.shadow(camera).isPreviewing());

		activity.findViewById(R.id.camera_capture).performClick();
		// Running the click alone only raises captureRequested. After 1000 ms of simulated time
		// the flag is cleared and the photo has been written.
		Tools.idle();
		assertTrue(activity.captureRequested);
		Tools.idleFor(1000);
		assertFalse(activity.captureRequested);
		// The camera's JPEG as it came, no square crop.
		File[] photos = Tools.photos();
		assertEquals(1, photos.length);
		byte[] jpeg = Files.readAllBytes(photos[0].toPath());
		// A decode to 640 by 480 shows the file was saved at the picture size and not cropped.
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(640, photo.getWidth());
		assertEquals(480, photo.getHeight());
		// The saved file must also be announced through a media-scanner broadcast that carries its
		// file URI.
		assertEquals(Uri.fromFile(photos[0]), shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get().getData());

		// Screen off and on: the surface goes, the camera with it, and both come back.
		controller.pause().stop();
		// Both the stop and the surface destruction happen before the release check, so the test
		// holds whichever of the two releases the camera.
		Tools.surfaceGone(activity.preview);
		assertTrue(Tools.shadow(camera).isReleased());
		controller.start().resume();
		Tools.surfaceShown(activity.preview);
		// A different Camera object after resume shows the released one is never reused.
		assertNotSame(camera, activity.camera);
		assertTrue(Tools.shadow(activity.camera).isPreviewing());

		Camera second = activity.camera;
		controller.pause().stop();
		Tools.surfaceGone(activity.preview);
		// The second camera also has to be released by the end of the full pause, stop and destroy
		// sequence.
		controller.destroy();
		assertTrue(Tools.shadow(second).isReleased());
	}

	@Test
	public void aPreviewThatCannotBeShownLetsTheCameraGo() {
		// With noSurface set, setPreviewDisplay throws IOException once the surface appears, and
		// the activity must release the camera rather than hold it.
		Tools.PhotoCamera.noSurface = true;
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		Camera camera = activity.camera;
		Tools.surfaceShown(activity.preview);
		assertTrue(Tools.shadow(camera).isReleased());
	}

	@Test
	public void theCameraFocusesWhereTappedShootsWhenFocusedAndTogglesTheTorch() {
		CameraActivity activity = openCamera().get();
		Camera camera = activity.camera;
		// A tap at (100, 200) inside the container should show the focus frame, switch to auto
		// focus and set exactly one focus area.
		Tools.tap(activity.findViewById(R.id.camera_container), 100, 200);
		assertEquals(View.VISIBLE, activity.focusFrame.getVisibility());
		assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
		assertEquals(1, camera.getParameters().getFocusAreas().size());

		activity.findViewById(R.id.camera_capture).performClick();
		// While a focus is pending, capture writes nothing. The shot waits for the autofocus
		// callback.
		assertEquals(0, Tools.photos().length);
		// Even a callback reporting false shows successImageView, and 100 ms later the frame hides
		// and one photo is written.
		Tools.shadow(camera).invokeAutoFocusCallback(false, camera);
		assertEquals(View.VISIBLE, activity.successImageView.getVisibility());
		Tools.idleFor(100);
		assertEquals(View.INVISIBLE, activity.focusFrame.getVisibility());
		assertEquals(1, Tools.photos().length);

		ImageView flash = (ImageView) activity.findViewById(R.id.camera_flash);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		// After two clicks the torch is off and the icon is back to btn_cam_flash_on.
		assertEquals(R.drawable.btn_cam_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theFlashlightLightsAtOnceGoesOutFromItsButtonAndOnLeaving() {
		ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		FlashLightActivity activity = controller.get();
		// The camera field is read by reflection by name, so renaming it breaks this test.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Button button = (Button) activity.findViewById(R.id.btnToggleSwitch);
		// The torch is lit as soon as setup finishes, and the button reads "OFF".
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals("OFF", button.getText().toString());

		button.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		// Turning the light off also stops the preview.
		assertFalse(Tools.shadow(camera).isPreviewing());
		assertEquals(app.getString(R.string.flash_off), ((TextView) activity.findViewById(R.id.tvflash_status)).getText().toString());
		// The light is turned back on, so the teardown below is checked from a lit state.
		button.performClick();

		controller.pause().stop().destroy();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(Tools.shadow(camera).isReleased());
	}

	@Test
	public void theWeatherShowsInThePreferredUnit() {
		// fix waits until the locator has asked for network updates, then delivers the
		// coordinates. waitFor lets the locator finish work on other threads.
		Tools.fix(37.5665, 126.978, "Seoul", "Sejong-daero");
		Tools.waitFor(WeatherLocator.instance::isReady);
		// The unit is stored before the activity is built, so its first render uses it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_weather_key_unit), "2").commit();
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

		assertEquals("Seoul", ((TextView) activity.findViewById(R.id.weather_txt_locality)).getText().toString());
		assertEquals("Sejong-daero", ((TextView) activity.findViewById(R.id.weather_txt_thoroughfare)).getText().toString());
		// With unit "2" the temperature is expected in Fahrenheit, with one decimal place.
		assertEquals("68.0℉", ((TextView) activity.findViewById(R.id.weather_txt_temp)).getText().toString());
		assertEquals(R.drawable.ico_weather_01, shadowOf(((ImageView) activity.findViewById(R.id.weather_img_weather))
				.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, activity.loadingBar.getVisibility());
	}

	@Test
	public void withoutWifiOrAMobileRadioTheWeatherSaysItIsOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is present but disconnected, and the mobile network is missing entirely (null).
		// The offline check must handle both.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_lay_disable_network).getVisibility());
	}

	@Test
	public void eachToolsQuickMenuOpensTheNextAndFinishes() {
		ActivityController<CameraActivity> cameraController = openCamera();
		CameraActivity camera = cameraController.get();
		Camera device = camera.camera;
		// Favourites have no activity: the camera stays, and keeps its camera.
		camera.onMenuAction(false, 106);
		assertFalse(camera.isFinishing());
		assertFalse(Tools.shadow(device).isReleased());
		// Menu action 104 starts the flashlight. The camera has to release its device before that
		// activity opens its own.
		camera.onMenuAction(false, 104);
		assertStarted(FlashLightActivity.class, camera);
		assertTrue(Tools.shadow(device).isReleased());

		// The flashlight starts before the camera screen is gone, and keeps its light after.
		ActivityController<FlashLightActivity> flashController = Robolectric.buildActivity(FlashLightActivity.class).setup();
		// The camera screen is torn down only after the flashlight has opened. The checks below
		// show the flashlight's camera is left open and lit.
		cameraController.pause().stop();
		Tools.surfaceGone(camera.preview);
		cameraController.destroy();
		FlashLightActivity flash = flashController.get();
		Camera light = ReflectionHelpers.getField(flash, "camera");
		assertFalse(Tools.shadow(light).isReleased());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, light.getParameters().getFlashMode());

		flash.onMenuAction(false, 103);
		assertStarted(WeatherActivity.class, flash);
		// The weather screen is built before the flashlight is destroyed, the same order as in the
		// camera case above.
		Robolectric.buildActivity(WeatherActivity.class).setup();
		flashController.pause().stop().destroy();
		assertTrue(Tools.shadow(light).isReleased());

		// A new weather activity is built, because the earlier one is not kept.
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		weather.onMenuAction(false, 105);
		assertStarted(CameraActivity.class, weather);
	}
}
