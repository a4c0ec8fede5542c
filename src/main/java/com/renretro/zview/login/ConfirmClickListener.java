/*
 * Sends the trimmed confirm code to requestConfirm, or shows an alert dialog when the field is
 * empty. The dialog's OK button only dismisses it.
 */
package com.renretro.zview.login;

import android.app.AlertDialog;
import android.view.View;

import com.renretro.zview.R;

class ConfirmClickListener implements View.OnClickListener {
	final ConfirmActivity activity;
	
	ConfirmClickListener(final ConfirmActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {

		String se = activity.confirmEdit.getText().toString().trim();
		if (se != null && !se.equals("")) {
			activity.requestConfirm(se);
		} else 
		{
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
			alertDlg.setTitle(activity.getResources().getString(R.string.error_confirm));
			alertDlg.setPositiveButton(R.string.btn_ok, 
					new DismissClickListener(this));
			alertDlg.setMessage(R.string.error_confirm_content);
			alertDlg.show();
		}
	}
}
