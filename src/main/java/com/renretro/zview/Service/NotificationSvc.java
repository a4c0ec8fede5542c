/*
 * Notification listener that mirrors the device's active notifications into AppState. Each post
 * clears AppState.notifications and the missed-call, message and unread counters, rebuilds them
 * from getActiveNotifications through UpdateNoti, may raise a popup through showPopupNoti, then
 * asks HomePanel to redraw. A removal deletes list items of the same package and lowers the
 * counters, after which UpdateIdleNoti turns the counters into on/off flags. The static instance
 * and stCtx are shared with the static start and stop helpers, and the posted and removed
 * callbacks do nothing until AppState.serviceOn is true.
 */
package com.renretro.zview.Service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Utility.NotificationPrefs;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.NotificationItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@SuppressLint("NewApi")
public class NotificationSvc extends NotificationListenerService {

	/**
	 * Snapshot of all active notifications, taken on each post and passed whole to UpdateNoti.
	 */
	StatusBarNotification[] activeNotifications;
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Set only in onCreate, so it stays null until the system has created the service.
	 */
	static NotificationSvc instance = null;

	Resources rs;
	/**
	 * Set by the first getInstance call made while no instance exists; startService and
	 * stopService build their intents from it.
	 */
	static Context stCtx;

	/**
	 * startService only asks the system to start the service, so the call that triggers it still
	 * returns the current, possibly null, instance.
	 */
	public static NotificationSvc getInstance(Context cxt) {
		if (instance == null) {
			stCtx = cxt;
			startService();
		}
		return instance;
	}

