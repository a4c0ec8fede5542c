/*
 * Posted by CallingPopupView.setupViews so caller details load after the popup is built.
 */
package com.renretro.zview.View.call;

class LoadPopupInfoRunnable implements Runnable
{
    final CallingPopupView owner;

    LoadPopupInfoRunnable(CallingPopupView owner) {this.owner = owner;}

    @Override
    public void run() {
        owner.loadCallerInfo();
    }
}
