/*
 * A Runnable that calls IncomingCallActivity.updateCallerInfo, so the caller-details refresh can
 * be posted or scheduled.
 */
package com.renretro.zview;

class IncomingCallUpdateTask implements Runnable {
	final IncomingCallActivity incomingActivity;

	IncomingCallUpdateTask(IncomingCallActivity incomingCallActivity) {
		incomingActivity = incomingCallActivity;
	}

	@Override
	public void run() {
		incomingActivity.updateCallerInfo();
	}
}
