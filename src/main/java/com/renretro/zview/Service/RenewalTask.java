/*
 * Handles one renewal tick: sends 1010 to restart the Timer when ZViewService.callActive is set,
 * otherwise 1011 to start location updates.
 */
package com.renretro.zview.Service;

import com.renretro.zview.R;

class RenewalTask implements Runnable {
    final RenewalTimerTask task;

    RenewalTask(RenewalTimerTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if(ZViewService.callActive) {
			task.service.weatherInterval = Integer.parseInt(task.service.prefs.getString(task.service.context.getResources().getString(R.string.pref_weather_key_renewaltime), "3600000"));
			// The flag is cleared before 1010 is sent, so the restarted Timer's immediate first
			// tick takes the 1011 branch.
			ZViewService.callActive = false;
			task.service.handler.sendEmptyMessage(1010);
		} else {
			task.service.handler.sendEmptyMessage(1011);
		}
	}

}
