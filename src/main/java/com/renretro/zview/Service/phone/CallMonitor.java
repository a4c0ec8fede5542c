/*
 * Holds the context, resolver, handler and resources that CallEventReceiver works with, and builds
 * that receiver on construction without registering it. It also keeps the call bookkeeping the
 * receiver updates: the wake lock, the running CallTimer, the last phone state and whether music
 * was paused. Its two helpers pause music at most once while the pause flag is set, and post a
 * launcher notification followed by handler message 1004.
 */
package com.renretro.zview.Service.phone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.R;

public class CallMonitor {
	
	Context context;
	ContentResolver resolver;
	Handler handler;
	Resources resources;
	/**
	 * Static, so the latest phone state string is shared across instances; it holds whatever
	 * EXTRA_STATE the last phone-state broadcast carried.
	 */
	public static String callState = "";
	/**
	 * Starts as idle so the first ringing broadcast is treated as a new call.
	 */
	String lastState = TelephonyManager.EXTRA_STATE_IDLE;
	
	PowerManager powerManager;
	PowerManager.WakeLock wakeLock;
	public BroadcastReceiver receiver;
	
	/**
	 * Set only when pauseMusic actually pauses playing music. Once it is true, pauseMusic
	 * returns early.
	 */
	public boolean musicPaused = false;
	
	CallTimer timerThread = null;

	public CallMonitor(Context context, ContentResolver resolver, Handler handler) {
		this.context = context;
        this.resolver = resolver;
        this.handler = handler;
    	resources = context.getResources();
    	
    	receiver = new CallEventReceiver(this);
	}
	
	public void pauseMusic() {
    	MusicController musicController = MusicController.getInstance(context, resolver);
		if(musicPaused) return;
		if (musicController.isPlaying()) {
			musicPaused = true;
			musicController.pause();
		}
	}
	
	public void showNotification(Context context, String msg) {
		long when = System.currentTimeMillis();
		NotificationManager notiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// create notification and intent
		Notification notifier = new Notification(R.drawable.ic_launcher, msg, when);
		String title = context.getString(R.string.app_name);
		// The target is the app's launcher, so tapping the notification opens the app.
		// CLEAR_TOP and SINGLE_TOP reuse an existing instance instead of stacking a new one.
		Intent notiintent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notiintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0, notiintent,
				0);

		notifier.setLatestEventInfo(context, title, msg, intent);
		notifier.flags |= Notification.FLAG_SHOW_LIGHTS;
		notifier.defaults |= Notification.DEFAULT_SOUND;
		notifier.defaults |= Notification.DEFAULT_VIBRATE;
		// Notification id 0 is reused, so each push replaces the previous notification instead of
		// adding another.
		notiManager.notify(0, notifier);
		
		handler.sendEmptyMessage(1004);
	}
}
