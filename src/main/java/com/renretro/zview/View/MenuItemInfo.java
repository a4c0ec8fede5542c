package com.renretro.zview.View;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Holds one menu item's bitmap, position, label position, label and bounds.
 */
class MenuItemInfo {

	public Bitmap bitmap;
	public int x;
	public int y;
	public int textX;
	public int textY;
	public String label;
	public Rect bounds;
	final QuicMenuView2 owner;
	MenuItemInfo(QuicMenuView2 q) {
		owner=q;
	}

}
