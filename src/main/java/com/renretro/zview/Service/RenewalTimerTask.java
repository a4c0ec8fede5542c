/*
 * Each Timer tick starts a new thread running RenewalTask and returns at once, so the Timer's own
 * thread does no renewal work.
 */
package com.renretro.zview.Service;

import java.util.TimerTask;

class RenewalTimerTask extends TimerTask {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	final ZViewService service;
	
	RenewalTimerTask(ZViewService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void run() {
		Thread renewalThread = new Thread(new RenewalTask(this));
		renewalThread.start();
		
	}

}
