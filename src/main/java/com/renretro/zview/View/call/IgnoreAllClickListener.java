package com.renretro.zview.View.call;

import android.view.View;

import com.renretro.zview.AppState;
import com.renretro.zview.Service.ZViewService;

class IgnoreAllClickListener implements View.OnClickListener
{
	final RemindCallView owner;

    IgnoreAllClickListener(RemindCallView owner) { this.owner = owner; }

    /**
     * Empties remindList, then sends the same two messages removeItem sends when the last
     * reminder goes.
     */
    @Override
    public void onClick(View v) {
        AppState.remindList.clear();
        ZViewService.instance.handler.sendEmptyMessage(1052);
        ZViewService.instance.handler.sendEmptyMessage(1054);
    }
}
