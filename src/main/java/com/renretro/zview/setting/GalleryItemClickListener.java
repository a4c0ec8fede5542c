/*
 * onItemClick maps the tapped position to a path in activity.items and calls startCrop. The static
 * helper is shared with the camera picture list, so both screens send the same crop request with
 * the same request code. The cropped result is written to the given output file rather than
 * returned in the result Intent.
 */
package com.renretro.zview.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Tapping a gallery thumbnail opens the crop screen on that image. The square crop is written to
 * tempPath, which onActivityResult decodes into the preview for request code 10.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final ClockBackgroundActivity activity;

    GalleryItemClickListener(ClockBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        startCrop(activity, (String) activity.items.get(position), activity.tempPath);
    }

    /**
     * Opens the crop screen on an image, for a square PNG written to outputPath (request code 10).
     */
    static void startCrop(Activity activity, String imagePath, String outputPath) {
        // This action is resolved at runtime; when nothing handles it, startActivityForResult
        // throws ActivityNotFoundException, which the catch below absorbs.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        intent.putExtra("crop", "true");
        // Equal aspectX and aspectY of 1 ask the crop screen for a square selection.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // EXTRA_OUTPUT makes the crop screen write the result to this file instead of placing a
        // bitmap in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        try {
            activity.startActivityForResult(intent, 10);
        } catch (ActivityNotFoundException e) {
            // no crop screen on this device: the preview stays as it is
        }
    }
}
