package com.renretro.zview.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.renretro.zview.AppState;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class PictureSaver implements Camera.PictureCallback {
	final CameraPreview owner;

	PictureSaver(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Preview stops after a picture is taken, so it is restarted before saving.
		owner.owner.camera.startPreview();

		// Create a media file name
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		path += "/DCIM/Camera";

		File dir = new File(path);

		// mkdir creates only the last folder of the path.
		if (dir.isDirectory() == false) {
			dir.mkdir();
		}

		// The name is a millisecond timestamp, for example 1700000000000.jpg, so two shots in the
		// same millisecond share a name.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		path += File.separator;
		path += timeStamp + ".jpg";

		File picFile = new File(path);


		// Save the picture
		try {

			/**
			 * In this mode the picture is decoded, cropped
			 * to a square and rotated before it is saved.
			 */

			owner.owner.running = true;

			FileOutputStream fos = null;

			Bitmap bitmap = null;


			// With cropSquare set, the picture is decoded, cropped to a square, rotated by
			// AppState.cameraRotation and encoded again at quality 100; otherwise the camera
			// bytes are written unchanged.
			if (owner.owner.cropSquare == true) {

				bitmap = owner.owner.bitmapResizer.decodeByteArrayScaled(data, -1, -1, true);
				bitmap = owner.owner.cropToSquare(bitmap);
				bitmap = owner.owner.bitmapResizer.rotateBitmap(bitmap, AppState.cameraRotation);

				owner.owner.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);

			}


			if (owner.owner.cropSquare == true) {
				OutputStream os = new BufferedOutputStream(new FileOutputStream(picFile));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.flush();
				} finally {
					os.close();
				}

			} else {
				fos = new FileOutputStream(picFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}


			// Update the media DB
			owner.owner.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
					Uri.parse("file://" + path)));

		} catch (Exception e) {

			// A failure is only logged, and no media scan is sent for that file.
			e.printStackTrace();

		}

	}

}
