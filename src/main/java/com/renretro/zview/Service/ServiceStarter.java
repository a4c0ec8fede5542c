/*
 * Loads service preferences into the BootSvc, copies brand, magCase and case type into AppState,
 * then starts the view service only when the cover preference is enabled; later code such as
 * ZViewService.onCreate reads AppState.brand, so this copy must come first.
 */
package com.renretro.zview.Service;

import android.widget.Toast;

import com.renretro.zview.AppState;
import com.renretro.zview.Utility.ServicePrefs;

class ServiceStarter implements Runnable {

	final BootSvc svc;

	ServiceStarter(BootSvc svc) {
		this.svc = svc;
	}

	@Override
	public void run() {

		svc.settings = new ServicePrefs(this.svc.context);

		AppState.brand = this.svc.settings.getBrand();
		AppState.magCase = this.svc.settings.isMagCase();
		AppState.caseType = this.svc.settings.getCaseType();

		boolean isService = this.svc.settings.isZviewCoverEnabled();
		Toast.makeText(this.svc.context, "IsService : " + isService,
				Toast.LENGTH_SHORT).show();
		if (isService) {
			this.svc.startViewService(this.svc.context);
		}

	}
}
