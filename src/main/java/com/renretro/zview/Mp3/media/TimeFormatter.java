/*
 * Turns a millisecond duration into minutes:seconds, each padded to two digits: 125500 ms becomes
 * 125 s and gives "02:05"; past 99 minutes the minutes just grow to three digits.
 */
package com.renretro.zview.Mp3.media;

public class TimeFormatter {
	public static String formatTime(int duration) {
		duration = duration/1000;
		String retVal = "";
		String minutes = String.valueOf(duration/60);
		if (minutes.length() == 1) {
			minutes = "0".concat(minutes);
		}
		retVal += minutes;
		retVal += (String.valueOf(duration%60).length() == 1 ? ":0".concat(String.valueOf(duration%60)) : ":".concat(String.valueOf(duration%60)));
		return retVal;
	}
}
