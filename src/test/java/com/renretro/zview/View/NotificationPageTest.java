/*
 * Covers the notification pages shown on the closed cover: the listener-backed page in HomePanel,
 * its push-message view and the older database-backed NotificationView. Notifications are fed in
 * the way the system would deliver them, by adding them to the Robolectric listener shadow and
 * calling onNotificationPosted. The list is reached by closing the cover and swiping. Taps land at
 * row centres, flings are four synthetic touch events, and results are read from views and shared
 * AppState fields. The cover is enabled in ServicePrefs only after the listener service is built
 * in setUp.
 */
package com.renretro.zview.View;

import static com.renretro.zview.CoverHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renretro.zview.AppState;
import com.renretro.zview.MissedCallActivity;
import com.renretro.zview.R;
import com.renretro.zview.Service.NotificationSvc;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.NotificationDbHelper;
import com.renretro.zview.notification.PushMessage;
import com.renretro.zview.stubs.PushImageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class NotificationPageTest {
	Application app;
	NotificationSvc svc;
	HomePanel panel;
	ListenerNotificationView page;

	@Before
	public void setUp() throws Exception {
		reset();
		app = RuntimeEnvironment.getApplication();
		// The listener is created in setUp so every post goes through a live instance, and a test
		// may replace it with a fresh one.
		svc = Robolectric.buildService(NotificationSvc.class).create().get();
		new ServicePrefs(app).setZviewCoverEnabled(true); // then the user turns the cover on
	}

	@After
	public void tearDown() {
		stopService();
	}

	/** The system posts a status-bar notification to the listener. */
	void post(String pkg, int id, String title, String text) {
		// The title and the text both end up in the row's text, since rows are later found by
		// either one.
		Notification n = new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(text).build();
		((ShadowNotificationListenerService) Shadow.extract(svc)).addActiveNotification(pkg, id, n);
		// Only the notification with this id is delivered, so a later post does not resend earlier
		// ones to onNotificationPosted.
		for (StatusBarNotification s : svc.getActiveNotifications())
			if (s.getId() == id)
				svc.onNotificationPosted(s);
		idle(10);
	}

	void openPage() {
		panel = closeCover();
		page = panel.listenerPageView;
	}

	/** Taps the list row that shows this text (the page must be on screen). */
	void tapRow(ListView list, String text) {
		// Only laid-out children are searched, so the row must be visible; the tap lands 20 px in
		// from the left, at the row's vertical middle.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.noti_text)).getText().toString().contains(text)) {
				tap(list, 20, row.getTop() + row.getHeight() / 2);
				idle(10);
				return;
			}
		}
		// Fails the test when no visible row contains the text, instead of passing silently.
		fail("no row " + text);
	}

	void fling(View v, float fromX, float toX) {
		// Sends down, two moves and up, 10 ms apart, stepping in thirds at a fixed y of 50; from
		// 400 to 50 the x values are 400, 283.3, 166.7 and 50.
		long t = 1000;
		for (int i = 0; i <= 3; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, fromX + (toX - fromX) * i / 3, 50, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle(10);
	}

	@Test
	public void listsTheNotificationsAndActsOnATap() {
		openPage();
		post("com.android.phone", 1, "Missed call", "01012345678");
		post("com.kakao.talk", 2, "Ann", "hello");
		// The count on the notice view follows the posts even before the list page is shown.
		assertEquals("2", ((TextView) page.noticeView.findViewById(R.id.tvNotiCount)).getText().toString());
		// Swiping the view container brings up the list page, and the idle lets the list lay out
		// its rows.
		swipe(panel.getRootView().findViewById(R.id.zview_viewcontainer), 100, 500);
		idle(100);
		ListView list = page.listView;
		assertEquals(2, list.getChildCount());
		// The system binds the listener anew while the panel is up: the page keeps the shared list.
		svc = Robolectric.buildService(NotificationSvc.class).create().get();
		post("com.android.phone", 1, "Missed call", "01012345678");
		post("com.kakao.talk", 2, "Ann", "hello");
		post("com.android.email", 3, "Bob", "report");
		assertEquals(3, list.getAdapter().getCount());

		// Tapping an ordinary app's row shows the cover prompt and records that package as the
		// next one to open.
		tapRow(list, "hello");
		assertEquals(View.VISIBLE, page.coverView.getVisibility());
		assertEquals("com.kakao.talk", AppState.nextActivityName);

		// A missed-call row instead stores the number and opens a window that shows the caller
		// number.
		tapRow(list, "Missed call");
		assertEquals("01012345678", AppState.phoneNumber);
		assertNotNull(window(R.id.caller_number));

		fling(list, 400, 50); // right to left: back to the clock
		// Screen id 100 and flipper child 1 are where the clock page sits.
		assertEquals(100, AppState.screenId);
		assertEquals(1, ((ViewFlipper) panel.getRootView().findViewById(R.id.zview_viewcontainer)).getDisplayedChild());

		// Remove-all clears the shared AppState list and the listener's active notifications, and
		// resets the count to 0.
		page.noticeView.findViewById(R.id.removeAll).performClick();
		assertTrue(AppState.notifications.isEmpty());
		assertEquals(0, page.notificationSvc.getActiveNotifications().length);
		assertEquals("0", ((TextView) page.noticeView.findViewById(R.id.tvNotiCount)).getText().toString());
	}

	@Test
	public void aNewProductsPushShowsItsDownloadedPictureAndLink() throws Exception {
		// A local image server makes the push picture a real download, and it is stopped in
		// finally even when an assertion fails.
		PushImageServer server = PushImageServer.start();
		try {
			openPage();
			// The push message must be in AppState before its row is tapped, since the tap shows
			// its type-2 container, comment text and link.
			AppState.lastPushMessage = new PushMessage("2", "New phones", server.url(), "http://shop.example/new");
			post("com.renretro.zview", 7, "ZView", "New phones");
			swipe(panel.getRootView().findViewById(R.id.zview_viewcontainer), 100, 500);
			idle(100);
			tapRow(page.listView, "New phones");
			assertEquals(View.VISIBLE, page.pushView.getVisibility());
			assertEquals(View.VISIBLE, page.pushView.findViewById(R.id.ContainerType2).getVisibility());
			assertEquals(app.getString(R.string.push_comment_4), page.coverOpenText.getText().toString());
			assertTrue(AppState.pushPending);
			assertEquals("http://shop.example/new", AppState.pushLinkUrl);
			// Polls up to 200 times, about 2 s in total, giving the download real time and the
			// looper a chance to deliver the picture to the ImageView.
			for (int i = 0; i < 200 && page.pushPhoto.getDrawable() == null; i++) {
				Thread.sleep(10);
				idle(10);
			}
			assertNotNull(page.pushPhoto.getDrawable());

			// Tapping the push view hides it and clears the pending flag.
			page.pushView.performClick();
			assertEquals(View.GONE, page.pushView.getVisibility());
			assertFalse(AppState.pushPending);
		} finally {
			server.stop();
		}
	}

	/**
	 * Measures and lays out the view by hand at exactly 320x480 px, because it is not in any
	 * window, so tapRow finds laid-out rows at known positions.
	 */
	static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 480);
	}

	@Test
	public void theOlderListPageReadsItsDatabase() throws Exception {
		// Two rows are inserted with plain SQL, and the last column holds the number that the
		// missed-call row passes on.
		NotificationDbHelper db = NotificationDbHelper.getInstance(app);
		db.getWritableDatabase().execSQL("insert into Notification values (1, 'com.android.phone', 'Missed call', '2014-05-01@10:20', '0101')");
		db.getWritableDatabase().execSQL("insert into Notification values (2, 'com.example.chat', 'hello', '2014-05-01@10:21', '')");
		NotificationView legacy = new NotificationView(app, new Handler(Looper.getMainLooper()));
		// refreshList reads the table, so it must run after the inserts and before the layout.
		legacy.refreshList();
		layout(legacy.getView());
		assertEquals("2", legacy.countView.getText().toString());

		// A tap at y 470 falls below both rows and must not act on either.
		tap(legacy.listView, 20, 470); // below the rows: nothing
		tapRow(legacy.listView, "hello");
		assertEquals(View.VISIBLE, legacy.coverView.getVisibility());
		assertEquals("com.example.chat", AppState.nextActivityName);
		// Opening a row removes it, so the count drops from 2 to 1.
		assertEquals("1", legacy.countView.getText().toString());

		// Lays out again after the list changed, so the remaining row sits where tapRow looks for
		// it.
		layout(legacy.getView());
		tapRow(legacy.listView, "Missed call");
		Intent missed = shadowOf(app).getNextStartedActivity();
		assertEquals(MissedCallActivity.class.getName(), missed.getComponent().getClassName());
		// The missed-call row starts MissedCallActivity with the stored number as Missed_Number.
		assertEquals("0101", missed.getStringExtra("Missed_Number"));

		// Clear-all empties the list and takes the count to 0.
		legacy.clearAllButton.performClick();
		assertEquals("0", legacy.countView.getText().toString());
	}
}
