/*
 * Runs page commands on the home pager. Message 3 advances one page and message 4 refreshes the
 * current view; other codes are ignored.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

class ZViewHandler extends Handler {
    final ZViewActivity activity;

    ZViewHandler(ZViewActivity zviewactivity) {
        this.activity = zviewactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            default: break;

            case 3:
                // Like a left swipe, but with no check against pageCount and no sound.
                AppState.screenId = 100;
                this.activity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.activity.context, R.anim.push_left_in));
                this.activity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.activity.context, R.anim.push_left_out));
                this.activity.currentPage += 1;
                this.activity.viewFlipper.showNext();
                break;
            case 4:
                // Only the current view is refreshed; the page stays the same.
                this.activity.refreshCurrentView();
                break;
        }
    }
}
