package com.renretro.zview.setting;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;

/**
 * Preference screen for weather settings. It also listens to the unit and renewal-time preferences
 * so their summaries show the chosen entry.
 */
public class WeatherSettingActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener{

    private Resources resources;

    /**
     * Object's change event handler
     * @param preference The preference of reference
     * @param value The value to be set
     * @return boolean indicating the result of event
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            // Setting the callActive flag also happens when initPreferenceSummary replays the
            // stored value, so opening this screen sets it too.
            if (preference.getKey().equals(resources.getString(R.string.pref_weather_key_renewaltime))) {
                ZViewService.callActive = true;
            }

            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 for a value not among the entry values, such as the ""
            // default before anything is stored, and the summary is then cleared.
            int index = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(
                    index >= 0
                            ? listPreference.getEntries()[index]
                            : null);

        } else {
            preference.setSummary(stringValue);
        }
        // Returning true lets the new value be saved.
        return true;
    }

    /**
     * Activity is created
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.activity_weather);
        // This must be assigned before initPreferenceSummary runs, because onPreferenceChange
        // reads resources.
        resources = getResources();

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getResources().getString(R.string.pref_weather));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Initializing summary
        initPreferenceSummary(findPreference(resources.getString(R.string.pref_weather_key_unit)));
        initPreferenceSummary(findPreference(resources.getString(R.string.pref_weather_key_renewaltime)));
        findPreference(resources.getString(R.string.pref_weather_key_manualupdate)).setOnPreferenceClickListener(new ManualUpdateClickListener(this));
    }

    /**
     * Registers the change listener and shows the stored value as summary
     */
    private void initPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(this);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(preference.getContext());
        // Falls back to "" when nothing is stored yet.
        String value = preferences.getString(preference.getKey(), "");
        onPreferenceChange(preference, value);
    }

    /**
     * Event handler for when item in ActionBar is selected
     * @param item Item selected
     * @return boolean indicating the result of event
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so no menu event is passed on.
        return true;
    }

}
