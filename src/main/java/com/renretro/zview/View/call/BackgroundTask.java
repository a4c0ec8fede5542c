package com.renretro.zview.View.call;

import com.renretro.zview.Utility.SoundPlayer;

class BackgroundTask implements Runnable {
	final HomePanel owner;
	BackgroundTask(final HomePanel self) {
		owner = self;
	}
	@Override
	public void run() {
			// Runs on its own thread, started by startSoundCheck.
			SoundPlayer.playSwipeSound(owner.context);
	}
}
