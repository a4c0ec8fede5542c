/*
 * Handles a tap on a built-in background in ClockBackgroundSettingActivity: it shows a 150x150
 * preview decoded by thumbnailLoader and stores the position.
 */
package com.renretro.zview.setting;

import android.view.View;
import android.widget.AdapterView;

class ClockBackgroundSettingItemClickListener implements AdapterView.OnItemClickListener {

    final ClockBackgroundSettingActivity activity;

    ClockBackgroundSettingItemClickListener(ClockBackgroundSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes backgroundResIds, so the grid must be backed by that same array.
        activity.previewImage.setImageBitmap(activity.thumbnailLoader.decodeResourceScaled(activity.backgroundResIds[position], 150, 150, true));
        activity.selectedIndex = position;
        // The tap clears useDefaultBackground and imageChanged, marking the choice as the built-in
        // image at selectedIndex.
        activity.useDefaultBackground = false;
        activity.imageChanged = false;
    }

}
