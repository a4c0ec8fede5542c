/*
 * Runnable that passes the owning HomePanel's context to SoundPlayer.playSwipeSound, holding only
 * that owner reference.
 */
package com.renretro.zview.View.call;

import com.renretro.zview.Utility.SoundPlayer;

class SwipeSoundTask implements Runnable {
	final HomePanel owner;
	SwipeSoundTask(final HomePanel self) {
		owner = self;
	}
	@Override
	public void run() {
			// Runs on its own thread, started by startSoundCheck.
			SoundPlayer.playSwipeSound(owner.context);
	}
}
