package com.renretro.zview;

class PreviewHideRunnable implements Runnable {
    final PreviewHandler handler;

    PreviewHideRunnable(PreviewHandler previewhandler) {
        this.handler = previewhandler;
    }

    @Override
    public void run()
    {
        // After a save starts (pictureTaken set), re-allows captures by clearing both flags.
        if (this.handler.preview.activity.pictureTaken)
        {
            this.handler.preview.activity.pictureTaken = false;
            this.handler.preview.activity.captureRequested = false;
        }
    }
}
