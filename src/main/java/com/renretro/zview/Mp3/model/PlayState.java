/*
 * Two playback states, Play and Pause.
 */
package com.renretro.zview.Mp3.model;

public enum PlayState {
	Play, Pause
}
