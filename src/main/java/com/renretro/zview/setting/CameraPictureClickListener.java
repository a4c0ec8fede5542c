/*
 * Item-click handler for the camera picture list of ClockBackgroundSettingActivity: it takes the
 * tapped position's path from pictureList and reuses GalleryItemClickListener.startCrop, with the
 * activity's tempImagePath as output.
 */
package com.renretro.zview.setting;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a camera picture opens the crop screen on that image. The square crop is written to
 * tempImagePath, which onActivityResult decodes into the preview for request code 10.
 */
class CameraPictureClickListener implements AdapterView.OnItemClickListener {

    final ClockBackgroundSettingActivity activity;

    CameraPictureClickListener(ClockBackgroundSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The cast requires pictureList to hold path Strings at the same positions as the list's
        // items.
        GalleryItemClickListener.startCrop(activity, (String) activity.pictureList.get(position), activity.tempImagePath);
    }
}
