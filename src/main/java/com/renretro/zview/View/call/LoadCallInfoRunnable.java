/*
 * Posted by CallScreenView.setupViews so caller details load after the view is built.
 */
package com.renretro.zview.View.call;

class LoadCallInfoRunnable implements Runnable
{
    final CallScreenView owner;

    LoadCallInfoRunnable(CallScreenView owner) {this.owner = owner;}

    @Override
    public void run() {
        owner.loadCallerInfo();
    }
}
