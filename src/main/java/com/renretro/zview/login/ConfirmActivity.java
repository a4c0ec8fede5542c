/*
 * Screen where the user enters a product confirmation code. ConfirmClickListener calls
 * requestConfirm, which sends the email, the uppercased code and the device id, and the reply is
 * routed to ConfirmHandler. When a screen started with request code 0 returns RESULT_OK, this one
 * passes RESULT_OK back to its caller and closes.
 */
package com.renretro.zview.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renretro.zview.R;
import com.renretro.zview.Utility.ServicePrefs;

@SuppressLint("NewApi")
public class ConfirmActivity extends Activity{
	Button confirmButton;
	EditText confirmEdit;
	Context context;
	String email;
	ServicePrefs prefs;
	
	public View.OnClickListener clickListener = new ConfirmClickListener(this);
	private final Handler handler = new ConfirmHandler(this);	
	
	public String getDeviceId4() {
	    TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    return mgr.getDeviceId();
	}
	
	public void requestConfirm(String conf){
		// Uses the email field, which is null until onCreate has set it.
		RequestSender.getInstance(handler).requestAuth(email, conf.toUpperCase(), getDeviceId4());		
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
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
		setContentView(R.layout.activity_confirm);
		context = this;
	    Intent i = getIntent();
	    // At the end of onCreate this value is replaced by prefs.getEmail(), so requestConfirm
	    // sends the stored email rather than this extra.
	    email =  i.getStringExtra("EMAIL");
		ActionBar ab = getActionBar(); 
		ab.setTitle(getResources().getString(R.string.confirm_product));
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		// No up button is enabled, so this screen has no menu handling.
		ab.setDisplayShowHomeEnabled(true);
		
		confirmButton = (Button)findViewById(R.id.btnconfirm);
		confirmButton.setOnClickListener(clickListener);
		confirmEdit = (EditText)findViewById(R.id.editconfirm);
		confirmEdit.setPrivateImeOptions("defaultInputmode=english;");
		prefs = new ServicePrefs(this);
		email = prefs.getEmail();
	}
}
