package com.renretro.zview;

import android.view.View;

class CameraFlashClickListener implements View.OnClickListener
{
	final CameraActivity activity;

	CameraFlashClickListener(CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}

	@Override
	public void onClick(View v)
	{
		// flashOn holds the torch state; setFlash toggles it from that value.
		this.activity.preview.setFlash(this.activity.flashOn);
	}
}
