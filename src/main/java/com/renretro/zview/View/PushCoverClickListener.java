package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.AppState;

class PushCoverClickListener implements View.OnClickListener {
	
	final NotificationView2 owner;

	PushCoverClickListener(NotificationView2 noticeView) {
		this.owner = noticeView;
	}
	
	/**
	 * Hides the push view and clears pushPending, but only while the view is visible.
	 */
	public void onClick(View v) {
		if (this.owner.pushView.getVisibility() == View.VISIBLE) {
			this.owner.pushView.setVisibility(View.GONE);
			AppState.pushPending = false;
		}
	}
}
