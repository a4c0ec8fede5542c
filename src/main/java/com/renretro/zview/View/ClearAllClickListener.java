/*
 * Clears every notification when the clear-all button is tapped: cancels the system notifications,
 * empties the store, zeroes the three AppState counters, then rebuilds the list.
 */
package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.AppState;

class ClearAllClickListener implements View.OnClickListener {
    final NotificationView view;

    ClearAllClickListener(NotificationView owner) {
        this.view = owner;
    }

    @Override
    public void onClick(View v) {
        this.view.notificationManager.cancelAll();
        this.view.notificationStore.deleteAllNotifications();
        AppState.unreadCount = 0;
        AppState.messageCount = 0;
        AppState.missedCount = 0;

        // Refreshes through the static instance, which is the most recently constructed
        // NotificationView and may not be the owner held in view.
        NotificationView.instance.refreshList();
    }
}
