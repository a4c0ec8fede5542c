/*
 * Rebuilds the service's CallSensorListener when run while AppState.coverClosed is false. The
 * service's sensorListener field stays the single holder of the current listener.
 */
package com.renretro.zview.Service;

import com.renretro.zview.AppState;
import com.renretro.zview.sensor.CallSensorListener;

class SensorResetTask implements Runnable {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	private final ZViewService service;
	
	SensorResetTask(ZViewService service) {
		this.service = service;
	}

	/**
	 * Works only while inactive. The old listener's sensors are unregistered before a new listener
	 * replaces it.
	 */
	@Override
	public void run() {

		// 간헐적인 초기화 구동.
		if(!AppState.coverClosed) {
	    	// 실제 센서 초기화
	    	if(service.sensorListener != null) {
	    		service.sensorListener.unregisterSensors();
	    		// Nulled before the replacement is built, so if the constructor throws, the field
	    		// does not keep a listener that is already unregistered.
	    		service.sensorListener = null;
	    	}
			service.sensorListener = new CallSensorListener(service.context);
		}
	}
}
