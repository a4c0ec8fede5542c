/*
 * Downloads an image on a background thread and shows it in an ImageView. The URL is the first
 * argument passed to execute. doInBackground opens and decodes the stream through loadBitmap. On
 * the UI thread, onPostExecute hands the result to showBitmap, which sets it only when it is not
 * null. After a failure the view keeps whatever image it had.
 */
package com.renretro.zview.View;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.net.URL;

class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

	final ListenerNotificationView owner;

	ImageView imageView;

	public BitmapLoadTask(ListenerNotificationView noticeView, ImageView imageView) {
		this.owner = noticeView;
		this.imageView = imageView;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	/**
	 * Only params[0] is read, so execute needs at least one argument. Any error while parsing,
	 * connecting or decoding is logged and turns into a null result.
	 */
	protected Bitmap loadBitmap(String... params) {

		String bitmapUrl = params[0];
		Bitmap image = null;
		try {
			URL url = new URL(bitmapUrl);
			image = BitmapFactory.decodeStream(url.openStream());
		} catch (Exception e) {

			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		return image;
	}

	protected void showBitmap(Bitmap result) {
		super.onPostExecute(result);

		if (result != null)
			imageView.setImageBitmap(result);
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		showBitmap(result);
	}
}
