/*
 * On the camera's shutter signal, starts a ShutterTask so that the capture animation runs.
 */
package com.renretro.zview.View;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {
	final CameraPreview owner;

	ShutterListener(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}

	@Override
	public void onShutter() {
		new ShutterTask(this).execute();
	}

}
