package com.renretro.zview.View;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	final NotificationView owner;

	SwipeGestureListener(NotificationView noticeView) {
		this.owner = noticeView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		// A fling that drifts more than maxVerticalDistance vertically is ignored; only a leftward
		// swipe beyond minSwipeDistance and faster than minSwipeVelocity requests a refresh.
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
		if (index != AdapterView.INVALID_POSITION)
			this.owner.openNotification(index);
		return false;
	}
}
