/*
 * Runnable that refreshes the end-call screen's caller name, number and photo when it is posted.
 */
package com.renretro.zview.View.call;

class EndCallUpdateTask implements Runnable {
    final EndCallView owner;


    EndCallUpdateTask(final EndCallView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateContactInfo();
    }

}
