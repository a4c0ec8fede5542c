/*
 * Robolectric harness that boots the app against local SignupServer and WeatherServer instances,
 * starts one entry point and then dumps what is on screen. Control runs in order: point AppState
 * at the servers, pick the start from the zview.start property, advance the main looper 12
 * seconds, walk each window with printTexts, draw the last window into a PNG, then stop both
 * servers.
 */
package com.renretro.zview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.renretro.zview.stubs.SignupServer;
import com.renretro.zview.stubs.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not a test: its name keeps it out of `mvn test`). Runs the app in
 * Robolectric: starts the launcher activity, or what -Dzview.start names (an activity class, an
 * intent action, or "broadcast:ACTION"), prints the texts of every window on the screen and saves the top one as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		// The stand-in servers, and the settings that point the app at them.
		SignupServer signup = SignupServer.start();
		AppState.serverUrl = signup.url();
		AppState.requestKey = SignupServer.KEY;
		WeatherServer weather = WeatherServer.start();
		AppState.weatherUrl = weather.url();

		String start = System.getProperty("zview.start", "");
		// substring(10) drops the ten-character "broadcast:" prefix, e.g.
		// "broadcast:com.example.REFRESH" sends com.example.REFRESH; no activity is built in this
		// branch.
		if (start.startsWith("broadcast:")) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(start.substring(10)));
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			String name;
			// With no property, the first launcher activity the package manager resolves for this
			// package is used; get(0) throws if none is declared.
			if (start.isEmpty()) {
				List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
						.queryIntentActivities(intent, 0);
				name = launchers.get(0).activityInfo.name;
			} else if (start.contains(".") && !start.startsWith("android.")) {
				name = start.startsWith(".") ? "com.renretro.zview" + start : start;
			} else {
				// The intent is replaced, so the launcher category and package no longer apply; if
				// resolveActivity finds nothing it returns null and the run ends with a
				// NullPointerException.
				intent = new Intent(start);
				name = RuntimeEnvironment.getApplication().getPackageManager()
						.resolveActivity(intent, 0).activityInfo.name;
			}
			// setup runs create, start, postCreate, resume and visible, so the activity is already
			// shown before the looper is advanced.
			Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
					.setup();
		}
		// Advances the paused main looper's clock by 12 seconds, running every message and delayed
		// post that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		// Every window on the screen, the activity's and the cover's overlays, bottom first.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (View window : windows) {
			System.out.println("== window " + window.getClass().getSimpleName());
			printTexts(window);
		}
		File png = new File("target/screen.png");
		if (!windows.isEmpty()) {
			View top = windows.get(windows.size() - 1);
			// Math.max keeps createBitmap from failing on a window that was never laid out; such a
			// window yields a 1x1 image.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			// The NATIVE graphics mode on the class makes this draw produce real pixels rather
			// than an empty bitmap.
			top.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screen saved to " + png.getAbsolutePath());
		}
		signup.stop();
		weather.stop();
	}

	private static void printTexts(View view) {
		// An invisible or GONE view is skipped together with its whole subtree, so hidden panels
		// print nothing.
		if (view.getVisibility() != View.VISIBLE) return;
		// Non-empty texts print depth-first, each parent before its children in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
