/*
 * Applies numbered update messages to NowPlayingActivity on the handler's thread. Message 0 moves
 * the seek bar to the playback progress, 1 refreshes the now-playing details and 2 syncs the play
 * button's icon; 1 and 2 both re-enable the three transport buttons.
 */
package com.renretro.zview.Mp3;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.R;

class NowPlayingHandler extends Handler {
	final NowPlayingActivity activity;

	NowPlayingHandler(NowPlayingActivity nowPlayingActivity) {
		this.activity = nowPlayingActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.seekBar.setProgress(activity.playbackManager.getProgress());
			break;
		case 1:
			activity.updateNowPlaying();
			activity.prevButton.setEnabled(true);
			activity.playButton.setEnabled(true);
			activity.nextButton.setEnabled(true);
			break;
		case 2:
			activity.prevButton.setEnabled(true);
			activity.playButton.setEnabled(true);
			activity.nextButton.setEnabled(true);
			if (!activity.playbackManager.isPlaying()) {
				activity.playButton.setImageResource(R.drawable.btn_control_play);
			} else {
				activity.playButton.setImageResource(R.drawable.btn_control_pause);
			}
			break;
		}
	}
}
