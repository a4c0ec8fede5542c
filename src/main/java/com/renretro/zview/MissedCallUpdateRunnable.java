/*
 * Lets a posted task call the missed-call activity's update.
 */
package com.renretro.zview;

class MissedCallUpdateRunnable implements Runnable
{
    final MissedCallActivity activity;

    MissedCallUpdateRunnable(MissedCallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.update();
    }
}
