package com.renretro.zview.Service;

import android.os.AsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

class WeatherFetchTask extends AsyncTask<Object[], Integer, String> {

	final WeatherLocator locator;

	WeatherFetchTask(WeatherLocator a) {
		this.locator = a;
	}

	protected String requestWeather(Object[]... args) {
		// params[0] is latitude and params[1] is longitude, as passed by fetchWeather.
		Object[] params = args[0];
		String result = "";
		URL url = null;
		try {
			url = new URL("http://api.openweathermap.org/data/2.5/weather?lat="
					+ params[0] + "&lon=" + params[1]);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		return result;
	}

	protected void onResult(String result) {
	}

	@Override
	protected String doInBackground(Object[]... params) {
		return requestWeather(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
