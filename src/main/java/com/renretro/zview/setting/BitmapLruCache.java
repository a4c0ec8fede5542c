package com.renretro.zview.setting;

import android.graphics.Bitmap;

/*
Bitmap値をLruCacheクラスで管理するためのラッパークラス
*/
class BitmapLruCache extends android.support.v4.util.LruCache {

	final ClockBackgroundSettingActivity activity;

	BitmapLruCache(ClockBackgroundSettingActivity activity,int maxSize)
	{
		// The superclass is given only maxSize; the per-entry size comes from sizeOf below.
		super(maxSize);
		this.activity = activity;
	}
	
	protected int sizeOfBitmap(String k, Bitmap b) {
		return b.getByteCount();
	}

		@Override
		protected int sizeOf(Object key, Object value) {
			return sizeOfBitmap((String) key, (Bitmap) value);
		}
		
 }
