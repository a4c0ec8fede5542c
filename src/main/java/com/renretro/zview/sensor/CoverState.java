/*
 * Copies the magnetic reading into CallSensorListener.covered and returns true only when the
 * stored flag actually changes.
 */
package com.renretro.zview.sensor;

public class CoverState {
	
	public static boolean updateCover(boolean state) {
		
		if (state) {
			if (!CallSensorListener.covered) {
				CallSensorListener.covered = true;
				return true;
			}
		} else {
			if (CallSensorListener.covered) {
				CallSensorListener.covered = false;
				return true;
			}
		}
		
		return false;
	}
	
}
