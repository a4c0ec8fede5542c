/*
 * Shows the about screen. Five buttons go through the single onClick: four open the service terms,
 * privacy, open-source and tutorial screens, and the fifth shows an enquiry mail dialog. onCreate
 * fills in the installed version and asks RequestSender for a version check, passing the Handler
 * created with the activity. The shared resources field is set in onCreate and later read by the
 * enquiry dialog. sendEmail is package-visible, so helper classes in this package that are given
 * the activity can call it.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.login.AgreementActivity;
import com.renretro.zview.login.PersonalinfoActivity;
import com.renretro.zview.login.RequestSender;
import com.renretro.zview.tutorial.TutorialActivity;

@SuppressWarnings("deprecation")
public class AboutActivity extends Activity implements View.OnClickListener {	
	/**
	 * Opens a system chooser for a send-mail intent addressed to the fixed recipient, with the
	 * given subject and body. If no app can handle it, ActivityNotFoundException is caught and a
	 * short toast is shown instead of letting the exception escape.
	 */
	final void sendEmail(String subject, String message) {
		String recipients[] = {"contact@mail.example"};

		// 이메일 보내기
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setData(Uri.parse("mailto:"));
		email.setType("text/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, recipients);
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, message);

		try {
			// startActivity returns once the chooser is launched, so the log line only marks that
			// the chooser was shown, not that any mail went out.
			startActivity(Intent.createChooser(email, "Send mail..."));
			Log.i("Finished sending email...", "");
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(AboutActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Created along with the activity and handed to RequestSender in onCreate before the version
	 * check is requested.
	 */
	private final Handler handler = new AboutVersionHandler(this);
	
	Button serviceButton;
	Button privacyButton;
	Button openSourceButton;
	Button tutorialButton;
	Button enquiriesButton;
	
	TextView currentVersionView;
	TextView latestVersionView;
	
	/**
	 * Assigned in onCreate. onClick reads it for the dialog strings, which works because clicks
	 * are only dispatched after onCreate has finished.
	 */
	Resources resources;
	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		
		// Each case starts the matching screen; only btnEnquiries stays in this activity and shows
		// a dialog instead.
		switch(view.getId()) {
		
		case R.id.btnService:
			intent =new Intent(AboutActivity.this, AgreementActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btnPrivacy:
			intent =new Intent(AboutActivity.this, PersonalinfoActivity.class);
			startActivity(intent);
			break;

		case R.id.btnOpenSource:
			intent =new Intent(AboutActivity.this, OpenSourceActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btnTutorial:
			// 튜토리얼 실행
			intent = new Intent(getApplicationContext(), TutorialActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btnEnquiries:
			// 문의내용 작성, 보내기
			
			final View layout = View.inflate(this, R.layout.dialog_send_enquiries_mail, null);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setView(layout);
			
			final EditText editSubject = (EditText) layout.findViewById(R.id.edSubject);
			final EditText editContent = (EditText) layout.findViewById(R.id.edContent);
			
			// Back presses and outside taps do not dismiss this dialog. The OK listener receives
			// both edit fields so it can read the entered subject and content.
			alert.setMessage(resources.getString(R.string.email_enquiries))
					.setCancelable(false)
					.setPositiveButton(resources.getString(R.string.common_ok), new AboutDialogConfirmListener(this, editSubject, editContent))
					.setNegativeButton(resources.getString(R.string.common_cancel), new AboutDialogCancelListener(this));
			
			AlertDialog dialog = alert.create();
			dialog.show();
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_about));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		serviceButton = (Button) findViewById(R.id.btnService);
		privacyButton = (Button) findViewById(R.id.btnPrivacy);
		openSourceButton = (Button) findViewById(R.id.btnOpenSource);
		tutorialButton = (Button) findViewById(R.id.btnTutorial);
		enquiriesButton = (Button) findViewById(R.id.btnEnquiries);
		
		serviceButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		openSourceButton.setOnClickListener(this);
		tutorialButton.setOnClickListener(this);
		enquiriesButton.setOnClickListener(this);

		currentVersionView = (TextView) findViewById(R.id.tvCurVersion);
		latestVersionView = (TextView) findViewById(R.id.tvLatVersion);
		
		resources = getResources();
		
		// If the package lookup fails, the exception is ignored and tvCurVersion keeps the text
		// from the layout. On success, a versionName of 1.2.0 is shown as v1.2.0.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			currentVersionView.setText(new StringBuilder("v").append(packageInfo.versionName).toString());
		} catch (PackageManager.NameNotFoundException e) {
		}		
		
		// Starts the server version check through the shared RequestSender instance, using the
		// handler created with this activity.
		RequestSender.getInstance(handler).requestVersionCheck();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// The up arrow closes the screen; the event is still passed to the superclass, whose
		// result is returned.
		case android.R.id.home:
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
}
