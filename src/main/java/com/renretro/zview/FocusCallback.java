/*
 * Receives the autofocus result. It stops the focus animation, shows a success or failure icon,
 * and schedules FocusClearRunnable to reset the focus UI.
 */
package com.renretro.zview;

import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

class FocusCallback implements Camera.AutoFocusCallback
{
	final CameraTouchListener focusHolder;

	FocusCallback(CameraTouchListener touchListener)
	{
		this.focusHolder = touchListener;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		focusHolder.cameraActivity.focusImage.setAnimation(null);
		focusHolder.cameraActivity.focusImage.setVisibility(View.GONE);
		focusHolder.cameraActivity.successImageView.setVisibility(View.VISIBLE);
		if (success)
			focusHolder.cameraActivity.successImageView.setImageResource(R.drawable.focus_success);
		else
			focusHolder.cameraActivity.successImageView.setImageResource(R.drawable.focus_failure);
		// The 100 ms delay keeps the result icon on screen briefly before it is cleared.
		new Handler().postDelayed(new FocusClearRunnable(this), 100L);
	}
}
