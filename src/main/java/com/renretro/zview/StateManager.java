package com.renretro.zview;

public class StateManager {

	// Selected quick menu entry
	public static int currentMenu;

	// Rotation applied to captured pictures
	public static int cameraRotation;

	/**
	 * Preview size in pixels, applied to the camera each time the preview surface changes.
	 */
	public static int previewWidth;
	public static int previewHeight;

}
