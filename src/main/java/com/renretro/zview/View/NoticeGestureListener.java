/*
 * Turns gestures on the notification list into actions on ListenerNotificationView. A mostly
 * horizontal leftward fling that passes the owner's distance and speed thresholds calls
 * requestRefresh. A tap on a row passes that row's position to onNoticeSelected. Both handlers
 * return false.
 */
package com.renretro.zview.View;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

class NoticeGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ListenerNotificationView owner;

	NoticeGestureListener(ListenerNotificationView noticeView) {
		this.owner = noticeView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		// Example: a fling from x=400 to x=100 moves 300 pixels left. It refreshes only if 300 is
		// greater than minSwipeDistance and |vX| is greater than minSwipeVelocity. Rightward
		// flings trigger nothing.
		if (Math.abs(e1.getY() - e2.getY()) > this.owner.maxVerticalDistance)
			return false;

		if (e1.getX() - e2.getX() > this.owner.minSwipeDistance && Math.abs(vX) > this.owner.minSwipeVelocity)
			this.owner.requestRefresh();
		else if (e2.getX() - e1.getX() > this.owner.minSwipeDistance && Math.abs(vX) > this.owner.minSwipeVelocity) {
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int index = this.owner.listView.pointToPosition((int) e.getX(), (int) e.getY());
		// a tap outside any row has no item to open
		if (index != AdapterView.INVALID_POSITION)
			this.owner.onNoticeSelected(index);
		return false;
	}
}
