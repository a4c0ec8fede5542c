/*
 * Exercises the idle clock screen, the analog watch and the alert popup under Robolectric, driving
 * them through shared AppState fields instead of real system broadcasts. Each test sets AppState
 * and lets the clock's timer run through tick. It then reads the texts, the typefaces and the
 * resource id each status icon was created from. The time-zone test swaps the default zone and
 * restores it in finally. Every test resets the CoverHarness first and stops its service
 * afterwards.
 */
package com.renretro.zview.View;

import static com.renretro.zview.CoverHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.View.watch.WatchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ClockPageTest {
	Application app;
	View clock;

	@Before
	public void setUp() throws Exception {
		reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		stopService();
	}

	/** Lets the clock's one-second timer run once, then shows what it posted. */
	void tick() throws InterruptedException {
		// Thirty rounds of a 50 ms real sleep plus a short idle add up to about 1.5 s, which is
		// longer than one timer period, so at least one update posted by the timer reaches the
		// main looper.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			idle(10);
		}
	}

	/**
	 * Returns the resource id that the ImageView's current drawable was created from, read through
	 * Robolectric's drawable shadow.
	 */
	int icon(int id) {
		return shadowOf(((ImageView) clock.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String text(int id) {
		return ((TextView) clock.findViewById(id)).getText().toString();
	}

	@Test
	public void theDigitalClockShowsTimeDateAndStatusIcons() throws Exception {
		// Built and started as its hosts (HomePanel, ZViewActivity) do.
		IdleScreen idle = new IdleScreen(app);
		clock = idle.getView();
		idle.startClock();
		// Status is set after startClock but before tick, so the next tick has to pick it up.
		AppState.batteryLevel = 57;
		AppState.batteryChanged = true;
		AppState.wifiOn = true;
		AppState.bluetoothState = AppState.BT_CONNECTED;
		AppState.missedCallOn = true;
		AppState.logoOn = true;
		tick();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// This is the last hour digit on a 12-hour face: at 15:00 it is 3, at 10:00 it is 0, and
		// hour 0 stays 0.
		assertEquals(String.valueOf((hour > 12 ? hour - 12 : hour) % 10), text(R.id.idle_txt_h2));
		// The date line must read two two-digit fields separated by a slash, then any middle text,
		// then AM or PM.
		assertTrue(text(R.id.idle_txt_date).matches(" \\d\\d / \\d\\d  .+  (AM|PM)"));
		TextView h1 = (TextView) clock.findViewById(R.id.idle_txt_h1);
		// The hour and minute digits share one Typeface object, while the date line uses another.
		assertSame(h1.getTypeface(), ((TextView) clock.findViewById(R.id.idle_txt_m2)).getTypeface());
		assertNotSame(h1.getTypeface(), ((TextView) clock.findViewById(R.id.idle_txt_date)).getTypeface());
		assertEquals("57%", text(R.id.idle_txt_status_battery));
		assertEquals(R.drawable.ico_wf_s_100, icon(R.id.idle_status_wifi));
		assertEquals(R.drawable.ico_bt_connected, icon(R.id.idle_status_bluetooth));
		assertEquals(R.drawable.ico_mc_s_100, icon(R.id.idle_status_missedCall));
		// Message was never switched on, so its icon is the 25 variant, the same one wifi shows
		// below once it is off.
		assertEquals(R.drawable.ico_ms_s_25, icon(R.id.idle_status_message));
		assertEquals(R.drawable.ico_zenus_s_100, icon(R.id.imgLogo));

		AppState.batteryLevel = 80;
		AppState.charging = true;
		AppState.wifiOn = false;
		AppState.bluetoothState = AppState.BT_OFF;
		AppState.messageOn = true;
		AppState.isNotificationOn = true;
		tick();
		// While charging, even at 80 the battery icon is the s_100_re one and the percentage text
		// is hidden.
		assertEquals(R.drawable.ico_battery_s_100_re, icon(R.id.idle_status_battery));
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.idle_txt_status_battery).getVisibility());
		assertEquals(R.drawable.ico_wf_s_25, icon(R.id.idle_status_wifi));
		assertEquals(R.drawable.ico_bt_s_25, icon(R.id.idle_status_bluetooth));
		assertEquals(R.drawable.ico_ms_s_100, icon(R.id.idle_status_message));
		assertEquals(R.drawable.ico_noti_s_100, icon(R.id.idle_status_noti));

		AppState.batteryLevel = 100; // charged, as the battery broadcast reports it
		AppState.batteryChanged = true;
		AppState.bluetoothState = AppState.BT_ON;
		tick();
		// Charging is still true here, yet at level 100 the plain full icon returns and the text
		// reads 100%.
		assertEquals(R.drawable.ico_battery_s_100, icon(R.id.idle_status_battery));
		assertEquals("100%", text(R.id.idle_txt_status_battery));
		assertEquals(R.drawable.ico_bt_s_100, icon(R.id.idle_status_bluetooth));
		idle.stopClock();
	}

	@Test
	public void theDateLineTurnsToPmAtNoon() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Zones where it is now 09:00 and 15:00 of the same day.
		int morning = (int) (9 * 3600000L - new Date().getTime() % 86400000L);
		try {
			TimeZone.setDefault(new SimpleTimeZone(morning, "morning"));
			IdleScreen idle = new IdleScreen(app);
			clock = idle.getView();
			idle.startClock();
			tick();
			assertTrue(text(R.id.idle_txt_date).endsWith("AM"));
			// The zone is changed after startClock, so each tick must read the current default
			// zone; six hours later it is 15:00, which must read PM.
			TimeZone.setDefault(new SimpleTimeZone(morning + 6 * 3600000, "afternoon"));
			tick();
			assertTrue(text(R.id.idle_txt_date).endsWith("PM"));
			idle.stopClock();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void theMinuteHandTurnsBackFromRedWhenTheBlinkStops() {
		WatchView watch = new WatchView(app);
		// The private hand bitmaps are read by reflection: index 3 is expected while blinking and
		// index 1 otherwise.
		Bitmap[] hands = ReflectionHelpers.getField(watch, "handBitmaps");
		AppState.blinkMinuteHand = true;
		// Half a second of idling gives the watch time to swap in the blinking hand.
		idle(500);
		assertSame(hands[3], ReflectionHelpers.getField(watch, "minuteHand"));
		AppState.blinkMinuteHand = false;
		idle(500);
		assertSame(hands[1], ReflectionHelpers.getField(watch, "minuteHand"));
	}

	@Test
	public void theBrandLogoSetsTheHomepageFlagAndTheNextTapClearsIt() {
		// For each listed brand the logo is a button whose click shows rlCoverOpen and sets
		// coverOpened; clicking that layer hides it and clears the flag.
		for (String brand : new String[] { "HS", "SO", "HH", "DS", "CM", "LM" }) {
			AppState.brand = brand;
			IdleScreen idle = new IdleScreen(app);
			// The clock is stopped at once because only the logo is under test.
			idle.stopClock();
			clock = idle.getView();
			assertEquals(View.GONE, idle.rlCoverOpen.getVisibility());
			clock.findViewById(R.id.btnLogo).performClick();
			assertEquals(brand, View.VISIBLE, idle.rlCoverOpen.getVisibility());
			assertTrue(brand, AppState.coverOpened);
			assertTrue(text(R.id.tvOpenCover).length() > 0);
			idle.rlCoverOpen.performClick();
			assertEquals(View.GONE, idle.rlCoverOpen.getVisibility());
			assertFalse(brand, AppState.coverOpened);
		}
		// An unlisted brand gets no logo button, and only the static logo image stays visible.
		AppState.brand = "NA";
		IdleScreen idle = new IdleScreen(app);
		idle.stopClock();
		assertEquals(View.GONE, idle.getView().findViewById(R.id.btnLogo).getVisibility());
		assertEquals(View.VISIBLE, idle.getView().findViewById(R.id.imgLogo).getVisibility());
	}

	@Test
	public void theAlertPopupShowsTheAlertTextAndClosesAfterTwoSeconds() {
		startService();
		AppState.alertMessage = "No favourites yet";
		// Sending code 1039 to the service shows a popup window holding the current alertMessage.
		send(1039);
		View alert = window(R.id.tvAlretText);
		assertEquals("No favourites yet", ((TextView) alert.findViewById(R.id.tvAlretText)).getText().toString());
		// At 1.9 s the popup is still on screen, and 0.2 s later, past two seconds, it is gone.
		idle(1900);
		assertTrue(windows().contains(alert));
		idle(200);
		assertFalse(windows().contains(alert));
	}
}
