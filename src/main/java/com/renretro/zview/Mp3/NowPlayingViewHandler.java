/*
 * Applies numbered update messages to a NowPlayingView, fetching the shared MusicController on
 * each message. Message 0 writes the time text, 1 refreshes the song info and 2 sets the play or
 * pause icon; 1 and 2 both re-enable the transport buttons.
 */
package com.renretro.zview.Mp3;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.R;

class NowPlayingViewHandler extends Handler{
	final NowPlayingView view;
	
	NowPlayingViewHandler( NowPlayingView view ){
		this.view = view;
	}
	@Override
	public void handleMessage(Message msg) {
		MusicController controller = MusicController.getInstance( view.context , view.resolver );
		
		switch(msg.what){
		case 0:
			view.playingTime.setText(controller.getTimeText());
			break;
		case 1:
			view.setSongInfo(controller.getCurrentSong());
			view.prevButton.setEnabled(true);
			view.playButton.setEnabled(true);
			view.nextButton.setEnabled(true);
			break;
		case 2:
			view.prevButton.setEnabled(true);
			view.playButton.setEnabled(true);
			view.nextButton.setEnabled(true);
			if (!controller.isPlaying()) {
				view.playButton.setImageResource(R.drawable.btn_control_play);
			} else {
				view.playButton.setImageResource(R.drawable.btn_control_pause);
			}
			break;
		}
	}
}
