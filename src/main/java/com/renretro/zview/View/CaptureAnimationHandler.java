/*
 * Handler owned by CameraPreview. For any message, whatever its what value, it replays the capture
 * animation on the owning view's previewImage and then schedules ResetRunnable.
 */
package com.renretro.zview.View;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CaptureAnimationHandler extends Handler {
	final CameraPreview owner;

	CaptureAnimationHandler(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}

	@Override
	public void handleMessage(Message msg) {
		// Made visible first, because an animation on a GONE view is not drawn.
		owner.owner.previewImage.setVisibility(View.VISIBLE);
		owner.owner.previewImage.setAnimation(null);
		owner.owner.previewImage.clearAnimation();
		// Restarts the capture animation from the beginning after dropping any animation still
		// attached.
		owner.owner.previewImage.startAnimation(owner.owner.captureAnimation);
		// After 1 s, ResetRunnable allows the next shot.
		new Handler().postDelayed(new ResetRunnable(this), 1000);
	}

}
