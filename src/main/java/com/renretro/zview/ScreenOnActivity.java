/*
 * Each launch and each new intent schedule ScreenOnFinishRunnable 500 ms later. A new intent that
 * arrives while the activity is open adds another pending close on the same handler.
 */
package com.renretro.zview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

/**
 * Turns the screen on over the lock screen, then closes itself without a transition.
 */
public class ScreenOnActivity extends Activity {

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set; the window exists only to carry these flags, which wake the screen and
		// show over the lock.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler.postDelayed(new ScreenOnFinishRunnable(this), 500);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handler.postDelayed(new ScreenOnFinishRunnable(this), 500);
	}
}
