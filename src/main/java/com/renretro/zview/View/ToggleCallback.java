package com.renretro.zview.View;

/**
 * Callback that reports a toggle flag and an index to its listener.
 */
public interface ToggleCallback {

	abstract void onMenuAction(boolean isToggle, int index);

}
