/*
 * Copies the service's saved brand, case kind and case type from ServicePrefs into the shared
 * AppState fields, then starts push registration through GcmManager. One lazily created instance
 * is kept, and getInstance must run before initialize because initialize uses the context that
 * getInstance stores.
 */
package com.renretro.zview.init;

import android.content.Context;

import com.renretro.zview.AppState;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.gcm.GcmManager;

/**
 * Start-up work of the cover service: the registration values the service reads, and the push
 * registration.
 */
public class ServiceInitializer {

	private static ServiceInitializer instance = null;
	private Context context;

	/**
	 * The one initializer, working with the context of the latest caller (a restarted service).
	 */
	public static ServiceInitializer getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceInitializer();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * Each call rereads the preferences, so a repeated initialize picks up values saved since the
	 * last one.
	 */
	public void initialize() {
		ServicePrefs prefs = new ServicePrefs(context);
		AppState.brand = prefs.getBrand();
		AppState.magCase = prefs.isMagCase();
		AppState.caseType = prefs.getCaseType();

		GcmManager.getInstance(context).init();
	}
}
