/*
 * Callback a quick menu uses to report a toggle or a chosen index.
 */
package com.renretro.zview.View;

public interface MenuCallback {

	abstract void onMenuAction(boolean isToggle, int index);

}
