// Stand-in for Google Play services' GoogleCloudMessaging: no push server is reached. register()
// hands back a registration id derived from the app and the sender, so gcm/ stores and sends it.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) throw new IOException("MISSING_SENDER");
		// Built locally from the package and senders, so repeated calls give the same id; the
		// library asks the GCM servers instead.
		return UUID.nameUUIDFromBytes((packageName + ":" + String.join(",", senderIds)).getBytes()).toString();
	}
}
