package com.renretro.zview.View;

class MenuItemPos {

	final QuicMenuView2 owner;
	/**
	 * p and r become the normal and pressed images; action stays zero until it is set.
	 */
	public MenuItemPos(QuicMenuView2 q, int p, int r) {
		owner=q;
	normalRes = p;
	pressedRes = r;
	}

	public int normalRes;
	public int pressedRes;
	public int action;

}
