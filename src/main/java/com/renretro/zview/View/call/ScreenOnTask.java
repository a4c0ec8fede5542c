/*
 * Runnable that hands the owning IncomingCallView's context to ScreenTimeoutHelper.showScreenOn
 * each time it runs, holding no state beyond that owner reference.
 */
package com.renretro.zview.View.call;

import com.renretro.zview.Service.ScreenTimeoutHelper;

/**
 * Posted after an answer attempt to request the screen on again for the owner's context.
 */
class ScreenOnTask implements Runnable {
    final IncomingCallView owner;


    ScreenOnTask(final IncomingCallView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ScreenTimeoutHelper.showScreenOn(owner.context);
    }
}
