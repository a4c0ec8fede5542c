/*
 * Removes the incoming, in-call and call-screen overlays and clears callScreenShown; ViewManager
 * runs it one second after adding the end-call view.
 */
package com.renretro.zview.Service.phone;

import com.renretro.zview.AppState;

class DismissAllTask implements Runnable {
	final ViewManager owner;

	DismissAllTask(ViewManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		owner.removeIncomingCallView();
    	owner.removeInCallingView();
    	owner.removeCallScreenView();
    	
    	AppState.callScreenShown = false;
	}
}
