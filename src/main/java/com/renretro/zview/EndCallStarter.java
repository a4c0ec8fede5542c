package com.renretro.zview;

/**
 * Wraps updateCallerInfo as a Runnable so it can be posted.
 */
class EndCallStarter implements Runnable {

	final EndCallActivity activity;
	
	EndCallStarter( EndCallActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
        activity.updateCallerInfo();
    }
}
