/*
 * Forwards flash-button clicks from CameraView to its cameraPreview, reading owner.flashOn at
 * click time so the state it passes is current.
 */
package com.renretro.zview.View;

import android.view.View;

class FlashClickListener implements View.OnClickListener {
	final CameraView owner;
	FlashClickListener(CameraView cameraView) {
		owner = cameraView;
	}

	@Override
	public void onClick(View v) {
		// Passes the current state; toggleFlash flips it and updates the button icon.
		owner.cameraPreview.toggleFlash(owner.flashOn);
	}

}
