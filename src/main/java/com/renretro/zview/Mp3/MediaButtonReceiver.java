/*
 * Turns headset and media key presses into playback actions for MusicService. onReceive takes the
 * key event out of a media-button broadcast and hands it to handleKeyEvent. handleKeyEvent maps
 * the down press of each supported key to an action string and starts the service with it, unless
 * a call is in progress. registerMediaButton and unregisterMediaButton add this class to, and
 * remove it from, the audio manager's media-button routing; MusicService calls them on each start
 * command and on destroy.
 */
package com.renretro.zview.Mp3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.CallState;

public class MediaButtonReceiver extends BroadcastReceiver {

	private static long lastKeyTime = 0;

	private static int lastKeyCode = -1;

	private static int lastKeyAction = -1;

	private static int lastRepeatCount = -1;

	public static void registerMediaButton(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(new ComponentName(ctx.getPackageName(), MediaButtonReceiver.class.getName()));
	}

	/**
	 * Returns true for every supported key code, on both down and up, so the up half of a press is
	 * consumed as well. Only ACTION_DOWN picks an action. Unsupported keys return false, which
	 * leaves the broadcast to other receivers. Example: KEYCODE_MEDIA_NEXT with ACTION_UP returns
	 * true but sends nothing.
	 */
	public static boolean handleKeyEvent(Context ctx, KeyEvent event) {
		boolean aborted = false;
		int action = event.getAction();
		String bcast = null;
		Log.d("KeyCode", event.toString());
		
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (action == KeyEvent.ACTION_DOWN)
				bcast = "com.renretro.zview.mp3.PLAYPUASE";
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			if (action == KeyEvent.ACTION_DOWN)
				bcast = "com.renretro.zview.mp3.PLAY";
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			if (action == KeyEvent.ACTION_DOWN)
				bcast = "com.renretro.zview.mp3.PAUSE";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			if (action == KeyEvent.ACTION_DOWN)
				bcast = "com.renretro.zview.mp3.NEXT";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			if (action == KeyEvent.ACTION_DOWN)
				bcast = "com.renretro.zview.mp3.PREV";
			break;
		default:
			return false;
		}
		aborted = true;

		if(bcast != null) 
		{
			// Music cannot be played while a call is in progress
			if (AppState.currentCallState != CallState.Idle) {
				// During a call the press still counts as handled, so the broadcast is aborted,
				// and the toast explains why nothing played.
				Toast.makeText(ctx, ctx.getResources().getString(R.string.mp3_unable_play), Toast.LENGTH_SHORT).show();
				aborted = true;
			} else {
				Intent it = new Intent(ctx, MusicService.class);
				it.setAction(bcast);
				ctx.startService(it);
			}
		}
		return aborted;
	}

	public static void unregisterMediaButton(Context ctx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
			audioManager.unregisterMediaButtonEventReceiver(new ComponentName(ctx.getPackageName(), MediaButtonReceiver.class.getName()));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			// No panel, or its music control not built until the music pager is first shown.
			try { HomePanel.instance.onEarphoneConnected(); } catch (NullPointerException e) { }
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// abortBroadcast only has meaning for an ordered broadcast, so the check comes before
			// the call.
			if (event != null && handleKeyEvent(context, event) && isOrderedBroadcast()) {
				abortBroadcast();
			}
		}
	}
}
