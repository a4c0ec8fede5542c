package com.renretro.zview.View;

class MenuItemPos {

	final QuicMenuView2 owner;
	/**
	 * The normal and pressed images are set here; action stays zero until it is set.
	 */
	public MenuItemPos(QuicMenuView2 q, int normalRes, int pressedRes) {
		owner=q;
	this.normalRes = normalRes;
	this.pressedRes = pressedRes;
	}

	public int normalRes;
	public int pressedRes;
	public int action;

}
