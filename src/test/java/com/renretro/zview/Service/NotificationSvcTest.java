/*
 * Tests NotificationSvc, the notification listener, by acting as the system would. post() adds a
 * notification to the listener's active list and then calls onNotificationPosted with it; remove()
 * cancels by key and calls onNotificationRemoved. Results are read from the static AppState: the
 * item list, the missed-call, message and unread counts and their flags, the popup fields, and the
 * index of the app's own push item. setUp clears process state and starts the cover service
 * through ServiceHost before creating the listener. tearDown stops the service and fails the test
 * if an exit was requested.
 */
package com.renretro.zview.Service;

import static com.renretro.zview.Service.ServiceHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.renretro.zview.AppState;
import com.renretro.zview.ScreenOnActivity;
import com.renretro.zview.notification.NotificationItem;
import com.renretro.zview.notification.PushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSvcTest {
	NotificationSvc listener;

	@Before
	public void setUp() throws Exception {
		ServiceHost.reset();
		ServiceHost.start();
		listener = Robolectric.buildService(NotificationSvc.class).create().get();
	}

	@After
	public void tearDown() throws Exception {
		ServiceHost.tearDown();
	}

	static Notification notification(String title, String text, boolean ongoing) {
		return new Notification.Builder(app()).setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(title).setContentText(text).setOngoing(ongoing).build();
	}

	/** What the system does when an app posts: the active list grows, the listener is told. */
	StatusBarNotification post(String pkg, int id, Notification notification) {
		shadowOf(listener).addActiveNotification(pkg, id, notification);
		StatusBarNotification[] active = listener.getActiveNotifications();
		// The shadow appends, so the last active entry is the one just added.
		StatusBarNotification posted = active[active.length - 1];
		listener.onNotificationPosted(posted);
		// Lets work the listener posted to the main looper run.
		ServiceHost.idle(10);
		return posted;
	}

	void remove(StatusBarNotification sbn) {
		listener.cancelNotification(sbn.getKey());
		listener.onNotificationRemoved(sbn);
	}

	static String packageAt(int i) {
		return ((NotificationItem) AppState.notifications.get(i)).getPackageName();
	}

	@Test
	public void postedAndRemovedNotificationsFillTheListCountsAndIcons() {
		post("com.android.phone", 1, notification("Missed call", "01012345678", false));
		post("com.android.mms", 2, notification("Kim", "On my way", false));
		StatusBarNotification chat1 = post("com.kakao.talk", 3, notification("Lee", "Lunch?", false));
		post("com.kakao.talk", 4, notification("Lee", "At noon", false));
		post("com.kakao.music", 5, notification("Player", "Playing", true));
		post("com.android.systemui", 6, notification("USB", "Connected", false));

		// Six posts leave four items, because the ongoing notification and the system UI one are
		// not kept. Items are newest first, so the phone's item, posted first, is last, and its
		// text is title and body joined by " : ".
		assertEquals(4, AppState.notifications.size());
		assertEquals("com.kakao.talk", packageAt(0));
		assertEquals("com.android.phone", packageAt(3));
		assertEquals("Missed call : 01012345678", ((NotificationItem) AppState.notifications.get(3)).getText());
		assertEquals(1, AppState.missedCount);
		assertEquals(1, AppState.messageCount);
		// Unread counts the two chat items apart from the call and message counts; it falls to 0
		// once they are removed below.
		assertEquals(2, AppState.unreadCount);
		assertTrue(AppState.missedCallOn && AppState.messageOn && AppState.isNotificationOn);

		// Removing one of the chat app's notifications drops both of its items, side by side.
		remove(chat1);
		assertEquals(2, AppState.notifications.size());
		assertEquals("com.android.mms", packageAt(0));
		assertEquals(0, AppState.unreadCount);
		assertFalse(AppState.isNotificationOn);
		assertTrue(AppState.missedCallOn);

		// Nothing is kept while the cover service is off.
		AppState.serviceOn = false;
		post("com.kakao.talk", 7, notification("Lee", "Hello", false));
		assertEquals(2, AppState.notifications.size());
	}

	@Test
	public void aNewNotificationShowsThePopupWhenTheCoverIsClosed() throws Exception {
		post("com.kakao.talk", 3, notification("Lee", "Lunch?", false));
		// With the cover open, no popup overlay is made.
		assertNull(ServiceHost.overlay("notiCoverView"));

		ServiceHost.closeByProximity();
		// Drains earlier activity starts so the check below sees only what the next post started.
		ServiceHost.startedActivities();
		post("com.kakao.talk", 4, notification("Lee", "At noon", false));
		assertNotNull(ServiceHost.overlay("notiCoverView"));
		assertEquals("com.kakao.talk", AppState.popupPackage);
		assertEquals("Lee : At noon", AppState.popupText);
		assertEquals(ScreenOnActivity.class.getName(), ServiceHost.startedActivities().get(0).getComponent().getClassName());

		// A call's notification gets none.
		AppState.popupPackage = "";
		post("com.android.phone", 5, notification("Missed call", "01012345678", false));
		assertEquals("", AppState.popupPackage);
	}

	@Test
	public void aPushBecomesTheAppsOwnItem() {
		post("com.kakao.talk", 3, notification("Lee", "Lunch?", false));
		// The message broadcast makes the app post its own notification with id 0, which is then
		// fed to the listener as the system would.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "1")
				.putExtra("contents", "Store closed Monday").putExtra("imageurl", "").putExtra("link", "http://shop.example/notice"));
		ServiceHost.idle(10);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification own = post(app().getPackageName(), 0, shadowOf(manager).getNotification(0));
		post("com.kakao.talk", 4, notification("Lee", "At noon", false));
		post("com.kakao.talk", 5, notification("Lee", "See you", false));

		// The push item was posted after one chat item and before two more, and items are newest
		// first, so it sits at index 2.
		NotificationItem item = (NotificationItem) AppState.notifications.get(AppState.ownNotificationIndex);
		assertEquals(2, AppState.ownNotificationIndex);
		assertEquals("1", item.getPushType());
		assertEquals("Store closed Monday", item.getContents());
		assertEquals("http://shop.example/notice", item.getLinkUrl());
		assertEquals(3, AppState.unreadCount);

		// Removing the app's own notification clears the push flag and drops only its item,
		// leaving the three chat items.
		remove(own);
		assertFalse(AppState.pushReceived);
		assertEquals(3, AppState.notifications.size());
	}

	@Test
	public void removingAnItemListedBeforeThePushKeepsThePushFound() {
		// The push message is set directly, so the app's own notification posted next is matched
		// to it without a broadcast.
		AppState.lastPushMessage = new PushMessage("1", "Store closed Monday", "", "");
		post(app().getPackageName(), 1, notification("ZView", "Store closed Monday", false));
		// The chat item is newer and sits before the push, so removing it must move
		// ownNotificationIndex down by one.
		remove(post("com.kakao.talk", 2, notification("Lee", "Lunch?", false)));
		assertEquals(app().getPackageName(), packageAt(AppState.ownNotificationIndex));
	}

	@Test
	public void aPushWithoutATypeShowsItsPopupOnTheClosedCover() throws Exception {
		ServiceHost.closeByProximity();
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("contents", "Store closed Monday"));
		ServiceHost.idle(10);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		post(app().getPackageName(), 0, shadowOf(manager).getNotification(0));
		assertNotNull(ServiceHost.overlay("notiCoverView"));
		assertEquals("Store closed Monday", AppState.popupText);
	}
}
