/*
 * Keeps the EndCallActivity it was built with and, each time it runs, calls updateCallerInfo on
 * that same activity.
 */
package com.renretro.zview;

/**
 * Wraps updateCallerInfo as a Runnable so it can be posted.
 */
class EndCallUpdateTask implements Runnable {

	final EndCallActivity activity;
	
	EndCallUpdateTask( EndCallActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
        activity.updateCallerInfo();
    }
}
