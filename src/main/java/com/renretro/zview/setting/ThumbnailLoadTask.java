package com.renretro.zview.setting;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one thumbnail off the UI thread and caches it under its key. It is set on the holder's
 * view only if that view still shows the same position.
 */
class ThumbnailLoadTask extends AsyncTask {

    private final WeakReference imageViewRef;

    final ClockBackgroundActivity activity;
    private ThumbnailHolder holder;
    private boolean fromFile;
    private int position;

    public ThumbnailLoadTask(ClockBackgroundActivity activity, ThumbnailHolder holder, boolean fromFile, int position) {
        this.activity = activity;
        this.holder = holder;
        this.imageViewRef = new WeakReference(this.holder.imageView);
        this.fromFile = fromFile;
        this.position = position;
    }

    protected Bitmap loadThumbnail(String... params) {
        // params[0] is the cache key: a resource id as text or a file path. fromFile is passed on to
        // decodeSampledBitmap. 200x200 is the target size.
        Bitmap bitmap = activity.decodeSampledBitmap(fromFile, params[0], 200, 200);
        activity.cacheBitmap(String.valueOf(params[0]), bitmap);
        return bitmap;
    }

    protected void showThumbnail(Bitmap bitmap) {
        // A null bitmap leaves the view as it was.
        if (imageViewRef != null && bitmap != null) {
            ImageView imageView = (ImageView) imageViewRef.get();
            // skip views that were recycled for another position meanwhile
            if (imageView != null && holder.position == this.position) {
                holder.imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadThumbnail((String[]) params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        showThumbnail((Bitmap) bitmap);
    }
}
