/*
 * Records one magnetic calibration value for the case cover. Between register and unregister it
 * tracks the y-axis field reading with the largest magnitude. On unregister it saves that peak to
 * ServicePrefs as either the open state or the closed state, which CallSensorListener later reads
 * as magneticLow and magneticHigh. Sensors are only used, and values only saved, when
 * AppState.magCase is set.
 */
package com.renretro.zview.sensor;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.renretro.zview.AppState;
import com.renretro.zview.Utility.ServicePrefs;

public class MagneticSensorListener implements SensorEventListener {

	private Context context;
	private SensorManager sensorManager;
	private Resources resources;
	
	float maxMagnetic = 0f;
	boolean closedState = false;
	
	public MagneticSensorListener(Context context) {
		this.context = context;
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		resources = context.getResources();
	}
	
	public float getMaxMagnetic() {
		return maxMagnetic;
	}

	/**
	 * closedState false records the open state, true the closed state. Uncalibrated field on API 18
	 * and up.
	 */
	public void register(boolean closedState) {
		
		this.closedState = closedState;
		eventCount = 0;
		
		if (AppState.magCase) {
			if (Build.VERSION.SDK_INT >= 18) {
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED), SensorManager.SENSOR_DELAY_GAME);
			}
			else {
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}
	
	/**
	 * Nulls sensorManager, so register cannot be used again on this instance. A NaN peak saves
	 * nothing and sets AppState.coverFailed.
	 */
	public void unregister() {
		sensorManager.unregisterListener(this);
		sensorManager = null;
		
		if (AppState.magCase) {
		
			ServicePrefs settings = new ServicePrefs(context);
			if (!Float.isNaN(maxMagnetic)) {
				if (!closedState) {
					settings.setMagOpenState(maxMagnetic);
				} else {
					settings.setMagCloseState(maxMagnetic);
				}			
			} else {
				AppState.coverFailed = true;
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {	
	}
	
	int eventCount = 0;
	@Override
	public void onSensorChanged(SensorEvent event) {		
		
		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD:
		case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
			if (AppState.magCase) {
					// keep the reading farthest from zero on the y axis
					if (event.values[1] > 0) {
						if (Math.abs(maxMagnetic) < event.values[1]) {
							maxMagnetic = event.values[1];
						}
					} else {
						if (-Math.abs(maxMagnetic) > event.values[1]) {
							maxMagnetic = event.values[1];
						}
					}
			}
			eventCount++;
		}
	}

}
