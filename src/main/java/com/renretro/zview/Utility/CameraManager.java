/*
 * Keeps one shared android.hardware.Camera behind a lazily created singleton, so every caller
 * opens and frees the same device. openCamera opens the camera, or releases and reopens it if one
 * is held. releaseCamera and stopPreviewAndRelease stop the preview and free it.
 */
package com.renretro.zview.Utility;

import android.hardware.Camera;

public class CameraManager {

	private Camera camera;

	private static CameraManager instance = null;
	
	private boolean releasing=false;

	/**
	 * Get singleton instance of CameraManager.
	 */
	public static synchronized CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	private CameraManager() {
	}

	public Camera openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The flag stays set after reopening. The next releaseCamera call only clears it
				// and leaves the new camera open.
				releasing=true;
				camera.release();
				camera = null;
				camera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return camera;
	}

	public synchronized void releaseCamera() {
		if (camera != null && !releasing) {
			camera.stopPreview();
			camera.release();
			camera = null;
		} else if (releasing) {
			releasing=false;
		}
	}

	public void stopPreviewAndRelease() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

}
