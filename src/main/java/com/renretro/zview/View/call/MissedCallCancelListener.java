/*
 * Click listener for the missed-call cancel button; each click posts empty message 1036 to the
 * running service's handler, ignoring the clicked view.
 */
package com.renretro.zview.View.call;

import android.view.View;

import com.renretro.zview.Service.ZViewService;

class MissedCallCancelListener implements View.OnClickListener{
	final MissedCallView owner;
	MissedCallCancelListener(final MissedCallView self) {
		owner = self;
	}
	
	@Override
	public void onClick(View v) {
		ZViewService.instance.handler.sendEmptyMessage(1036);
	}
	
}
