/*
 * Clears the end-call, in-call, incoming and missed-call overlays 50 ms after ViewManager adds the
 * call screen.
 */
package com.renretro.zview.Service.phone;

class HideViewsTask implements Runnable {
	final ViewManager owner;

	HideViewsTask(ViewManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		owner.removeEndCallView();
    	owner.removeInCallingView();
    	owner.removeIncomingCallView();
        owner.removeMissedCallView();
	}
}
