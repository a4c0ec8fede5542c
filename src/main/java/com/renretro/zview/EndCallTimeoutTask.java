/*
 * Finishes EndCallActivity when run, unless isAnswered has already been set.
 */
package com.renretro.zview;

class EndCallTimeoutTask implements Runnable {

	final EndCallActivity activity;
	
	EndCallTimeoutTask( EndCallActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		if( activity.isAnswered == false)
			activity.finish();
	}
}
