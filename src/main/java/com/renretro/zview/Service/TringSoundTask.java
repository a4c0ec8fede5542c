/*
 * Posted task that plays the tring sound with the service's context. AppState.brand must be
 * non-null when it runs, because toUpperCase is called on it.
 */
package com.renretro.zview.Service;

import com.renretro.zview.AppState;
import com.renretro.zview.Utility.SoundPlayer;

class TringSoundTask implements Runnable {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	private final ZViewService service;
	
	TringSoundTask(ZViewService service) {
		this.service = service;
	}

	@Override
	public void run() {

		// The sound plays only for brand code "ST", compared after toUpperCase. For any other code
		// nothing happens.
		if(AppState.brand.toUpperCase().equals("ST"))
			SoundPlayer.playTringSound(service.context);
	}

}
