/*
 * Shows the start screen with its title bar and keeps a reference to the start button from its
 * layout.
 */
package com.renretro.zview.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.renretro.zview.R;

@SuppressLint("NewApi")
public class ZviewStartActivity extends Activity{
	Button startButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zviewstart);
		ActionBar ab = getActionBar(); 
		// No up button is enabled, so this screen has no menu handling.
		ab.setTitle(getResources().getString(R.string.z_view_start));
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		startButton = (Button)findViewById(R.id.btnstart);	
	}
}
