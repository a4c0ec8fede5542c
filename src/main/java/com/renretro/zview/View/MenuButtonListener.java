package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.R;
import com.renretro.zview.StateManager;

class MenuButtonListener implements View.OnClickListener {

	final QuicMenuView menuView;

	MenuButtonListener(QuicMenuView q) {
		menuView = q;
	}

	@Override
	public void onClick(View v) {
		// An id not listed here leaves the previous StateManager.currentMenu value in place.
		switch (v.getId()) {
		case R.id.zview_btn_idle:
			StateManager.currentMenu = 100;
			break;

		case R.id.zview_btn_music:
			StateManager.currentMenu = 101;
			break;

		case R.id.zview_btn_notice:

			StateManager.currentMenu = 102;
			break;

		case R.id.zview_btn_flash:
			StateManager.currentMenu = 104;
			break;

		case R.id.zview_btn_camera:
			StateManager.currentMenu = 105;
			break;

		default:
			break;
		}

		if (null != menuView.callback) {
			// The center image reports -1 rather than the stored menu code.
			if (v.getId() != R.id.zview_img_center) {
				menuView.callback.onMenuAction(false, StateManager.currentMenu);
			} else {
				menuView.callback.onMenuAction(false, -1);
			}
		}
	}

}
