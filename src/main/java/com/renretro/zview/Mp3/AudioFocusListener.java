/*
 * Pauses the service when audio focus is lost, whether for good or only for a while, but only if
 * it is playing. Ducking and regaining focus are ignored, so playback never resumes by itself.
 */
package com.renretro.zview.Mp3;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final MusicService service;

	AudioFocusListener(MusicService musicService) {
		this.service = musicService;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS:
			if (this.service.isPlaying()) {
				this.service.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (this.service.isPlaying()) {
				this.service.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			break;
		}
	}

}
