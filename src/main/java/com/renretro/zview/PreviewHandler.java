/*
 * Plays the capture animation on the preview image when CaptureTask signals the shutter, then
 * schedules PreviewHideRunnable.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PreviewHandler extends Handler {
    final CameraPreview preview;

    PreviewHandler(CameraPreview camerapreview) {
        this.preview = camerapreview;
    }

    @Override
    public void handleMessage(Message msg) {
        this.preview.activity.previewImage.setVisibility(View.VISIBLE);
        this.preview.activity.previewImage.setAnimation(null);
        this.preview.activity.previewImage.clearAnimation();
        this.preview.activity.previewImage.startAnimation(this.preview.activity.captureAnimation);
        // One second later, PreviewHideRunnable re-enables capture if a picture was taken by then.
        new Handler().postDelayed(new PreviewHideRunnable(this), 1000L);
        return;
    }
}
