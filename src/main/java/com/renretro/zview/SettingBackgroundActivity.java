/*
 * Shows the background-setting layout and inflates its options menu. Returning true lets that menu
 * display.
 */
package com.renretro.zview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class SettingBackgroundActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_background);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting_background, menu);
		return true;
	}

}
