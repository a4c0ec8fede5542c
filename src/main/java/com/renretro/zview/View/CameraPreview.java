/*
 * Shows the live camera preview and drives capture through the camera held by the owning
 * CameraView. The surface callbacks run in order: surfaceCreated opens the camera if needed and
 * picks the picture size, surfaceChanged sets orientation and sizes and starts the preview, and
 * surfaceDestroyed releases the camera. The owner's camera, released, flashOn and size fields are
 * shared with these callbacks and with PictureSaver.
 */
package com.renretro.zview.View;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renretro.zview.R;
import com.renretro.zview.AppState;

import java.io.IOException;

/**
 * Camera preview surface; owner.camera goes with the surface and is opened again with the next
 * one.
 */
class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	final CameraView owner;
	private SurfaceHolder surfaceHolder;

	private Camera.PictureCallback pictureCallback;

	/**
	 * ShutterTask sends message 0 to this handler from its background thread.
	 */
	Handler handler = new CaptureAnimationHandler(this);

	public CameraPreview(CameraView cameraView, Context context) {
		super(context);
		owner = cameraView;

		pictureCallback = new PictureSaver(this);

		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
	}

	public void takePicture() {

		if (owner.camera != null) {
			Camera.Parameters parameters = owner.camera.getParameters();

			Log.e("","Camera Rotation : "+AppState.cameraRotation);

			// The parameters are written back as they were read; AppState.cameraRotation is only
			// logged here and is applied later by PictureSaver.
			owner.camera.setParameters(parameters);

			owner.camera.takePicture(new ShutterListener(this), null, pictureCallback);


		}
	}

	public void toggleFlash(boolean flashOn) {

		if (owner.camera != null) {

			Camera.Parameters parameters = owner.camera.getParameters();
			// The argument is the current state, so false turns the torch on and sets
			// owner.flashOn true; the button then shows the icon for the opposite action.
			if (!flashOn) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				owner.flashOn = true;
				owner.flashButton.setImageResource(R.drawable.btn_cam_flash_off);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				owner.flashOn = false;
				owner.flashButton.setImageResource(R.drawable.btn_cam_flash_on);
			}
			owner.camera.setParameters(parameters);


		}

	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		Log.e("size","w : "+w+"   h : "+h);

		// surfaceDestroyed and a failed setup both clear owner.camera; then there is nothing to
		// start.
		if (owner.camera == null)
			return;
		Camera.Parameters p = owner.camera.getParameters();

		for (Camera.Size s : p.getSupportedPreviewSizes()) {
			Log.d("##previewSize", "width: " + s.width + "(" + w + ")height :"
					+ s.height + "(" + h + ")");
		}

		// Orientation is always 90 degrees, and the same value goes to AppState.cameraRotation for
		// PictureSaver's square crops.
		owner.camera.setDisplayOrientation(90);
		AppState.cameraRotation = 90;
		p.setPreviewSize(AppState.previewWidth, AppState.previewHeight);
		p.setPictureSize(owner.pictureWidth,owner.pictureHeight);

		owner.camera.setParameters(p);

		owner.camera.startPreview();
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// Back after surfaceDestroyed released the camera.
			if (owner.camera == null) {
				owner.camera = owner.cameraHelper.openCamera();
				owner.released = false;
			}

			owner.camera.setPreviewDisplay(surfaceHolder);

			//SHARED PREFERENCE
			String pictureSize = owner.preferences.getString(getResources().getString(R.string.pref_camera_key_ratio), "NONE");
			// A missing preference and any value starting with S- both take the largest picture
			// size and crop it square on save; any other value gives exact dimensions, and the
			// camera bytes are saved unchanged.
			if (pictureSize.equals("NONE")) {

				owner.chooseMaxPictureSize();
				owner.cropSquare = true;
			} else if (pictureSize.startsWith("S-")) {

				owner.chooseMaxPictureSize();
				owner.cropSquare = true;
			} else {

				// Stored as "width*height"
				String[] pictureDimensions = pictureSize.split("[*]");
				owner.cropSquare = false;

				// For "1920*1080", the split gives width 1920 and height 1080.
				owner.pictureWidth = Integer.parseInt(pictureDimensions[0]);
				owner.pictureHeight=Integer.parseInt(pictureDimensions[1]);
			}
			owner.choosePreviewSize();

		} catch (IOException exception) {
			// The camera is released once and cleared, so surfaceChanged returns early and
			// surfaceDestroyed skips a second release.
			if (!owner.released) {
				owner.cameraHelper.releaseCamera();
				owner.released = true;
				owner.camera = null;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera goes with its surface; released stops the error path and release() from
		// releasing it again.
		if (!owner.released)
			owner.cameraHelper.releaseCamera();
		owner.released = true;
		owner.camera = null;
	}

}
