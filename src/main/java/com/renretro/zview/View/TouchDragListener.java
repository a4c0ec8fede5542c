/*
 * Turns a tap on the camera view into a focus cycle. On ACTION_UP, when a camera exists and no
 * cycle is running, it sets focusing, places the focus frame around the touch point while keeping
 * it inside the view, shrinks the focus image, sets the focus area and starts autofocus.
 * FocusCallback and FocusClearRunnable finish the cycle and reset focusing. Down and move events
 * are consumed with no other effect.
 */
package com.renretro.zview.View;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

class TouchDragListener implements View.OnTouchListener {
	final CameraView owner;
	TouchDragListener(CameraView cameraView) {
		owner = cameraView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int X = (int) event.getX();
        int Y = (int) event.getY();

        switch (event.getAction()) {

        case MotionEvent.ACTION_MOVE:
            break;

        case MotionEvent.ACTION_DOWN:
            break;

        case MotionEvent.ACTION_UP:
        	// Taps are ignored while a focus cycle runs; FocusClearRunnable resets focusing
        	// once the cycle ends.
        	if(owner.camera != null && !owner.focusing){

        		owner.focusing = true;

        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.focusFrame.getLayoutParams();

        		// Center the focus frame on the touch point, keeping it inside the view
        		int left = 0;
        		int top = 0;

        		// Each branch checks whether half the frame would cross the right, left or bottom
        		// edge and pins the frame to that edge. For example, with a 100x100 frame in a
        		// 720x1280 view, a tap at (700, 1250) gives 50+700>720 and 50+1250>1280, so the
        		// margins are (620, 1180).
        		if (owner.focusFrame.getWidth() / 2 + X > v.getWidth() && owner.focusFrame.getHeight() / 2 + Y > v.getHeight()) {

        			left = v.getWidth() - owner.focusFrame.getWidth();
        			top = v.getHeight() - owner.focusFrame.getHeight();

        			params.setMargins(left, top, 0, 0);

        		} else if (X - owner.focusFrame.getWidth() / 2 < 0 && owner.focusFrame.getHeight() / 2 + Y > v.getHeight()) {

        			left = 0;
        			top = v.getHeight() - owner.focusFrame.getHeight();
        			params.setMargins(left, top, 0, 0);

        		} else if (owner.focusFrame.getWidth() / 2 + X > v.getWidth()) {

        			left = v.getWidth() - owner.focusFrame.getWidth();
        			top = Y - owner.focusFrame.getHeight() / 2;
        			params.setMargins(left, top, 0, 0);

        		} else if (X - owner.focusFrame.getWidth() / 2 < 0) {

        			left = 0;
        			top = Y - owner.focusFrame.getHeight() / 2;

        			params.setMargins(left, top, 0, 0);

        		} else if (owner.focusFrame.getHeight() / 2 + Y > v.getHeight()) {

        			left = X - owner.focusFrame.getWidth() / 2;
        			top = v.getHeight() - owner.focusFrame.getHeight();

        			params.setMargins(left, top, 0, 0);

        		} else {

        			// No edge is crossed, so the frame is centered on the tap; for example, a tap
        			// at (360, 640) with a 100x100 frame gives margins (310, 590).
        			left = X - owner.focusFrame.getWidth() / 2;
        			top = Y - owner.focusFrame.getHeight() / 2;

        			params.setMargins(left, top, 0, 0);

        		}

        		owner.focusFrame.setLayoutParams(params);

        		owner.focusFrame.setVisibility(View.VISIBLE);

        		/**Shrink the focus image while the camera
        		 * focuses on the touched area*/

        		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.6f, 
        				1.0f, 0.6f, 
        				Animation.RELATIVE_TO_SELF, 0.5f, 
        				Animation.RELATIVE_TO_SELF, 0.5f);
        		// The image shrinks to 60% around its center over 300 ms after an 80 ms delay, and
        		// fill-after holds it shrunk until the focus callbacks clear it.
        		scale.setDuration(300);
        		scale.setFillAfter(true);
        		scale.setStartOffset(80);

        		owner.focusImage.startAnimation(scale);

        		owner.setFocusArea(owner.camera, X, Y, 128, true, 
        				new Point(owner.cameraPreview.getWidth(), owner.cameraPreview.getHeight()));

        		// The callback is given this listener so it can reach the owner's focus views;
        		// focusing stays true until FocusClearRunnable runs.
        		owner.camera.autoFocus(new FocusCallback(this));
        	}

        	break;
        }

        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture,
        // and so ACTION_UP, coming to this listener.
        return true;
	}


}
