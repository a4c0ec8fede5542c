package com.renretro.zview.Mp3;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Mp3.model.MessageTarget;

import java.util.Iterator;

class PlaybackHandler extends Handler {
	final MusicService service;

	PlaybackHandler(MusicService musicService) {
		this.service = musicService;
	}

	/**
	 * Sends message 0 to every registered target, then schedules the next tick on handler
	 * 1000 ms later for as long as started stays true.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (service.listeners.size() != 0) {
			Iterator iterator = service.listeners.iterator();
			while (iterator.hasNext())
				((MessageTarget) iterator.next()).handler.sendEmptyMessage(0);
		}

		if (service.started) {
			service.handler.sendMessageDelayed(new Message(), 1000);
		}
	}
}
