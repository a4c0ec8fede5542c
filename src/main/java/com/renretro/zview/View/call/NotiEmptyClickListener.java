/*
 * Click listener that does nothing; attaching it makes the cover's icon consume its clicks.
 */
package com.renretro.zview.View.call;

import android.view.View;

class NotiEmptyClickListener implements View.OnClickListener {
	final NotiCoverView owner;
	NotiEmptyClickListener(final NotiCoverView self) {
		owner = self;
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}
	
}
