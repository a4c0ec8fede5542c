package com.renretro.zview;

import android.view.View;

class CameraCaptureClickListener implements View.OnClickListener
{
	final CameraActivity activity;

	CameraCaptureClickListener(CameraActivity cameraActivity)
	{
		this.activity = cameraActivity;
	}

	@Override
	public void onClick(View v)
	{
		// Repeat taps are ignored; while focusing, FocusClearRunnable takes the picture
		// instead.
		if (this.activity.captureRequested)
			return;

		this.activity.captureRequested = true;
		if (!this.activity.focusing) {
			this.activity.preview.capturePhoto();
		}
	}
}
