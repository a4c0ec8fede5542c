package com.renretro.zview.View;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Holds one menu item's bitmap, size, offset, label and bounds.
 */
class MenuItemInfo {

	public Bitmap bitmap;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public String label;
	public Rect bounds;
	final QuicMenuView2 owner;
	MenuItemInfo(QuicMenuView2 q) {
		owner=q;
	}

}
