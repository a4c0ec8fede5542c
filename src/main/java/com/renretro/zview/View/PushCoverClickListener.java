/*
 * A click hides the owner's pushView and clears AppState.pushPending. A click while the view is
 * already hidden changes nothing.
 */
package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.AppState;

class PushCoverClickListener implements View.OnClickListener {
	
	final ListenerNotificationView owner;

	PushCoverClickListener(ListenerNotificationView noticeView) {
		this.owner = noticeView;
	}
	
	public void onClick(View v) {
		if (this.owner.pushView.getVisibility() == View.VISIBLE) {
			this.owner.pushView.setVisibility(View.GONE);
			AppState.pushPending = false;
		}
	}
}
