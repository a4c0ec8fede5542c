/*
 * Emergency call preference screen, loaded from R.xml.activity_emergency. The user info and
 * message notification screens share one click listener. The notice-means and call number
 * preferences use this activity as their change listener. initPreferenceSummary runs
 * onPreferenceChange once with each stored value, so their summaries show from the start.
 */
package com.renretro.zview.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import com.renretro.zview.R;

/**
 * 긴급 호출 설정하는 액티비티
 *
 */
public class ECallActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

	Resources resources;
	
	/**
	 * Built during field initialization, before onCreate, with this activity passed in; the one
	 * instance serves both screens.
	 */
	private Preference.OnPreferenceClickListener screenClickListener = new ECallClickListener(this);

	private void initPreferenceSummary(final Preference preference) {
		preference.setOnPreferenceChangeListener(this);
		// A missing value is read as "", which gives a plain preference an empty summary.
		onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.activity_emergency);
		resources = this.getResources();
		
		//액션바 초기화
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_ecall));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		// Both keys must name PreferenceScreen entries in the XML; another type fails the cast,
		// and a missing key yields null, which fails at the listener call.
		PreferenceScreen userInfoScreen = (PreferenceScreen)findPreference(resources.getString(R.string.pref_ecall_key_userinfo));
		PreferenceScreen messageNotiScreen = (PreferenceScreen)findPreference(resources.getString(R.string.pref_ecall_key_messagenoti));
		userInfoScreen.setOnPreferenceClickListener(screenClickListener);
		messageNotiScreen.setOnPreferenceClickListener(screenClickListener);
		
		initPreferenceSummary(findPreference(resources.getString(R.string.pref_ecall_key_meansnoti)));
		initPreferenceSummary(findPreference(resources.getString(R.string.pref_ecall_key_callnoti_number)));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items of its own.
		return super.onCreateOptionsMenu(menu);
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
		String stringValue = value.toString();
		if (preference instanceof ListPreference) {

			ListPreference listPreference = (ListPreference) preference;
			int index = listPreference.findIndexOfValue(stringValue);
			CharSequence entryName = null;
			// An unmatched value leaves entryName null, and setSummary(null) clears the summary.
			if (index >= 0) {
				entryName = listPreference.getEntries()[index];
			}
			preference.setSummary(entryName);
			
		} else {
			preference.setSummary(stringValue);
		}
		// Returning true lets the new value be stored.
		return true;

	}

}
