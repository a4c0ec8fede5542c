/*
 * Receives the idle timer's message on this handler's looper and calls GalleryAdapter.refresh; the
 * message contents are ignored.
 */
package com.renretro.zview.setting;

import android.os.Handler;
import android.os.Message;

class GalleryRefreshHandler extends Handler {

    final GalleryAdapter adapter;

    /**
     * Gallery refresh handler
     * @param adapter The GalleryAdapter instance
     */
    GalleryRefreshHandler(GalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.refresh();
    }

}
