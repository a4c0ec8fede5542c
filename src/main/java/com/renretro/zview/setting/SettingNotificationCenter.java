/*
 * Shows one checkbox per messaging or social app and stores each one as a notification-center flag
 * in NotificationPrefs. onCreate binds the nineteen checkboxes and copies the saved flags into
 * them. Nothing is written until the save menu item calls saveSettings, after which the screen
 * closes. Each checkbox is paired with one getter in loadSettings and one setter in saveSettings,
 * and those pairs must stay in step when an app is added or removed.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.Utility.NotificationPrefs;

public class SettingNotificationCenter extends Activity implements CompoundButton.OnCheckedChangeListener {
	CheckBox gmailCheckBox;
	CheckBox emailCheckBox;	
	CheckBox kakaoCheckBox;
	CheckBox lineCheckBox;	
	CheckBox facebookCheckBox;
	CheckBox messengerCheckBox;	
	CheckBox linkedinCheckBox;
	CheckBox instagramCheckBox;	
	CheckBox pinterestCheckBox;
	CheckBox twitterCheckBox;	
	CheckBox vineCheckBox;
	CheckBox flipboardCheckBox;	
	CheckBox viberCheckBox;
	CheckBox skypeCheckBox;
	CheckBox yahooCheckBox;
	CheckBox tangoCheckBox;
	CheckBox bbmCheckBox;
	CheckBox chatOnCheckBox;
	CheckBox hangoutCheckBox;
	
	private Resources resources;	
	/**
	 * Created in onCreate from this activity; it is read once on start and written only on save.
	 */
	NotificationPrefs settings;
	final int fixedValue = 4;
	int counter = 0;	
	
	/**
	 * Must run before loadSettings, which dereferences every field set here; an id missing from
	 * the layout would leave its field null.
	 */
	private void bindViews() 
	{
		gmailCheckBox = (CheckBox) findViewById(R.id.chk_gmail_center);
		emailCheckBox = (CheckBox) findViewById(R.id.chk_email_center);
		kakaoCheckBox = (CheckBox) findViewById(R.id.chk_kakao_center);
		lineCheckBox = (CheckBox) findViewById(R.id.chk_line_center);
		facebookCheckBox = (CheckBox) findViewById(R.id.chk_facebook_center);	
		messengerCheckBox = (CheckBox) findViewById(R.id.chk_faceMessanger_center);
		linkedinCheckBox = (CheckBox) findViewById(R.id.chk_linkedin_center);	
		instagramCheckBox = (CheckBox) findViewById(R.id.chk_instar_center);
		pinterestCheckBox = (CheckBox) findViewById(R.id.chk_pinter_center);
		twitterCheckBox = (CheckBox) findViewById(R.id.chk_twitter_center);
		vineCheckBox = (CheckBox) findViewById(R.id.chk_vine_center);	
		flipboardCheckBox = (CheckBox) findViewById(R.id.chk_flipboard_center);
		viberCheckBox = (CheckBox) findViewById(R.id.chk_viver_center);	
		skypeCheckBox = (CheckBox) findViewById(R.id.chk_skype_center);
		yahooCheckBox = (CheckBox) findViewById(R.id.chk_yahoo_center);
		tangoCheckBox = (CheckBox) findViewById(R.id.chk_tango_center);	
		bbmCheckBox = (CheckBox) findViewById(R.id.chk_bbm_center);
		chatOnCheckBox = (CheckBox) findViewById(R.id.chk_chaton_center);	
		hangoutCheckBox = (CheckBox) findViewById(R.id.chk_hangout_center);	
	}
	
	/**
	 * Sets each checkbox from its stored flag; messengerCheckBox, for instance, pairs with
	 * isFaceMessengerCenter.
	 */
	private void loadSettings() 
	{
		gmailCheckBox.setChecked(settings.isGmailCenter());
		emailCheckBox.setChecked(settings.isEmailCenter());
		kakaoCheckBox.setChecked(settings.isKakaoCenter());
		lineCheckBox.setChecked(settings.isLineCenter());
		facebookCheckBox.setChecked(settings.isFacebookCenter());	
		messengerCheckBox.setChecked(settings.isFaceMessengerCenter());
		linkedinCheckBox.setChecked(settings.isLinkedinCenter());	
		instagramCheckBox.setChecked(settings.isInstagramCenter());
		pinterestCheckBox.setChecked(settings.isPinterestCenter());
		twitterCheckBox.setChecked(settings.isTwitterCenter());
		vineCheckBox.setChecked(settings.isVineCenter());	
		flipboardCheckBox.setChecked(settings.isFlipboardCenter());
		viberCheckBox.setChecked(settings.isViberCenter());	
		skypeCheckBox.setChecked(settings.isSkypeCenter());
		yahooCheckBox.setChecked(settings.isYahooCenter());
		tangoCheckBox.setChecked(settings.isTangoCenter());	
		bbmCheckBox.setChecked(settings.isBbmCenter());
		chatOnCheckBox.setChecked(settings.isChatonCenter());	
		hangoutCheckBox.setChecked(settings.isHangoutCenter());
	}
	
	/**
	 * Copies every checkbox state into NotificationPrefs in one pass, including the unchanged
	 * ones.
	 */
	private void saveSettings() 
	{
		settings.setGmailCenter(gmailCheckBox.isChecked());
		settings.setEmailCenter(emailCheckBox.isChecked());
		settings.setKakaoCenter(kakaoCheckBox.isChecked());
		settings.setLineCenter(lineCheckBox.isChecked());
		settings.setFacebookCenter(facebookCheckBox.isChecked());	
		settings.setFaceMessengerCenter(messengerCheckBox.isChecked());
		settings.setLinkedinCenter(linkedinCheckBox.isChecked());	
		settings.setInstagramCenter(instagramCheckBox.isChecked());
		settings.setPinterestCenter(pinterestCheckBox.isChecked());
		settings.setTwitterCenter(twitterCheckBox.isChecked());
		settings.setVineCenter(vineCheckBox.isChecked());	
		settings.setFlipboardCenter(flipboardCheckBox.isChecked());
		settings.setViberCenter(viberCheckBox.isChecked());	
		settings.setSkypeCenter(skypeCheckBox.isChecked());
		settings.setYahooCenter(yahooCheckBox.isChecked());
		settings.setTangoCenter(tangoCheckBox.isChecked());	
		settings.setBbmCenter(bbmCheckBox.isChecked());
		settings.setChatonCenter(chatOnCheckBox.isChecked());	
		settings.setHangoutCenter(hangoutCheckBox.isChecked());
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) 
	{	
		button.getId();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.setting_notification_center);		
		resources = getResources();		
		ActionBar bar = getActionBar();
		bar.setTitle(resources.getString(R.string.pref_notification));		
		bar.setDisplayHomeAsUpEnabled(true);		
		// settings must exist before loadSettings reads from it, and bindViews must run before it
		// too.
		settings = new NotificationPrefs(this);		
		bindViews();
		loadSettings();
	}
	
	/**
	 * Uses menu_emergency; onOptionsItemSelected handles that menu's cancel and save ids.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_emergency, menu);
		return true;
	}
	
	/**
	 * Home and cancel finish without saving, so checkbox changes are dropped; save writes all
	 * flags before finishing. Every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		  if (item.getItemId() == android.R.id.home) {
			  finish();
		  }	else if(item.getItemId() == R.id.cancel) {
			  finish();
		  }
		  
		  else if(item.getItemId() == R.id.save) {
			  saveSettings();			  
			  finish();
			  Toast.makeText(this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
		  }
		  return true;
	}
}
