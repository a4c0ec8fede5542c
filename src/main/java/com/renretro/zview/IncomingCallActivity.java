/*
 * Shows an incoming call over the lock screen in a system window that takes touches, and lets the
 * user answer or decline through a gesture view. onCreate sets up the window and views, passes the
 * caller number to the gesture view, posts a task that fills in the caller details and sends the
 * first retry message. answerCall sends a simulated headset hook press by broadcast and closes the
 * screen. endCall delegates to the shared call ender, and onDestroy clears the static instance.
 */
package com.renretro.zview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;

import java.io.FileNotFoundException;
import java.io.IOException;

public class IncomingCallActivity extends Activity {
	public static IncomingCallActivity instance;
	TextView callerNameView, callerNumberView;
	com.renretro.zview.Utility.ContactLookup contactHelper;
	ImageView callerPhotoView;
	boolean ringing = false, cancelled = false;
	int retryCount = 0, pendingState = TelephonyManager.CALL_STATE_IDLE, lastState = TelephonyManager.CALL_STATE_IDLE, extraState = 0;
	String phoneNumber = "";
	ActivityManager activityManager = null;
	Context appContext;
	CallGestureView callControls;
	Handler uiHandler = new IncomingCallHandler( this );
	Handler retryHandler = new IncomingCallRetryHandler( this );
	/**
	 * Unlike the in-call screen, this decodes the photo into a Bitmap. A missing file or read
	 * error hides the photo, while a null URI leaves the view as the layout set it. A NONAME
	 * result or any other exception hides the name, and the formatted number is always shown.
	 */
	final void updateCallerInfo( ) {
		try {
			String name = 	contactHelper.findContactName( this, AppState.phoneNumber );

			if ( name.equals( "NONAME" ) ) {
				callerNameView.setVisibility( View.GONE );
			} else {
				callerNameView.setText( name );
			}
			String uri_path = 
					contactHelper.findContactPhotoUri( this, AppState.phoneNumber );       

			if ( uri_path != null ) {
				Uri uri = Uri.parse( uri_path );
				try {
					callerPhotoView.setVisibility( View.VISIBLE );
					Bitmap bitmap = MediaStore.Images.Media.getBitmap( this.getContentResolver( ), uri );
					callerPhotoView.setImageBitmap( bitmap );
				} catch ( FileNotFoundException e ) {
					callerPhotoView.setVisibility( View.GONE );
					e.printStackTrace( );
				} catch ( IOException e ) {
					e.printStackTrace( );
					callerPhotoView.setVisibility( View.GONE );
				}
			}
		}catch(Exception e) {
			callerNameView.setVisibility( View.GONE );
		}
		callerNumberView.setText(
				PhoneNumberUtils.formatNumber(AppState.phoneNumber ) );
		callerNameView.setSelected( true );
		callerNumberView.setSelected( true );
	}

	final void endCall( ) {
		com.renretro.zview.Utility.CallEnder.endCall( appContext );
	}
	Intent intent;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d( "PhoneState", "incomingcall onCreate" );
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The overlay window type and the brightness are written back in a single setAttributes
		// call before the flags are added. The type is one that takes touches, as the answer and
		// decline gestures need.
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		lp.screenBrightness = AppState.screenBrightness;
		getWindow().setAttributes(lp);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		appContext = this;
		// Must be set here because the update task posted at the end of onCreate is built from
		// instance.
		instance = this;
		intent = getIntent();

		setContentView(R.layout.activity_incoming_call);
		ImageView bg = (ImageView) findViewById( R.id.imgBg );
		bg.setImageBitmap(  ZViewService.pendingBitmap );
		callView = 
				(RelativeLayout) findViewById(
						R.id.CallView );
		callerNameView = (TextView) 
				findViewById(R.id.caller_name);
		callerNumberView = (TextView) 
				findViewById(R.id.caller_number);
		callerPhotoView = (ImageView) 
				findViewById(R.id.caller_view);
		contactHelper = new com.renretro.zview.Utility.ContactLookup( );
		// Answer, decline and list images go on the left, right and bottom buttons, and the
		// gesture view is handed the caller number.
		callControls = new CallGestureView( this, 0 );
		callControls.setHandler( uiHandler );
		callControls.setIncomingNumber( AppState.phoneNumber );
		callControls.leftButton.setImageResource(R.drawable.btn_answer_off );
		callControls.rightButton.setImageResource(R.drawable.btn_decline_off );
		callControls.bottomButton.setImageResource(R.drawable.btn_list_off );

		addContentView( callControls,
				new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ) );

		// Caller info is filled in 10 ms later, after onCreate returns. Retry message 6 is sent
		// at once.
		new Handler( ).postDelayed( new IncomingCallUpdateTask( instance ), 10 );
		retryHandler.sendEmptyMessage( 6 );


	}

	// Answers the call by simulating a headset hook button press
	final void answerCall( ) {
		// A down event and an up event go out as two ordered broadcasts so receivers see a
		// complete press. Only receivers holding CALL_PRIVILEGED get them, and the screen finishes
		// at once without waiting for their outcome.
		Intent localIntent1 = new Intent( "android.intent.action.MEDIA_BUTTON");
		localIntent1.putExtra( "android.intent.extra.KEY_EVENT", new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK ) );
		sendOrderedBroadcast( localIntent1, "android.permission.CALL_PRIVILEGED");
		Intent localIntent2 = new Intent( "android.intent.action.MEDIA_BUTTON" );
		localIntent2.putExtra( "android.intent.extra.KEY_EVENT", new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK ) );
		sendOrderedBroadcast( localIntent2, "android.permission.CALL_PRIVILEGED");
		finish( );
	}

	/**
	 * Clears instance without checking which object it holds, unlike the in-call screen, and sets
	 * destroyed.
	 */
	@Override protected void onDestroy() {
		callControls = null;
		destroyed = true;
		instance = null;
		super.onDestroy();
	}
	@Override protected void onResume() {
		overridePendingTransition(0, 0);
		super.onResume();
	}
	boolean wasRinging = false, destroyed = false;
	int elapsed = 0;

	RelativeLayout callView;
	boolean answered = false;

}
