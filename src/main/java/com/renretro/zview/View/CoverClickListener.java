/*
 * A click listener bound to a ListenerNotificationView whose onClick does nothing.
 */
package com.renretro.zview.View;

import android.view.View;

class CoverClickListener implements View.OnClickListener {
	
	final ListenerNotificationView owner;

	CoverClickListener(ListenerNotificationView noticeView) {
		this.owner = noticeView;
	}
	
	public void onClick(View v) {

	}
}
