/*
 * Reads ViewManager's context field at run time, so it uses whatever context the manager holds
 * when the task executes.
 */
package com.renretro.zview.Service.phone;

import com.renretro.zview.Service.ScreenTimeoutHelper;

/**
 * Posted by postScreenOn. It only calls ScreenTimeoutHelper.showScreenOn.
 */
class ScreenOnTask implements Runnable {
	final ViewManager owner;

	ScreenOnTask(ViewManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		ScreenTimeoutHelper.showScreenOn(owner.context);
	}
}
