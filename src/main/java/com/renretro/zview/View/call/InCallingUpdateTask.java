/*
 * Runnable that refreshes the in-call screen's caller name, number and photo when it is posted.
 */
package com.renretro.zview.View.call;

class InCallingUpdateTask implements Runnable {
    final InCallingView owner;


    InCallingUpdateTask(final InCallingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateContactInfo();
    }
}
