/*
 * Sets covered when the magnet and proximity both report covered, clears it whenever proximity is
 * clear, and returns true only on a change.
 */
package com.renretro.zview.sensor;

public class CoverProximityState {

	public static boolean updateCoverWithProximity(boolean cover, boolean proximity) {

		if (cover && proximity) {
			if (!CallSensorListener.covered) {
				CallSensorListener.covered = true;
				return true;
			}
		} else {
			if (CallSensorListener.covered && !proximity) {
				CallSensorListener.covered = false;
				return true;
			}
		}
		
		return false;
	}
}
