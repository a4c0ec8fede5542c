/*
 * Missed-call card built from the launching intent. onCreate applies the brightness and
 * lock-screen window flags, reads the number and time extras, publishes the number to AppState,
 * and adds a CallGestureView wired to MissedCallHandler. The contact lookups happen in update,
 * which runs from a task posted 10 ms after onCreate rather than inside it.
 */
package com.renretro.zview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ContactLookup;

/**
 * Activity form of the missed-call card: date and time, caller name, number and photo, the
 * call-back gesture and a cancel button, for the number and "date@time" in its extras.
 */
public class MissedCallActivity extends Activity {

	/**
	 * Passed to the gesture view through setHandler and built with this activity as its argument.
	 */
	Handler handler = new MissedCallHandler(this);
	CallGestureView answerButton;
	ContactLookup contactLookup;

	RelativeLayout callView;
	TextView dateText;
	TextView timeText;
	TextView callerNameText;
	TextView callerNumberText;
	ImageView callerImage;
	Button cancelButton;

	String number;
	String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Applies only to this window. A negative value leaves the user's brightness, and 0 to 1
		// overrides it.
		params.screenBrightness = AppState.screenBrightness;
		getWindow().setAttributes(params);
		// Lets the card appear over the keyguard and turn the screen on and keep it on while this
		// window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.activity_missed_call);
		((ImageView) findViewById(R.id.imgBg)).setImageBitmap(ZViewService.pendingBitmap);
		callView = (RelativeLayout) findViewById(R.id.CallView);
		dateText = (TextView) findViewById(R.id.calling_date);
		timeText = (TextView) findViewById(R.id.calling_time);
		callerNameText = (TextView) findViewById(R.id.caller_name);
		callerNumberText = (TextView) findViewById(R.id.caller_number);
		callerImage = (ImageView) findViewById(R.id.caller_view);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new MissedCallCloseListener(this));

		number = getIntent().getStringExtra("Missed_Number");
		time = getIntent().getStringExtra("Missed_Time");
		// The call-back dials the number the service holds.
		AppState.phoneNumber = number;
		// time must hold an "@": "D@T" splits into "D" and "T". Without one, index 1 throws, and a
		// missing extra leaves time null, which throws at split.
		String[] timeParts = time.split("@");
		dateText.setText(timeParts[0]);
		timeText.setText(timeParts[1]);

		answerButton = new CallGestureView(this, 2);
		answerButton.setHandler(handler);
		answerButton.setIncomingNumber(number);
		// Swaps the left button's image after construction, so the call-back side shows the answer
		// icon.
		answerButton.leftButton.setImageResource(R.drawable.btn_answer_off);
		callView.addView(answerButton, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A Handler made on the UI thread, so update runs there; the delay keeps the contact
		// queries out of onCreate.
		new Handler().postDelayed(new MissedCallUpdateRunnable(this), 10);
	}

	/**
	 * The name row shows the contact name, or the formatted number when there is none; the number
	 * row shows only beside a name. The photo shows when the contact has one that decodes.
	 */
	void update() {
		contactLookup = new ContactLookup();
		String contactName = contactLookup.findContactName(this, number);
		// equals is called on the result, so findContactName must return "" rather than null for a
		// number with no contact.
		if (contactName.equals("")) {
			callerNameText.setText(PhoneNumberUtils.formatNumber(number));
			callerNumberText.setVisibility(View.GONE);
		} else {
			callerNameText.setText(contactName);
			callerNumberText.setVisibility(View.VISIBLE);
		}
		String contactPhotoUri = contactLookup.findContactPhotoUri(this, number);
		// A null URI leaves callerImage as the layout set it; a URI that fails to load hides it
		// through the catch.
		if (contactPhotoUri != null) {
			try {
				callerImage.setVisibility(View.VISIBLE);
				Bitmap img = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(contactPhotoUri));
				callerImage.setImageBitmap(img);
			} catch (Exception e) {
				callerImage.setVisibility(View.GONE);
			}
		}
		// The number text is always set, even when the row was hidden because no contact name was
		// found.
		callerNumberText.setText(PhoneNumberUtils.formatNumber(number));
		// Selection is what lets a single-line TextView with marquee ellipsizing scroll a long
		// name or number, if the layout uses marquee.
		callerNameText.setSelected(true);
		callerNumberText.setSelected(true);
	}

	@Override
	protected void onResume() {
		// Zero enter and exit animations replace the default transition for this resume.
		overridePendingTransition(0, 0);
		super.onResume();
	}
}
