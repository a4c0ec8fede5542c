/*
 * Timer task that, on the first run that finds the weather service ready, cancels its timer and
 * posts message 0 to WeatherScreen's handler.
 */
package com.renretro.zview.View;

import android.util.Log;

import java.util.TimerTask;

class WeatherPollTask extends TimerTask {
	final WeatherScreen screen;

   
    WeatherPollTask(WeatherScreen instance) {
        screen = instance;
    }

    @Override
    public void run() {
    	
    	
    	if (screen.weatherService.isReady())
    	{
    		screen.refreshTimer.cancel();
    		screen.uiHandler.sendEmptyMessage(0);
    		  Log.e("dd",  "타이머 실행중    날씨!!!");
    	}
    			
    }
}
