/*
 * Downloads current weather for a latitude and longitude off the main thread and hands the parsed
 * result to a WeatherLocator. doInBackground calls requestWeather, which returns the raw response
 * body or an empty string on failure; onPostExecute then passes it to onResult on the main thread,
 * which stores it through setWeather.
 */
package com.renretro.zview.Service;

import android.os.AsyncTask;

import com.renretro.zview.AppState;
import com.renretro.zview.notification.WeatherItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

class WeatherFetchTask extends AsyncTask<Object[], Integer, String> {

	final WeatherLocator locator;

	WeatherFetchTask(WeatherLocator locator) {
		this.locator = locator;
	}

	/**
	 * args[0] holds latitude and longitude as boxed doubles, put there by
	 * WeatherLocator.fetchWeather; both are appended to the URL as text.
	 */
	protected String requestWeather(Object[]... args) {
		Object[] params = args[0];
		String result = "";
		URL url = null;
		try {
			url = new URL(AppState.weatherUrl + "data/2.5/weather?lat="
					+ params[0] + "&lon=" + params[1]);
			InputStream is = url.openStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			// Copies the stream in 2048-byte chunks until read returns -1 at end of stream;
			// decoding as UTF-8 happens once all bytes are in, so a multi-byte character split
			// across chunks stays intact.
			for (int bytes = is.read(buffer); bytes != -1; bytes = is.read(buffer))
				received.write(buffer, 0, bytes);
			is.close();
			result = received.toString("UTF-8");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// An error answer or no connection leaves the result empty.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the current-weather answer into one forecast item. Temperatures stay Kelvin text; an
	 * empty or malformed answer leaves the locator as it was.
	 */
	protected void onResult(String result) {
		try {
			JSONObject answer = new JSONObject(result);
			JSONObject weather = answer.getJSONArray("weather").getJSONObject(0);
			JSONObject main = answer.getJSONObject("main");

			WeatherItem item = new WeatherItem();
			item.date = answer.getString("dt");
			item.dayOfWeek = new SimpleDateFormat("EEEE", Locale.getDefault())
					.format(new Date(answer.getLong("dt") * 1000));
			item.weatherId = weather.getString("id");
			item.description = weather.getString("description");
			item.icon = weather.getString("icon");
			item.temperature = main.getString("temp");
			item.minTemperature = main.getString("temp_min");
			item.maxTemperature = main.getString("temp_max");

			ArrayList forecasts = new ArrayList();
			forecasts.add(item);
			locator.setWeather(item.icon, item.temperature, forecasts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
