/*
 * Reverse-geocodes the locator's latest coordinates into a city and street on a background thread,
 * then starts a weather fetch for the same point only when the locator's updating flag is set.
 */
package com.renretro.zview.Service;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

class GeocodeTask implements Runnable {
	final WeatherLocator locator;

	GeocodeTask(WeatherLocator locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		Geocoder gcd = new Geocoder(locator.context, Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(locator.currentLat,
					locator.currentLon, 1);
			// An empty result list makes get(0) throw into the catch, which still stops location
			// updates, so each start yields at most one lookup.
			locator.city = addresses.get(0).getLocality();
			locator.street = addresses.get(0).getThoroughfare();
			if (locator.updating)
				locator.fetchWeather(locator.currentLat, locator.currentLon);
			locator.stopLocationUpdates();
		} catch (Exception e) {
			e.printStackTrace();
			locator.stopLocationUpdates();
		}
	}
}
