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
		// A fling that drifts more than mediumSize vertically is ignored; only a leftward swipe
		// beyond smallSize and faster than largeSize requests a refresh.
		if (Math.abs(e1.getY() - e2.getY()) > this.owner.mediumSize)
			return false;

		if (e1.getX() - e2.getX() > this.owner.smallSize && Math.abs(vX) > this.owner.largeSize)
			this.owner.requestRefresh();
		else if (e2.getX() - e1.getX() > this.owner.smallSize && Math.abs(vX) > this.owner.largeSize) {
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
