/*
 * Receives the autofocus result for a tap handled by TouchDragListener. It stops and hides the
 * focus image and shows a success or failure icon, then after 100 ms posts FocusClearRunnable,
 * which hides the icons and ends the focus cycle.
 */
package com.renretro.zview.View;

import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import com.renretro.zview.R;

class FocusCallback implements Camera.AutoFocusCallback {
	final TouchDragListener owner;

	FocusCallback(TouchDragListener t) {
		owner = t;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		/**We'll show an icon to indicate
		 * success or failure*/
		owner.owner.focusImage.setAnimation(null);
		owner.owner.focusImage.setVisibility(View.GONE);
		owner.owner.successImage.setVisibility(View.VISIBLE);
		if (success) {
			owner.owner.successImage.setImageResource(R.drawable.focus_success);
		} else {
			owner.owner.successImage.setImageResource(R.drawable.focus_failure);
		}
		Handler successHandler = new Handler();
		successHandler.postDelayed(new FocusClearRunnable(this), 100);
	}

}
