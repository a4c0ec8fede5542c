/*
 * Decodes one image URI on a background thread and shows it afterwards: doInBackground decodes the
 * image, scales it to 300 by 300 and caches it through the shared BitmapLoader, then onPostExecute
 * sets the result on the target ImageView on the UI thread.
 */
package com.renretro.zview.Mp3.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

// This class is delegated the task of loading the bitmaps and caching them if possible.
class BitmapLoadTask extends AsyncTask {
	final BitmapLoader loader;
	final ImageView target;

	public BitmapLoadTask(BitmapLoader loader, ImageView target){
		super();
		this.loader = loader;
		this.target = target;
	}

	protected Bitmap decodeBitmap(String... params) {
		Uri image_uri;
		Bitmap bitmap = null;
		try {
			image_uri = Uri.parse(params[0]);
			bitmap = MediaStore.Images.Media.getBitmap(loader.resolver, image_uri);
			bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
			loader.cacheBitmap(String.valueOf(params[0]), bitmap);

		} catch (Exception e) {
			// Any failure, such as a missing or unreadable image, yields null, which showBitmap
			// ignores, so the placeholder from loadBitmapInto stays.
			Log.e("", e.toString());
			bitmap = null;
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (target != null && bitmap != null)
			target.setImageBitmap(bitmap);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// execute is called with a String[], so this cast holds, and params[0] is the URI string.
		return decodeBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}
}
