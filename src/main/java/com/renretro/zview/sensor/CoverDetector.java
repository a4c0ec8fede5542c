/*
 * Debounces the proximity cover. While open, it closes after threshold + 1 consecutive covered
 * calls; while closed, a single clear call opens it. It returns true only when
 * CallSensorListener.covered flips.
 */
package com.renretro.zview.sensor;

import android.util.Log;

public class CoverDetector {

	public static int count = 0;
	public static int threshold = 50;
	
	public static boolean checkProximity(boolean state) {
		
		boolean updateCover = false;
		
		Log.i("Sensor Test", "Cover : " + CallSensorListener.covered +" prox : " + state + " count : " + count);
		if (!CallSensorListener.covered && state) {
			if (count >= threshold) {
				CallSensorListener.covered = true;
				count = 0;
				updateCover = true;
			} else {
				count++;
			}
		} else if (CallSensorListener.covered && !state) {
			CallSensorListener.covered = false;
			count = 0;
			updateCover = true;
		}

		return updateCover;
	}
}
