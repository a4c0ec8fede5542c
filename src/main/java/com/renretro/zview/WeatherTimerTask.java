/*
 * Polls on a timer until the weather manager is ready, then hands off to the UI handler.
 */
package com.renretro.zview;

import android.util.Log;

import java.util.TimerTask;

class WeatherTimerTask extends TimerTask {
    final WeatherActivity activity;

    WeatherTimerTask(WeatherActivity weatherActivity) {
        this.activity = weatherActivity;
    }

    @Override
    public void run()
    {
        if (activity.weatherManager.isReady())
        {
            // The timer is cancelled first, so the handler gets one message.
            activity.refreshTimer.cancel();
            activity.handler.sendEmptyMessage(0);
            Log.e("dd", "타이머 실행중    날씨!!!");
        }
    }
}
