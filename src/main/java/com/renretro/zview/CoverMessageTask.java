/*
 * Runs as a Runnable that shows an alert, titled with the app name, using MainActivity's context
 * and resources. Its OK button goes through AccessibilityDialogListener to the accessibility
 * settings.
 */
package com.renretro.zview;

import android.app.AlertDialog;

class CoverMessageTask implements Runnable {
	final MainActivity mainActivity;
	
	CoverMessageTask(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	  public void run() {
	    AlertDialog.Builder dlg = new AlertDialog.Builder(mainActivity.context);
	    dlg.setTitle(R.string.app_name);
	    dlg.setPositiveButton(R.string.common_ok,
				new AccessibilityDialogListener(this));
				dlg.setMessage(mainActivity.resources.getString(R.string.zview_cover_alret_message));
				dlg.show();
				}
}
