/*
 * Runnable that refreshes the incoming-call screen's caller name, number and photo when it is
 * posted.
 */
package com.renretro.zview.View.call;

class IncomingUpdateTask implements Runnable {
    final IncomingCallView owner;


    IncomingUpdateTask(final IncomingCallView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateContactInfo();
    }
}
