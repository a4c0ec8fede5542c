/*
 * Hides the owner's preview image when an animation finishes by detaching and clearing its
 * animation and setting it GONE; the start and repeat callbacks do nothing.
 */
package com.renretro.zview.View;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final CameraView owner;
	AnimationEndListener(CameraView cameraView) {
		owner = cameraView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.previewImage.setAnimation(null);

		owner.previewImage.clearAnimation();

		owner.previewImage.setVisibility(View.GONE);

		Log.e("","Animation Finished");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
