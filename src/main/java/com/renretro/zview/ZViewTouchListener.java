/*
 * Turns raw touches into pager swipes on the home screen. DOWN records the start point, MOVE marks
 * a horizontal swipe unless vertical travel grows too large, and UP moves one page when travel
 * exceeds 300 px. Pages run from 1 to pageCount. Each move updates AppState.screenId, with page 3
 * also setting the music list as nextActivityName. A release under 300 px on page 3 toggles the
 * music pager.
 */
package com.renretro.zview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

class ZViewTouchListener implements View.OnTouchListener {
    final ZViewActivity activity;

    ZViewTouchListener(ZViewActivity zviewactivity) {
        this.activity = zviewactivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            default: break;

            // Each new touch starts with swiping cleared.
            case MotionEvent.ACTION_DOWN:
                // downX and downY keep where the finger went down, in raw screen pixels.
                this.activity.downX = ((int)event.getRawX());
                this.activity.downY = ((int)event.getRawY());
                this.activity.swiping = false;
                break;

            case MotionEvent.ACTION_UP:
                // A swipe needs a move event first, which sets swiping, and over 300 px of
                // horizontal travel.
                if ((this.activity.swiping) && (Math.abs(this.activity.downX - event.getRawX()) > 300.0F))
                {
                    // A finger moving left, for example down at 900 and up at 500, advances the
                    // page; a finger moving right goes back.
                    if (this.activity.downX > event.getRawX())
                    {
                        // Stops at the last page, so a swipe there has no effect.
                        if (this.activity.currentPage != this.activity.pageCount)
                        {
                            this.activity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.activity.context, R.anim.push_left_in));
                            this.activity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.activity.context, R.anim.push_left_out));
                            this.activity.currentPage += 1;
                            this.activity.viewFlipper.showNext();
                            // Going forward, only pages 2 and 3 set a screenId; page 1 cannot be
                            // reached this way.
                            if(activity.currentPage == 2) {
                                AppState.screenId = 100;
                            }
                            else if(activity.currentPage == 3) {
                                AppState.screenId = 101;
                                AppState.nextActivityName = "com.renretro.zview.Mp3.MusicListActivity";
                            }
                            // Sound plays only when a page actually changed.
                            activity.playSoundIfEnabled();

                        }
                    }
                    else if (this.activity.currentPage != 1)
                    {
                        // Going back stops at page 1.
                        this.activity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.activity.context, R.anim.push_right_in));
                        this.activity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.activity.context, R.anim.push_right_out));
                        this.activity.currentPage -= 1;
                        this.activity.viewFlipper.showPrevious();
                        // Arriving at page 1 sets screenId 102 and calls onHomePageShown.
                        if(activity.currentPage == 1) {
                            AppState.screenId = 102;
                            activity.onHomePageShown();
                        }
                        else if(activity.currentPage == 2) {
                            AppState.screenId = 100;
                        }
                        else if(activity.currentPage == 3) {
                            AppState.screenId = 101;
                            AppState.nextActivityName = "com.renretro.zview.Mp3.MusicListActivity";
                        }
                        activity.playSoundIfEnabled();

                    }
                }
                else if ((this.activity.currentPage == 3) && (Math.abs(this.activity.downX - event.getRawX()) < 300.0F)) {
                    // A release within 300 px on page 3, with no qualifying swipe, toggles the
                    // music pager.
                    this.activity.toggleMusicPager();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If vertical travel exceeds six times touchSlop (48 px when touchSlop is 8), the
                // swipe is cancelled and the event is not consumed.
                if (Math.abs(this.activity.downY - event.getRawY()) > this.activity.touchSlop * 6)
                {
                    this.activity.swiping = false;
                    return false;
                }
                // Any later move within the limit marks the gesture as a swipe again.
                this.activity.swiping = true;
        }
        // All other events are consumed.
        return true;
    }
}
