/*
 * First sign-up step, holding the terms and privacy agreement controls plus the cancel and next
 * buttons. All of these route to one SignupClickListener, which is created with this activity
 * before onCreate. When a step started with request code 1 returns RESULT_OK, this screen returns
 * RESULT_OK to its own caller and finishes, so the sign-up chain closes together.
 */
package com.renretro.zview.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renretro.zview.R;

@SuppressLint("NewApi")
public class SignupActivity extends Activity{
	Button agreementButton, personalInfoButton, cancelButton, nextButton;
	TextView agreeCheck1, agreeCheck2;
	/**
	 * Both agreements start false on each new instance because they live only in these fields.
	 */
	boolean agreedRule = false;
	boolean agreedPrivacy = false;
	
	public View.OnClickListener clickListener = new SignupClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// Only request code 1 is checked, and any other code or a non-OK result leaves this screen
		// open.
		case 1:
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
		// Views are found and wired here, so the listener created at construction can reach them
		// only after this method has run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signupagree);
		
		ActionBar ab = getActionBar(); 
		ab.setTitle(getResources().getString(R.string.signup));
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		agreementButton = (Button)findViewById(R.id.agreement);
		personalInfoButton = (Button)findViewById(R.id.personalinfo);
		cancelButton = (Button)findViewById(R.id.cancel);
		nextButton = (Button)findViewById(R.id.next);
		agreeCheck1 = (TextView)findViewById(R.id.agree_txt1);
		agreeCheck2 = (TextView)findViewById(R.id.agree_txt2);
		
		agreeCheck1.setOnClickListener(clickListener);
		agreeCheck2.setOnClickListener(clickListener);
		agreementButton.setOnClickListener(clickListener);
		personalInfoButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		// Up closes only this screen and sets no result, so the screen that started it sees no OK.
		case android.R.id.home:
			finish();
			break;
		}		
		
		return super.onOptionsItemSelected(item);
	}	
}
