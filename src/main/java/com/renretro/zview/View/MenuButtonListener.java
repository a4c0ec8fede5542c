/*
 * Maps a quick-menu button click to a screen id in AppState.screenId and reports it through the
 * menu view's callback, if one is set.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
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
		// An id not listed here leaves the previous AppState.screenId value in place.
		switch (v.getId()) {
		case R.id.zview_btn_idle:
			AppState.screenId = 100;
			break;

		case R.id.zview_btn_music:
			AppState.screenId = 101;
			break;

		case R.id.zview_btn_notice:

			AppState.screenId = 102;
			break;

		case R.id.zview_btn_flash:
			AppState.screenId = 104;
			break;

		case R.id.zview_btn_camera:
			AppState.screenId = 105;
			break;

		default:
			break;
		}

		if (null != menuView.callback) {
			// The center image reports -1 instead of a screen id; any other view reports
			// AppState.screenId. For example, the music button reports 101, and an unlisted view
			// reports the last id set.
			if (v.getId() != R.id.zview_img_center) {
				menuView.callback.onMenuAction(false, AppState.screenId);
			} else {
				menuView.callback.onMenuAction(false, -1);
			}
		}
	}

}
