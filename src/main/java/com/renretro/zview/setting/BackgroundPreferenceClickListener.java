/*
 * Opens ClockBackgroundActivity from the owning settings screen when the preference is tapped, and
 * returns true to report the click as handled.
 */
package com.renretro.zview.setting;

import android.content.Intent;
import android.preference.Preference;

class BackgroundPreferenceClickListener implements Preference.OnPreferenceClickListener
{
	final ClockSettingActivity activity;
	
	BackgroundPreferenceClickListener(ClockSettingActivity activity)
	{
		this.activity = activity;
	}
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			Intent intent = new Intent(activity, ClockBackgroundActivity.class);
			activity.startActivity(intent);
			return true;
		}
	}
