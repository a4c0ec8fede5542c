/*
 * Handles any message by filling in the forecast through showWeather and hiding the loading bar,
 * on the Looper thread that built WeatherScreen.
 */
package com.renretro.zview.View;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WeatherHandler extends Handler {
	final WeatherScreen screen;

	 WeatherHandler(WeatherScreen instance) {
        screen = instance;
    }

    @Override
    public void handleMessage(Message msg) 
    {
    	screen.showWeather();
    	screen.loadingBar.setVisibility(View.GONE);
    }	   
}
