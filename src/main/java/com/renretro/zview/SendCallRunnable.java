/*
 * Lets a posted task refresh the caller details on the outgoing-call screen.
 */
package com.renretro.zview;

class SendCallRunnable implements Runnable {
    final SendCallActivity activity;

    SendCallRunnable(SendCallActivity sendcallactivity) {
        this.activity = sendcallactivity;
    }

    @Override
    public void run()
    {
        this.activity.updateCallerInfo();
    }
}
