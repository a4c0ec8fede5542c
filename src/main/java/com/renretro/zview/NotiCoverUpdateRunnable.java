package com.renretro.zview;

/**
 * Posted task that refreshes the notification cover screen through update.
 */
class NotiCoverUpdateRunnable implements Runnable {
    final NotiCoverActivity activity;

    NotiCoverUpdateRunnable(NotiCoverActivity noticovercloseactiviy) {
        this.activity = noticovercloseactiviy;
    }

    @Override
    public void run()
    {
        this.activity.update();
    }
}
