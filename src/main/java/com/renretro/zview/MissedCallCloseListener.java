/*
 * Closes the missed-call screen when its close view is clicked.
 */
package com.renretro.zview;

import android.view.View;

class MissedCallCloseListener implements View.OnClickListener {
    final MissedCallActivity activity;

    MissedCallCloseListener(MissedCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.finish();
    }
}
