/*
 * Switches the ClockBackgroundActivity grid when a folder is chosen in the spinner. Position 0
 * shows the built-in backgrounds. Any other position queries MediaStore for the images in that
 * folder, newest first, collects their file paths into activity.items and shows them through a
 * GalleryAdapter. Each branch installs the matching grid click listener and sets selectedPosition
 * to 0 or 1.
 */
package com.renretro.zview.setting;

import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.renretro.zview.R;

class FolderSelectedListener implements AdapterView.OnItemSelectedListener {

    final ClockBackgroundActivity activity;

    FolderSelectedListener(ClockBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            activity.gridView.setAdapter(new BuiltinThumbnailAdapter(activity, activity.backgroundResources));
            activity.gridView.setOnItemClickListener(activity.gridClickListener);
            activity.selectedPosition = 0;
        } else {
            String folderName = (String) activity.bucketNames.get(position);
            String bucketName = folderName;
            // The localized camera label is mapped to the bucket name Camera, since the query
            // matches the stored bucket display name.
            if (folderName.equals(activity.resources.getString(R.string.pref_camera))) bucketName = "Camera";

            String query [] = {MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID};

            // Rows are ordered by DATE_TAKEN descending, so the newest photo comes first.
            activity.cursor = activity.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{bucketName},
                            MediaStore.Images.Media.DATE_TAKEN + " " + "DESC");

            // items is cleared before refilling, so switching folders never mixes paths; an empty
            // folder leaves it empty and the grid blank.
            activity.items.clear();
            if (activity.cursor.moveToFirst()) {
                int dataColumn = activity.cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    String data = activity.cursor.getString(dataColumn);
                    activity.items.add(data);
                } while (activity.cursor.moveToNext());
            }

            // The cursor can be closed here because the adapter reads only items.
            activity.cursor.close();

            // GalleryAdapter gets this same list, and its getView also reads activity.items.
            activity.gridView.setAdapter(new GalleryAdapter(activity, activity.context, activity.items));
            activity.gridView.setOnItemClickListener(activity.galleryClickListener);
            activity.selectedPosition = 1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
