/*
 * Hides the photo preview image once its capture animation ends. It detaches and clears the
 * animation before hiding the view, so the animation is not left on it; repeat and start events
 * are ignored.
 */
package com.renretro.zview;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

class CameraAnimationListener implements Animation.AnimationListener
{
	final CameraActivity activity;

	CameraAnimationListener(CameraActivity cameraActivity)
	{
		this.activity = cameraActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		this.activity.previewImage.setAnimation(null);
		this.activity.previewImage.clearAnimation();
		this.activity.previewImage.setVisibility(View.GONE);
		Log.e("", "Animation Finished");
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
