/*
 * A Runnable that refreshes caller details by calling InCalling.updateCallerInfo.
 */
package com.renretro.zview;

class InCallingUpdateTask implements Runnable {
	final InCalling inCallingActivity;

	InCallingUpdateTask(InCalling inCalling) {
		inCallingActivity = inCalling;
	}

	@Override
	public void run() {
		inCallingActivity.updateCallerInfo();
	}
}
