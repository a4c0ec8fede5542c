/*
 * Shows a cover-close prompt with a countdown. onCreate resets the shared count to 6, then starts
 * a CorrectionCountdownThread and registers a MagneticSensorListener, both given this activity.
 * The close button returns RESULT_OK and finishes. onDestroy runs cancel, which interrupts the
 * countdown thread.
 */
package com.renretro.zview;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.renretro.zview.sensor.MagneticSensorListener;

public class CorrectionCoverCloseActivity extends Activity implements View.OnClickListener {

    private AlphaAnimation fadeAnimation;
    Button closeButton;
    TextView descriptionView;
    TextView countView;
    MagneticSensorListener sensorListener;
    CorrectionCountdownThread countdownThread;
    /**
     * Static, so its value carries over between instances; onCreate resets it to 6 before the
     * thread starts.
     */
    public static int count = 6;
    Resources resources;
    Handler handler = new CorrectionCoverHandler(this);
    /**
     * Interrupts the countdown thread if one exists, then finishes. onDestroy calls it, so the
     * thread is interrupted however the activity ends.
     */
    public void cancel() {
        Log.w("Cancel", "Emergency Cancel!!");

        if (countdownThread != null)
            countdownThread.interrupt();

        finish();

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                // RESULT_OK reports to the caller that the prompt was closed with the button.
                setResult(Activity.RESULT_OK);
                this.finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_cover_close);
        resources = getResources();
        descriptionView = (TextView) findViewById(R.id.tvDescription);
        countView = (TextView) findViewById(R.id.tvCount);
        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        fadeAnimation = new AlphaAnimation(0f, 1f);
        fadeAnimation.setDuration(2000);
        count = 6;
        countdownThread = new CorrectionCountdownThread(this);
        countdownThread.start();
        sensorListener = new MagneticSensorListener(this);
        sensorListener.register(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancel();
    }
}
