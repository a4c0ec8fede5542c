/*
 * Restores the focus UI after an autofocus result by showing the focus image, hiding the result
 * icon and frame, and takes any photo requested meanwhile.
 */
package com.renretro.zview;

import android.util.Log;
import android.view.View;

class FocusClearRunnable implements Runnable {
    final FocusCallback callback;

    FocusClearRunnable(FocusCallback focuscallback) {
        this.callback = focuscallback;
    }

    @Override
    public void run()
    {
        Log.e("", "Focus is Cleared !!!!!");
        this.callback.focusHolder.cameraActivity.focusImage.setVisibility(View.VISIBLE);
        this.callback.focusHolder.cameraActivity.focusImage.clearAnimation();
        this.callback.focusHolder.cameraActivity.successImageView.setVisibility(View.GONE);
        this.callback.focusHolder.cameraActivity.successImageView.setImageBitmap(null);
        this.callback.focusHolder.cameraActivity.focusFrame.setVisibility(View.INVISIBLE);
        // A capture tapped during focusing (captureRequested set) is taken here; focusing is then
        // cleared.
        if (this.callback.focusHolder.cameraActivity.captureRequested)
            this.callback.focusHolder.cameraActivity.preview.capturePhoto();
        // focusing is cleared last; after that, CameraCaptureClickListener captures directly.
        // captureRequested stays set until PreviewHideRunnable clears it.
        this.callback.focusHolder.cameraActivity.focusing = false;
    }
}
