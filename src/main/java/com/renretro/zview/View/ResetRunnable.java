/*
 * When running is set, clears it together with capturing, so ShotClickListener can start another
 * shot.
 */
package com.renretro.zview.View;

class ResetRunnable implements Runnable {
	final CaptureAnimationHandler owner;

	ResetRunnable(CaptureAnimationHandler h) {
		owner = h;
	}

	@Override
	public void run() {
		if(owner.owner.owner.running){
			owner.owner.owner.running = false;
			owner.owner.owner.capturing = false;		
		}
	}

}
