/*
 * Runs off the UI thread only to send empty message 0 to the preview's handler, which plays the
 * capture animation on that handler's thread.
 */
package com.renretro.zview;

import android.os.AsyncTask;

class CaptureTask extends AsyncTask<Void, Void, Void> {
    final ShutterSoundCallback callback;

    CaptureTask(ShutterSoundCallback shuttersoundcallback) {
        this.callback = shuttersoundcallback;
    }

    protected Void sendCaptureMessage(Void[] params) {
        this.callback.preview.handler.sendEmptyMessage(0);
        return null;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return sendCaptureMessage(params);
    }
}
