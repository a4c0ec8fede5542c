/*
 * Singleton that follows network location, reverse-geocodes each fix and keeps the latest weather
 * for the screens. startLocationUpdates sets updating so GeocodeTask also fetches weather, while
 * startNetworkLocation clears it so only city and street refresh; GeocodeTask removes the listener
 * after its lookup. WeatherFetchTask stores the icon code, Kelvin temperature text and forecast
 * list through setWeather, and the getters convert units on read.
 */
package com.renretro.zview.Service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renretro.zview.R;
import com.renretro.zview.notification.WeatherItem;

import java.util.ArrayList;

public class WeatherLocator implements LocationListener {
	private final double kelvinOffset = 273.15;
	private LocationManager locationManager;
	private double latitude;
	private double longitude;
	private String provider;
	private SharedPreferences prefs;

	private boolean ready = false;
	private ArrayList forecasts;
	private String weatherCode;
	private String temperature;

	/**
	 * Copies of the last fix, written in onLocationChanged and read by GeocodeTask from its own
	 * thread.
	 */
	double currentLat, currentLon;

	private final int maxForecastDays = 5;

	/**
	 * True makes GeocodeTask follow the address lookup with a weather fetch.
	 */
	boolean updating = false;

	Context context;
	public static WeatherLocator instance;

	private WeatherLocator(Context context) {
		this.context = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		forecasts = new ArrayList();
	}

	/**
	 * Keeps the first context it is given; later calls ignore their argument until
	 * ZViewService.onDestroy sets instance back to null.
	 */
	public static WeatherLocator getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherLocator(context);
		}
		return instance;
	}

	void fetchWeather(double wlat, double wlong) {
		new WeatherFetchTask(this)
				.execute(new Object[][] { new Object[] { wlat, wlong } });
	}

	/**
	 * t is Kelvin; Math.round gives a long that widens back to double. Example: 300.15 K gives 27
	 * for Celsius and round(27*9/5+32) = round(80.6) = 81 for Fahrenheit.
	 */
	public double convertTemperature(boolean isCelsius, double t) {
		if (isCelsius)
			return Math.round(t - kelvinOffset);
		else
			return Math.round(((t - kelvinOffset) * 9 / 5) + 32);
	}

	/**
	 * c must not be null because equals is called on it; day and night variants of a code share
	 * one drawable, and any code not listed yields null.
	 */
	public Drawable getWeatherIcon(String c) {
		Drawable result = null;
		
		Resources resources = context.getResources();
		
		if (c.equals("01d"))
			result = resources.getDrawable(R.drawable.ico_weather_01);
		
		else if (c.equals("01n"))
			result = resources.getDrawable(R.drawable.ico_weather_01);
		
		else if (c.equals("02d"))
			result = resources.getDrawable(R.drawable.ico_weather_03);
		
		else if (c.equals("02n"))
			result = resources.getDrawable(R.drawable.ico_weather_03);
		
		else if (c.equals("03d") || c.equals("03n"))
			result = resources.getDrawable(R.drawable.ico_weather_02);
		
		else if (c.equals("04d") || c.equals("04n"))
			result = resources.getDrawable(R.drawable.ico_weather_21);
		
		else if (c.equals("09d") || c.equals("09n"))
			result = resources.getDrawable(R.drawable.ico_weather_04);
		
		else if (c.equals("10d"))
			result = resources.getDrawable(R.drawable.ico_weather_18);
		
		else if (c.equals("10n"))
			result = resources.getDrawable(R.drawable.ico_weather_18);
		
		else if (c.equals("11d") || c.equals("11n"))
			result = resources.getDrawable(R.drawable.ico_weather_10);
		
		else if (c.equals("13d") || c.equals("13n"))
			result = resources.getDrawable(R.drawable.ico_weather_06);
		
		else if (c.equals("50d") || c.equals("50n"))
			result = resources.getDrawable(R.drawable.ico_weather_09);
		
		return result;
	}

	public String getTemperatureText(boolean isCelsius) {
		
		String result;
		String suffix;
		
		if (isCelsius)
			suffix = "℃";
		else
			suffix = "℉";
		
		// temperature is null until setWeather runs and parseDouble throws on null, so check
		// isReady first; the converted value is a double, so 300.15 becomes "27.0℃".
		result = convertTemperature(isCelsius, Double.parseDouble(temperature))+suffix;
		
		return result;
	}

	public void startLocationUpdates() {
		
		// Minimum time and distance of 0 ask the network provider for every update it can deliver.
		provider = locationManager.NETWORK_PROVIDER;
		locationManager.requestLocationUpdates(provider, 0, 0, this);
		
		updating = true;
	}

	/* weather forecast accessor methods */
	public ArrayList getForecastList(boolean isCelsius) {
		
		String suffix;
		
		ArrayList result = new ArrayList();
		
		// Works on copies so the stored items keep their Kelvin text and repeated calls never
		// convert twice.
		for (WeatherItem f : (ArrayList<WeatherItem>) forecasts) {
			WeatherItem r = new WeatherItem();
			r.date = f.date;
			r.temperature = f.temperature;
			r.weatherId = f.weatherId;
			r.dayOfWeek = f.dayOfWeek;
			r.description = f.description;
			r.icon = f.icon;
			r.maxTemperature = f.maxTemperature;
			r.minTemperature = f.minTemperature;
			result.add(r);
		}
		
		if (isCelsius)
			suffix = "℃";
		else
			suffix = "℉";
		
		// An empty forecast list, as before the first successful fetch, yields null rather than an
		// empty list.
		if (result.size() > 0) {
			for (WeatherItem r : (ArrayList<WeatherItem>) result) {
				r.temperature = convertTemperature(isCelsius,
						Double.parseDouble(r.temperature))+suffix;
				r.minTemperature = convertTemperature(isCelsius,
						Double.parseDouble(r.minTemperature))+suffix;
				r.maxTemperature = convertTemperature(isCelsius,
						Double.parseDouble(r.maxTemperature))+suffix;

			}
			return result;
		} else
			return null;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * WeatherFetchTask hands over the answer here; the screens read it once ready is set.
	 */
	void setWeather(String code, String temp, ArrayList list) {
		weatherCode = code;
		temperature = temp;
		forecasts = list;
		// ready is set after all three fields are assigned and is not cleared in this class, so
		// later calls only replace the values.
		ready = true;
	}

	public void stopLocationUpdates() {
		locationManager.removeUpdates(this);
	}

	String city, street;

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public void startNetworkLocation() {
		provider = locationManager.NETWORK_PROVIDER;
		locationManager.requestLocationUpdates(provider, 0, 0, this);

		updating = false;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public void onLocationChanged(Location loc) {
		latitude = loc.getLatitude();
		currentLat = latitude;
		longitude = loc.getLongitude();
		currentLon = longitude;
		Log.e("current place"," wlat : "+currentLat + " - wlong : "+currentLon);
		// Geocoder.getFromLocation blocks on network I/O, so the lookup runs on a new thread; each
		// fix starts its own thread, and several can run before removeUpdates takes effect.
		new Thread(new GeocodeTask(this)).start();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
