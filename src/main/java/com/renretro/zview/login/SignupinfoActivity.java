/*
 * Sign-up form that collects a password twice, name, email, phone, age, nation and sex. It is
 * submitted through SignupinfoClickListener, and replies go to SignupinfoHandler. Both are created
 * with this activity before onCreate, so they may touch the views only after onCreate has found
 * them. Helper methods give the operator name, the device id and an email format check.
 */
package com.renretro.zview.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renretro.zview.R;
import com.renretro.zview.Utility.ServicePrefs;

@SuppressLint("NewApi")
public class SignupinfoActivity extends Activity{
	EditText passwordEdit, passwordConfirmEdit, nameEdit, 
	emailEdit, phoneEdit, ageEdit;
	Spinner nationSpinner;
	ArrayAdapter nationAdapter;
	Button signupButton;
	RadioGroup sexGroup;
	/**
	 * Starts at 0 and keeps that value until GenderCheckedListener, attached to sexGroup in
	 * onCreate, is notified of a change.
	 */
	int selectedSex = 0;
	ServicePrefs prefs;
	
	public View.OnClickListener clickListener = new SignupinfoClickListener(this);
	final Handler handler = new SignupinfoHandler(this);
	
	public String getNetworkOperatorName(){
	    TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    return mgr.getNetworkOperatorName();
	}
	
	public final boolean isValidEmail(CharSequence target) {
	    if (target == null) return false;
	    else return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
	
	public String getDeviceIdentifier() {
	    TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    return mgr.getDeviceId();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signupinfo);
		prefs = new ServicePrefs(this);
		
		ActionBar ab = getActionBar(); 
		ab.setTitle(getResources().getString(R.string.signup));
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		
		nationSpinner = (Spinner)findViewById(R.id.spinner1);
		nationSpinner.setPrompt("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u03fc\ufffd\ufffd\ufffd.");		
		// Entries come from the nation array resource and use a simple item layout, with a
		// separate layout for the dropdown set on the next line.
		nationAdapter = ArrayAdapter.createFromResource(this, R.array.nation, android.R.layout.simple_spinner_item);
		nationAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		nationSpinner.setAdapter(nationAdapter);
		
		passwordEdit = (EditText)findViewById(R.id.edt_password);
		passwordConfirmEdit = (EditText)findViewById(R.id.edt_password_confirm);
		nameEdit = (EditText)findViewById(R.id.edtname);
		emailEdit = (EditText)findViewById(R.id.edtemail);
		phoneEdit = (EditText)findViewById(R.id.edtphone);
		ageEdit = (EditText)findViewById(R.id.edtage);
		sexGroup = (RadioGroup)findViewById(R.id.radGroup_sex);

		sexGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
		signupButton = (Button)findViewById(R.id.btnsignup);
		signupButton.setOnClickListener(clickListener);
		// Reformats the phone number while it is typed, following the format of the device locale.
		phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		case android.R.id.home:
			// Closes only this form, and whatever was typed is lost.
			finish();
			break;
		}		
		
		return super.onOptionsItemSelected(item);
	}	
}
