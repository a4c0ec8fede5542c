/*
 * Posted by UnlockTask after 200 ms: resets the call state, then removes the menu view.
 */
package com.renretro.zview.Service;

class PostUnlockTask implements Runnable {
    final UnlockTask owner;

    PostUnlockTask(UnlockTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.resetCallState();
        owner.service.viewManager.removeMenuView();
    }
}
