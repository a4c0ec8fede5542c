/*
 * Dismisses the full-screen cover shown after a notification is opened, and clears the pending
 * package and AppState.nextActivityName that opening the item had set.
 */
package com.renretro.zview.View;

import android.util.Log;
import android.view.View;

import com.renretro.zview.AppState;

class CloseCoverClickListener implements View.OnClickListener {
    final NotificationView view;

    CloseCoverClickListener(NotificationView owner) {
        this.view = owner;
    }

    @Override
    public void onClick(View v) {
        Log.w("LONG CLICK", "CLOSE PAGE");
        this.view.pendingPackage = "";
        this.view.coverView.setVisibility(View.GONE);
        AppState.nextActivityName = "";
    }
}
