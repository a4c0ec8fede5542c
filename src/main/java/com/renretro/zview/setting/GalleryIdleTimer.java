package com.renretro.zview.setting;

import android.os.Handler;

/**
 * Counts idle time in 100 ms steps. After 1000 ms without resetTimer it stops and sends message 0
 * to the handler once.
 */
class GalleryIdleTimer extends Thread {

    final GalleryAdapter adapter;
    private volatile int elapsedMillis = 0;
    private volatile boolean stopped;
    private Handler handler;

    public GalleryIdleTimer(GalleryAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
        stopped = false;
    }

    public synchronized void resetTimer() {
        elapsedMillis = 0;
    }

    public boolean isFinished() {
        return stopped;
    }

    @Override
    public void interrupt() {
        // stopped is set before the interrupt, so isFinished reports true and run exits even
        // after a sleep the interrupt ends has cleared the interrupt flag.
        stopped = true;
        super.interrupt();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // A sleep that throws clears the interrupt flag, so the loop relies on stopped to
                // exit.
                if (stopped) break;

                sleep(100);
                synchronized (this) { elapsedMillis += 100; }

                // after one idle second, stop and ask for a refresh
                if (elapsedMillis == 1000) {
                    // Interrupting before sending makes the loop exit at its next check. The exact
                    // match works because the count grows from 0 in steps of 100.
                    interrupt();
                    handler.sendEmptyMessage(0);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
