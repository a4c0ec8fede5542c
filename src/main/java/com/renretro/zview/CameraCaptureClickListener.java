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
		// Repeat taps are ignored; while paused for focusing, FocusClearRunnable takes the picture
		// instead.
		if (this.activity.isFinishing)
			return;

		this.activity.isFinishing = true;
		if (!this.activity.paused) {
			this.activity.preview.capturePhoto();
		}
	}
}
