/*
 * Counts down for EmergencyActivity about once a second. It posts mTimer a message whose arg1 is
 * the shared static tCount: what 1 while tCount is positive, what 0 once it is not. After posting
 * the what 0 message it interrupts activity.countdownThread.
 */
package com.renretro.zview;

import android.os.Message;

public class CountdownThread extends Thread
{	
	final EmergencyActivity activity;
	
	public CountdownThread(EmergencyActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run()
	{
		try
		{
			while( !Thread.interrupted())
			{
				if( EmergencyActivity.tCount > 0)
				{
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = EmergencyActivity.tCount;
					activity.mTimer.sendMessage(msg);
					Thread.sleep(1000);
				}
				else
				{
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = EmergencyActivity.tCount;
					activity.mTimer.sendMessage(msg);
					Thread.sleep(1000);
					activity.countdownThread.interrupt();
				}
				EmergencyActivity.tCount -= 1;
			}
		}
		catch( InterruptedException e)
		{
		}
	}
}
