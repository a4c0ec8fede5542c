/*
 * Robolectric tests that open the phone, clock and weather preference activities, change options
 * through the statically imported PrefScreen helpers, and then check both the stored
 * SharedPreferences values and how ZViewService, IdleScreen and WeatherLocator react to them.
 * Static state is shared across tests: AppState.brand and screenBrightness, ZViewService's
 * callActive, instance and started, and WeatherLocator.instance. It is reset before and after
 * every test. A service started by a test keeps a Timer, which is cancelled afterwards so it
 * cannot fire into the next test.
 */
package com.renretro.zview.setting;

import static com.renretro.zview.setting.PrefScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.IdleScreen;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The phone, clock and weather preference screens, and the code that reads what they store. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences are the store the screens write, so every assertion reads what a
	 * screen saved.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Null until startService runs; kept so stopTimer can reach the service's timer.
	 */
	ServiceController<ZViewService> service;

	@Before
	public void reset() throws Exception {
		// These statics keep whatever an earlier test or screen left in them, so each test starts
		// from brand NA, no brightness (-1) and no running service.
		AppState.brand = "NA";
		AppState.screenBrightness = -1f;
		ZViewService.callActive = false;
		ZViewService.instance = null;
		WeatherLocator.instance = null;
		// ZViewService's static started flag is reset by name, so the next create() begins as a
		// first start.
		PrefScreen.setStatic(ZViewService.class, "started", false);
	}

	@After
	public void stopTimer() throws Exception {
		// The Timer's thread outlives the test unless cancelled; the field is read by name because
		// the test cannot reach it directly.
		if (service != null) {
			((java.util.Timer) field(service.get(), "timer")).cancel();
		}
		// Runs reset again so statics changed during the test do not leak into the next one.
		reset();
	}

	ZViewService startService() {
		// Only create() is driven, with no start command; the controller is kept for stopTimer.
		service = Robolectric.buildService(ZViewService.class).create();
		return service.get();
	}

	String key(int res) {
		return app.getString(res);
	}

	@Test
	public void phoneSettingsStoreTheOutgoingCallOptionAndTheReminderIntervalTheServiceSchedules() {
		// The outgoing-call option only appears for this brand; the next test shows it is absent
		// under NA.
		AppState.brand = "ZE";
		SettingPhoneActivity screen = Robolectric.buildActivity(SettingPhoneActivity.class).setup().get();
		click(screen, R.string.pref_phone_key_outgoingcall);
		click(screen, R.string.pref_phone_key_use_remind_call);
		// Entry 0 of the reminder interval is what makes the scheduled alarm repeat every 60000
		// ms, as asserted below.
		choose(screen, R.string.pref_remind_call_key_renewaltime, 0);

		// CallEventReceiver and CallGestureView read the two options as booleans.
		assertTrue(prefs.getBoolean(key(R.string.pref_phone_key_outgoingcall), false));
		assertTrue(prefs.getBoolean(key(R.string.pref_phone_key_use_remind_call), false));
		ZViewService svc = startService();
		// The schedule reads the stored interval, so it must run after the screen has saved it.
		svc.scheduleRemindCall();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(60000, alarms.getNextScheduledAlarm().interval);
	}

	@Test
	public void theOutgoingCallOptionIsOnlyOfferedForTheBrandAndModelTheCodeNames() {
		SettingPhoneActivity screen = Robolectric.buildActivity(SettingPhoneActivity.class).setup().get();
		// With the brand NA from reset, only the reminder option is on the screen.
		assertNull(screen.findPreference(key(R.string.pref_phone_key_outgoingcall)));
		assertNotNull(screen.findPreference(key(R.string.pref_phone_key_use_remind_call)));
	}

	@Test
	public void clockSettingsReachTheClockScreenAndTheServiceBrightness() {
		ClockSettingActivity screen = Robolectric.buildActivity(ClockSettingActivity.class).setup().get();
		// The stored default replays into the brightness when the screen opens.
		assertEquals(0.5f, AppState.screenBrightness, 0f);
		// Choosing entry 1 stores the string "2", one above the index, as the parseInt checks
		// below confirm.
		choose(screen, R.string.pref_clock_key_type, 1);
		choose(screen, R.string.pref_page_key_soundonoff, 1);
		// Entry 1 of the font colour is the one that turns the idle screen's date text black.
		choose(screen, R.string.pref_clock_key_fontcolor, 1);
		// Entry 7 sets the brightness to 0.8, and the summary shows it as "80%".
		choose(screen, R.string.pref_zview_key_brightness, 7);
		assertEquals(0.8f, AppState.screenBrightness, 0f);
		assertEquals("80%", screen.findPreference(key(R.string.pref_zview_key_brightness)).getSummary().toString());

		// HomePanel and ZViewActivity parse these two with parseInt.
		assertEquals(2, Integer.parseInt(prefs.getString(key(R.string.pref_clock_key_type), "1")));
		assertEquals(2, Integer.parseInt(prefs.getString(key(R.string.pref_page_key_soundonoff), "1")));
		// A new IdleScreen reads the stored colour when it is built, so it sees the choice made
		// above.
		IdleScreen idle = new IdleScreen(app);
		assertEquals(Color.BLACK, ((TextView) idle.getView().findViewById(R.id.idle_txt_date)).getCurrentTextColor());

		// A new process starts with no brightness; the service takes it from the setting.
		AppState.screenBrightness = -1f;
		assertEquals(0.8f, startService().mainParams.screenBrightness, 0f);

		// The background option starts ClockBackgroundActivity instead of storing a value; the
		// shadow's next started intent shows which activity it starts.
		click(screen, R.string.pref_clock_key_background);
		assertEquals(ClockBackgroundActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewWeatherIntervalRestartsTheServiceTimerAndManualUpdateAsksForALocation() throws Exception {
		// The service is started first so that the weather screen's interval change can reach it;
		// callActive is set by that change.
		ZViewService svc = startService();
		WeatherSettingActivity screen = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
		choose(screen, R.string.pref_weather_key_unit, 1);
		assertEquals("2", prefs.getString(key(R.string.pref_weather_key_unit), "1"));
		choose(screen, R.string.pref_weather_key_renewaltime, 0);
		assertEquals("Every 30 minutes", screen.findPreference(key(R.string.pref_weather_key_renewaltime)).getSummary());
		assertTrue(ZViewService.callActive);

		// The service reloads the interval on its next message (or its timer's next tick).
		svc.handler.sendEmptyMessage(1011);
		for (int i = 0; i < 100 && ZViewService.callActive; i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(ZViewService.callActive);
		// Entry 0 of the renewal time is 30 minutes, which is 30 × 60 × 1000 = 1800000 ms.
		assertEquals(1800000, field(svc, "weatherInterval"));

		// Clearing it means the next assertion sees the locator that the manual update creates,
		// not one left over from earlier.
		WeatherLocator.instance = null;
		click(screen, R.string.pref_weather_key_manualupdate);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().contains(WeatherLocator.instance));
		assertEquals(app.getString(R.string.pref_weather_manualupdate_updated), ShadowToast.getTextOfLatestToast());
	}
}
