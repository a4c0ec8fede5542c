/*
 * Holds the device's screen-off timeout in static state and launches ScreenOnActivity;
 * screenOffTimeout reflects the system value only after loadScreenTimeout has run.
 */
package com.renretro.zview.Service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.renretro.zview.ScreenOnActivity;

public class ScreenTimeoutHelper {
	
	static ContentResolver resolver;
	/**
	 * Milliseconds; the 15000 default stays when the system setting is absent, since that
	 * exception is only logged.
	 */
	static int screenOffTimeout = 15000;
	
	public static void loadScreenTimeout(Context context) {
		resolver = context.getContentResolver();
		try {
		    screenOffTimeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
		    e.printStackTrace();
		}   
	}
	
	public static void cancelScreenOn(Context context){
		
	}

	public static void showScreenOn(Context context){
		Intent screenOn = new Intent(context, ScreenOnActivity.class);
		// NEW_TASK is required because the context may be a service; CLEAR_TOP with SINGLE_TOP
		// brings back an existing instance instead of stacking a new one.
		screenOn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(screenOn);
		context.startActivity(screenOn);
	}
}
