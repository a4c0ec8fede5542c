/*
 * Pauses playback when a wired headset is unplugged, or when a Bluetooth A2DP or headset profile
 * connection reports state 0. The state is read from the broadcast's extras.
 */
package com.renretro.zview.Mp3;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class HeadsetReceiver extends BroadcastReceiver {
	final MusicService service;

	HeadsetReceiver(MusicService musicService) {
		this.service = musicService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String headsetHotSwap = intent.getAction();

		// Any other action leaves state at 0, so the pause check below also fires for it while
		// music is playing.
		int state = 0;

		if (headsetHotSwap.equals(Intent.ACTION_HEADSET_PLUG)) {
			Bundle extras = intent.getExtras();
			state = extras.getInt("state");
		} else if (headsetHotSwap.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
				|| headsetHotSwap.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
			Bundle extras = intent.getExtras();
			state = extras.getInt(BluetoothProfile.EXTRA_STATE);
		}

		Log.d("ACTION_HEADSET_PLUG", "HeadSet : " + state);

		if ((state == 0) && (this.service.isPlaying()))
			this.service.pause();
	}
}
