/*
 * Posted task that lets the service trigger ScreenTimeoutHelper.showScreenOn later, reading the
 * service's context field at run time.
 */
package com.renretro.zview.Service;

class ScreenOnTask implements Runnable {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	private final ZViewService service;
	
	ScreenOnTask(ZViewService service) {
		this.service = service;
	}

	/**
	 * Its only action is calling ScreenTimeoutHelper.showScreenOn with the service context.
	 */
	@Override
	public void run() {
		ScreenTimeoutHelper.showScreenOn(service.context);
	}
}
