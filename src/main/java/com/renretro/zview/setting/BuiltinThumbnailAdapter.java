/*
 * Grid adapter for the built-in background images of ClockBackgroundActivity. Each cell is an
 * ImageView tagged with a ThumbnailHolder. getView looks the image up in the activity's bitmap
 * cache. On a miss it starts a ThumbnailLoadTask that decodes the image off the main thread and
 * fills the cell only if the holder still shows the same position.
 */
package com.renretro.zview.setting;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class BuiltinThumbnailAdapter extends BaseAdapter {

    final ClockBackgroundActivity activity;

    private DisplayMetrics displayMetrics;
    /**
     * Resource ids of the thumbnails; only its length is read here, as the item count.
     */
    private int[] thumbnailIds;

    public BuiltinThumbnailAdapter(ClockBackgroundActivity activity, int[] thumbnailIds) {
        this.activity = activity;
        displayMetrics = this.activity.resources.getDisplayMetrics();
        this.thumbnailIds = thumbnailIds;
    }

    @Override
    public int getCount() {
        return this.thumbnailIds.length;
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
            imageView = new ImageView(activity.context);
            // Cell height is 80 dp in pixels: densityDpi 320 gives 80 × 2 = 160 px.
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
            // A recycled cell is blanked first so its old picture does not show while the new one
            // loads.
            imageView.setImageBitmap(null);
            holder = (ThumbnailHolder) imageView.getTag();
        }

        // Set before loading so the task can tell whether this cell was reused for another
        // position before it finished.
        holder.position = position;
        Bitmap bitmap;

        // The key comes from activity.backgroundResources. That is the same array as thumbnailIds
        // when the adapter is built by FolderSelectedListener.
        String key = String.valueOf(activity.backgroundResources[position]);
        bitmap = activity.getCachedBitmap(key);
        if (bitmap == null) {
            ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(activity, holder, false, position);
            // fromFile false tells the task the key is a resource id rather than a file path; the
            // thread pool lets several cells load at once.
            thumbnailLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{key});
        } else {
            imageView.setImageBitmap(bitmap);
        }

        return imageView;
    }
}
