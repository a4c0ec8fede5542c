/*
 * Turns a finger lift on the camera preview into tap-to-focus. It moves the focus frame so it
 * centres on the tap, plays a shrink animation on the focus image, then asks CameraActivity to set
 * the focus point and starts autofocus with a FocusCallback that wraps this listener.
 * CameraActivity.focusing is the shared guard: this listener sets it before focusing starts, so no
 * second request can overlap the first. The whole path runs only on ACTION_UP and only while
 * CameraActivity.camera is non-null.
 */
package com.renretro.zview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

class CameraTouchListener implements View.OnTouchListener {
	final CameraActivity cameraActivity;

	CameraTouchListener(CameraActivity cameraActivity) {
		this.cameraActivity = cameraActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (cameraActivity.camera != null) {
				// Setting focusing before autofocus makes later taps no-ops while it stays true.
				if (!cameraActivity.focusing) {
					cameraActivity.focusing = true;

					// Center the focus frame on the touch point, clamped to the preview bounds
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraActivity.focusFrame.getLayoutParams();
					// Margins give the frame's top-left corner. The right, left and bottom edges
					// are checked, with the corner cases checked first. Example: a 100x100 frame
					// in a 720x1280 view tapped at (700, 1270) overflows right and bottom, so it
					// lands at (620, 1180). A tap at (300, 400) reaches the last branch and gives
					// (250, 350).
					if ((x + (cameraActivity.focusFrame.getWidth() / 2)) > v.getWidth()	&& y + (cameraActivity.focusFrame.getHeight() / 2) > v.getHeight()) {
						params.setMargins(v.getWidth() - (cameraActivity.focusFrame.getWidth()),v.getHeight() - (cameraActivity.focusFrame.getHeight()), 0, 0);
					} else if ((x - (cameraActivity.focusFrame.getWidth() / 2)) < 0
							&& (y + (cameraActivity.focusFrame.getHeight() / 2)) > v.getHeight()) {
						params.setMargins(0,
								v.getHeight()
										- (cameraActivity.focusFrame.getHeight()),
								0, 0);
					} else if ((x + (cameraActivity.focusFrame.getWidth() / 2)) > v.getWidth()) {
						params.setMargins(v.getWidth()
								- (cameraActivity.focusFrame.getWidth()), y
								- (cameraActivity.focusFrame.getHeight() / 2),
								0, 0);
					} else if ((x - (cameraActivity.focusFrame.getWidth() / 2)) < 0) {
						params.setMargins(0, y
								- (cameraActivity.focusFrame.getHeight() / 2), 0, 0);
					} else if ((y + (cameraActivity.focusFrame.getHeight() / 2)) > v
							.getHeight()) {
						params.setMargins(x
								- (cameraActivity.focusFrame.getWidth() / 2),
								v.getHeight()
										- (cameraActivity.focusFrame.getHeight()),
								0, 0);
					} else {
						params.setMargins(
								x - (cameraActivity.focusFrame.getWidth() / 2),
								y - (cameraActivity.focusFrame.getHeight() / 2),
								0, 0);
					}
					cameraActivity.focusFrame.setLayoutParams(params);
					cameraActivity.focusFrame.setVisibility(View.VISIBLE);


					// Shrinks the focus image to 60% about its own centre over 300 ms, after an 80
					// ms delay. fillAfter keeps the image at the smaller size once the animation
					// ends.
					ScaleAnimation animation = new ScaleAnimation(1f, 0.6f, 1f,
							0.6f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(300);
					animation.setFillAfter(true);
					animation.setStartOffset(80);

					cameraActivity.focusImage.startAnimation(animation);

					cameraActivity.focusAt(x, y, v.getWidth(), v.getHeight());
					cameraActivity.camera.autoFocus(new FocusCallback(this));
				}
			}
		}
		// Returns true for every event, ACTION_DOWN included, so the view keeps receiving the
		// gesture through to ACTION_UP.
		return true;
	}
}
