/*
 * Turns off the keyguard unless the system lock-pattern setting reads 1, then posts PostUnlockTask
 * 200 ms later. Any exception from the settings lookup or the keyguard calls is swallowed, so the
 * post still happens.
 */
package com.renretro.zview.Service;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

class UnlockTask implements Runnable {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	final ZViewService service;
	
	UnlockTask(ZViewService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			if(Settings.System.getInt(service.getContentResolver(), Settings.System.LOCK_PATTERN_ENABLED) != 1 ){
				KeyguardManager keyguardManager = (KeyguardManager) service.context.getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
				lock.disableKeyguard();
			}
		} catch (Exception e) {
		}

		// 잠시 후 화면 상태를 복원함.
		Handler handler = new Handler();
		handler.postDelayed(new PostUnlockTask(this), 200);			    		
	}
}
