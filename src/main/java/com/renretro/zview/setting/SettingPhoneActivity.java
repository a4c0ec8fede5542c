/*
 * Preference screen for phone options, loaded from the activity_phone XML. The outgoing-call
 * checkbox is removed unless AppState.brand contains "ZE" or the device model contains "SM-G900".
 * The home button closes the screen.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

@SuppressWarnings("deprecation")
public class SettingPhoneActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private Resources resources;
	private CheckBoxPreference outgoingCallPref;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.activity_phone);
		
		resources = getResources();
		outgoingCallPref = (CheckBoxPreference) findPreference(resources.getString(R.string.pref_phone_key_outgoingcall));
		
		// ZE 또는 SM-G900 기종이 아니면 발신 전화 설정을 제거한다
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		// Both tests must fail for the preference to be removed; for example, a brand containing
		// "ZE" keeps it on any model.
		if(!AppState.brand.contains("ZE") && !Build.MODEL.contains("SM-G900")) {
			preferenceScreen.removePreference(outgoingCallPref);
		}
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_phone));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Every menu item is reported as handled, though only home acts.
		if(item.getItemId()== android.R.id.home){
	    	  finish();
	    }
		return true;
	}
}
