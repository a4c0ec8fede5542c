/*
 * Invisible launcher. It stores a PendingIntent that can start this activity again with the same
 * intent and flags, copies the brand and case settings from ServicePrefs into AppState, starts
 * ZViewService and finishes at once.
 */
package com.renretro.zview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;

public class DummyRestartServiceActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ZViewService.restartIntent = PendingIntent.getActivity(getBaseContext(), 0, getIntent(), getIntent().getFlags());

        ServicePrefs prefs = new ServicePrefs(DummyRestartServiceActivity.this);
        // AppState is filled before startService is called below.
        AppState.brand = prefs.getBrand();
        AppState.magCase = prefs.isMagCase();
        AppState.caseType = prefs.getCaseType();

        Intent serviceIntent = new Intent(DummyRestartServiceActivity.this, ZViewService.class);

        startService(serviceIntent);

        finish();

    }
}
