/*
 * Validates the sign-up form on submit, then sends a registration request with the form values and
 * device details. Checks run in a fixed order, and the first failure shows its own toast and
 * stops. The order is: email empty or malformed, password empty or under six characters,
 * confirmation different, name empty or under two characters. Age is not checked, and gender comes
 * from selectedSex.
 */
package com.renretro.zview.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renretro.zview.R;

class SignupinfoClickListener implements View.OnClickListener {
	final SignupinfoActivity activity;
	
	SignupinfoClickListener(final SignupinfoActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		
		TelephonyManager tel = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		String password = activity.passwordEdit.getText().toString().trim();
		String confirm = activity.passwordConfirmEdit.getText().toString().trim();
		String name = activity.nameEdit.getText().toString().trim();
		
    	String email = activity.emailEdit.getText().toString().trim();
    	String country = tel.getSimCountryIso();
    	String phone = tel.getLine1Number();
    	String androidId = activity.getDeviceIdentifier();
    	String model = Build.MODEL;
    	String telecom = activity.getNetworkOperatorName();
    	String age = activity.ageEdit.getText().toString().trim();
		
		Resources res = activity.getResources();
		if(email==null || email.equals(""))
		{
			Toast.makeText(activity, res.getString(R.string.empty_email), Toast.LENGTH_SHORT).show();
			return;
		}else if(!activity.isValidEmail(email))
		{
			Toast.makeText(activity, res.getString(R.string.incorrect_email), Toast.LENGTH_SHORT).show();
			return;
		}else if(password==null || password.equals(""))
		{
			Toast.makeText(activity, res.getString(R.string.empty_password), Toast.LENGTH_SHORT).show();
			return;
		}else if(password.length()<6)
		{
			Toast.makeText(activity, res.getString(R.string.incorrect_password2), Toast.LENGTH_SHORT).show();
			return;
		}else if(confirm==null || confirm.equals("") || !confirm.equals(password))
		{
			Toast.makeText(activity, res.getString(R.string.incorrect_password), Toast.LENGTH_SHORT).show();
			return;
		}else if(name==null || name.equals(""))
		{
			Toast.makeText(activity, res.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			return;
		}else if(name.length()<2)
		{
			Toast.makeText(activity, res.getString(R.string.incorrect_name), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A device that reports no line number sends the text NONE instead of an empty value.
		if(phone==null || phone.equals(""))
		{
			phone = "NONE";
		} 
		
		Log.w("Info", "User Info : "+name+"\n"+email+"\n"+phone+"\n"+country+"\n"+telecom+"\n"+androidId+"\n"+model+"\n"+activity.selectedSex+"\n"+age);
		// The reply goes to activity.handler; the final "0" is sent as user_isfacebook.
		RequestSender.getInstance(activity.handler).requestRegistration(name, password, email, phone, country, telecom, androidId, model, activity.selectedSex, age, "0");
	}
}
