/*
 * Handles the registration reply for SignupinfoActivity. Success (what 1) saves the entered email
 * in prefs and finishes with RESULT_OK. An error reply (what 2) shows a sign-up error toast for
 * FAIL or a used-email toast for USING; other codes are ignored.
 */
package com.renretro.zview.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renretro.zview.R;

class SignupinfoHandler extends Handler {
	
	final SignupinfoActivity activity;
	SignupinfoHandler(final SignupinfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.prefs.setEmail(activity.emailEdit.getText().toString().trim());
			
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			
			break;
		case 2:
			String se = msg.obj.toString();
			if (se.equals("FAIL")) {
				Toast
				.makeText(activity,
						activity.getResources().getString(R.string.error_signup) + "",
						Toast.LENGTH_SHORT).show();
			} else if (se.equals("USING")) {
				Toast
				.makeText(activity,
						activity.getResources().getString(R.string.used_email) + "",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
