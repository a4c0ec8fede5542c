package com.renretro.zview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.notification.PushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The activity forms of the missed-call card and the notification popup, and the screen-on activity. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivitiesTest {

	@After
	public void tearDown() {
		ZViewService.instance = null;
	}

	@Test
	public void missedCallCardShowsTheCallAndCallsBack() {
		Robolectric.buildService(ZViewService.class).create();
		Intent intent = new Intent().putExtra("Missed_Number", "01012345678").putExtra("Missed_Time", "2026-12-16@10:15");
		MissedCallActivity activity = Robolectric.buildActivity(MissedCallActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

		assertEquals("2026-12-16", ((TextView) activity.findViewById(R.id.calling_date)).getText().toString());
		assertEquals("10:15", ((TextView) activity.findViewById(R.id.calling_time)).getText().toString());
		// No contact: the name row shows the number, and the number row is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.caller_number).getVisibility());
		assertEquals("01012345678", ((TextView) activity.findViewById(R.id.caller_name)).getText().toString().replaceAll("[^0-9]", ""));
		assertEquals("01012345678", AppState.phoneNumber);

		// The call-back gesture asks the service to dial and closes the card.
		activity.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(ZViewService.instance.handler.hasMessages(1002));
	}

	@Test
	public void missedCallCardCancelCloses() {
		Intent intent = new Intent().putExtra("Missed_Number", "0101").putExtra("Missed_Time", "2026-12-16@10:15");
		MissedCallActivity activity = Robolectric.buildActivity(MissedCallActivity.class, intent).setup().get();
		activity.findViewById(R.id.btnCancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationPopupShowsTheAppAndClosesItself() {
		PackageInfo mail = new PackageInfo();
		mail.packageName = "com.example.mail";
		mail.applicationInfo = new ApplicationInfo();
		mail.applicationInfo.packageName = mail.packageName;
		mail.applicationInfo.nonLocalizedLabel = "Mail";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mail);
		AppState.popupPackage = "com.example.mail";
		AppState.popupText = "Sale today";
		NotiCoverActivity activity = Robolectric.buildActivity(NotiCoverActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

		assertEquals("Mail", ((TextView) activity.findViewById(R.id.NotiType)).getText().toString());
		assertEquals("Sale today", ((TextView) activity.findViewById(R.id.fromText)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.pushContainer).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationPopupShowsAPushedImage() {
		AppState.popupPackage = "com.renretro.zview";
		AppState.lastPushMessage = new PushMessage("2", "New product", "http://127.0.0.1:9/none.png", "");
		NotiCoverActivity activity = Robolectric.buildActivity(NotiCoverActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pushContainer).getVisibility());
		// The image push stays until it is tapped.
		assertTrue(!activity.isFinishing());
		activity.findViewById(R.id.mainContainer).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenOnActivityWakesTheScreenAndLeaves() {
		ActivityController<ScreenOnActivity> controller = Robolectric.buildActivity(ScreenOnActivity.class).setup();
		int flags = controller.get().getWindow().getAttributes().flags;
		assertTrue((flags & android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(controller.get().isFinishing());
	}
}
