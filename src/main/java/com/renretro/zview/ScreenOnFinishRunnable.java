/*
 * Hides the screen-on activity, finishes it, and suppresses the exit animation, for use as a
 * posted task.
 */
package com.renretro.zview;

class ScreenOnFinishRunnable implements Runnable {
    final ScreenOnActivity activity;

    ScreenOnFinishRunnable(ScreenOnActivity screenonactivity) {
        this.activity = screenonactivity;
    }

    @Override
    public void run()
    {
        this.activity.setVisible(false);
        this.activity.finish();
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
