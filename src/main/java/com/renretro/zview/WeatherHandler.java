/*
 * Handles any message by showing the weather and hiding the loading bar; all message codes are
 * treated the same.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WeatherHandler extends Handler {
    final WeatherActivity activity;

    WeatherHandler(WeatherActivity weatherActivity) {
        activity = weatherActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showWeather();
        activity.loadingBar.setVisibility(View.GONE);
    }
}
