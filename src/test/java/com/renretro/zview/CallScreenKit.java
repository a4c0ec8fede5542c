/*
 * Static helpers for the call screen tests. idle advances the paused main looper's clock. text
 * reads a TextView by id. drag sends a DOWN then a single MOVE to a button and idles 10 ms so
 * posted work runs. install registers a labelled package and a green icon with the shadow
 * PackageManager.
 */
package com.renretro.zview;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * For the call screen tests: the main looper run for a while, a view's text, a finger on a
 * CallGestureView's buttons, and an installed app.
 */
public class CallScreenKit {

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static String text(View root, int id) {
		// Throws ClassCastException if the id is not a TextView and NullPointerException if it is
		// not under root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Drags the button from one point to another, past its threshold. */
	static void drag(View root, int button, float fromX, float fromY, float toX, float toY) {
		View b = root.findViewById(button);
		// Coordinates are relative to the button, and no ACTION_UP is sent, so the tests rely on
		// the view reacting to the move alone.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		idle(10);
	}

	/** The left button dragged to the right edge. */
	public static void left(View root) {
		// A 10000 px move to the right is far wider than any button, so the threshold is crossed
		// whatever the layout size.
		drag(root, R.id.btnLeft, 0, 0, 10000, 0);
	}

	/** The right button dragged to the left edge. */
	public static void right(View root) {
		// Moving from x 300 to 0 is a 300 px drag to the left.
		drag(root, R.id.btnRight, 300, 0, 0, 0);
	}

	/** An installed app with its label and icon. */
	public static Drawable install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).installPackage(info);
		Drawable icon = new ColorDrawable(Color.GREEN);
		// The icon is returned so a test can compare it with the drawable a screen shows.
		shadowOf(pm).setApplicationIcon(pkg, icon);
		return icon;
	}

	/** The bottom button dragged to the top. */
	public static void up(View root) {
		// Moving from y 300 to -1000 is 1300 px upward, past the view's top.
		drag(root, R.id.btnBottom, 0, 300, 0, -1000);
	}
}
