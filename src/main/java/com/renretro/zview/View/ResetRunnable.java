package com.renretro.zview.View;

class ResetRunnable implements Runnable {
	final HideHandler owner;

	ResetRunnable(HideHandler h) {
		owner = h;
	}

	@Override
	public void run() {
		// capturing is cleared only when PictureSaver has set running.
		if(owner.owner.owner.running){
			owner.owner.owner.running = false;
			owner.owner.owner.capturing = false;		
		}
	}

}
