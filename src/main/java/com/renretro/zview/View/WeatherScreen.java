/*
 * Builds the weather screen: inflates the layout over a background bitmap, reads the unit
 * preference, and shows the place and forecast rows from WeatherLocator. If the data is not ready
 * but a network is up, a WeatherPollTask checks every two seconds and, once the data is ready,
 * posts to WeatherHandler, which calls showWeather on the UI Looper thread. With no network, an
 * error layout is shown instead. A sliding quick menu calls back into onMenuAction, which forwards
 * commands as messages to HomePanel or ZViewService.
 */
package com.renretro.zview.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.WeatherItem;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherScreen implements ToggleCallback {		
	Context context;
	View rootView;
	WeatherLocator weatherService;
	private SharedPreferences preferences;
	
	private ArrayList forecasts;  	
	private LinearLayout forecastContainer;
	private TextView localityText;
	private TextView thoroughfareText;
	private RelativeLayout weatherWindow;
	private LinearLayout noNetworkLayout;
	
	private SlidingDrawer menuDrawer;
	ProgressBar loadingBar;    
    
	private boolean useCelsius;    
    Timer refreshTimer;
    private TimerTask refreshTask;    
	/**
	 * Set by each constructor, so it refers to the most recently built screen.
	 */
	public static WeatherScreen instance = null;
	
	public WeatherScreen(Context context) 
	{
		this.context = context;
		instance = this;
		initLayout();
	}
	
	/**
	 * Field initializers run before the constructor body, so uiHandler exists before initLayout
	 * can start the poll timer that uses it.
	 */
	Handler uiHandler = new WeatherHandler(this);	
	
	/**
	 * Wi-Fi is checked first; a null Wi-Fi NetworkInfo is caught and counts as not connected, then
	 * mobile is tried, where a null one (no mobile radio) counts as not connected too.
	 */
	private boolean isNetworkConnected()
	{
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connectedState = false;
		try
		{
			if(conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
				connectedState = true;
		}
		catch(NullPointerException e){}
		
		if(!connectedState)
		{
			NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(mobile != null && mobile.isConnected())
				connectedState = true;
		}
				
		return connectedState;
	}
	
	final void showWeather()
	{
		localityText.setText(weatherService.getCity());
		thoroughfareText.setText(weatherService.getStreet());
		
		forecasts = weatherService.getForecastList(useCelsius);
		// A null or empty list adds no rows; otherwise each WeatherItem gets its own inflated row
		// appended to forecastContainer.
		if (forecasts != null && forecasts.size() > 0)
    	{
    		// The raw list is cast, so any element that is not a WeatherItem throws
    		// ClassCastException here.
    		for (WeatherItem item : (ArrayList<WeatherItem>) forecasts)
    		{
    			View forecastLayout = View.inflate(context, R.layout.item_weather, null);
    			TextView dayText = (TextView) forecastLayout.findViewById(R.id.weather_txt_day);
    			TextView temperatureText = (TextView) forecastLayout.findViewById(R.id.weather_txt_temp);
    			ImageView weatherIcon = (ImageView) forecastLayout.findViewById(R.id.weather_img_weather);
    			
    			dayText.setText(item.dayOfWeek);
    			temperatureText.setText(item.temperature);
    			weatherIcon.setImageDrawable(weatherService.getWeatherIcon(item.icon));
    			
    			forecastContainer.addView(forecastLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    		}
    	}
	}
	
	public void initLayout()
	{			
		// The theme is set before inflating, so the layout resolves its attributes against
		// AppTheme.
		context.setTheme(R.style.AppTheme);
		ScreenTimeoutHelper.showScreenOn(context);
		rootView = View.inflate(context, R.layout.activity_weather, null);		
				
		try
		{
			weatherService = WeatherLocator.getInstance(null);	
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			loadingBar = (ProgressBar) rootView.findViewById(R.id.weather_pr_loading);
			weatherWindow = (RelativeLayout) rootView.findViewById(R.id.weather_window);
			
			weatherWindow.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
			forecastContainer = (LinearLayout) rootView.findViewById(R.id.weather_lay_container);
			noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.weather_lay_disable_network);		
			localityText = (TextView) rootView.findViewById(R.id.weather_txt_locality);
			thoroughfareText = (TextView) rootView.findViewById(R.id.weather_txt_thoroughfare);
			
			Resources resources = context.getResources();    
	        String unitString = preferences.getString(resources.getString(R.string.pref_weather_key_unit), "1");
	        // Same rule as the idle screen: 2 selects non-Celsius, other numbers select Celsius,
	        // and a non-number throws.
	        int unitSetting = Integer.parseInt(unitString);
	        useCelsius = (unitSetting != 2);
				
			// Already ready (fast)			
			if(weatherService.isReady())
			{
				showWeather();
			}
			else
			{
				// Check network state
				if(isNetworkConnected())
				{
					// Polling for weather information		
					loadingBar.setVisibility(View.VISIBLE);
					
			    	refreshTimer = new Timer();
			    	refreshTask = new WeatherPollTask(this);	    
			    	// The first check runs at once, then every 2000 ms until WeatherPollTask sees
			    	// the data ready and cancels the timer.
			    	refreshTimer.schedule(refreshTask, 0, 2000);
				}
				else
				{
					// Disable network ... show error message
					noNetworkLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// Setup the quick menu, which works like a sliding drawer.
	    	menuDrawer = (SlidingDrawer) rootView.findViewById(R.id.quick_menu);
	    	// onMenuAction receives the quick menu's commands through this callback.
	    	QuicMenuView2 menuView = (QuicMenuView2) menuDrawer.getContent().findViewById(R.id.menu_sub_view);
	    	
	    	menuView.setCallback(this);
		}
		catch(Exception e){}
	}
	
	@Override
	public void onMenuAction(boolean closeAnimate, int cmd) 
	{
		// closeAnimate chooses an animated or an immediate close; the drawer closes for every cmd,
		// including ones not handled below.
		if(closeAnimate)
			menuDrawer.animateClose();
		else
			menuDrawer.close();
		
		HomePanel homePanel = null;
		
		// Forward the command, then send the wake-up event (1048)
		switch(cmd)
		{
		case 100:
		case 101:
		case 102:
			homePanel = HomePanel.instance;
			// The same code is forwarded unchanged to HomePanel's handler.
			homePanel.handler.sendEmptyMessage(cmd);
			
			ZViewService.instance.handler.sendEmptyMessage(1048);
			break;
		case 104:
			// The command message is queued before 1048 on the same ZViewService handler, so it is
			// handled first.
			ZViewService.instance.handler.sendEmptyMessage(1044);
			ZViewService.instance.handler.sendEmptyMessage(1048);
			break;
		case 105:
			ZViewService.instance.handler.sendEmptyMessage(1043);
			ZViewService.instance.handler.sendEmptyMessage(1048);
			break;
		case 106:
			ZViewService.instance.handler.sendEmptyMessage(1049);
			ZViewService.instance.handler.sendEmptyMessage(1048);
			break;						
		}
	}
	
	public void stopRefresh()
	{
		// refreshTimer is null when the weather was ready at once or no network was found, so
		// there is nothing to cancel.
		if(refreshTimer != null)
			refreshTimer.cancel();
	}
	
	public View getView() 
	{
		return rootView;
	}
}
