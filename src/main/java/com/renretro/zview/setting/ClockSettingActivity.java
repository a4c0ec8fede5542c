/*
 * Clock mode preference screen, loaded from R.xml.activity_clock. The type, sound and brightness
 * preferences get this activity as their change listener. initPreferenceSummary calls
 * onPreferenceChange once with each stored value, so their summaries are filled before any change.
 * The brightness value is also copied into AppState.screenBrightness, and the background
 * preference gets a click listener instead.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

/**
 * 클록모드 설정하는 액티비티
 *
 */
public class ClockSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

	private Resources resources;

	private void initPreferenceSummary(final Preference preference) {
		preference.setOnPreferenceChangeListener(this);
		// Reads the stored value as a string, defaulting to "". For a list preference "" matches
		// no entry, and the resulting exception in onPreferenceChange is caught, so the summary
		// stays unchanged.
		onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.activity_clock);
		this.resources = this.getResources();
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_clock));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	
		initPreferenceSummary(findPreference(resources.getString(R.string.pref_clock_key_type)));
		
		findPreference(resources.getString(R.string.pref_clock_key_background)).setOnPreferenceClickListener(new BackgroundPreferenceClickListener(ClockSettingActivity.this));
		
		initPreferenceSummary(findPreference(resources.getString(R.string.pref_page_key_soundonoff)));
		
		initPreferenceSummary(findPreference(resources.getString(R.string.pref_zview_key_brightness)));
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		try {
			String stringValue = value.toString();
			if (preference instanceof ListPreference) {

				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);
				CharSequence entryName = null;
				if (index >= 0) {
					entryName = listPreference.getEntries()[index];
				}
				// ListPreference formats its summary with String.format, so a literal % in the
				// entry has to be doubled.
				preference.setSummary(entryName.toString().replace("%", "%%"));
				
				if(resources.getString(R.string.pref_zview_key_brightness).equals(listPreference.getKey())){
					// The stored list value is divided by 10, so "7" becomes 0.7; a non-numeric
					// value throws and is caught below.
					AppState.screenBrightness = Float.parseFloat(value.toString())/10f; 
				}
				
			} else {
				try {
					preference.setSummary(stringValue.replace("%", "%%"));
				} catch (Exception error) {
					error.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
