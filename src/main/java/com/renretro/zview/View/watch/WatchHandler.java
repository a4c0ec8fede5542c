package com.renretro.zview.View.watch;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.AppState;
import com.renretro.zview.View.call.HomePanel;

/**
 * Runs the 500 ms tick: it redraws the view and, when AppState.blinkMinuteHand is set, alternates
 * the normal and red minute hand; otherwise it shows the normal one.
 */
class WatchHandler extends Handler {
	final WatchView owner;
	
	WatchHandler(WatchView owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.invalidate();
		// Once recycleBitmaps has run the loop stops, and only a new WatchView starts another.
		if (owner.minuteHand != null) {
			if (AppState.blinkMinuteHand) {
				if (owner.redToggle) {
					owner.redToggle = false;
					owner.minuteHand = owner.handBitmaps[1];
				} else {
					owner.redToggle = true;
					owner.minuteHand = owner.handBitmaps[3];
				}
			} else {
				owner.redToggle = false;
				owner.minuteHand = owner.handBitmaps[1];
			}
			owner.handler.sendEmptyMessageDelayed(0, 500);
		}
	}
}
