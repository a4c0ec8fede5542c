package com.renretro.zview.Service.phone;

import com.renretro.zview.Service.ScreenTimeoutHelper;

/**
 * Posted by postDelayedHome. It only calls ScreenTimeoutHelper.showScreenOn and starts no
 * activity.
 */
class LaunchHomeTask implements Runnable {
	final ViewManager owner;

	LaunchHomeTask(ViewManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		ScreenTimeoutHelper.showScreenOn(owner.context);
	}
}
