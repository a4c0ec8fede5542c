/*
 * Closes the missing-code dialog that AuthenticationClickListener shows when its OK button is
 * pressed, and leaves the entered code and flags as they were.
 */
package com.renretro.zview.login;

import android.content.DialogInterface;

class ConfirmErrorDismissListener implements DialogInterface.OnClickListener{
	final AuthenticationClickListener owner;
	
	ConfirmErrorDismissListener(AuthenticationClickListener c){
		this.owner = c;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
