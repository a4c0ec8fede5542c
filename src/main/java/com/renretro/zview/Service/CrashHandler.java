package com.renretro.zview.Service;

/**
 * An uncaught exception is not passed on; the only action is restartApp.
 */
class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	private final ZViewService service;
	
	CrashHandler(ZViewService service) {
		this.service = service;
		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 처리되지 않은 예외 발생 시 앱을 재실행한다.
		service.restartApp();
	}
        	
}
