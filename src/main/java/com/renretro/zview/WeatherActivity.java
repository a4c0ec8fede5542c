/*
 * Weather screen shown over the lock screen. onCreate reads the temperature unit, then checks the
 * shared WeatherLocator. If its data is ready, showWeather draws it; if not, a progress bar
 * appears and WeatherTimerTask runs every two seconds, or a no-network panel appears when there is
 * no connection. A quick-menu drawer reports picks to onMenuAction, which hands ids to HomePanel
 * or opens the flashlight or camera, then finishes. The timer is cancelled in onDestroy.
 */
package com.renretro.zview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.View.QuicMenuView2;
import com.renretro.zview.View.ToggleCallback;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.WeatherItem;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherActivity extends Activity implements ToggleCallback {
	public static WeatherActivity instance;
	private Context context;
	private SharedPreferences prefs;
	private boolean isCelsius;

	WeatherLocator weatherManager;
	
	private TextView localityView;
	private TextView thoroughfareView;
	private LinearLayout forecastContainer;
	private LinearLayout networkDisabledLayout;
	private RelativeLayout rootLayout;
	private SlidingDrawer quickMenu;
	
	/**
	 * A raw list of WeatherItem objects from the locator; showWeather casts each item back.
	 */
	private ArrayList forecastItems;
	
	/**
	 * Created only when data was not ready and a network was up, so it may still be null in
	 * onDestroy.
	 */
	Timer refreshTimer;
	private TimerTask refreshTask;
	ProgressBar loadingBar;

	Handler handler = new WeatherHandler(this);

	/**
	 * Checks Wi-Fi first, then mobile. A null Wi-Fi NetworkInfo, as on a device without Wi-Fi, is
	 * caught and falls through to the mobile check; a null mobile one counts as not connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
				return true;
			}
		} catch (NullPointerException ex) {
		}
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the city and street texts, then inflates one item_weather row per forecast entry and
	 * appends it to the container. A null list stops right after the texts. Rows are only ever
	 * added, so a second call appends a second set below the first.
	 */
	final void showWeather() {
		localityView.setText(weatherManager.getCity());
		thoroughfareView.setText(weatherManager.getStreet());

		forecastItems = weatherManager.getForecastList(isCelsius);
		if (forecastItems == null) {
			return;
		}
		if (forecastItems.size() > 0) {
			for (Object item : forecastItems) {
				WeatherItem weatherItem = (WeatherItem) item;

				View itemView = View.inflate(context, R.layout.item_weather, null);

				TextView dayTxt = (TextView) itemView.findViewById(R.id.weather_txt_day);
				TextView tempTxt = (TextView) itemView.findViewById(R.id.weather_txt_temp);
				ImageView iconImg = (ImageView) itemView.findViewById(R.id.weather_img_weather);

				dayTxt.setText(weatherItem.dayOfWeek);
				tempTxt.setText(weatherItem.temperature);

				// The item's icon field is handed to the locator, which maps it to a drawable.
				iconImg.setImageDrawable(weatherManager.getWeatherIcon(weatherItem.icon));

				forecastContainer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setContentView(R.layout.activity_weather);

		final WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.screenBrightness = AppState.screenBrightness;
		getWindow().setAttributes(lp);

		context = this;
		instance = this;

		// Any exception in this block is caught and ignored. Every step after the failing one is
		// skipped, including the quick-menu callback.
		try {
			weatherManager = WeatherLocator.getInstance(null);

			prefs = PreferenceManager.getDefaultSharedPreferences(context);

			loadingBar = (ProgressBar) findViewById(R.id.weather_pr_loading);
			rootLayout = (RelativeLayout) findViewById(R.id.weather_window);
			rootLayout.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));

			forecastContainer = (LinearLayout) findViewById(R.id.weather_lay_container);
			networkDisabledLayout = (LinearLayout) findViewById(R.id.weather_lay_disable_network);

			localityView = (TextView) findViewById(R.id.weather_txt_locality);
			thoroughfareView = (TextView) findViewById(R.id.weather_txt_thoroughfare);

			// The unit is stored as a string, and a missing value defaults to "1". Only 2 clears
			// isCelsius. A non-numeric value throws from parseInt into the catch below.
			String tempDefaultVal = "1";
			String tempUnitVal = prefs.getString(getResources().getString(R.string.pref_weather_key_unit), tempDefaultVal);
			if (Integer.parseInt(tempUnitVal) == 2)
				isCelsius = false;
			else
				isCelsius = true;

			if (weatherManager.isReady()) {
				showWeather();
			} else {
				if (isNetworkConnected()) {
					loadingBar.setVisibility(View.VISIBLE);
					refreshTimer = new Timer();
					refreshTask = new WeatherTimerTask(this);
					// Runs WeatherTimerTask at once and then every 2000 ms on the Timer's own
					// thread, not the UI thread.
					refreshTimer.schedule(refreshTask, 0, 2000);
				} else {
					networkDisabledLayout.setVisibility(View.VISIBLE);
				}
			}
			
			quickMenu = (SlidingDrawer) findViewById(R.id.quick_menu);
			QuicMenuView2 quickMenuView = (QuicMenuView2)quickMenu.getContent().findViewById(R.id.menu_sub_view);
			quickMenuView.setCallback(this);			
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshTimer != null)
			refreshTimer.cancel();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Reads the static HomePanel.instance, so HomePanel must already exist when this window
		// gains focus.
		if (hasFocus) {
			HomePanel.instance.getRootView().setVisibility(View.GONE);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onMenuAction(boolean isAnimate, int id) {
		// The drawer is always closed first. An id of -1 means nothing more happens.
		if (isAnimate) {
			quickMenu.animateClose();
		} else {
			quickMenu.close();
		}

		if (id == -1) {
			return;
		}
		
		switch (id) {
		// Ids 100 to 102 are sent to HomePanel's handler as message codes, then this screen
		// finishes. 104 and 105 start the flashlight or camera in a new task and also finish this
		// screen. Any other id does nothing.
		case 100:
		case 101:
		case 102:
			HomePanel.instance.handler.sendEmptyMessage(id);
			finish();
			break;
		case 104 :
			Intent flashIntent = new Intent(context, FlashLightActivity.class);
			flashIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(flashIntent);
			finish();
			break;
		case 105 :
			Intent camIntent = new Intent(context, CameraActivity.class);
			camIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(camIntent);
			finish();
			break;
			default:
				break;
		}
	}
}
