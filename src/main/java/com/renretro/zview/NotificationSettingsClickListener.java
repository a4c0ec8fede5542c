/*
 * Dialog button handler that opens the system notification-listener settings screen, where
 * notification access is granted, and then dismisses the dialog.
 */
package com.renretro.zview;

import android.content.DialogInterface;
import android.content.Intent;

class NotificationSettingsClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NotificationSettingsClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
