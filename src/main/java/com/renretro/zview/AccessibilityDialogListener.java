/*
 * Handles the positive button of the dialog that CoverMessageTask builds. It opens the system
 * accessibility settings screen through the task's MainActivity, then dismisses the dialog.
 */
package com.renretro.zview;

import android.content.DialogInterface;
import android.content.Intent;

class AccessibilityDialogListener implements
	DialogInterface.OnClickListener {
		final CoverMessageTask coverMessageTask;

		AccessibilityDialogListener(CoverMessageTask coverMessageTask) {
			this.coverMessageTask = coverMessageTask;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent myIntent = new Intent(
					"android.settings.ACCESSIBILITY_SETTINGS");

			coverMessageTask.mainActivity.startActivity(myIntent);

			dialog.dismiss();
		}
	}
