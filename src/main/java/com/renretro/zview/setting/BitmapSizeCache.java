/*
 * LRU bitmap cache keyed by string whose capacity is counted in bytes, because each entry's size
 * is its bitmap's byte count.
 */
package com.renretro.zview.setting;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapSizeCache extends LruCache<String, Bitmap> {

    final ClockBackgroundActivity activity;

    BitmapSizeCache(ClockBackgroundActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    protected int bitmapSize(String imagePath, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * A 200x200 bitmap at 4 bytes per pixel counts 160000 toward maxSize.
     */
    @Override
    protected int sizeOf(String s, Bitmap bitmap) {
        return bitmapSize(s, bitmap);
    }
}
