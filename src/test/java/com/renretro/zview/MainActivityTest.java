/*
 * Tests MainActivity. The cover switch saves the enabled flag and starts ZViewService and then
 * MusicService. A dialog then offers the accessibility settings. Turning the switch off stops the
 * service with userStopped set, so no restart alarm is scheduled. A second dialog offers
 * notification-listener settings until the app is listed as an enabled listener. Each button opens
 * its screen. setUp and tearDown save and restore the default uncaught-exception handler, because
 * MainActivity installs RestartOnCrashHandler.
 */
package com.renretro.zview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Switch;

import com.renretro.zview.Mp3.MusicService;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.setting.AboutActivity;
import com.renretro.zview.setting.SettingPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher: the cover switch, the two system-settings dialogs and the entries. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The handler in place before the test, put back in tearDown so the handler MainActivity
	 * installs does not carry into other tests.
	 */
	Thread.UncaughtExceptionHandler handler;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		CoverHarness.reset();
		handler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
		CoverHarness.stopService();
	}

	MainActivity start() {
		// Marks the tutorial as shown. Otherwise the first started activity would be
		// TutorialActivity, as MainActivityTutorialTest shows.
		new ServicePrefs(org.robolectric.RuntimeEnvironment.getApplication()).setTutorialShown(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	Intent nextStarted() {
		// Each call takes the next queued service intent, so repeated calls read the services in
		// the order they were started.
		return shadowOf(main.getApplication()).getNextStartedService();
	}

	@Test
	public void theCoverSwitchStartsTheServicesAndShowsTheCoverAlert() {
		start();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof RestartOnCrashHandler);
		Switch cover = (Switch) main.findViewById(R.id.swCover);
		assertFalse(cover.isChecked());

		cover.setChecked(true);
		// Runs what the switch's listener posted before checking the preference and the started
		// services.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new ServicePrefs(main).isZviewCoverEnabled());
		assertEquals(ZViewService.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(MusicService.class.getName(), nextStarted().getComponent().getClassName());

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.zview_cover_alret_message), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void turningTheCoverOffStopsTheServiceWithoutTheRestart() {
		// The service is started first so that ZViewService.instance exists when the switch is
		// turned off.
		CoverHarness.startService();
		start();
		Switch cover = (Switch) main.findViewById(R.id.swCover);
		cover.setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		cover.setChecked(false);
		assertFalse(new ServicePrefs(main).isZviewCoverEnabled());
		assertTrue(AppState.userStopped);
		assertTrue(shadowOf(ZViewService.instance).isStoppedBySelf());
		// The system then destroys it, and no restart is scheduled.
		CoverHarness.service.destroy();
		CoverHarness.service = null;
		assertNull(ZViewService.instance);
		// No alarm was scheduled, because userStopped was true when the service was destroyed.
		assertNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void withoutNotificationAccessItOffersTheSettings() {
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.main_notification_access), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

		// Clears the record of dialogs so that the null check below sees only what the second
		// launch showed.
		ShadowAlertDialog.reset();
		// Lists this package's NotificationSvc as an enabled listener, which is what makes the
		// second launch skip the dialog.
		Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
				main.getPackageName() + "/.Service.NotificationSvc");
		start();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void eachEntryOpensItsScreen() {
		start();
		main.findViewById(R.id.btnPhone).performClick();
		assertEquals(SettingPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnAbout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnZMall).performClick();
		assertEquals(ZMall.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
