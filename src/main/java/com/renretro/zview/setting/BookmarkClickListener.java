/*
 * Lets each whole bookmark row in BookmarkSettingActivity act as its checkbox. A click on a row
 * layout is matched by view id and forwarded to that row's checkbox with performClick. The
 * checkbox then toggles and its own click listener runs, just as if it had been tapped directly.
 */
package com.renretro.zview.setting;

import android.view.View;

import com.renretro.zview.R;

class BookmarkClickListener implements View.OnClickListener {

    final BookmarkSettingActivity activity;

    /**
     * Click event handler for different bookmarks
     * @param activity The BookmarkSettingActivity instance
     */
    BookmarkClickListener(BookmarkSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_bookmark_lay_mp3:
                activity.mp3CheckBox.performClick();
                break;
            case R.id.setting_bookmark_lay_weather:
                activity.weatherCheckBox.performClick();
                break;
            case R.id.setting_bookmark_lay_camera:
                activity.cameraCheckBox.performClick();
                break;
            case R.id.setting_bookmark_lay_flash:
                activity.flashCheckBox.performClick();
                break;
            case R.id.setting_bookmark_lay_notification:
                activity.notificationCheckBox.performClick();
                break;
            case R.id.setting_bookmark_lay_favorites:
                activity.favoritesCheckBox.performClick();
                break;
            case R.id.setting_bookmark_lay_idle:
                activity.idleCheckBox.performClick();
                break;
            // Views with any other id are ignored.
            default:
                break;
        }

    }

}
