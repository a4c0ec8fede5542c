/*
 * Edits the message notification settings: a phone number, an info text and a GPS switch. onCreate
 * finds the views, creates MessagePrefs and fills the form from it. Edits are written back only by
 * the save menu item; cancel and home close the screen without storing them.
 */
package com.renretro.zview.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.Utility.MessagePrefs;

public class MessageNotiActivity extends Activity{
	
	EditText phoneNumberEdit;
	EditText infoEdit;
	Switch gpsSwitch;
	
	String phoneNumber = "";
	String info = "";
	
	MessagePrefs notiSettings;
	
	private Resources resources;
	
	/**
	 * Needs both the views and notiSettings, so it must stay after both are set in onCreate.
	 */
	private void loadSettings() {
		phoneNumberEdit.setText(notiSettings.getPhoneNumber());
		infoEdit.setText(notiSettings.getSendInfo());
		gpsSwitch.setChecked(notiSettings.isUseGps());
	}
	
	private void saveSettings() {
		// Text is stored exactly as typed, with no check of the number format, and an empty field
		// stores an empty string.
		notiSettings.setPhoneNumber(phoneNumberEdit.getText().toString());
		notiSettings.setSendInfo(infoEdit.getText().toString());
		notiSettings.setUseGps(gpsSwitch.isChecked());
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_message_noti);
		
		resources = this.getResources();
		
		//액션바 초기화
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_ecall_txt3));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		phoneNumberEdit = (EditText) findViewById(R.id.edPhoneNumber);
		infoEdit = (EditText) findViewById(R.id.edInfo);
		gpsSwitch = (Switch) findViewById(R.id.swUseGPS);
		
		notiSettings = new MessagePrefs(this);
		
		loadSettings();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_emergency, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if (item.getItemId() == R.id.cancel) {
			finish();
		}else if(item.getItemId() == R.id.save){
			saveSettings();
			finish();
			// A Toast outlives the activity window, so it still appears after finish().
			Toast.makeText(this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
