package com.renretro.zview.View;

class MenuItemPos {

	final QuicMenuView2 owner;
	/**
	 * p and r become x and y; index stays zero until it is set.
	 */
	public MenuItemPos(QuicMenuView2 q, int p, int r) {
		owner=q;
	x = p;
	y = r;
	}

	public int x;
	public int y;
	public int index;

}
