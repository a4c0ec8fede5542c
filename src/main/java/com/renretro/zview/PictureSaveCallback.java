/*
 * Saves each JPEG the camera delivers to DCIM/Camera under external storage and asks the media
 * scanner to index it. When cropSquare is set, the picture is decoded, cropped and rotated first;
 * otherwise the bytes are written unchanged. Setting pictureTaken here lets the later
 * PreviewHideRunnable re-enable the capture button.
 */
package com.renretro.zview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class PictureSaveCallback implements Camera.PictureCallback {
    final CameraPreview preview;

    PictureSaveCallback(CameraPreview camerapreview) {
        this.preview = camerapreview;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        // The preview stops after takePicture, so it is restarted before the file work.
        this.preview.activity.camera.startPreview();
        String str = Environment.getExternalStorageDirectory().getAbsolutePath();
        String storage = str + "/DCIM/Camera";
        // mkdir creates only the last folder; its result is not checked.
        if(new File(storage).isDirectory() == false) {
            new File(storage).mkdir();
        }
        // The file name is the current time in milliseconds, for example 1400000000000.jpg.
        String imagePath = storage + "/" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(imagePath);
        Bitmap bitmap = null;
        try
        {
            // pictureTaken lets PreviewHideRunnable clear captureRequested, reopening the capture
            // button.
            preview.activity.pictureTaken = true;
            // cropSquare: decode, crop square, rotate by cameraRotation, re-encode at JPEG quality 100;
            // otherwise raw bytes are stored.
            if(preview.activity.cropSquare == true) {
                Bitmap decoded = preview.activity.helper.decodeByteArrayScaled(data, -1, -1, true);
                Bitmap square = preview.activity.cropToSquare(decoded);
                bitmap = preview.activity.helper.rotateBitmap(square, AppState.cameraRotation);
                // The preview image is set to stretch to its view.
                preview.activity.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // This is the same flag as above, so bitmap has been set when this branch runs.
            if (this.preview.activity.cropSquare) {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            } else {
                FileOutputStream fos = new FileOutputStream(imageFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
            }

            // The scan broadcast runs only after the write succeeds, because an exception skips
            // it.
            preview.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + imagePath)));
            return;

        } catch (Exception e) {
            // A failed decode or write is only printed, and no file is scanned.
            e.printStackTrace();
        }
    }
}
