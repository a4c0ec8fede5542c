package com.renretro.zview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the shop address to an external viewer and finishes immediately.
 */
public class ZMall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zmall);
		startActivity(new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://shop.example/m/")));
		finish();
	}

}
