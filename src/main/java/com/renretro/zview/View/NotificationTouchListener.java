/*
 * Forwards every touch on the notification list to a GestureDetector and returns its result, so
 * events it does not handle fall through to the list's own touch handling.
 */
package com.renretro.zview.View;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class NotificationTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    final NotificationView        owner;

    NotificationTouchListener(NotificationView owner, GestureDetector gestureDetector) {
        this.owner = owner;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}
