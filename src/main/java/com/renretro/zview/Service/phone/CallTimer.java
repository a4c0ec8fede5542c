/*
 * Runs a one-second ticker thread that CallEventReceiver starts when a call is answered and
 * interrupts when the phone goes idle.
 */
package com.renretro.zview.Service.phone;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.media.TimeFormatter;

/**
 * Counts whole seconds of an answered call into AppState.callDuration until interrupted.
 */
public class CallTimer extends Thread {
	
	final CallMonitor owner;
	int elapsedSeconds = 0;

	public CallTimer(CallMonitor callMonitor) {
		owner = callMonitor;
	}

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				// Seconds are passed to the formatter as milliseconds; 65 seconds becomes 65000.
				AppState.callDuration = TimeFormatter.formatTime(elapsedSeconds * 1000);
				elapsedSeconds++;
				Thread.sleep(1000);
			}
		} catch (Exception e) {
		}
	}
}
