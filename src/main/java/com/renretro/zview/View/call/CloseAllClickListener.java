/*
 * Click listener that, on any click, posts empty message 1055 to the running service's handler;
 * the held panel is never used.
 */
package com.renretro.zview.View.call;

import android.view.View;

import com.renretro.zview.Service.ZViewService;

class CloseAllClickListener implements View.OnClickListener {
	final HomePanel owner;
	CloseAllClickListener(final HomePanel self) {
		owner = self;
	}
	
	@Override
	public void onClick(View v) {
		ZViewService.instance.handler.sendEmptyMessage(1055);
	}
	
}
