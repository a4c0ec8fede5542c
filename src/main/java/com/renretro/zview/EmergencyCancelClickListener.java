/*
 * Routes the cancel button's click to the emergency activity's EmergencyCancel.
 */
package com.renretro.zview;

import android.view.View;

class EmergencyCancelClickListener implements View.OnClickListener {
    final EmergencyActivity activity;

    EmergencyCancelClickListener(EmergencyActivity emergencyactivity) {
        this.activity = emergencyactivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.EmergencyCancel();
    }
}
