/*
 * Opens the screen for a tapped ECall preference by matching its key against two string resources.
 * One key starts UserInfoActivity, the other starts MessageNotiActivity, and any other key does
 * nothing.
 */
package com.renretro.zview.setting;

import android.content.Intent;
import android.preference.Preference;

import com.renretro.zview.R;

class ECallClickListener implements Preference.OnPreferenceClickListener {

    final ECallActivity activity;

    /**
     * Click event handler for items
     * @param activity The ECallActivity instance
     */
    ECallClickListener(ECallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals(activity.resources.getString(R.string.pref_ecall_key_userinfo))) {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            activity.startActivity(intent);
        } else if (key.equals(activity.resources.getString(R.string.pref_ecall_key_messagenoti))) {
            Intent intent = new Intent(activity, MessageNotiActivity.class);
            activity.startActivity(intent);
        }

        // Returning false reports the click as not handled, so the preference still runs its
        // default click behavior.
        return false;
    }

}
