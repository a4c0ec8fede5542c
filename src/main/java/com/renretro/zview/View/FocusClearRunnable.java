package com.renretro.zview.View;

import android.util.Log;
import android.view.View;

class FocusClearRunnable implements Runnable {
	final FocusCallback owner;

	FocusClearRunnable(FocusCallback f) {
		owner = f;
	}

	@Override
	public void run() {
		/**Hide the result icon and focus frame,
		 * then take a picture if one was requested
		 * while focusing*/
		Log.e("","Focus is Cleared !!!!!");
		owner.owner.owner.focusImage.setVisibility(View.VISIBLE);

		owner.owner.owner.focusImage.clearAnimation();
		owner.owner.owner.successImage.setVisibility(View.GONE);
		owner.owner.owner.successImage.setImageBitmap(null);

		owner.owner.owner.focusFrame.setVisibility(View.INVISIBLE);
		// A shot requested during focusing is taken here, since ShotClickListener skips it while
		// focusing is true.
		if(owner.owner.owner.capturing){
			owner.owner.owner.cameraPreview.takePicture();
		}
		// Reset last, so the next tap starts a new focus cycle.
		owner.owner.owner.focusing = false;
	}

}
