/*
 * Sign-up screen where the user accepts the terms and the privacy policy and enters a confirmation
 * code. The code is sent with the user's email and device id. The click listener and handler are
 * built as fields before onCreate, but the listener touches this activity's views and flags only
 * on a click, after onCreate has set them. Each TelephonyManager getter except getDeviceId3
 * returns "" instead of null.
 */
package com.renretro.zview.login;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.Utility.CommonHelper;
import com.renretro.zview.Utility.ServicePrefs;

public class AuthenticationActivity extends Activity{
	Button agreementButton, personalInfoButton, authenticateButton;
	Context context;
	TextView agreeCheck1, agreeCheck2;
	EditText confirmEdit;
	/**
	 * The two flags start false and are flipped by AuthenticationClickListener, and requestSignup
	 * is reached only when both are true.
	 */
	boolean agreedRule = false;
	boolean agreedPrivacy = false;
	ServicePrefs prefs;
	
	/**
	 * Built with this during construction, before any view exists, which is why onCreate attaches
	 * it only after finding the views.
	 */
	public View.OnClickListener clickListener = new AuthenticationClickListener(this);
	final Handler handler = new AuthenticationHandler(this);
	
	public String getDeviceId3() {
	    TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    return mgr.getDeviceId();
	}
	
    public void requestSignup(String confirmNumber){
    	// Uppercases the code, so "ab12" is sent as "AB12". context must already be set by
    	// onCreate, and the server reply goes to AuthenticationHandler.
    	RequestSender.getInstance(handler).requestAuth(CommonHelper.getUserEmail(context), confirmNumber.toUpperCase(), getDeviceId3());
    }
	
	public String getOperatorName(){
	    TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    String name = mgr.getNetworkOperatorName(); 
	    if(name == null) return "";
	    else return name;
	}	
	
	public String getPhoneNumber(){
	    TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    String phone = mgr.getLine1Number();
	    if(phone == null) return "";
	    else return phone;
	}
	
	public String getSimCountryCode(){
	    TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    String countrycode = mgr.getSimCountryIso();
	    if(countrycode == null) return "";
	    else return countrycode;
	}
	
	public String getDeviceModel(){
		return Build.MODEL;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// With request code 0 and RESULT_OK, this screen passes OK to its own caller and closes,
		// so a completed later step ends the whole flow. Other codes or results leave the screen
		// open.
		case 0:
			if(resultCode == Activity.RESULT_OK){
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		context = this;
		ActionBar ab = getActionBar(); 
		ab.setTitle(getResources().getString(R.string.signup));
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowHomeEnabled(true);		
		
		agreementButton = (Button)findViewById(R.id.agreement);
		personalInfoButton = (Button)findViewById(R.id.personalinfo);
		agreeCheck1 = (TextView)findViewById(R.id.agree_txt1);
		agreeCheck2 = (TextView)findViewById(R.id.agree_txt2);
		confirmEdit = (EditText)findViewById(R.id.editconfirm);
		// Passes a private hint to the input method asking it to start in English input mode.
		confirmEdit.setPrivateImeOptions("defaultInputmode=english;");
		authenticateButton = (Button)findViewById(R.id.btnAuthentication);
		
		agreeCheck1.setOnClickListener(clickListener);
		agreeCheck2.setOnClickListener(clickListener);
		agreementButton.setOnClickListener(clickListener);
		personalInfoButton.setOnClickListener(clickListener);
		authenticateButton.setOnClickListener(clickListener);		
		// prefs is set last, so nothing earlier in onCreate may read it.
		prefs = new ServicePrefs(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		case android.R.id.home:
			finish();
			break;
		}		
		
		return super.onOptionsItemSelected(item);
	}	
}
