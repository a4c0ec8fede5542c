/*
 * Receives the server replies of the authentication flow on the UI thread and drives the next
 * login step. A what of 1 carries the reply JSONArray, with arg1 set to the request's message
 * type. An auth reply (13) is decoded into brand, magnet flag and case type. These are stored in
 * AppState and the activity's prefs, and then a Google registration is requested. That
 * registration's reply (11) saves the email and opens ConfirmCompleteActivity. A what of 2 carries
 * the server's error code as a string.
 */
package com.renretro.zview.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Utility.CommonHelper;

import org.json.JSONArray;
import org.json.JSONException;

class AuthenticationHandler extends Handler {
	
	final AuthenticationActivity activity;
	
	AuthenticationHandler(final AuthenticationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			JSONArray jArray = (JSONArray)msg.obj;
			
			if(msg.arg1==13)
			{
				try {
					// The code is read from the first object of the array. Upper-casing lets a
					// lower-case flag match too: "abyk" becomes "ABYK", giving brand "AB", magnet
					// "Y" (true) and type "K".
					String se = jArray.getJSONObject(0).getString("success").toString().toUpperCase();
					if(se.length() < 4) throw new JSONException("short success code: " + se); // brand, magnet and type take 4 characters

					AppState.brand = se.substring(0,2); // BRAND
					String mag = se.substring(2,3);

					if(mag.toUpperCase().equals("Y"))
					{
						AppState.magCase = true;
					}else
					{
						AppState.magCase = false;
					}

					AppState.caseType = se.substring(3,4); // TYPE
					
					activity.prefs.setMagCase(AppState.magCase);
					activity.prefs.setBrand(AppState.brand);
					activity.prefs.setCaseType(AppState.caseType);
					activity.prefs.setAuthKey(se);
					
					Log.e("Identification", " BRAND : " +AppState.brand+" -- MAG : "+ AppState.magCase+" ** "+mag+" TYPE : "+AppState.caseType);
					
					String email = CommonHelper.getUserEmail(activity.context);
					String phone = activity.getPhoneNumber();
					String countryCode = activity.getSimCountryCode();
					String androidId = activity.getDeviceId3();
					String telecom = activity.getOperatorName();
					String androidModel =  activity.getDeviceModel();
					
					// The shared sender is rebound to activity.handler first, because each
					// RequestTask copies the sender's handler when it is created; that handler
					// gets the reply with arg1 11.
					RequestSender.getInstance(activity.handler).requestGoogleRegistration(email, phone, countryCode, androidId, telecom, androidModel);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			else if(msg.arg1==11)
			{
    			String email = CommonHelper.getUserEmail(activity.context);
    			
    			activity.prefs.setEmail(email);
    			
    			Intent intent = new Intent(activity.context, ConfirmCompleteActivity.class);
    			activity.startActivityForResult(intent, 0);
			}
			break;
		case 2:
			String se = msg.obj.toString();
			// INVALID and FAIL show the same confirm-error toast; any other error code is ignored.
			if (se.equals("INVALID")) {
				Toast
				.makeText(activity.context,
						activity.getResources().getString(R.string.error_confirm_content),
						Toast.LENGTH_SHORT).show();
			} else if (se.equals("FAIL")) {
				Toast
				.makeText(activity.context,
						activity.getResources().getString(R.string.error_confirm_content),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
