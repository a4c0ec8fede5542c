/*
 * On the open button, inflates the opened-cover layout into the cover's push container over the
 * pending bitmap, records in AppState that detail type 2 is open for the notification at
 * ownNotificationIndex, and cancels that notification through NotificationSvc.
 */
package com.renretro.zview.View.call;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.NotificationSvc;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.notification.NotificationItem;

class NotiOpenClickListener implements View.OnClickListener {
	final NotiCoverView owner;
	NotiOpenClickListener(final NotiCoverView self) {
		owner = self;
	}

	@Override
	public void onClick(View v) {
		owner.openedView = View.inflate(owner.context, R.layout.view_cover_open, null);
		// set layout background
		owner.mainContainer = (RelativeLayout) owner.openedView.findViewById(R.id.mainContainer);
		// From here owner.mainContainer points at the opened view's container rather than the
		// cover's own.
		owner.mainContainer.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
		AppState.detailOpened = true;
		AppState.detailType = 2;
		// Requires AppState.notifications to hold a NotificationItem at ownNotificationIndex; the
		// same item is read again below for the cancel.
		AppState.detailId = ((NotificationItem) AppState.notifications.get(AppState.ownNotificationIndex)).getNotiId();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		owner.openedView.setLayoutParams(params);
		owner.pushContainer.addView(owner.openedView);
		// Cancel Notification
		NotificationItem notiItem = (NotificationItem) AppState.notifications.get(AppState.ownNotificationIndex);
		
		// The service is fetched on the first click and kept on the owner for later clicks.
		if(owner.notiService == null)
			owner.notiService = NotificationSvc.getInstance(owner.context);

		owner.notiService.cancelNotification(notiItem.getPackageName(), notiItem.getTag(), notiItem.getNotiId());
	}
	
}
