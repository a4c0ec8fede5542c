/*
 * OK-button listener for the empty-code alert built by ConfirmClickListener; pressing the button
 * only dismisses the dialog.
 */
package com.renretro.zview.login;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmClickListener clickListener;
	DismissClickListener(final ConfirmClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
