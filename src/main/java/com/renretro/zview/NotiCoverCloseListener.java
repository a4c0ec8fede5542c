/*
 * Closes the notification cover screen on click; the zero transition arguments suppress the exit
 * animation.
 */
package com.renretro.zview;

import android.view.View;

class NotiCoverCloseListener implements View.OnClickListener
{
    final NotiCoverActivity activity;

    NotiCoverCloseListener(NotiCoverActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
