/*
 * Process-wide image loader with an LRU cache of 300 by 300 scaled bitmaps keyed by URI string.
 * loadBitmapInto serves a cached bitmap at once, or shows a placeholder and hands decoding to a
 * BitmapLoadTask that writes back through cacheBitmap; loadBitmap does the same work on the
 * calling thread.
 */
package com.renretro.zview.Mp3.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.renretro.zview.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapLoader {
	private static BitmapLoader instance;
	ContentResolver resolver;
	private static LruCache cache;

	private BitmapLoader(ContentResolver resolver) {
		// Capacity is in kilobytes, matching BitmapCache.sizeOf: a 256 MB heap gives 262144 KB and
		// a 16384 KB cache, about 46 bitmaps of 300 by 300 if stored at 4 bytes per pixel (351 KB
		// each).
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 16;
		cache = new BitmapCache(this, cacheSize);

		this.resolver = resolver;
	}
	
	/**
	 * Later calls return the first instance and ignore their resolver argument.
	 */
	public static BitmapLoader getInstance(ContentResolver resolver) {
		if (instance == null)
			instance = new BitmapLoader(resolver);
		
		return instance;
	}

	public Bitmap getCachedBitmap(String uri) {
		return (Bitmap) cache.get(uri);
	}

	public void cacheBitmap(String uri, Bitmap bitmap) {
		// An existing entry is kept, so a second decode of the same URI does not replace it.
		if (getCachedBitmap(uri) == null)
			cache.put(uri, bitmap);
	}

	public void loadBitmapInto(String uri, ImageView target) {
		Bitmap cached = getCachedBitmap(uri);
		if (cached != null) {
			target.setImageBitmap(cached);
		} else {
			// The placeholder stays until the background task delivers the decoded bitmap, and for
			// good if decoding fails.
			target.setImageResource(R.drawable.ic_z_music);
				BitmapLoadTask task = new BitmapLoadTask(this, target);
				task.execute(new String[]{uri});
		}
	}

	/**
	 * Blocking variant that returns the bitmap itself, or null when opening or reading the image
	 * throws an IOException.
	 */
	public Bitmap loadBitmap(String uri) {
		Bitmap bitmap = getCachedBitmap(uri);
		
		if (bitmap == null) {
			Uri image_uri = Uri.parse(uri);
			try {
				bitmap = MediaStore.Images.Media.getBitmap(resolver, image_uri);
				bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
				cacheBitmap(String.valueOf(uri), bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
