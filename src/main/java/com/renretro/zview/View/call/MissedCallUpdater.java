/*
 * Runnable that refills the owning missed-call view's caller name, number and photo.
 */
package com.renretro.zview.View.call;

class MissedCallUpdater implements Runnable {
	final MissedCallView owner;
	MissedCallUpdater(final MissedCallView self) {
		owner = self;
	}

	@Override
	public void run() {
		owner.updateCallerInfo();
	}
	
}
