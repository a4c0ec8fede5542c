/*
 * A camera preview surface whose holder callbacks drive the camera lifecycle on the CameraActivity
 * that owns the shared state (camera, releasedCamera, cropSquare and the picture size).
 * surfaceCreated opens the camera if needed, attaches the display and picks the picture size from
 * preferences, and surfaceChanged then applies those sizes and starts the preview, so that order
 * matters. surfaceDestroyed releases the camera. capturePhoto hands the shutter to
 * ShutterSoundCallback, which leads to the capture animation, and hands the JPEG to
 * PictureSaveCallback, which saves it. setFlash toggles the torch.
 */
package com.renretro.zview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Iterator;

class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	final CameraActivity activity;
	/**
	 * CaptureTask posts to this handler, and PreviewHandler then plays the capture animation.
	 */
	Handler handler = new PreviewHandler(this);
	/**
	 * One callback instance serves every capture.
	 */
	private Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);
	private SurfaceHolder holder;

	public CameraPreview(CameraActivity cameraActivity, Context context)
	{
		super(context);
		this.activity = cameraActivity;
		this.holder = getHolder();
		this.holder.addCallback(this);
	}

	/**
	 * Does nothing while no camera is open, for example after a failed surfaceCreated or after
	 * surfaceDestroyed.
	 */
	public void capturePhoto()
	{
		if (this.activity.camera != null)
		{
			Camera.Parameters parameters = this.activity.camera.getParameters();
			Log.e("", "Camera Rotation : " + AppState.cameraRotation);
			// Parameters are read and written back as they are; only the rotation is logged.
			this.activity.camera.setParameters(parameters);
			// The arguments are the shutter callback, no raw-data callback, and the JPEG callback
			// that saves the file.
			this.activity.camera.takePicture(new ShutterSoundCallback(this), null, this.pictureCallback);
		}
	}

	/**
	 * flashOn is the current state: false turns the torch on and shows the flash-off icon, and
	 * true turns it off and shows the flash-on icon.
	 */
	public void setFlash(boolean flashOn)
	{
		if (this.activity.camera != null)
		{
			Camera.Parameters parameters = this.activity.camera.getParameters();
			if (!flashOn)
			{
		    	parameters.setFlashMode("torch");
				this.activity.flashOn = true;
				this.activity.flashButton.setImageResource(R.drawable.btn_cam_flash_off);
			}
			else
			{
				parameters.setFlashMode("off");
				this.activity.flashOn = false;
				this.activity.flashButton.setImageResource(R.drawable.btn_cam_flash_on);
			}
			this.activity.camera.setParameters(parameters);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		Log.e("size", "w : " + width + "   h : " + height);
		// A failed setup in surfaceCreated leaves no camera to start.
		if (this.activity.camera == null)
			return;
		Camera.Parameters parameters = this.activity.camera.getParameters();
		Iterator sizeIterator = parameters.getSupportedPreviewSizes().iterator();
		while (sizeIterator.hasNext())
		{
			Camera.Size size = (Camera.Size)sizeIterator.next();
			Log.d("##previewSize", "width: " + size.width + "(" + width + ")" + "height :" + size.height + "(" + height + ")");
		}
		// The rotation of 90 is recorded in AppState.cameraRotation, which PictureSaveCallback
		// uses to rotate cropped pictures.
		this.activity.camera.setDisplayOrientation(90);
		AppState.cameraRotation = 90;
		// The preview size comes from AppState, not from the surface width and height, which are
		// only logged.
		parameters.setPreviewSize(AppState.previewWidth, AppState.previewHeight);
		parameters.setPictureSize(this.activity.pictureWidth, this.activity.pictureHeight);
		this.activity.camera.setParameters(parameters);
		this.activity.camera.startPreview();
	}

	/**
	 * Reopens the camera when surfaceDestroyed left it null, then chooses the picture size that
	 * surfaceChanged will apply.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		try
		{
			// Back from a screen that left: the camera was released in surfaceDestroyed.
			if (this.activity.camera == null) {
				this.activity.camera = this.activity.cameraManager.openCamera();
				this.activity.releasedCamera = false;
			}
			this.activity.camera.setPreviewDisplay(this.holder);
			String res = this.activity.preferences.getString(getResources().getString(R.string.pref_camera_key_ratio), "NONE");
			// No stored ratio or an "S-" entry picks the size automatically and sets cropSquare, so
			// saving crops square.
			if(res.equals("NONE")) {
				this.activity.choosePictureSize();
				this.activity.cropSquare = true;
			} else if(res.startsWith("S-")) {
				this.activity.choosePictureSize();
				this.activity.cropSquare = true;
			} else {
				// Stored ratio has the form "width*height"
				String[] sizeParts = res.split("[*]");
				// An explicit size clears cropSquare, so the JPEG bytes are stored as delivered.
				this.activity.cropSquare = false;
				// For example, "1600*1200" gives a width of 1600 and a height of 1200.
				this.activity.pictureWidth = Integer.parseInt(sizeParts[0]);
				this.activity.pictureHeight = Integer.parseInt(sizeParts[1]);
			}
			this.activity.choosePreviewSize();
		}
		catch (IOException e)
		{
			// releasedCamera keeps the camera from being released twice, and nulling camera makes
			// surfaceChanged return early.
			if (!this.activity.releasedCamera)
			{
				this.activity.cameraManager.releaseCamera();
				this.activity.releasedCamera = true;
				this.activity.camera = null;
			}
		}
	}

	/**
	 * Nulling camera here makes the next surfaceCreated reopen it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		if (!this.activity.releasedCamera)
			this.activity.cameraManager.releaseCamera();
		this.activity.releasedCamera = true;
		this.activity.camera = null;
	}
}
