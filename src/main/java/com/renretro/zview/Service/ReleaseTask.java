package com.renretro.zview.Service;

/**
 * Runs 50 ms after a call ends: it removes the end-call view, then the calling popup.
 */
class ReleaseTask implements Runnable {
    private final ServiceHandler handler;

    ReleaseTask(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.service.handler.sendEmptyMessage(1034);
        handler.service.handler.sendEmptyMessage(1057);
    }
}
