package com.renretro.zview.setting;

import android.os.Message;

/**
 * Posts the remaining seconds to the activity's handler once per second: what 1 while above zero,
 * then what 0 once at zero or below.
 */
class CorrectionCountdownThread extends Thread {

    final CorrectionSettingActivity activity;

    /**
     * Thread counting down the remaining seconds and reporting them to the activity's handler
     * @param activity The CorrectionSettingActivity instance
     */
    CorrectionCountdownThread(CorrectionSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                if (activity.countdown > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = activity.countdown;
                    activity.handler.sendMessage(msg);
                    // An interrupt during sleep throws, and the thread ends silently.
                    Thread.sleep(1000);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = activity.countdown;
                    activity.handler.sendMessage(msg);
                    Thread.sleep(1000);
                    // When countdownThread is this thread, the loop exits at the next check. The
                    // decrement below still runs once, so countdown ends at -1.
                    activity.countdownThread.interrupt();
                }
                activity.countdown--;
            }
        } catch (InterruptedException e) {
        }
    }
}
