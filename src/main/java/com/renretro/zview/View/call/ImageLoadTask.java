/*
 * Downloads an image from a URL string on the AsyncTask background thread, then sets it into the
 * given ImageView on the UI thread. execute must get the URL as its first parameter, because
 * doInBackground casts params[0] to String. A failed download is logged and yields null, which
 * leaves the ImageView's current image unchanged.
 */
package com.renretro.zview.View.call;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.net.URL;

public class ImageLoadTask extends AsyncTask {
    final NotiCoverView owner;

    ImageView image;

    public ImageLoadTask(NotiCoverView owner, ImageView image){
        this.owner = owner;
        this.image = image;
    }

    protected Bitmap loadBitmap(String...params){
        String url = params[0];
        Bitmap bm = null;

        try{
            // Decodes straight from the URL's stream. Any exception here, such as a malformed URL
            // or a network error, leaves bm null.
            bm = BitmapFactory.decodeStream(new URL(url).openStream());
        }catch(Exception e){
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        return bm;
    }

    protected void applyBitmap(Bitmap bm){
        super.onPostExecute(bm);

        // A null bitmap from a failed load skips the update.
        if(bm != null){
            this.image.setImageBitmap(bm);
        }
    }
    @Override
    protected Object doInBackground(Object... params) {
        return this.loadBitmap((String) params[0]);
    }
    @Override
    protected void onPostExecute(Object result) {
        applyBitmap((Bitmap) result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
