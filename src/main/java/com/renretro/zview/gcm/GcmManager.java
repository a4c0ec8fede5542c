/*
 * Registers the device for push messages through Google Cloud Messaging and reports the id to the
 * app's server. A caller gets the one shared instance with getInstance and then calls init. init
 * checks Play services, loads any stored id that still matches the app version, and starts a
 * RegisterTask. That task calls back into this object's gcm, registrationId,
 * sendRegistrationToServer and storeRegistration. The static context is replaced on every
 * getInstance call and is read directly by RegisterTask, while the id and its version live in
 * ServicePrefs.
 */
package com.renretro.zview.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renretro.zview.AppState;
import com.renretro.zview.Utility.CommonHelper;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.login.RequestSender;

public class GcmManager {
	GoogleCloudMessaging gcm;
	String senderId = "YOUR_GCM_SENDER_ID";
	String registrationId = "";
	/**
	 * Static and overwritten by each getInstance call, so every instance method uses the context
	 * passed most recently.
	 */
	static Context context;
	ServicePrefs prefs;
	private static GcmManager instance = null;
	private final Handler handler = new GcmMessageHandler(this);	
	
	private GcmManager(Context c){
		prefs = new ServicePrefs(c);
	}

	/**
	 * Only the first call builds the instance, so prefs keeps that first context while later calls
	 * change only the static context.
	 */
	public static GcmManager getInstance(Context c){
		context = c;
		if(instance == null){
			instance = new GcmManager(context);			
		}
		return instance;
	}

	/**
	 * Saves the id with the current version code so that getRegistrationId discards it after an
	 * upgrade.
	 */
	void storeRegistration(String regId) {
	    int appVersion = getAppVersion();
	    
	    prefs.setRegId(regId);
	    prefs.setAppVersion(appVersion);
	}
	
	private boolean isPlayServicesAvailable(){
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if(errorCode == ConnectionResult.SUCCESS) return true;
		else return false;
	}
	
	// A stored id is only valid for the app version it was registered with
	private String getRegistrationId() {	
		String id = prefs.getRegId();
	    if (TextUtils.isEmpty(id)) {
	        return "";
	    }    
	    int registeredVersion = prefs.getAppVersion();
	    int currentVersion = getAppVersion();
	    // Example: an id saved under version 12 with the app now at 13 yields "", the same as
	    // having no id.
	    if (registeredVersion != currentVersion) {
	        return "";
	    }
	    return id;
	}
	
	/**
	 * Falls back to 0 when the package lookup throws, so a failed lookup is treated as version 0
	 * on both save and compare.
	 */
	private int getAppVersion(){
	    int versionCode = 0;
	    try {
	    	PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        versionCode = packageInfo.versionCode;        
	    } catch (PackageManager.NameNotFoundException e) {
	    }
		return versionCode;	    
	}
	
	private void registerInBackground() {
		new RegisterTask(this).execute(new Void[]{null, null, null});		
	}
	
	final void sendRegistrationToServer(){
		// Reads the registrationId field, so that field must already hold the id to report. The
		// server's reply is posted to GcmMessageHandler.
		RequestSender.getInstance(handler).requestPushRegistration(CommonHelper.getUserEmail(context), getDeviceIdentifier(), registrationId);
	}
	
	public void init(){
		if (isPlayServicesAvailable()) {
		    gcm = GoogleCloudMessaging.getInstance(context);
		    // Until the background task replaces it, registrationId holds the stored id, or "" if
		    // none is valid.
		    registrationId = getRegistrationId();
		    // Devices of type "HS" skip the GCM registration
		    if(!AppState.brand.toUpperCase().equals("HS")) registerInBackground();
		} else {
		    Log.i("GCMDemo", "No valid Google Play Services APK found.");
		}
	}
	
	public String getDeviceIdentifier() {
	    TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    return mgr.getDeviceId();
	}
}
