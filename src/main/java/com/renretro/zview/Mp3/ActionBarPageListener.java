package com.renretro.zview.Mp3;

import android.app.ActionBar;
import android.support.v4.view.bk;

/**
 * Keeps the action bar's selected navigation item in step with the position passed to a().
 */
class ActionBarPageListener extends bk {
	final MusicListActivity activity;
	private final ActionBar actionBar;

	ActionBarPageListener(MusicListActivity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void a(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
