/*
 * On message 0, asks the shared ZViewService instance to handle message 1002 after 500 ms, then
 * closes the missed-call screen.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Service.ZViewService;

class MissedCallHandler extends Handler {
    final MissedCallActivity activity;

    MissedCallHandler(MissedCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                ZViewService.instance.handler.sendEmptyMessageDelayed(1002, 500L);
                this.activity.finish();
                break;
        }
    }
}
