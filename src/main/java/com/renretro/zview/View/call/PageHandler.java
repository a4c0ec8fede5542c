/*
 * Message handler for HomePanel that switches its ViewFlipper pages and forwards quick-menu codes
 * to the service. It keeps owner.currentPage equal to the displayed child index plus one, so child
 * 0 is page 1 and child 2 is page 3. Codes 103 to 106 are relayed to the service handler as 1045,
 * 1044, 1043 and 1049.
 */
package com.renretro.zview.View.call;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;

/** Message Handler **/
class PageHandler extends Handler {
	final HomePanel owner;

	PageHandler(final HomePanel self) {
		owner = self;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		// Moves one page forward with the left-push animation and records the clock screenId.
		case 3:
			AppState.screenId = 100;
			owner.viewContainer.setInAnimation(AnimationUtils.loadAnimation(owner.context,R.anim.push_left_in));
			owner.viewContainer.setOutAnimation(AnimationUtils.loadAnimation(owner.context,R.anim.push_left_out));
			owner.currentPage++;
			owner.viewContainer.showNext();
			break;
		case 4:
			owner.refreshNotifications();
			break;
		case 100:
			owner.rootView.setVisibility(View.VISIBLE);
			// rootView is shown even when the page is already displayed; only an actual change
			// resets currentPage and pageSwitching. Unlike onMenuAction, cases 100 to 102 leave
			// screenId and nextActivityName unchanged.
			if(owner.viewContainer.getDisplayedChild() !=1) {
				owner.viewContainer.setDisplayedChild(1);
				owner.currentPage = 2;
				owner.pageSwitching = false;
			}
			break;
		case 101:
			owner.rootView.setVisibility(View.VISIBLE);
			if(owner.viewContainer.getDisplayedChild() !=2) {
				owner.viewContainer.setDisplayedChild(2);
				owner.currentPage = 3;
				owner.pageSwitching = false;
			}
			break;
		case 102:
			owner.rootView.setVisibility(View.VISIBLE);
			if(owner.viewContainer.getDisplayedChild() !=0) {
				owner.viewContainer.setDisplayedChild(0);
				owner.currentPage = 1;
				owner.onNotificationPageShown();
				owner.pageSwitching = false;
			}
			break;
		case 103:
			ZViewService.instance.handler.sendEmptyMessage(1045);
			break;
		case 104:
			ZViewService.instance.handler.sendEmptyMessage(1044);
			break;
		case 105:
			ZViewService.instance.handler.sendEmptyMessage(1043);
			break;
		case 106:
			ZViewService.instance.handler.sendEmptyMessage(1049);
			break;
		}
	}
}
