/*
 * Tag of a grid cell; position lets ThumbnailLoadTask discard results for reused cells.
 */
package com.renretro.zview.setting;

import android.widget.ImageView;

class ThumbnailHolder {

    public ImageView imageView;
    public int position;

    final ClockBackgroundActivity activity;

    ThumbnailHolder(ClockBackgroundActivity activity) {
        this.activity = activity;
    }
}
