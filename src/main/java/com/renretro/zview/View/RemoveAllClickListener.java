/*
 * Clears AppState's notification list and cancels every notification through the owner's service.
 * It then zeroes the three counters and refreshes the count on ListenerNotificationView.instance,
 * which may be a different object from the owner.
 */
package com.renretro.zview.View;

import android.view.View;

import com.renretro.zview.AppState;

class RemoveAllClickListener implements View.OnClickListener {
	
	final ListenerNotificationView owner;

  RemoveAllClickListener(ListenerNotificationView noticeView) {
    this.owner = noticeView;
  }

  @Override
  public void onClick(View v) {
    // If cancelling throws, the list is already empty but the counters are not reset.
    try {
      AppState.notifications.clear();
      
      owner.notificationSvc.cancelAllNotifications();
      AppState.missedCount = 0;
      AppState.messageCount = 0;
      AppState.unreadCount = 0;
      ListenerNotificationView.instance.refreshCount();
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
