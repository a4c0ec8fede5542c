/*
 * Shows the privacy policy page in a WebView and picks the page by device language. The up button
 * closes the screen.
 */
package com.renretro.zview.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.renretro.zview.R;

@SuppressLint("NewApi")
public class PersonalinfoActivity extends Activity {
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		ActionBar ab = getActionBar(); 
		ab.setTitle(getResources().getString(R.string.personal_protection));
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		webView = (WebView)findViewById(R.id.webView);
		// Only a language code of exactly "ko" loads the Korean page, and any other locale falls
		// back to the default page.
		if(getResources().getConfiguration().locale.getLanguage().equals("ko")){
			webView.loadUrl("http://www.vendor.example/app/privacy_kr.htm");
		} else {
			webView.loadUrl("http://www.vendor.example/app/privacy.htm");
		}	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item is handled: it finishes this screen without setting a result,
		// and then the default handling runs.
		switch (item.getItemId()) {		
		case android.R.id.home:
			finish();
			break;
		}		
		
		return super.onOptionsItemSelected(item);
	}	
}
