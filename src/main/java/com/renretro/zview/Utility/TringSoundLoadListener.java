/*
 * Plays the sample that just loaded once at 0.3 volume on both channels, then unloads it and
 * clears SoundPlayer's pool reference.
 */
package com.renretro.zview.Utility;

import android.media.SoundPool;

class TringSoundLoadListener implements SoundPool.OnLoadCompleteListener{

	@Override
	public void onLoadComplete(SoundPool soundPool,
			int sampleId, int status) {
		soundPool.play(sampleId, 0.3f, 0.3f, 0, 0, 1.0f);
		
		soundPool.unload(sampleId);
		SoundPlayer.soundPool = null;
	}

}
