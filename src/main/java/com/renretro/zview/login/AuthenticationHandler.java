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
					String se = jArray.getJSONObject(0).getString("success").toString().toUpperCase();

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
					
					activity.session.setMagnetic(AppState.magCase);
					activity.session.setBrand(AppState.brand);
					activity.session.setType(AppState.caseType);
					activity.session.setRaw(se);
					
					Log.e("Identification", " BRAND : " +AppState.brand+" -- MAG : "+ AppState.magCase+" ** "+mag+" TYPE : "+AppState.caseType);
					
					String email = CommonHelper.getUserEmail(activity.context);
					String phone = activity.getPhone();
					String countryCode = activity.getCountryCode();
					String androidId = activity.getAndroidId();
					String telecom = activity.getTelecom();
					String androidModel =  activity.getAndroidModel();
					
					RequestSender.getInstance(activity.handler).requestGoogleRegistration(email, phone, countryCode, androidId, telecom, androidModel);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			else if(msg.arg1==11)
			{
    			String email = CommonHelper.getUserEmail(activity.context);
    			
    			activity.session.setEmail(email);
    			
    			Intent intent = new Intent(activity.context, ConfirmCompleteActivity.class);
    			activity.startActivityForResult(intent, 0);
			}
			break;
		case 2:
			String se = msg.obj.toString();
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
