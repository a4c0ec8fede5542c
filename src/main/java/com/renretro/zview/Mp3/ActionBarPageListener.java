package com.renretro.zview.Mp3;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * Keeps the action bar's selected navigation item in step with the position passed to onPageSelected().
 */
class ActionBarPageListener extends ViewPager.SimpleOnPageChangeListener {
	final MusicListActivity activity;
	private final ActionBar actionBar;

	ActionBarPageListener(MusicListActivity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
