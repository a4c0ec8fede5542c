/*
 * Outgoing-call screen that shows over the lock screen and keeps the display on. onCreate builds
 * the layout, fills in caller info and wires a CallGestureView to controlHandler, then sends
 * message 0x06 to callHandler. The three Handlers are each built with this activity. The static
 * instance field keeps one live screen, and any duplicate launch finishes itself before setup.
 * Static callSeconds and createCount outlive any single screen.
 */
package com.renretro.zview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;

public class SendCallActivity extends Activity {
	Intent callIntent;
	public static SendCallActivity instance;
	Context context;
	CallGestureView callControls;
	
	
	TextView callingTextView;
	TextView callerNameView;
	TextView callerNumberView;
	ImageView callerImageView;
	com.renretro.zview.Utility.ContactLookup contactLookup;
	private Resources resources;
	
	
	public static int createCount = 0;
	public static int callSeconds = 0;
	long startTime = 0;
	long lastUpdateTime = 0;

	boolean speakerphoneOn = false;
	boolean isMuted = false;
	boolean isSpeakerOn = false;
	boolean isDestroyed = false;

	int retryCount = 0;

	Handler controlHandler = new SendCallMessageHandler(this);

	Handler updateHandler = new SendCallTimerHandler(this);
	
	Handler callHandler = new SendCallRetryHandler(this);

	/**
	 * Splits seconds into minutes and seconds, each padded to two digits. For example, 75 gives
	 * 01:15, and 3725 gives 62:05 because minutes never wrap into hours.
	 */
	public String formatDuration(int timeSeconds) {
		int seconds = timeSeconds % 60;
		int minutes = timeSeconds / 60;

		String secString = (seconds < 10) ? "0" + seconds : seconds + "";
		String minString = (minutes < 10) ? "0" + minutes : minutes + "";

		return minString + ":" + secString;
	}

	/**
	 * Looks up the name and photo for AppState.phoneNumber. The name NONAME hides the name view,
	 * and a null photo URI hides the image. Any exception in the lookups hides the name and leaves
	 * the image as it was. The formatted number is always set, and selecting both text views lets
	 * a marquee scroll.
	 */
	public void updateCallerInfo() {
		try {
			final String name = contactLookup.findContactName(this,	AppState.phoneNumber);
			if (name.equals("NONAME")) {
				callerNameView.setVisibility(View.GONE);
			} else {
				callerNameView.setText(name);
			}

			String photoUri = contactLookup.findContactPhotoUri(this, AppState.phoneNumber);

			if (photoUri != null) {
				Uri photo_uri = Uri.parse(photoUri);
				callerImageView.setImageURI(photo_uri);
				callerImageView.setVisibility(View.VISIBLE);
			} else {
				callerImageView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			callerNameView.setVisibility(View.GONE);
		}
		callerNumberView.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
		callerNameView.setSelected(true);
		callerNumberView.setSelected(true);
	}

	/**
	 * AudioManager is fetched on each call. The speakerphone and mute settings are system-wide,
	 * not tied to this window.
	 */
	public void setSpeakerphone(boolean toOn) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.setSpeakerphoneOn(toOn);
	}

	public void setMicrophoneMute(boolean toMute) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.setMicrophoneMute(toMute);
	}

	final void endCall() {
		com.renretro.zview.Utility.CallEnder.endCall(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Activity", "" + createCount++);
		super.onCreate(savedInstanceState);
		// A second create while an instance is live finishes that copy before any setup.
		if (instance != null) {
			finish();
			return;
		}

		// Brightness comes from AppState and is applied before the layout. The window flags show
		// the screen over the lock screen, turn the display on and keep it on.
		final android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.screenBrightness = AppState.screenBrightness;
		getWindow().setAttributes(lp);

		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = SendCallActivity.this;
		instance = this;
		callIntent = getIntent();
		resources = getResources();

		setContentView(R.layout.activity_send_call);

		ImageView imgBg = (ImageView) findViewById(R.id.imgBg);
		// The background is ZViewService's shared bitmap; if that bitmap is null, the ImageView
		// shows nothing.
		imgBg.setImageBitmap(ZViewService.pendingBitmap);
		
		callingTextView = (TextView) findViewById(R.id.calling_text);
		callerNameView = (TextView) findViewById(R.id.caller_name);
		callerNumberView = (TextView) findViewById(R.id.caller_number);
		callerImageView = (ImageView) findViewById(R.id.caller_view);

		contactLookup = new com.renretro.zview.Utility.ContactLookup();

		callControls = new CallGestureView(this, 1);
		callControls.setHandler(controlHandler);

		callControls.leftButton.setImageResource(R.drawable.btn_speaker_off);
		callControls.rightButton.setImageResource(R.drawable.btn_decline_off);
		callControls.bottomButton.setImageResource(R.drawable.btn_mute_off);

		startTime = System.currentTimeMillis();
		callSeconds = 0;

		addContentView(callControls, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));



		// Posts the contact lookup 10 ms later on this thread's looper, so it runs after onCreate
		// returns instead of inside it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				updateCallerInfo();
			}
		}, 10);

		// Sent last, once the views, controls and startTime are set.
		callHandler.sendEmptyMessage(0x06);
	}




	@Override
	protected void onDestroy() {
		callControls = null;
		
		// Clearing instance is what lets the next onCreate get past the early return and run full
		// setup; a finished duplicate leaves the live screen's instance in place.
		isDestroyed = true;
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(0, 0);
		super.onResume();
	}


}
