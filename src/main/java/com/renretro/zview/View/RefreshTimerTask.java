/*
 * Timer callback: on each tick it updates the IdleScreen clock, then checks its status, on the
 * Timer's own thread.
 */
package com.renretro.zview.View;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final IdleScreen owner;

    RefreshTimerTask(IdleScreen owner) { this.owner = owner; }

    @Override
    public void run() {
        owner.updateClock();
        owner.checkStatus();
    }
}
