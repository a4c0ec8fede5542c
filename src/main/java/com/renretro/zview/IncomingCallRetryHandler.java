/*
 * Keeps IncomingCallActivity in front with a self-repeating loop. Each handled message relaunches
 * the activity when needed, counts the attempt in its elapsed field and schedules the next round
 * one second later.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;

import com.renretro.zview.Mp3.media.ActivityLauncher;

class IncomingCallRetryHandler extends Handler {
	final IncomingCallActivity incomingActivity;

	IncomingCallRetryHandler(IncomingCallActivity incomingCallActivity) {
		incomingActivity = incomingCallActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Relaunches IncomingCallActivity if it is not on top. This happens at most five times
		// (elapsed 0 to 4) and never after the activity is destroyed.
		if (!incomingActivity.destroyed && incomingActivity.elapsed < 5) {
			
			ActivityLauncher.startIfNotTop(incomingActivity.appContext,
					"ComponentInfo{com.renretro.zview/com.renretro.zview.IncomingCallActivity}",
					incomingActivity.intent);
			incomingActivity.elapsed++;
			// The next round goes through the activity's retryHandler. The what value 6 is never
			// checked here, so any message sent to this handler counts as a round.
			incomingActivity.retryHandler.sendEmptyMessageDelayed(6, 1000);
		}
	}
}
