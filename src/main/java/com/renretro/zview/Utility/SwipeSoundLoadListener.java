/*
 * Plays the sample that just loaded once at full volume, then unloads it and clears SoundPlayer's
 * pool reference.
 */
package com.renretro.zview.Utility;

import android.media.SoundPool;

class SwipeSoundLoadListener implements SoundPool.OnLoadCompleteListener{

	@Override
	public void onLoadComplete(SoundPool soundPool,
			int sampleId, int status) {
		soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
		
		soundPool.unload(sampleId);
		SoundPlayer.soundPool = null;
	}

}
