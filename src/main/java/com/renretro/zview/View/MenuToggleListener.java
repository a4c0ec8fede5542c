/*
 * Reports any click to the menu view's callback as a toggle, with index -1.
 */
package com.renretro.zview.View;

import android.view.View;

class MenuToggleListener implements View.OnClickListener {

	final QuicMenuView menuView;

	MenuToggleListener(QuicMenuView q) {
		menuView = q;
	}

	@Override
	public void onClick(View v) {
		menuView.callback.onMenuAction(true, -1);
	}

}
