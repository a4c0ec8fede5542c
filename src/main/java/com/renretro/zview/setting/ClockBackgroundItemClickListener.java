/*
 * Handles a tap on a built-in background in ClockBackgroundActivity by showing a 150x150 preview
 * and recording the chosen position.
 */
package com.renretro.zview.setting;

import android.view.View;
import android.widget.AdapterView;

class ClockBackgroundItemClickListener implements AdapterView.OnItemClickListener {

    final ClockBackgroundActivity activity;

    ClockBackgroundItemClickListener(ClockBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes backgroundResources, so the grid must be backed by that same array.
        activity.previewView.setImageBitmap(activity.thumbnailHelper.decodeResourceScaled(activity.backgroundResources[position], 150, 150, true));
        // The tap also clears the default-background and gallery flags, marking the choice as the
        // built-in image at selectedIndex.
        activity.selectedIndex = position;
        activity.useDefaultBackground = false;
        activity.fromGallery = false;
    }
}
