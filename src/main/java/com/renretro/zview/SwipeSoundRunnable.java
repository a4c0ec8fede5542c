/*
 * Keeps the ZViewActivity reference and reads its context field only when run, so the sound uses
 * the context the activity holds at that moment.
 */
package com.renretro.zview;

import com.renretro.zview.Utility.SoundPlayer;

/**
 * Posted task that plays the swipe sound with the activity's context.
 */
class SwipeSoundRunnable implements Runnable {
    final ZViewActivity activity;

    SwipeSoundRunnable(ZViewActivity zviewactivity) {
        this.activity = zviewactivity;
    }

    @Override
    public void run()
    {
        SoundPlayer.playSwipeSound(this.activity.context);
    }
}
