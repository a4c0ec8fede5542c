/*
 * Drives the weather locator inside Robolectric, with Tools.Geocoding registered as a shadow for
 * every test through @Config. Each test starts the service through Tools and reports a position
 * with a city and street through Tools.fix. It then waits on the locator's state before checking
 * the address, weather code, temperatures and forecast it exposes. The shadowed LocationManager
 * shows when the locator has dropped its network listeners, and the tests wait for that before
 * reporting the next position.
 */
package com.renretro.zview.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.preference.Preference;

import com.renretro.zview.R;
import com.renretro.zview.Tools;
import com.renretro.zview.notification.WeatherItem;
import com.renretro.zview.setting.WeatherSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Tools.Geocoding.class)
public class WeatherLocatorTest {
	/**
	 * Application returned by Tools.setUp; its system services and string resources are what the
	 * tests read.
	 */
	Application app;
	/**
	 * Shadow of the application's LocationManager, read by handled() to see which listeners are
	 * still registered for the network provider.
	 */
	ShadowLocationManager locations;

	@Before
	public void setUp() throws Exception {
		app = Tools.setUp();
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	@After
	public void tearDown() {
		Tools.tearDown();
	}

	/** The fix was handled: the locator asked for no more updates. */
	void handled() {
		// Once the network provider has no listeners left, the next reported position can only
		// reach a request made after this point.
		Tools.waitFor(() -> locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
	}

	@Test
	public void theRenewalTimerFetchesTheWeatherOfTheNetworkFix() {
		// The timer's first tick, at service start, asks the network provider for one fix.
		Tools.startService();
		WeatherLocator locator = WeatherLocator.instance;
		Tools.fix(37.5665, 126.978, "Seoul", "Sejong-daero");
		// The weather arrives after the position, so the test polls isReady rather than asserting
		// straight away.
		Tools.waitFor(locator::isReady);

		assertEquals("Seoul", locator.getCity());
		assertEquals("Sejong-daero", locator.getStreet());
		assertEquals("01d", locator.getWeatherCode());
		// Both strings are the same reading in two units: 20.0 × 9/5 + 32 = 68.0, so they must
		// agree.
		assertEquals("20.0℃", locator.getTemperatureText(true));
		assertEquals("68.0℉", locator.getTemperatureText(false));
		// Element 0 of the forecast is today's entry; the list is loosely typed, hence the cast.
		WeatherItem today = (WeatherItem) locator.getForecastList(true).get(0);
		assertEquals("17.0℃", today.minTemperature);
		assertEquals("23.0℃", today.maxTemperature);
		assertEquals("01d", today.icon);
		assertEquals("clear sky", today.description);
		// The weekday name depends on the day the test runs, so only its presence is checked.
		assertFalse(today.dayOfWeek.isEmpty());
		handled();
	}

	@Test
	public void theManualUpdateRefreshesItForTheNewPlace() {
		Tools.startService();
		WeatherLocator locator = WeatherLocator.instance;
		Tools.fix(37.5665, 126.978, "Seoul", "Sejong-daero");
		Tools.waitFor(locator::isReady);
		// Waiting here makes the second position the answer to the manual update's request, not to
		// the first one.
		handled();

		WeatherSettingActivity settings = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
		Preference update = settings.findPreference(app.getString(R.string.pref_weather_key_manualupdate));
		// The listener is called directly on the preference, as a tap in the settings screen would
		// call it.
		update.getOnPreferenceClickListener().onPreferenceClick(update);
		Tools.fix(55.75, 37.62, "Moscow", "Tverskaya");
		// The weather code is waited on rather than the city, because it changes only once the
		// fetch for the new place has also finished.
		Tools.waitFor(() -> "13d".equals(locator.getWeatherCode()));

		assertEquals("Moscow", locator.getCity());
		assertEquals("-5.0℃", locator.getTemperatureText(true));
		assertEquals(1, locator.getForecastList(true).size());
	}

	@Test
	public void noWeatherWithoutAnAddressForAnAddressOnlyRequestOrFromAnUnreachableHost() {
		Tools.startService();
		WeatherLocator locator = WeatherLocator.instance;
		// The geocoder finds nothing: no fetch, and the updates stop all the same.
		Tools.fix(37.5665, 126.978, null, null);
		handled();
		// With no address the locator never becomes ready, and its forecast stays null, so callers
		// of getForecastList must allow for null.
		assertFalse(locator.isReady());
		assertNull(locator.getForecastList(true));

		// The emergency screen's request refreshes the address only.
		locator.startNetworkLocation();
		Tools.fix(35.18, 129.08, "Busan", "Jungang-daero");
		handled();
		// Only the city changes; isReady stays false because this request covers the address and
		// not the weather.
		Tools.waitFor(() -> "Busan".equals(locator.getCity()));
		assertFalse(locator.isReady());

		// This request also fetches weather, so this time the locator becomes ready.
		locator.startLocationUpdates();
		Tools.fix(35.18, 129.08, "Busan", "Jungang-daero");
		Tools.waitFor(locator::isReady);
		assertEquals("10d", locator.getWeatherCode());

		// No answer keeps the last weather.
		Tools.weather.stop();
		locator.startLocationUpdates();
		Tools.fix(35.68, 139.65, "Tokyo", "Ginza");
		handled();
		// Lets pending work run, so the kept weather is checked after the failed fetch has had its
		// chance.
		Tools.idle();
		assertEquals("Tokyo", locator.getCity());
		assertEquals("10d", locator.getWeatherCode());
		assertEquals("16.0℃", locator.getTemperatureText(true));
	}
}
