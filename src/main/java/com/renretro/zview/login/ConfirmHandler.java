/*
 * Handles the reply to the confirm request for ConfirmActivity on the UI thread. A success reply
 * (what 1) is decoded like the auth reply: two characters of brand, one magnet flag and one case
 * type. These are stored in AppState and prefs, with the full code kept as the auth key, and then
 * ConfirmCompleteActivity opens. An error reply (what 2) shows a toast for INVALID or FAIL.
 */
package com.renretro.zview.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

import org.json.JSONArray;
import org.json.JSONException;

class ConfirmHandler extends Handler {
	
	final ConfirmActivity activity;
	ConfirmHandler(final ConfirmActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			JSONArray jArray = (JSONArray)msg.obj;
			
			try {
					String se = jArray.getJSONObject(0).getString("success").toString().toUpperCase();
					// Turning a short code into a JSONException means it is only printed, instead
					// of failing in substring; nothing is stored and no screen opens.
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

					Intent intent = new Intent(activity, ConfirmCompleteActivity.class);
					activity.startActivityForResult(intent, 0);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			break;
		case 2:
			String se = msg.obj.toString();
			if (se.equals("INVALID") || se.equals("FAIL")) {
				Toast
				.makeText(activity.context,
						activity.getResources().getString(R.string.error_confirm_content),
						Toast.LENGTH_SHORT).show();
			} 
			break;
		}
	}
}
