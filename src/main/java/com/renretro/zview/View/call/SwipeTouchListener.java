package com.renretro.zview.View.call;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

/**
 * Turns a horizontal drag longer than 300 px into a one-page move; vertical drift beyond six times
 * the touch slop drops the gesture.
 */
class SwipeTouchListener implements View.OnTouchListener {
	final HomePanel owner;

	SwipeTouchListener(final HomePanel self) {
		owner = self;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Returning true on DOWN keeps the following MOVE and UP events coming here.
		case MotionEvent.ACTION_DOWN:
			owner.downX = (int) event.getRawX();
			owner.downY = (int) event.getRawY();
			owner.horizontalMove = false;
			return true;
		// horizontalMove is true once a MOVE stayed within the vertical limit.
		// For example, with a slop of 8 px, drifting more than 48 px clears it and returns false.
		case MotionEvent.ACTION_MOVE:
			// cancel if Y axis move
			if (Math.abs(owner.downY - event.getRawY()) > owner.touchSlop * 6) {
				// cancel
				owner.horizontalMove = false;
				return false;
			} else {
				owner.horizontalMove = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Check if a horizontal move has been seen
			if (owner.horizontalMove) {
				// Check to see if movement is far enough (swipe threshold in pixels)
				if (Math.abs(owner.downX - event.getRawX()) > owner.SWIPE_THRESHOLD) {
					// A leftward drag goes to the next page; currentPage equal to pageCount means
					// the last page.
					if (owner.downX > event.getRawX()) {
						if (owner.currentPage == owner.pageCount) {
							// case of last page. do nothing
						} else {
							owner.viewContainer.setInAnimation(AnimationUtils.loadAnimation(owner.context,R.anim.push_left_in));
							owner.viewContainer.setOutAnimation(AnimationUtils.loadAnimation(owner.context,R.anim.push_left_out));
							owner.currentPage++;
							owner.viewContainer.showNext();
							if(owner.currentPage == 2) {
								AppState.screenId = 100;
								AppState.nextActivityName = "";
							} else if(owner.currentPage == 3) {
								AppState.screenId = 101;
								AppState.nextActivityName = "com.renretro.zview.Mp3.MusicListActivity";
							}
							owner.startSoundCheck();
						}
					} else {
						// A rightward drag goes back; page 1 has nothing before it.
						if (owner.currentPage == 1) {
							// for first view, exit
						} else {
							owner.viewContainer.setInAnimation(AnimationUtils.loadAnimation(owner.context,R.anim.push_right_in));
							owner.viewContainer.setOutAnimation(AnimationUtils.loadAnimation(owner.context,R.anim.push_right_out));
							owner.currentPage--;
							owner.viewContainer.showPrevious();
							if(owner.currentPage == 1) {
								// notification page
								AppState.screenId
										= 102;
								owner.onNotificationPageShown();
								AppState.nextActivityName = "";
								owner.refreshNotifications();
							} else if(owner.currentPage == 2) {
								AppState.screenId = 100;
								AppState.nextActivityName = "";
							} else if(owner.currentPage == 3) {
								AppState.screenId = 101;
								AppState.nextActivityName = "com.renretro.zview.Mp3.MusicListActivity";
							}
							owner.startSoundCheck();
						}
					}
				} else {
					/* In MusicList Mode, when item is clicked */
					if(owner.currentPage == 3) {
						if (Math.abs(owner.downX - event.getRawX()) < owner.SWIPE_THRESHOLD) {
							owner.toggleMusicPager();
						}
					}
				}
				return true;
			} else {
				/* In MusicList Mode, when item is clicked */
				if(owner.currentPage == 3) {
					if (Math.abs(owner.downX - event.getRawX()) < owner.SWIPE_THRESHOLD) {
						owner.toggleMusicPager();
					}
				}
			}
			break;
		}
		return true;
	}
}
