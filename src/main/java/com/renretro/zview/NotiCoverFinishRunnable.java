/*
 * Lets a posted task close the notification cover screen without an exit animation.
 */
package com.renretro.zview;

class NotiCoverFinishRunnable implements Runnable {
    final NotiCoverActivity activity;

    NotiCoverFinishRunnable(NotiCoverActivity notiCoverActivity) {
        this.activity = notiCoverActivity;
    }

    @Override
    public void run()
    {
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
