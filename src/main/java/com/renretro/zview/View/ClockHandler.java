/*
 * Applies display updates that IdleScreen posts as message codes, on the Looper thread the handler
 * was built on. IdleScreen first writes clock digits, date text and cached status flags into its
 * package-private fields and then sends an empty message. Each case here reads those fields and
 * AppState and updates the matching views. The case numbers must stay in step with IdleScreen's
 * msg constants.
 */
package com.renretro.zview.View;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.View.call.HomePanel;

class ClockHandler extends Handler {
	final IdleScreen clock;

	 ClockHandler(IdleScreen instance) {
        clock = instance;
    }

    @Override
    public void handleMessage(Message msg) 
    {
    	// Stop the clock once stopClock has run (the host released it).
    	if(clock.timer == null)
    	{
    		// stopClock has already cancelled the timer, so the message is dropped.
    		if(clock.timer != null)
    			clock.timer.cancel();
    		
    		return;
    	}

    	
    	switch(msg.what)
    	{
    	case 10:
    		// Each digit has its own view; for 1:05 PM updateClock stores 0, 1, 0, 5, so the hour
    		// reads 01.
    		clock.txtHour1.setText((clock.hourTens) + "");
    		clock.txtHour2.setText((clock.hourOnes) + "");
    		clock.txtMinute1.setText((clock.minuteTens) + "");
    		clock.txtMinute2.setText((clock.minuteOnes) + "");
    		
    		// The date text is set only on the tick where the day or AM/PM changed.
    		if(!clock.sameDay)
    		{
    			clock.txtDate.setText(clock.dateText);
    	    }
    		
    		if(clock.weatherEnabled && !clock.weatherLoaded)
    		{
    			if(clock.weatherProvider.isReady())
    			{
    				// Set before the views are filled, so the icon and temperature are applied
    				// once, on the first tick where the provider is ready.
    				clock.weatherLoaded = true;
    				clock.imgWeather.setImageDrawable(clock.weatherProvider.getWeatherIcon(clock.weatherProvider.getWeatherCode()));
    				clock.txtTemperature.setText(clock.weatherProvider.getTemperatureText(clock.useCelsius));
    			}
    	    }
    		
    		break;
    	
    	case 12:
    		clock.txtBattery.setText(AppState.batteryLevel + "%");
    		break;
    		
    	case 13:
    		
    		// The _100 icon is used when wifiOn is true and the _25 icon when it is false;
    		// checkStatus copies the flag before posting.
    		if(clock.wifiOn)
    			clock.imgWifi.setImageResource(R.drawable.ico_wf_s_100);    		
    		else
    			clock.imgWifi.setImageResource(R.drawable.ico_wf_s_25);
    		
    		break;
    		
    	// A bluetoothState outside the three AppState constants leaves the icon as it was.
    	case 14:
    		// imgBluetooth
    		if(clock.bluetoothState == AppState.BT_OFF)
    			clock.imgBluetooth.setImageResource(R.drawable.ico_bt_s_25);
    		else if(clock.bluetoothState == AppState.BT_ON)
    			clock.imgBluetooth.setImageResource(R.drawable.ico_bt_s_100);
    		else if(clock.bluetoothState == AppState.BT_CONNECTED)
    			clock.imgBluetooth.setImageResource(R.drawable.ico_bt_connected);
    		break;
    		
    	case 15:
    	case 16:
    	case 17:
    		// Any of the three codes refreshes all three icons from the cached flags.
    		if(clock.missedCallOn)
    			clock.imgMissedCall.setImageResource(R.drawable.ico_mc_s_100);    		
    		else
    			clock.imgMissedCall.setImageResource(R.drawable.ico_mc_s_25);
    		
    		if(clock.messageOn)
    			clock.imgMessage.setImageResource(R.drawable.ico_ms_s_100);			
    		else
    			clock.imgMessage.setImageResource(R.drawable.ico_ms_s_25);    		
    			
    		if(clock.notificationOn)
    			clock.imgNotification.setImageResource(R.drawable.ico_noti_s_100);
    		else
    			clock.imgNotification.setImageResource(R.drawable.ico_noti_s_25);
			 		
    		break;
    		
    	case 18:
    		// While charging below 100 the charging icon replaces the text, e.g. charging at 57
    		// hides the percentage; at 100, or when not charging, the plain icon and text such as
    		// 100% are shown.
    		if(clock.charging && AppState.batteryLevel != 100)
    		{
    			clock.imgBattery.setImageResource(R.drawable.ico_battery_s_100_re);
    			clock.txtBattery.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
    			clock.imgBattery.setImageResource(R.drawable.ico_battery_s_100);
    			clock.txtBattery.setText(AppState.batteryLevel + "%");
    			clock.txtBattery.setVisibility(View.VISIBLE);	 
    		}
    		
    		break;
    		
    	case 19:
    		// End process of charging.
    		
    		// battery image (100)
    		clock.imgBattery.setImageResource(R.drawable.ico_battery_s_100);
    		// Visibility is restored because code 18 may have hidden the text while charging.
    		clock.txtBattery.setVisibility(View.VISIBLE);	    		

    		// set battery percentage text
    		clock.txtBattery.setText(AppState.batteryLevel + "%");
    		break;
    		
    	case 20:
    		// HS builds show btnLogo instead, so imgLogo is left alone for them.
    		if(!AppState.brand.toUpperCase().equals("HS"))
    		{
    			if(clock.logoOn)
    				clock.imgLogo.setImageResource(R.drawable.ico_zenus_s_100);			
    			else
    				clock.imgLogo.setImageResource(R.drawable.ico_zenus_s_25);
    		}
    		break;
    	}
    	 
    }

	   
}