	/**
	 * Looks the class up among running services and requests a start only if no entry is marked
	 * started and no instance exists in this process.
	 */
	public static void startService() {
		boolean isRunningService = false;
		ActivityManager manager = (ActivityManager) stCtx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.renretro.zview.Service.NotificationSvc".equals(service.service.getClassName())) {
				isRunningService = service.started;
				break;
			}
		}
		if (isRunningService == false && instance == null) {
			Intent intent = new Intent(stCtx, NotificationSvc.class);
			stCtx.startService(intent);
		}
	}

	public static void stopService() {
		Intent intent = new Intent(stCtx, NotificationSvc.class);
		stCtx.stopService(intent);
	}

	/**
	 * Accepts this app's own push notification and the packages the notification-center settings
	 * keep on (NotificationPrefs).
	 */
	public boolean Centerfiltering(String packageName) {
		return packageName.equals(getPackageName()) || new NotificationPrefs(this).centerPackages.contains(packageName);
	}

	/**
	 * Turns each counter into its flag: zero means off, any other value means on. It runs after
	 * removals and at the end of showPopupNoti.
	 */
	public void UpdateIdleNoti() {

		if (AppState.missedCount == 0)
			AppState.missedCallOn = false;
		else
			AppState.missedCallOn = true;

		if (AppState.messageCount == 0)
			AppState.messageOn = false;
		else
			AppState.messageOn = true;

		if (AppState.unreadCount == 0)
			AppState.isNotificationOn = false;
		else
			AppState.isNotificationOn = true;
	}

	public void UpdateList() {
		if (HomePanel.instance != null) {
			Log.i("Notification", "UpDate List");
			HomePanel.instance.refreshNotifications();
		}
	}

	/**
	 * Appends one NotificationItem per qualifying notification and raises the matching counter.
	 * Because the caller clears the list and counters first, the counts cover only this pass. A
	 * notification qualifies when its package passes the substring filters and Centerfiltering and
	 * it is not ongoing.
	 */
	public void UpdateNoti(StatusBarNotification[] notifications) {
		int nLen = notifications.length;
		// -1 means no own-package item; the loop sets it to the index of the last own item added.
		AppState.ownNotificationIndex = -1;
		for (int nIdx = 0; nIdx < nLen; nIdx++) {
			try {
				String packageName = notifications[nIdx].getPackageName();
				boolean isFixed = notifications[nIdx].isOngoing();

				// Packages that start with android, or contain any of these fragments anywhere in
				// the name, are dropped, case-sensitively; a name like com.example.myservice is
				// dropped by the service check.
				if (packageName.startsWith("android"))
					continue;
				if (packageName.indexOf("settings") != -1)
					continue;
				if (packageName.indexOf("systemui") != -1)
					continue;
				if (packageName.indexOf("internal") != -1)
					continue;
				if (packageName.indexOf("server") != -1)
					continue;
				if (packageName.indexOf("gms") != -1)
					continue;
				if (packageName.indexOf("process") != -1)
					continue;
				if (packageName.indexOf("daemonapp") != -1)
					continue;
				if (packageName.indexOf("service") != -1)
					continue;
				if (packageName.indexOf("vending") != -1)
					continue;

				if (!Centerfiltering(packageName))
					continue;

				// Ongoing notifications are skipped, so persistent ones never enter the list.
				if (isFixed)
					continue;

				// Items are stamped with the time of this rebuild, not their own post time, so
				// each rebuild restamps every listed item with the same minute.
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd@HH:mm");
				StatusBarNotification sbn = notifications[nIdx];
				Notification noti = sbn.getNotification();
				String text = null;

				if (noti != null) {
					Log.w("Noti Title", "Title Text : " + noti.extras.getString("android.title") + "\n" + " text : " + noti.extras.getString("android.text"));

					// Title and text are joined as "title : text" only when both extras are
					// present; otherwise the ticker text is used, and if that is null or empty,
					// the receiving_noti_message string from rs, which onCreate sets.
					if ((noti.extras.getString("android.text") == null) || (noti.extras.getString("android.title") == null)) {
						if (noti.tickerText == null || noti.tickerText.equals(""))
							text = rs.getString(R.string.receiving_noti_message);
						else
							text = noti.tickerText.toString();
					} else {
						text = noti.extras.getString("android.title") + " : " + noti.extras.getString("android.text");
					}

					String szTextDate = sdfNow.format(new Date());
					int nID = sbn.getId();
					String szTag = sbn.getTag();

					// The app's own entry takes its fields from AppState.lastPushMessage instead
					// of the extras.
					if (packageName.compareTo("com.renretro.zview") == 0) {
						AppState.notifications.add(new NotificationItem(packageName, AppState.lastPushMessage.text, nID, szTextDate, AppState.displayMode, szTag, AppState.lastPushMessage.title, AppState.lastPushMessage.subText, AppState.lastPushMessage.info));
						AppState.ownNotificationIndex = AppState.notifications.size() - 1;
					} else {
						AppState.notifications.add(new NotificationItem(packageName, text, nID, szTextDate, AppState.displayMode, szTag, "", "", ""));
					}

					Log.w(TAG, "*********** id : " + nID + " Package : " + packageName + " Text : " + text + " Time : " + szTextDate);

					// The phone package and the second dialer package count as missed calls,
					// com.android.mms as messages, this app's own package not at all, and
					// everything else as unread.
					if ((packageName.compareTo("com.android.phone") == 0) || (packageName.compareTo("com.skt.prod.dialer") == 0)) {
						AppState.missedCount++;
					}

					else if (packageName.compareTo("com.android.mms") == 0) {
						AppState.messageCount++;
					}

					else if (packageName.compareTo("com.renretro.zview") == 0) {
						// the app's own notifications are not counted
					} else
						AppState.unreadCount++;
				}
			} catch (Exception ex) {
				// A failure on one notification skips only that one, and the loop goes on with the
				// rest.
				ex.printStackTrace();
			}
		}
		// Reversed after the loop, so the list order is the opposite of the given order.
		Collections.reverse(AppState.notifications);
		// Maps the index through the reversal: with 5 items and the own item at 1, it moves to 5 -
		// 1 - 1 = 3.
		if (AppState.ownNotificationIndex >= 0)
			AppState.ownNotificationIndex = AppState.notifications.size() - 1 - AppState.ownNotificationIndex;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Once the instance is published here, getInstance returns it and startService no longer
		// requests another start.
		instance = this;
		rs = this.getResources();

		// The list lives in AppState, so it is created once per process and survives a recreation
		// of this service.
		if (AppState.notifications == null)
			AppState.notifications = new ArrayList<NotificationItem>();

		Log.d("NotiService", "Noti 서비스 시작");

		ServicePrefs prefs = new ServicePrefs(this);

		boolean isCover = prefs.isZviewCoverEnabled();

		// ZViewService is started from here only when the cover setting is enabled and no
		// running-service entry for it is marked started.
		boolean isRunningService = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.renretro.zview.Service.ZViewService".equals(service.service.getClassName())) {
				isRunningService = service.started;
				break;
			}
		}
		if (isRunningService == false && isCover) {
			ZViewService.start(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("NotiService", "Noti 서비스 종료");
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Ignored until AppState.serviceOn is set, for example by BootSvc.startViewService.
		if (AppState.serviceOn) {
			// The list is rebuilt from the full active set rather than by adding sbn alone, so
			// notifications dismissed in the meantime drop out too.
			activeNotifications = this.getActiveNotifications();
			Log.w("packagetype", "package : " + sbn.getPackageName());
			String packageName = sbn.getPackageName();

			// These early returns mirror UpdateNoti's package filters, so a post from a filtered
			// package leaves the list, counters and popup untouched.
			if (packageName.startsWith("android"))
				return;
			if (packageName.indexOf("settings") != -1)
				return;
			if (packageName.indexOf("systemui") != -1)
				return;
			if (packageName.indexOf("internal") != -1)
				return;
			if (packageName.indexOf("server") != -1)
				return;
			if (packageName.indexOf("gms") != -1)
				return;
			if (packageName.indexOf("process") != -1)
				return;
			if (packageName.indexOf("daemonapp") != -1)
				return;
			if (packageName.indexOf("service") != -1)
				return;
			if (packageName.indexOf("vending") != -1)
				return;

			// UpdateNoti only adds, so clearing the list and zeroing the counters first keeps the
			// counts from growing with each post.
			if (AppState.notifications != null) {
				AppState.notifications.clear();
			}

			AppState.missedCount = 0;
			AppState.messageCount = 0;
			AppState.unreadCount = 0;

			UpdateNoti(activeNotifications);
			// On a post, the flags are refreshed from the new counters only by showPopupNoti's
			// last step, which runs only for packages that pass Centerfiltering and are not
			// ongoing.
			showPopupNoti(sbn);
			UpdateList();

		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (AppState.serviceOn) {
			Log.w("Removed Noti", "Noti info : " + sbn.getPackageName() + " : " + sbn.getNotification().tickerText);
			// Walks backwards so that removing index i does not shift items not yet visited; every
			// item of the removed notification's package goes, not only the one with its id.
			int cnt = AppState.notifications.size();
			sbn.getUserId();
			for (int i = cnt - 1; i >= 0; i--) {
				try {
					NotificationItem item = (NotificationItem) AppState.notifications.get(i);
					if (item.getPackageName().equals(sbn.getPackageName())) {
						if (item.getPackageName().equals("com.android.phone") || (item.getPackageName().compareTo("com.skt.prod.dialer") == 0)) {
							// Each removed item lowers its counter by one, never below zero.
							if (AppState.missedCount > 0)
								AppState.missedCount--;
						}

						else if (item.getPackageName().equals("com.android.mms")) {
							if (AppState.messageCount > 0)
								AppState.messageCount--;
						}

						else if (item.getPackageName().equals("com.renretro.zview")) {
							// Removing the app's own notification clears AppState.pushReceived
							// instead of changing a count.
							AppState.pushReceived = false;
						}

						else {
							if (AppState.unreadCount > 0)
								AppState.unreadCount--;
						}

						AppState.notifications.remove(i);
						// An item listed before the app's own moves its index up by one.
						if (i < AppState.ownNotificationIndex)
							AppState.ownNotificationIndex--;
					}
				} catch (Exception ex) {

				}
			}
			UpdateIdleNoti();
			UpdateList();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Asks the system to recreate the service after it is killed and to redeliver the last
		// start intent.
		return NotificationListenerService.START_REDELIVER_INTENT;
	}

	public void showPopupNoti(StatusBarNotification sbn) {
		if (AppState.serviceOn) {
			// Only center-enabled, non-ongoing notifications can pop up; the package filters below
			// repeat UpdateNoti's except vending, which the no-popup check further down handles.
			if (Centerfiltering(sbn.getPackageName()) && !sbn.isOngoing()) {
				String packageName = sbn.getPackageName();
				if (packageName.startsWith("android"))
					return;
				if (packageName.indexOf("settings") != -1)
					return;
				if (packageName.indexOf("systemui") != -1)
					return;
				if (packageName.indexOf("internal") != -1)
					return;
				if (packageName.indexOf("server") != -1)
					return;
				if (packageName.indexOf("gms") != -1)
					return;
				if (packageName.indexOf("process") != -1)
					return;
				if (packageName.indexOf("daemonapp") != -1)
					return;
				if (packageName.indexOf("service") != -1)
					return;

				Notification noti = sbn.getNotification();
				String text = "";

				if ((noti.extras.getString("android.text") == null) || (noti.extras.getString("android.title") == null)) {
					if (noti.tickerText == null || noti.tickerText.equals(""))
						text = rs.getString(R.string.receiving_noti_message);
					else
						text = noti.tickerText.toString();
				} else {
					text = noti.extras.getString("android.title") + " : " + noti.extras.getString("android.text");
				}

				// The app's own notification shows only its text extra, replacing the string built
				// above.
				if (packageName.equals("com.renretro.zview")) {
					text = noti.extras.getString("android.text");
				}

				// phone and Play Store notifications get no popup
				if ((packageName.compareTo("com.android.phone") != 0) && (packageName.compareTo("com.android.vending") != 0)) {
					// ScreenTimeoutHelper.showScreenOn runs and the popup fields are written
					// before message 1037 is queued, so both already hold this notification's
					// package and text.
					ScreenTimeoutHelper.showScreenOn(this.getApplicationContext());
					AppState.popupPackage = packageName;
					AppState.popupText = text;

					ZViewService.instance.handler.sendEmptyMessage(1037);
				}

				UpdateIdleNoti();
			}
		}
	}
}
