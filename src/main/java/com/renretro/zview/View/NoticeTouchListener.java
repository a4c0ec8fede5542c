/*
 * Sends every touch on the view to the given GestureDetector. The detector's result is returned as
 * this listener's answer, which tells Android whether the view's own touch handling is skipped.
 */
package com.renretro.zview.View;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class NoticeTouchListener implements View.OnTouchListener {

	final ListenerNotificationView owner;

	private final GestureDetector gestureDetector;

	NoticeTouchListener(ListenerNotificationView noticeView, GestureDetector gestureDetector) {
		this.owner = noticeView;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
}
