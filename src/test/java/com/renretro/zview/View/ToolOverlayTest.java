/*
 * Drives each cover tool overlay (camera, flashlight, weather, favourites and alert) through
 * numeric handler codes sent to the cover service by the Tools helper, with Robolectric shadows
 * for the camera and geocoding. Codes 1043, 1044, 1045 and 1049 open the camera, flashlight,
 * weather and favourites, and 1046, 1047 and 1048 close the first three. Each test then checks the
 * window list, the camera shadow's state, the saved photos and AppState. The helper's setUp and
 * startService run before every test and tearDown after it. Each overlay is reached through its
 * static instance field or through Tools.overlay.
 */
package com.renretro.zview.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Tools;
import com.renretro.zview.setting.ClockBackgroundItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The tools as overlays of the cover service, opened and closed through its handler codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Tools.PhotoCamera.class, Tools.Geocoding.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolOverlayTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = Tools.setUp();
		Tools.startService();
	}

	@After
	public void tearDown() {
		Tools.tearDown();
	}

	// The shadow parameters are set before the surface is reported shown, so whatever the overlay
	// reads from them at that point sees one focus area and both the auto and macro modes.
	CameraView openCamera() {
		Tools.send(1043);
		CameraView view = CameraView.instance;
		view.camera.getParameters().set("max-num-focus-areas", 1);
		view.camera.getParameters().set("focus-mode-values", "auto,macro");
		Tools.surfaceShown(view.cameraPreview);
		return view;
	}

	/** Favourites as the settings save them: name and number. */
	void favourites(String... nameNumber) throws Exception {
		ArrayList<ClockBackgroundItem> list = new ArrayList<>();
		// Arguments come in pairs, with the name at each even index and the number after it; the
		// name goes into setImagePath and the number into setSummary, and an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameNumber.length; i += 2) {
			ClockBackgroundItem item = new ClockBackgroundItem();
			item.setImagePath(nameNumber[i]);
			item.setSummary(nameNumber[i + 1]);
			list.add(item);
		}
		// The list is saved as a serialized ArrayList in ZView/favoritesData.dat on external
		// storage, and the folder is created first so the stream can open the file.
		File file = new File(Environment.getExternalStorageDirectory(), "ZView/favoritesData.dat");
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(list);
		}
	}

	@Test
	public void theCameraTakesASquareUprightPhotoAndIsReleasedOnClose() throws Exception {
		CameraView view = openCamera();
		Camera camera = view.camera;
		assertTrue(Tools.windows().contains(view.getView()));
		// The first 4:3 picture size under the limit, and the preview of the same size.
		assertEquals(320, camera.getParameters().getPictureSize().width);
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		assertEquals(240, camera.getParameters().getPreviewSize().height);
		// A display orientation of 90 turns the camera's landscape preview upright.
		assertEquals(90, Tools.shadow(camera).getDisplayOrientation());
		assertTrue(Tools.shadow(camera).isPreviewing());

		view.getView().findViewById(R.id.camera_capture).performClick();
		// The shutter flash plays; a second later the button takes the next shot.
		Tools.idle();
		assertTrue(view.capturing);
		Tools.idleFor(1000);
		assertFalse(view.capturing);
		// Exactly one photo file is written by the single shot.
		File[] photos = Tools.photos();
		assertEquals(1, photos.length);
		// Cropped square and turned like the preview: the left (red) half of the picture is on top.
		byte[] jpeg = Files.readAllBytes(photos[0].toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// 240x240 is the 320x240 picture cut down to its shorter side.
		assertEquals(240, photo.getWidth());
		assertEquals(240, photo.getHeight());
		// The top-right pixel is red and the bottom-left one is blue, so the red left half now
		// lies on top, which is a 90-degree clockwise turn.
		assertTrue(Color.red(photo.getPixel(220, 20)) > 200 && Color.blue(photo.getPixel(220, 20)) < 60);
		assertTrue(Color.blue(photo.getPixel(20, 220)) > 200 && Color.red(photo.getPixel(20, 220)) < 60);
		// The saved file must also be announced to the media scanner with its file Uri.
		Intent scan = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
		assertEquals(Uri.fromFile(photos[0]), scan.getData());

		// Code 1046 closes the camera: the device is released and the overlay window is removed.
		Tools.send(1046);
		assertTrue(Tools.shadow(camera).isReleased());
		assertFalse(Tools.windows().contains(view.getView()));
	}

	@Test
	public void theCameraGoesWithItsSurfaceAndComesBackWithIt() {
		CameraView view = openCamera();
		Camera camera = view.camera;
		// Losing the surface releases the camera, and showing it again opens a new Camera and
		// restarts the preview; the close code then releases that new one.
		Tools.surfaceGone(view.cameraPreview);
		assertTrue(Tools.shadow(camera).isReleased());
		Tools.surfaceShown(view.cameraPreview);
		Camera again = view.camera;
		assertTrue(Tools.shadow(again).isPreviewing());
		Tools.send(1046);
		assertTrue(Tools.shadow(again).isReleased());
	}

	@Test
	public void aPreviewThatCannotBeShownLetsTheCameraGo() {
		// With noSurface set on the PhotoCamera shadow the preview cannot be shown, and the camera
		// must then be released rather than held.
		Tools.PhotoCamera.noSurface = true;
		Tools.send(1043);
		Camera camera = CameraView.instance.camera;
		Tools.surfaceShown(CameraView.instance.cameraPreview);
		assertTrue(Tools.shadow(camera).isReleased());
	}

	@Test
	public void theCameraFocusesWhereTappedShootsWhenFocusedAndTogglesTheTorch() {
		CameraView view = openCamera();
		Camera camera = view.camera;
		// A tap at (100,200) shows the focus frame, switches to macro focus with one focus area
		// and requests autofocus.
		Tools.tap(view.getView().findViewById(R.id.camera_container), 100, 200);
		assertEquals(View.VISIBLE, view.focusFrame.getVisibility());
		assertEquals(Camera.Parameters.FOCUS_MODE_MACRO, camera.getParameters().getFocusMode());
		assertEquals(1, camera.getParameters().getFocusAreas().size());
		assertTrue(Tools.shadow(camera).hasRequestedAutoFocus());

		// A shot while focusing waits for the focus.
		view.getView().findViewById(R.id.camera_capture).performClick();
		assertEquals(0, Tools.photos().length);
		// Reporting success shows the success mark, and within 100 ms the frame hides and the
		// delayed shot is saved.
		Tools.shadow(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(View.VISIBLE, view.successImage.getVisibility());
		Tools.idleFor(100);
		assertEquals(View.INVISIBLE, view.focusFrame.getVisibility());
		assertEquals(1, Tools.photos().length);

		ImageView flash = (ImageView) view.getView().findViewById(R.id.camera_flash);
		// The flash button toggles between torch and off; while in torch mode its icon is the off
		// drawable.
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.btn_cam_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void withoutMacroFocusATapFocusesAsTheCameraCan() {
		CameraView view = openCamera();
		// Only auto focus is offered here, so the tap must do without macro and still request
		// autofocus.
		view.camera.getParameters().set("focus-mode-values", "auto");
		Tools.tap(view.getView().findViewById(R.id.camera_container), 100, 200);
		assertEquals(View.VISIBLE, view.focusFrame.getVisibility());
		assertTrue(Tools.shadow(view.camera).hasRequestedAutoFocus());
	}

	@Test
	public void theFlashlightLightsAtOnceGoesOutFromItsButtonAndOnClose() {
		// Code 1044 opens the flashlight, which lights the torch and starts the preview at once;
		// 1047 later turns the torch off and releases the camera.
		Tools.send(1044);
		FlashLightView view = FlashLightView.instance;
		// The flashlight's camera is a private field and is read by reflection.
		Camera camera = ReflectionHelpers.getField(view, "camera");
		assertTrue(Tools.windows().contains(view.getView()));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(Tools.shadow(camera).isPreviewing());
		assertEquals(app.getString(R.string.flash_on), view.statusText.getText().toString());

		// The first press turns the torch off and relabels the button ON, and the second relights
		// it, so the close is checked from a lit state.
		view.toggleButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertEquals("ON", view.toggleButton.getText().toString());
		view.toggleButton.performClick();

		Tools.send(1047);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(Tools.shadow(camera).isReleased());
		assertFalse(Tools.windows().contains(view.getView()));
	}

	@Test
	public void theWeatherScreenWaitsForTheWeatherThenShowsIt() {
		Tools.send(1045);
		WeatherScreen screen = WeatherScreen.instance;
		View root = screen.getView();
		assertTrue(Tools.windows().contains(root));
		// The loading bar stays visible until a location fix arrives.
		assertEquals(View.VISIBLE, screen.loadingBar.getVisibility());

		Tools.fix(37.5665, 126.978, "Seoul", "Sejong-daero");
		// Polls until the loading bar is hidden instead of idling for a fixed time.
		Tools.waitFor(() -> screen.loadingBar.getVisibility() == View.GONE);
		assertEquals("Seoul", ((TextView) root.findViewById(R.id.weather_txt_locality)).getText().toString());
		assertEquals("Sejong-daero", ((TextView) root.findViewById(R.id.weather_txt_thoroughfare)).getText().toString());
		assertEquals("20.0℃", ((TextView) root.findViewById(R.id.weather_txt_temp)).getText().toString());
		assertEquals(R.drawable.ico_weather_01, shadowOf(((ImageView) root.findViewById(R.id.weather_img_weather))
				.getDrawable()).getCreatedFromResId());

		Tools.send(1048);
		assertFalse(Tools.windows().contains(root));
	}

	@Test
	public void withoutANetworkTheWeatherScreenSaysSoInsteadOfWaiting() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are reported disconnected, so the screen shows the no-network
		// layout, hides the loading bar and starts no refresh timer.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		Tools.send(1045);
		WeatherScreen screen = WeatherScreen.instance;
		assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.weather_lay_disable_network).getVisibility());
		assertEquals(View.GONE, screen.loadingBar.getVisibility());
		assertNull(screen.refreshTimer);
	}

	@Test
	public void withoutWifiOrAMobileRadioTheWeatherScreenSaysItIsOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// Here mobile has no NetworkInfo at all, and that null entry must count as offline.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Tools.send(1045);
		assertEquals(View.VISIBLE, WeatherScreen.instance.getView().findViewById(R.id.weather_lay_disable_network).getVisibility());
	}

	@Test
	public void aFavouriteIsDialledWhenTheCallIconIsDraggedOntoIt() throws Exception {
		favourites("Ann", "01011112222", "Bob", "01033334444");
		// Code 1049 opens favourites, and favName2 shows the second saved entry.
		Tools.send(1049);
		FavoritesView view = Tools.overlay("favoritesView");
		assertTrue(Tools.windows().contains(view.getView()));
		assertEquals("Bob", view.favName2.getText().toString());

		// A tap without a drag puts the icon back and dials no one.
		view.callingIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 165, 165, 0));
		view.callingIcon.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 165, 165, 0));
		Tools.idleFor(600);
		assertTrue(Tools.windows().contains(view.getView()));

		// Dragged onto the second slot, at the bottom of the circle.
		view.callingIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 165, 165, 0));
		view.callingIcon.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 165, 270, 0));
		view.callingIcon.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 165, 270, 0));
		assertEquals("01033334444", AppState.phoneNumber);
		Tools.idleFor(600);
		assertFalse(Tools.windows().contains(view.getView()));
		Intent[] call = new Intent[1];
		// Drains the started activities until an ACTION_CALL appears; its tel: Uri carries the
		// dialled number.
		Tools.waitFor(() -> {
			for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity())
				if (Intent.ACTION_CALL.equals(i.getAction()))
					call[0] = i;
			return call[0] != null;
		});
		assertEquals(Uri.parse("tel:01033334444"), call[0].getData());
		// The dial task ends a second later by posting 1042 to the service.
		Thread.sleep(1100);
		// Runs the posted 1042 before tearDown.
		Tools.idle();
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void theFavouritesAreSizedToTheScreenDensity() throws Exception {
		favourites("Ann", "01011112222");
		// At hdpi, 65 dp is 97.5 px and the width comes out as 97, so the fraction is dropped.
		Tools.send(1049);
		FavoritesView view = Tools.overlay("favoritesView");
		assertEquals(97, view.callingIcon.getLayoutParams().width); // 65 dp at 1.5 px per dp
	}

	@Test
	public void withoutFavouritesTheAlertShowsInstead() {
		// Without a favourites file, code 1049 shows the alert overlay with the favourites message
		// instead.
		Tools.send(1049);
		assertEquals(app.getString(R.string.favorites_alret_msg), AppState.alertMessage);
		assertTrue(Tools.windows().contains(AlertView.instance.getView()));
		assertEquals(AppState.alertMessage, AlertView.instance.textView.getText().toString());
	}

	@Test
	public void eachToolsQuickMenuClosesItWhenItOpensTheNext() throws Exception {
		// One favourite is saved so that the favourites step opens its overlay instead of the
		// alert.
		favourites("Ann", "01011112222");
		CameraView camera = openCamera();
		Camera device = camera.camera;
		// Menu action 104 on the camera closes it, releasing the device, and opens the flashlight;
		// 103 goes on to the weather, 106 to favourites and 105 back to the camera. Tools.idle
		// after each call lets the switch finish before the windows are checked.
		camera.onMenuAction(false, 104);
		Tools.idle();
		assertFalse(Tools.windows().contains(camera.getView()));
		assertTrue(Tools.shadow(device).isReleased());
		FlashLightView flash = FlashLightView.instance;
		assertTrue(Tools.windows().contains(flash.getView()));

		flash.onMenuAction(false, 103);
		Tools.idle();
		assertFalse(Tools.windows().contains(flash.getView()));
		WeatherScreen weather = WeatherScreen.instance;
		assertTrue(Tools.windows().contains(weather.getView()));

		weather.onMenuAction(false, 106);
		Tools.idle();
		assertFalse(Tools.windows().contains(weather.getView()));
		FavoritesView favourites = Tools.overlay("favoritesView");
		assertTrue(Tools.windows().contains(favourites.getView()));
		favourites.onMenuAction(false, 105);
		Tools.idle();
		assertFalse(Tools.windows().contains(favourites.getView()));
		// The chain ends back at a camera overlay, so a tool that was closed can be reopened from
		// another tool's menu.
		assertNotNull(CameraView.instance);
		assertTrue(Tools.windows().contains(CameraView.instance.getView()));
	}
}
