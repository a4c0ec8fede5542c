/*
 * Removes the incoming-call overlay 50 ms after ViewManager adds the in-call view.
 */
package com.renretro.zview.Service.phone;

class DismissInfoTask implements Runnable {
	final ViewManager owner;

	DismissInfoTask(ViewManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		owner.removeIncomingCallView();
	}
}
