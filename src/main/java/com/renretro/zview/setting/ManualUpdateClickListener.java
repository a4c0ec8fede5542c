/*
 * Handles the manual weather update preference: it asks the WeatherLocator singleton to start
 * location updates and shows a confirmation toast.
 */
package com.renretro.zview.setting;

import android.preference.Preference;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.Service.WeatherLocator;

class ManualUpdateClickListener implements Preference.OnPreferenceClickListener {

    final WeatherSettingActivity activity;

    /**
     * Manual update preference click event handler
     * @param activity The WeatherSettingActivity instance
     */
    ManualUpdateClickListener(WeatherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WeatherLocator.getInstance(activity).startLocationUpdates();
        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.pref_weather_manualupdate_updated), Toast.LENGTH_SHORT).show();
        // Returning true marks the click handled, so the preference's default click action is
        // skipped.
        return true;
    }

}
