/*
 * Exercises the background service through ServiceHost, which starts it, lets time pass through
 * idle(milliseconds) and looks up the overlays it adds. Each test resets ServiceHost before it
 * runs and tears it down after. Results are read from the static AppState fields, the preferences,
 * and the shadowed alarm, telephony, account, vibrator and toast services. The tests cover push
 * registration at start, start on boot, restart through an alarm after the process exits, the call
 * reminder alarm and its buttons, the favourites alert and the device-admin toasts.
 */
package com.renretro.zview.Service;

import static com.renretro.zview.Service.ServiceHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.renretro.zview.AppState;
import com.renretro.zview.DummyRestartServiceActivity;
import com.renretro.zview.Mp3.MusicService;
import com.renretro.zview.R;
import com.renretro.zview.View.call.RemindCallView;
import com.renretro.zview.notification.ContactMessage;
import com.renretro.zview.Utility.ServicePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZViewServiceTest {
	@Before
	public void setUp() throws Exception {
		ServiceHost.reset();
	}

	@After
	public void tearDown() throws Exception {
		ServiceHost.tearDown();
	}

	@Test
	public void registersForPushAtStartAndStoresTheId() throws Exception {
		ServicePrefs prefs = new ServicePrefs(app());
		prefs.setBrand("SO");
		// The pushIds assertions below look up this device id, so it is set on the shadowed
		// TelephonyManager before the service starts.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		shadowOf(AccountManager.get(app())).addAccount(new Account("user@example.com", "com.google"));
		ServiceHost.start();
		assertEquals("SO", AppState.brand);
		// Registration needs both real time and looper time: the loop sleeps and idles in 20 ms
		// steps and gives up after 100 rounds, about two seconds of each.
		for (int i = 0; i < 100 && !ServiceHost.signup.pushIds.containsKey("356938035643809"); i++) {
			Thread.sleep(20);
			ServiceHost.idle(20);
		}
		String id = prefs.getRegId();
		assertFalse(id.isEmpty());
		// The id saved in the preferences must match the one the signup side received for this
		// device.
		assertEquals(id, ServiceHost.signup.pushIds.get("356938035643809"));
	}

	@Test
	public void bootStartsTheServicesWhenTheCoverIsOn() {
		ServicePrefs prefs = new ServicePrefs(app());
		prefs.setBrand("SA");
		prefs.setZviewCoverEnabled(true);
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Nothing has started after 9 seconds, and both services have started by 10.5 seconds, so
		// the boot path waits somewhere in between.
		ServiceHost.idle(9000);
		assertNull(shadowOf(app()).getNextStartedService());
		ServiceHost.idle(1500);
		assertEquals("SA", AppState.brand);
		// Started services come out of the shadow in start order: ZViewService first, then
		// MusicService.
		assertEquals(ZViewService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(MusicService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(AppState.serviceOn);
		assertEquals("IsService : true", ShadowToast.getTextOfLatestToast());

		// With the cover off the boot starts nothing.
		ZViewService.started = false;
		AppState.serviceOn = false;
		prefs.setZviewCoverEnabled(false);
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ServiceHost.idle(10000);
		assertNull(shadowOf(app()).getNextStartedService());
		assertFalse(AppState.serviceOn);
	}

	@Test
	public void restartsAfterACrashARemovedTaskOrADestroyItDidNotAskFor() {
		new ServicePrefs(app()).setBrand("HH");
		ZViewService service = ServiceHost.start();
		long now = System.currentTimeMillis();
		// Each exit path is expected to end in a SecurityException, which is caught here so the
		// next path can run; ServiceHost.exits records one exit code per path.
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		} catch (SecurityException exited) {
		}
		try {
			service.onTaskRemoved(new Intent());
		} catch (SecurityException exited) {
		}
		try {
			service.onDestroy();
		} catch (SecurityException exited) {
		}
		// Three entries of 2 show that the crash handler, task removal and an unrequested destroy
		// all exit with the same code.
		assertEquals(Arrays.asList(2, 2, 2), ServiceHost.exits);
		ServiceHost.exits.clear();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The restart alarm is an RTC alarm set 1 to 3 seconds ahead; the window allows for the
		// time spent in the three calls above.
		assertTrue(alarm.getTriggerAtMs() >= now + 1000 && alarm.getTriggerAtMs() < now + 3000);

		// The alarm opens the restarter, which loads the registration and starts the service.
		AppState.brand = "NA";
		// The alarm's PendingIntent holds the intent that opens the restarter activity.
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		DummyRestartServiceActivity activity = Robolectric.buildActivity(DummyRestartServiceActivity.class, restart).create().get();
		assertEquals("HH", AppState.brand);
		assertEquals(ZViewService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// The restarter finishes itself once the service is started, leaving no screen behind.
		assertTrue(activity.isFinishing());
	}

	/** As the call screen does after answering a call by text, then the reminder's buttons. */
	@Test
	public void remindsOfUnansweredCallsAtThePreferredInterval() throws Exception {
		// Renewal time is stored as a string of milliseconds, and 60000 is the interval the alarm
		// below must carry.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString(app().getString(R.string.pref_remind_call_key_renewaltime), "60000").commit();
		ZViewService service = ServiceHost.start();
		// The reminder is an overlay, so the cover is closed through ServiceHost.closeByProximity
		// before it is expected.
		ServiceHost.closeByProximity();
		AppState.remindList.add(new ContactMessage(app(), "01012345678", "2014-05-01@10:20"));
		// After message 1051 the test expects an elapsed-realtime alarm that repeats at the 60000
		// ms preference.
		service.handler.sendEmptyMessage(1051);
		ServiceHost.idle(10);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		assertEquals(60000, alarm.getIntervalMs());

		// Firing through the shadow runs the alarm's PendingIntent now rather than after a minute.
		alarms().fireAlarm(alarm);
		ServiceHost.idle(10);
		assertTrue(AppState.remindCall);
		RemindCallView reminder = (RemindCallView) ServiceHost.overlay("remindCallView");
		assertTrue(ServiceHost.windows().contains(reminder.getView()));
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrator pattern: 0 ms delay, 100 ms on, 100 ms off, 200 ms on.
		assertArrayEquals(new long[] { 0, 100, 100, 200 }, shadowOf(vibrator).getPattern());

		// Snoozed, the reminder stays away until the alarm comes again.
		reminder.getView().findViewById(R.id.btnSnooze).performClick();
		ServiceHost.idle(10);
		assertNull(ServiceHost.overlay("remindCallView"));
		// Message 1001 must not bring back the snoozed reminder; only the next alarm does.
		service.handler.sendEmptyMessage(1001);
		ServiceHost.idle(10);
		assertNull(ServiceHost.overlay("remindCallView"));

		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		ServiceHost.idle(10);
		reminder = (RemindCallView) ServiceHost.overlay("remindCallView");
		reminder.getView().findViewById(R.id.btnIgnoreAll).performClick();
		ServiceHost.idle(10);
		assertNull(ServiceHost.overlay("remindCallView"));
		// Ignore all cancels the repeating alarm, so none is left scheduled.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void withoutFavouritesTheAlertComesEachTime() throws Exception {
		ZViewService service = ServiceHost.start();
		ServiceHost.closeByProximity();
		// Two rounds show that, without favourites, the alert appears on every request and not
		// only the first.
		for (int i = 0; i < 2; i++) {
			service.handler.sendEmptyMessage(1049);
			ServiceHost.idle(10);
			assertEquals(app().getString(R.string.favorites_alret_msg), AppState.alertMessage);
			assertNotNull(ServiceHost.overlay("alertView"));
			// The alert removes itself within about two seconds, so 2100 ms of idling is enough.
			ServiceHost.idle(2100);
			assertNull(ServiceHost.overlay("alertView"));
			// Cleared so the second round cannot pass on the message left from the first.
			AppState.alertMessage = "";
		}
	}

	@Test
	public void deviceAdminChangesAreToasted() {
		// The receiver is called directly, so no device-admin registration is needed to check its
		// toasts.
		DeviceAdminHandler admin = new DeviceAdminHandler();
		admin.onReceive(app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
		assertEquals(app().getString(R.string.smart_onoff_start), ShadowToast.getTextOfLatestToast());
		admin.onReceive(app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
		assertEquals(app().getString(R.string.smart_onoff_stop), ShadowToast.getTextOfLatestToast());
	}

	static ShadowAlarmManager alarms() {
		// Shared by the alarm tests to reach the shadowed AlarmManager of the current application.
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}
}
