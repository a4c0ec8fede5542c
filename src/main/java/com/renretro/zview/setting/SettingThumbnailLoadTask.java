/*
 * AsyncTask that decodes one thumbnail for ClockBackgroundSettingActivity off the UI thread and
 * then sets it on an ImageView. doInBackground passes its arguments to loadBitmap, which decodes
 * through the activity and stores the result in the activity's cache. onPostExecute then hands the
 * bitmap to showBitmap on the UI thread.
 */
package com.renretro.zview.setting;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class SettingThumbnailLoadTask extends AsyncTask {

	final ClockBackgroundSettingActivity activity;
	/**
	 * A weak reference lets the ImageView be collected if it is discarded before decoding
	 * finishes.
	 */
	private final WeakReference imageRef;
	/**
	 * Passed unchanged as the first argument of decodeSampledBitmap.
	 */
	private boolean				  fromFile;

	public SettingThumbnailLoadTask(ClockBackgroundSettingActivity activity,ImageView view, boolean fromFile)
	{
		this.activity = activity;
		imageRef = new WeakReference(view);
		this.fromFile = fromFile;
		
	}
	
	// バックグランドで重い処理を行うよ。

	protected Bitmap loadBitmap(String... f) {

		// Only the first argument is decoded, at 200x200. A decoded bitmap is cached under that
		// string; a failed decode (null) is not.
		Bitmap bmp = activity.decodeSampledBitmap(fromFile, f[0], 200, 200);
		activity.cacheBitmap(String.valueOf(f[0]), bmp);
		return bmp;

	}

	protected void showBitmap(Bitmap bmp)
	{
		// nullチェックをして
		if ((imageRef != null) && (bmp != null)) {
			// Returns null once the view has been collected, and then the bitmap is not shown.
			ImageView imageView = (ImageView) imageRef.get();
			if (imageView != null) {
				imageView.setImageBitmap(bmp);
			}
		}
		
	}
	@Override
	protected Object doInBackground(Object... file) {
		
		// The cast requires the array given to execute to be a String[] itself, e.g. execute(new
		// String[]{path}); a plain Object[] throws ClassCastException.
		return loadBitmap((String[])file);
	}

	@Override
	protected void onPostExecute(Object bmp) {
		// Runs on the UI thread, as AsyncTask guarantees, so touching the ImageView in showBitmap
		// is allowed here.
		showBitmap((Bitmap)bmp);
	}

	}
