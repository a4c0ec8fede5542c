/*
 * Shows the confirmation-complete screen with a start button. Its clicks go to
 * ConfirmCompleteClickListener, which is created with this activity before onCreate runs.
 */
package com.renretro.zview.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renretro.zview.R;

@SuppressLint("NewApi")
public class ConfirmCompleteActivity extends Activity{
	Button startButton;

	public View.OnClickListener clickListener = new ConfirmCompleteClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmcomplete);
		ActionBar ab = getActionBar(); 
		ab.setTitle(getResources().getString(R.string.confirm_product_complete));
		ab.setDisplayShowTitleEnabled(true);
		// Only the title and home icon are shown, and with no up navigation there is nothing to
		// handle in the menu.
		ab.setDisplayShowHomeEnabled(true);
		
		startButton = (Button)findViewById(R.id.btnstart);
		startButton.setOnClickListener(clickListener);
	}
}
