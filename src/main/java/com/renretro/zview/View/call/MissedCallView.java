/*
 * Builds the missed-call screen: inflates the layout with the shared pending bitmap as its
 * background, fills date and time from AppState.callTimeInfo, adds an answer gesture view and
 * wires the cancel button to the service. Caller name, number and photo are filled by
 * updateCallerInfo, which initViews schedules through a MissedCallUpdater posted 10 ms later on
 * the current thread's Handler, so the root view exists and is returned before the contact lookup
 * runs. Each constructed view publishes itself through the static instance field.
 */
package com.renretro.zview.View.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.CallGestureView;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ContactLookup;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MissedCallView {
	/**
	 * Assigned in initViews, so it refers to the most recently built missed-call view.
	 */
	public static MissedCallView instance;
	View rootView;

	// context
	Context context;
	// RelativeLayout
	RelativeLayout callView;
	CallGestureView answerButton;

	// Call Information View
	TextView dateText;
	TextView timeText;
	ImageView callerImage;
	TextView callerNameText;
	TextView callerNumberText;
	ContactLookup contactLookup;
	
	// Cancel Button
	Button cancelButton;
	
	// Callback handler
	Handler handler = new MissedCallHandler(this);

	public MissedCallView(Context _host) {
		context = _host;
		initViews();
	}

	public void initViews() {
		// inflate activity_missed_call
		rootView = View.inflate(context,
				R.layout.activity_missed_call, null);
		ImageView backImage = (ImageView) rootView.findViewById(R.id.imgBg);
		backImage.setImageBitmap(ZViewService.pendingBitmap);
		
		instance = this;
		// date and time text
		callView = (RelativeLayout) rootView.findViewById(R.id.CallView);
		dateText = (TextView) rootView.findViewById(R.id.calling_date);
		timeText = (TextView) rootView.findViewById(R.id.calling_time);
		callerNameText = (TextView) rootView.findViewById(R.id.caller_name);
		callerNumberText = (TextView) rootView.findViewById(R.id.caller_number);
		callerImage = (ImageView) rootView.findViewById(R.id.caller_view);
		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		
		cancelButton.setOnClickListener(new MissedCallCancelListener(this));

		// Expects callTimeInfo as date and time joined by '@': "A@B" yields date text "A" and time
		// text "B".
		timeParts = AppState.callTimeInfo.split("@");
		dateText.setText(timeParts[0]);
		timeText.setText(timeParts[1]);
		
		// answer view
		answerButton = new CallGestureView(context, 2);
		// Messages from the gesture view reach MissedCallHandler, which relays code 0 to the
		// service.
		answerButton.setHandler(handler);
		answerButton.setIncomingNumber(AppState.phoneNumber);
		answerButton.leftButton.setImageResource(R.drawable.btn_answer_off);
		
		callView.addView(answerButton, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
				));
		
		(new Handler()).postDelayed(new MissedCallUpdater(this), 10);
	}
	String[] timeParts;
	
	/**
	 * Shows the contact name with the formatted number beneath it, or only the formatted number,
	 * with the number line hidden, when the lookup returns an empty name. Any exception in the
	 * lookup or the photo path falls to the outer catch, which also shows only the formatted
	 * number.
	 */
	public void updateCallerInfo() {
		try {
			contactLookup = new ContactLookup();
			String contactName = contactLookup.findContactName(context, AppState.phoneNumber);
			if(contactName.equals("")) {
				callerNameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
				callerNumberText.setVisibility(View.GONE);
			} else {
				callerNameText.setText(contactName);
				callerNumberText.setVisibility(View.VISIBLE);
			}
			String contactPhotoUri = contactLookup.findContactPhotoUri(context, AppState.phoneNumber);
			// With no photo URI the image keeps the visibility the layout gave it; a URI whose
			// bitmap cannot be read hides the image instead.
			if(contactPhotoUri != null) {
				Uri imgUri=Uri.parse(contactPhotoUri);
		        try {
		        	callerImage.setVisibility(View.VISIBLE);
					Bitmap img = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);
					callerImage.setImageBitmap(img);
				} catch (FileNotFoundException e) {
					callerImage.setVisibility(View.GONE);
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					callerImage.setVisibility(View.GONE);
				}
			}
		} catch(Exception e) {
			callerNameText.setVisibility(View.VISIBLE);
			callerNameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
			callerNumberText.setVisibility(View.GONE);
		}
		
		// Runs on every path, so the number text is set even when its view is hidden.
		callerNumberText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
		callerNameText.setSelected(true);
		callerNumberText.setSelected(true);
	}

	public View getRootView() {
		return rootView;
	}
}
