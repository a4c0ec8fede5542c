/*
 * Grid adapter for the image files of a gallery folder in ClockBackgroundActivity. Each cell shows
 * a cached thumbnail or starts a ThumbnailLoadTask that decodes the file on the shared thread
 * pool. When the pool refuses a task, a GalleryIdleTimer is started or its timer reset. Once a
 * second passes with no reset, the timer messages GalleryRefreshHandler, whose refresh redraws the
 * grid so the refused cells ask again.
 */
package com.renretro.zview.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

class GalleryAdapter extends BaseAdapter {

    final ClockBackgroundActivity activity;

    /**
     * Created together with the adapter, so it is bound to the looper of the thread that builds
     * the adapter, and refresh runs there.
     */
    private Handler refreshHandler = new GalleryRefreshHandler(this);
    private Context context;
    private ArrayList paths;
    private DisplayMetrics displayMetrics;
    /**
     * A Thread can be started only once, so this timer is started on the first refusal and only
     * reset on later ones.
     */
    private GalleryIdleTimer refreshThread;

    /**
     * Gallery and thumbnail initializer
     * @param activity The ClockBackgroundActivity instance
     * @param context The context
     * @param paths The paths
     */
    public GalleryAdapter(ClockBackgroundActivity activity, Context context, ArrayList paths) {
        this.activity = activity;
        this.context = context;
        this.paths = paths;

        displayMetrics = this.activity.resources.getDisplayMetrics();
        refreshThread = new GalleryIdleTimer(this, refreshHandler);
    }

    /**
     * The refresher for gallery thread
     */
    final void refresh() {
        // Makes the grid call getView again for visible cells, which retries the loads that were
        // refused.
        notifyDataSetChanged();
        Log.e("", "Gallery Adapter  Refresh !!!!");
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ImageView imageView;
        ThumbnailHolder holder;

        if (convertView == null) {
            imageView = new ImageView(context);
            // Cell height is 80 dp in pixels: 240 dpi gives 80 × 1.5 = 120 px.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (80 * (displayMetrics.densityDpi / 160F))));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(false);

            holder = new ThumbnailHolder(activity);
            holder.imageView = imageView;

            imageView.setTag(holder);
        } else {
            imageView = (ImageView) convertView;
            holder = (ThumbnailHolder) imageView.getTag();
        }

        // Every cell is blanked, new or recycled, so a stale image never shows while loading.
        imageView.setImageBitmap(null);
        // Set before loading so a task that finishes after the cell is reused for another position
        // is ignored.
        holder.position = position;
        Bitmap bitmap;

        // The key comes from activity.items. That is the same list as paths when the adapter
        // is built by FolderSelectedListener.
        final String key = (String) activity.items.get(position);
        bitmap = activity.getCachedBitmap(key);
        if (bitmap == null) {
            // fromFile true tells the decoder the key is a file path.
            final ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(activity, holder, true, position);
            try {
                thumbnailLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{key});
            } catch (RejectedExecutionException e) {
                // executor queue is full: refresh the list once loading has settled
                if(!refreshThread.isAlive() && !refreshThread.isFinished()) {
                    refreshThread.start();
                    Log.i("", "Start Thread !!!");
                } else {
                    refreshThread.resetTimer();
                    Log.w("", "Init Time !!!");
                }
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }
}
