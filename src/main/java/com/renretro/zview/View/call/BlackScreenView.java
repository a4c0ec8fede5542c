/*
 * Calls ScreenTimeoutHelper.showScreenOn, then inflates a black layout once in the constructor;
 * getView returns that same view every time.
 */
package com.renretro.zview.View.call;

import android.content.Context;
import android.view.View;

import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;

public class BlackScreenView {

	Context context;
	
	View view;

	public BlackScreenView(Context ctx) {
		context = ctx;
		ScreenTimeoutHelper.showScreenOn(ctx);
		view = View.inflate(ctx, R.layout.view_black, null);
	}
	
	public View getView() {
		return view;
	}
}
