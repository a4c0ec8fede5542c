/*
 * Closes the dialog that AuthenticationClickListener shows when an agreement is missing. Neither
 * flag changes, so the user must still tap both checks before submitting.
 */
package com.renretro.zview.login;

import android.content.DialogInterface;

class RuleDismissListener implements DialogInterface.OnClickListener{
	final AuthenticationClickListener owner;
	
	RuleDismissListener(AuthenticationClickListener c){
		owner = c;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
