/*
 * Public-field holder for a track's title, path and duration, with no logic.
 */
package com.renretro.zview.Mp3.model;

public class Track {
	public String title;
	public String path;
	public int duration;
}
