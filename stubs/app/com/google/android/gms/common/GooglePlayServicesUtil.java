// Stand-in for Google Play services' GooglePlayServicesUtil: the push service is not rebuilt,
// this only answers whether the device can take part, so gcm/GcmManager runs.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Answers SUCCESS for any non-null context, whereas Play services checks that it is
		// installed and current.
		return context == null ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
	}
}
