package com.renretro.zview;

import com.renretro.zview.Utility.SoundPlayer;

/**
 * Posted task that plays the swipe sound with the activity's context.
 */
class ZViewUpdateRunnable implements Runnable {
    final ZViewActivity activity;

    ZViewUpdateRunnable(ZViewActivity zviewactivity) {
        this.activity = zviewactivity;
    }

    @Override
    public void run()
    {
        SoundPlayer.playSwipeSound(this.activity.context);
    }
}
