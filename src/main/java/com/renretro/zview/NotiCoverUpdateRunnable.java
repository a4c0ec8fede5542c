/*
 * Lets a posted task call the notification cover activity's update.
 */
package com.renretro.zview;

class NotiCoverUpdateRunnable implements Runnable {
    final NotiCoverActivity activity;

    NotiCoverUpdateRunnable(NotiCoverActivity notiCoverActivity) {
        this.activity = notiCoverActivity;
    }

    @Override
    public void run()
    {
        this.activity.update();
    }
}
