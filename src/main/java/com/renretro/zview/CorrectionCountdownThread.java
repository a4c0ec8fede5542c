/*
 * Counts down the shared static CorrectionCoverCloseActivity.count once per second, sending
 * message 1 to the activity's handler while it is positive and message 0 when it reaches zero. The
 * loop ends on interruption, either through the flag or through InterruptedException during a
 * sleep.
 */
package com.renretro.zview;

import android.os.Message;

public class CorrectionCountdownThread extends Thread {

    final CorrectionCoverCloseActivity activity;

    public CorrectionCountdownThread(CorrectionCoverCloseActivity correctionCoverCloseActivity) {
        this.activity = correctionCoverCloseActivity;
    }

    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                if (CorrectionCoverCloseActivity.count > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = CorrectionCoverCloseActivity.count;
                    activity.handler.sendMessage(msg);
                    Thread.sleep(1000);

                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = CorrectionCoverCloseActivity.count;
                    activity.handler.sendMessage(msg);
                    Thread.sleep(1000);
                    // This interrupts the thread held in the activity's countdownThread field
                    // after the final message has been sent.
                    activity.countdownThread.interrupt();

                }
                // count is decremented after every message, so a start value of 3 sends 1, 1, 1,
                // then 0.
                CorrectionCoverCloseActivity.count--;
            }
        } catch (InterruptedException e) {

        }
    }
}
