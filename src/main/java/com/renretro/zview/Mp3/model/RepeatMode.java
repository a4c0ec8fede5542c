/*
 * Three repeat settings: None, One and All.
 */
package com.renretro.zview.Mp3.model;

public enum RepeatMode {
	None, One, All
}
