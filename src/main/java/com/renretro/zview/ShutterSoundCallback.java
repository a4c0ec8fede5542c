/*
 * When the shutter fires, starts a CaptureTask that triggers the capture animation.
 */
package com.renretro.zview;

import android.hardware.Camera;

class ShutterSoundCallback implements Camera.ShutterCallback {
	final CameraPreview preview;

	ShutterSoundCallback(CameraPreview camerapreview) {
		this.preview = camerapreview;
	}

	@Override
	public void onShutter()
	{
		new CaptureTask(this).execute(new Void[0]);
	}
}
