package com.renretro.zview.View;

import android.os.AsyncTask;

/**
 * Only posts message 0 to CaptureAnimationHandler, which runs the animation on the thread that
 * created it.
 */
class ShutterTask extends AsyncTask<Void, Void, Void> {
	final ShutterListener owner;

	ShutterTask(ShutterListener s) {
		owner = s;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Ask the UI thread to run the capture animation
		owner.owner.handler.sendEmptyMessage(0);    

		return null;
	}

}
