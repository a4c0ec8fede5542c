/*
 * Shows the cover-correction countdown and its result on the main thread. Message 1 updates the
 * seconds shown, and message 0 ends the measurement, choosing the finish or the retry text.
 */
package com.renretro.zview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class CorrectionCoverHandler extends Handler {
    final CorrectionCoverCloseActivity activity;

    CorrectionCoverHandler(CorrectionCoverCloseActivity correctionCoverCloseActivity) {
        this.activity = correctionCoverCloseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0 ends the countdown: unregisters the sensor listener, then shows a finish or retry message by
        // AppState.coverFailed.
        if (msg.what == 0) {
            this.activity.handler.removeMessages(0);
            Log.d("Handler", "isRemoveMessages");

            // The listener is unregistered before its maximum magnetic value is read and logged.
            activity.sensorListener.unregister();
            Log.w("Sensor Test" , "value : " + activity.sensorListener.getMaxMagnetic());
            if(AppState.coverFailed == false) {
                activity.descriptionView.setText(activity.resources.getString(R.string.description_cover_close_end));
                activity.countView.setVisibility(View.GONE);
                activity.closeButton.setVisibility(View.VISIBLE);
            } else {
                activity.descriptionView.setText(activity.resources.getString(R.string.fail_description_msg));
                activity.countView.setVisibility(View.GONE);
                activity.closeButton.setVisibility(View.VISIBLE);
                // Only the failure case relabels the close button as a redo.
                activity.closeButton.setText(activity.resources.getString(R.string.redo_Correction));
            }

        }
        else if (msg.what == 1) {
            // Reads the static count when the message is handled, not arg1, and shows it minus
            // one; a count of 3 displays " 2".
            activity.countView.setText(" " + (CorrectionCoverCloseActivity.count-1));

        }
    }
}
