/*
 * Closes ConfirmCompleteActivity with RESULT_OK, so the activity that started it with
 * startActivityForResult receives a success result.
 */
package com.renretro.zview.login;

import android.app.Activity;
import android.view.View;

class ConfirmCompleteClickListener implements View.OnClickListener {
	final ConfirmCompleteActivity activity;
	
	ConfirmCompleteClickListener(final ConfirmCompleteActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
