/*
 * Sends only code 1054 to ZViewService's handler. Unlike Ignore All, it leaves AppState.remindList
 * untouched, so the reminders remain.
 */
package com.renretro.zview.View.call;

import android.view.View;

import com.renretro.zview.Service.ZViewService;

class SnoozeClickListener implements View.OnClickListener
{
	final RemindCallView owner;

    SnoozeClickListener(RemindCallView owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
    	ZViewService.instance.handler.sendEmptyMessage(1054);
    }
}
