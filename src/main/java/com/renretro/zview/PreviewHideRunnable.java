package com.renretro.zview;

class PreviewHideRunnable implements Runnable {
    final PreviewHandler handler;

    PreviewHideRunnable(PreviewHandler previewhandler) {
        this.handler = previewhandler;
    }

    @Override
    public void run()
    {
        // After a save starts (isDestroying set), re-allows captures by clearing both flags.
        if (this.handler.preview.activity.isDestroyed)
        {
            this.handler.preview.activity.isDestroyed = false;
            this.handler.preview.activity.isFinishing = false;
        }
    }
}
