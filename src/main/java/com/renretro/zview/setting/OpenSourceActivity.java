/*
 * Shows the open source license page by loading a fixed remote URL into a WebView; the home button
 * closes the activity.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.renretro.zview.R;

public class OpenSourceActivity extends Activity {
	
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_source);
		
		//액션바 초기화
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle("Open Source License");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		webView = (WebView) findViewById(R.id.webView);
		
		// The page is fetched over the network each time the screen opens, so the app needs the
		// INTERNET permission, and with no connection the WebView shows its load error.
		webView.loadUrl("http://docs.example/opensource.htm");
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
