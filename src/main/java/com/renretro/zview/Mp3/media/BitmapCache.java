package com.renretro.zview.Mp3.media;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

// A utility class to help us cache the bitmaps to increase performance and reduce the load on the app.
class BitmapCache extends LruCache {
	final BitmapLoader loader;

	BitmapCache(BitmapLoader loader, int maxSizeKb) {
		super(maxSizeKb);
		this.loader = loader;
	}

	@SuppressLint("NewApi")
	protected int getBitmapSizeKb(String key, Bitmap bitmap) {
		// Entry weight in KB. For example, a 300x300 ARGB_8888 bitmap is 360000 bytes, which
		// counts as 351 KB.
		return bitmap.getByteCount() / 1024;
	}

	@Override
	protected int sizeOf(Object keyObj, Object valueObj) {
		return getBitmapSizeKb((String) keyObj, (Bitmap) valueObj);
	}

}
