/*
 * Shows a call in progress over the lock screen, keeps the display on, and lets the user end the
 * call or switch the speaker and mute through a gesture view. onCreate builds the screen only when
 * no other instance is alive. It then posts a task that fills in the caller details, starts the
 * duration handler and sends the first retry message. Each of the three handlers is given this
 * activity, and onDestroy marks it finished and inactive.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;

public class InCalling extends Activity {
	public static InCalling instance;
	TextView callingText, callerNameView, callerNumberView;
	com.renretro.zview.Utility.ContactLookup contactHelper;
	ImageView callerPhotoView;
	String phoneNumber = "";
	long callStartTime = 0, callEndTime = 0;
	boolean speakerphoneOn = false, micMuted = false, active = true, finished = false;
	private Resources resources;
	Context appContext;
	CallGestureView callControls;
	int retryCount = 0;
	/**
	 * Receives the gesture view's events once onCreate attaches it; timerHandler and retryHandler
	 * are started from onCreate.
	 */
	Handler uiHandler = new InCallingHandler( this );
	Handler timerHandler = new CallDurationHandler( this );
	Handler retryHandler = new InCallRetryHandler( this );

	final void endCall( ) {
		com.renretro.zview.Utility.CallEnder.endCall( appContext );
	}
	/**
	 * Looks up the name and photo for AppState.phoneNumber. A NONAME result hides the name, a null
	 * photo URI hides the photo, and any exception hides the name. The formatted number is shown
	 * in every case, and setSelected(true) lets marquee scrolling run on both text views.
	 */
	public void updateCallerInfo() {
		try {
			String name = 	contactHelper.findContactName(this, AppState.phoneNumber);
			if (name.equals("NONAME")) {
				callerNameView.setVisibility(View.GONE);
			} else {
				callerNameView.setText(name);
			}
			String uri_path = contactHelper.findContactPhotoUri(this, AppState.phoneNumber);       
			if (uri_path == null) {
				callerPhotoView.setVisibility(View.GONE);
			} else {
				Uri uri = Uri.parse(uri_path);
				callerPhotoView.setImageURI(uri);
				callerPhotoView.setVisibility(View.VISIBLE);
			}

		}catch(Exception e) {
			callerNameView.setVisibility(View.GONE);
		}
		callerNumberView.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
		callerNameView.setSelected(true);
		callerNumberView.setSelected(true);
	}
	/**
	 * Applies the setting directly through the system AudioManager.
	 */
	public void setSpeakerphone(boolean on) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(on);
	}

	public void setMicMuted(boolean on) {

		((AudioManager) getSystemService(AUDIO_SERVICE)).setMicrophoneMute(on);
	}
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If an instance is already alive, setup is skipped entirely and this copy finishes at
		// once. The field is cleared only in the live instance's onDestroy.
		if (instance == null) {

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = AppState.screenBrightness;
			getWindow().setAttributes(lp);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);      
			appContext = this;
			instance = this;
			intent = getIntent();
			resources = getResources();
			setContentView(R.layout.activity_in_calling);
			ImageView bg = (ImageView) findViewById(R.id.imgBg);
			bg.setImageBitmap(ZViewService.pendingBitmap);
			callingText = (TextView) findViewById(R.id.calling_text); 
			callerNameView = (TextView) findViewById(R.id.caller_name);
			callerNumberView = (TextView) findViewById(R.id.caller_number);
			callerPhotoView = (ImageView) findViewById(R.id.caller_view); 

			contactHelper = new com.renretro.zview.Utility.ContactLookup( );

			// Speaker, decline and mute images go on the left, right and bottom buttons, and the
			// view is added on top of the inflated layout.
			callControls = new CallGestureView( this, 1 );
			callControls.setHandler( uiHandler );
			callControls.leftButton.setImageResource(R.drawable.btn_speaker_off );
			callControls.rightButton.setImageResource(R.drawable.btn_decline_off );
			callControls.bottomButton.setImageResource(R.drawable.btn_mute_off );
			addContentView(callControls, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT) );
			// The caller lookup runs 10 ms later on a new Handler bound to this thread. The
			// duration handler gets message 0 after 100 ms, and the retry handler gets message 6
			// at once.
			new Handler( ).postDelayed( new InCallingUpdateTask( this ), 10 );
			timerHandler.sendEmptyMessageDelayed( 0, 100 );
			retryHandler.sendEmptyMessage( 6 );
		} else {
			finish();
		}
	}
	Intent intent;
	@Override protected void onDestroy() {
		callControls = null;
		finished = true;
		active = false;
		// Cleared only while it still points at this object, so a duplicate that finished in
		// onCreate leaves the live instance registered.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
	@Override protected void onPause() {
		super.onPause();
	}
	@Override protected void onResume() {
		overridePendingTransition(0, 0);
		
		super.onResume();
	}
}
