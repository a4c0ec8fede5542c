/*
 * Cancel button handler for a dialog of AboutActivity; onClick is empty, so a press runs no code
 * of this class.
 */
package com.renretro.zview.setting;

import android.content.DialogInterface;

class AboutDialogCancelListener implements DialogInterface.OnClickListener {

    final AboutActivity activity;

    /**
     * Cancel event handler
     * @param activity The AboutActivity instance
     */
    AboutDialogCancelListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}

}
