/*
 * Shows a call-ended screen over the lock screen, drawn on ZViewService's pendingBitmap, with the
 * caller's name, formatted number and contact photo for AppState.phoneNumber. onCreate builds a
 * CallGestureView in mode 2 through showCallEnded and adds it. It then posts EndCallUpdateTask
 * after 10 ms and sends message 6 to endHandler. showCallEnded also posts EndCallTimeoutTask after
 * 4 seconds.
 */
package com.renretro.zview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ContactLookup;

public class EndCallActivity extends Activity {

	private Resources resources;

	public static EndCallActivity instance;

	TextView callingTextView;
	TextView callerNameView;
	TextView callerNumberView;
	ImageView callerImageView;

	String pendingText = "";
	long startTime = 0;
	long endTime = 0;

	CallGestureView answerPanel;

    Intent intent;

	public static int sequence = 0;

	boolean isHangingUp = false;
	boolean isCallEnded = false;
	boolean isRinging = false;
	Boolean isAnswered = false;

	boolean isDestroyed = false;


	ContactLookup contactLookup;

    int counter = 0;

	Context context;

    Handler answerHandler = new EndCallFinishHandler(this);
    Handler endHandler = new EndCallRetryHandler(this);

	/**
	 * Fills the caller views from contacts. The name view is hidden when the lookup gives "NONAME"
	 * or throws, and the photo view is hidden when no photo URI is found. The formatted number is
	 * shown in every case.
	 */
	public void updateCallerInfo(){

		String firstName = "";
        Uri contactPhotoUri = null;

		try {

			firstName = contactLookup.findContactName(this, AppState.phoneNumber);

			if (firstName.equals("NONAME")) {
				callerNameView.setVisibility(View.GONE);
			} else {
				callerNameView.setText(firstName);
			}
            String photoUriString = contactLookup.findContactPhotoUri(this, AppState.phoneNumber);

            if (photoUriString != null) {
                contactPhotoUri = Uri.parse(photoUriString);
                callerImageView.setImageURI(contactPhotoUri);
                callerImageView.setVisibility(View.VISIBLE);
            } else {
                callerImageView.setVisibility(View.GONE);
            }
		} catch (Exception e) {

			callerNameView.setVisibility(View.GONE);

		}

		callerNumberView.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));

		// Selection lets TextViews with marquee ellipsizing scroll long text.
		callerNameView.setSelected(true);
		callerNumberView.setSelected(true);

	}

	/*
	수신중지된 후
	 */
	public void showCallEnded(){

		// The gesture panel is created once and reused on later calls.
		if (answerPanel == null) {

			answerPanel = new CallGestureView(this, 2);
			answerPanel.setHandler(answerHandler);

		}

		// Hides both swipe hints and shows the answer button in its off image.
		answerPanel.rightSwipeImage.setVisibility(View.GONE);
		answerPanel.upSwipeImage.setVisibility(View.GONE);
		answerPanel.leftButton.setImageResource(R.drawable.btn_answer_off);

		callingTextView.setText(resources.getString(R.string.call_end));

		new Handler().postDelayed(new EndCallTimeoutTask(this), 4000);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;


		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = AppState.screenBrightness;
		getWindow().setAttributes(params);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		instance = this;

        intent = getIntent();
		resources = getResources();
		setContentView(R.layout.activity_end_call);

        ImageView bgView = (ImageView)findViewById(R.id.imgBg);

        bgView.setImageBitmap(ZViewService.pendingBitmap);

		callingTextView = (TextView) findViewById(R.id.calling_text);

		callerNameView = (TextView) findViewById(R.id.caller_name);
		callerNumberView = (TextView) findViewById(R.id.caller_number);
		callerImageView = (ImageView)findViewById(R.id.caller_view);

		contactLookup = new ContactLookup();

		// Must come before addContentView, because this call creates answerPanel.
		showCallEnded();

		addContentView(answerPanel, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // EndCallUpdateTask runs 10 ms later, after onCreate has returned.
        new Handler().postDelayed(new EndCallUpdateTask(this), 10);

        endHandler.sendEmptyMessage(6);

	}

	@Override
	protected void onDestroy(){
		// Drops the panel and clears the static instance so it no longer points at this destroyed
		// screen. isDestroyed records the state for code that still holds a reference.
		answerPanel = null;
		isDestroyed = true;
		instance = null;

		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}
	@Override
    protected void onResume() {

        EndCallActivity.this.overridePendingTransition(0, 0);

        super.onResume();
    }
}
