/*
 * Shows the service terms page in a WebView and picks the page by device language. The up button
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
public class AgreementActivity extends Activity{
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		ActionBar ab = getActionBar(); 
		ab.setTitle(getResources().getString(R.string.rule));
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		
		webView = (WebView)findViewById(R.id.webView);
		// Only a language code of exactly "ko" selects the Korean page, and every other locale
		// gets the default page.
		if(getResources().getConfiguration().locale.getLanguage().equals("ko")){
			webView.loadUrl("http://www.vendor.example/app/service_kr.htm");
		} else {
			webView.loadUrl("http://www.vendor.example/app/service.htm");
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item is handled: it finishes the activity, and then the default
		// handling still runs.
		switch (item.getItemId()) {		
		case android.R.id.home:
			finish();
			break;
		}		
		return super.onOptionsItemSelected(item);
	}	
}
