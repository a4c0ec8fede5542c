/*
 * Reads cover and orientation sensors, decides whether the case cover is closed, and reports each
 * change. With AppState.magCase it compares the magnetic y reading against the open and closed
 * calibration stored in ServicePrefs. Otherwise it needs the proximity sensor covered while the
 * gravity angles fall inside set windows, debounced by CoverDetector. The result lives in the
 * static covered flag, which CoverState, CoverProximityState and CoverDetector flip; on a flip,
 * notifySensorUpdate copies it to AppState.coverClosed and posts message 1001 to ZViewService.
 * Nothing is decided unless AppState.serviceOn is set; the same pass also handles leaving the ear
 * during calls and sets AppState.cameraRotation.
 */
package com.renretro.zview.sensor;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.renretro.zview.AppState;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.notification.CallState;

@SuppressWarnings("deprecation")
public class CallSensorListener implements SensorEventListener {

	float proximityValue;
	float value_magnetic = 0.0f;
	float value_gravity_x = 0.0f;
	float value_gravity_y = 0.0f;
	float value_gravity_z = 0.0f;
	boolean magneticCovered = false;

	public static boolean lockedScreen = false;

	boolean proximityCovered = false;
	boolean brightLight = false;

	public static boolean covered = false;
	boolean isOnEar = false;

	private Context context;
	private SensorManager sensorManager;
	public PowerManager powerManager;
	
	int count = 0;
	ServicePrefs settings = null;
	float magneticLow = 0;
	float magneticHigh = 0;
	
	boolean magneticArmed = false;

	public CallSensorListener(Context context) {
		this.context = context;
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		settings = new ServicePrefs(this.context);

		powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);

		// A stored 0 counts as "not calibrated" and is replaced by 100 (open) and 1200 (closed).
		magneticLow = settings.getMagOpenState();
		magneticHigh = settings.getMagCloseState();

		if (magneticLow == 0)
			magneticLow = 100;
		if (magneticHigh == 0)
			magneticHigh = 1200;
		
		// The threshold is how many consecutive covered readings CoverDetector needs before
		// closing: 10 on newer API levels, 50 on API 18 and below or on the one manufacturer
		// matched here.
		if (Build.VERSION.SDK_INT > 18) {
			if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
				CoverDetector.threshold = 50;
			} else {
				CoverDetector.threshold = 10;
			}
		} else {
			CoverDetector.threshold = 50;
		}
		
		registerSensors();
	}

	public void registerSensors() {
		
		// Gravity is registered in both modes because every decision below uses the tilt angles.
		if (AppState.magCase) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED), SensorManager.SENSOR_DELAY_GAME);	
			
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
		}
		else {		
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void notifySensorUpdate(boolean isCovered) {
		AppState.coverClosed = isCovered;

		if (ZViewService.instance != null) {
			Log.w("Service", "SENSOR_UPDATE");
			Log.w("Service", "magnetic_field : " + value_magnetic);
			// sensor update message
			ZViewService.instance.handler.sendEmptyMessage(1001);
		}
	}

	/**
	 * Nulls sensorManager, so registerSensors cannot be called again on this instance.
	 */
	public void unregisterSensors() {
		sensorManager.unregisterListener(this);

		sensorManager = null;
	}

	/**
	 * Message 1004 is posted both before and after the home activity starts.
	 */
	public void goHome() {

		Log.e("PhoneState", "화면켜기");
		// wake lock message
		ZViewService.instance.handler.sendEmptyMessage(1004);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		ZViewService.instance.handler.sendEmptyMessage(1004);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
		case Sensor.TYPE_MAGNETIC_FIELD:
			if (AppState.magCase) {
				// readings count only once the field has come near the open-state calibration
				if (!magneticArmed) {
					// With magneticLow 100 this arms for y strictly between -200 and 400. Until
					// then value_magnetic stays 0.
					if (magneticLow + 300 > event.values[1] && magneticLow - 300 < event.values[1]) {
						magneticArmed = true;
					}
				} else {
					value_magnetic = event.values[1];
				}
			}
			break;

		case Sensor.TYPE_LIGHT:
			if (event.values[0] <= 10) {
				brightLight = true;
			} else {
				brightLight = false;
			}
			break;
		case Sensor.TYPE_PROXIMITY:
			proximityValue = event.values[0];

			Log.d("Sensor", "TYPE_PROXIMITY : " + java.util.Arrays.toString(event.values));

			// Only an exact 0 reading counts as covered; any other value clears it.
			if (proximityValue == 0) {
				proximityCovered = true;
			} else {
				proximityCovered = false;
			}
			break;
		case Sensor.TYPE_GRAVITY:
			//v1=x,v2=y,v3=z 
		
			value_gravity_x = event.values[0];
			value_gravity_y = event.values[1];
			value_gravity_z = event.values[2];			
			break;
		}

		// tilt angles in degrees derived from the gravity vector
		float value_xy = (float) (Math.atan2(value_gravity_x, value_gravity_y) * 180 / Math.PI);
		float value_xy_shifted;
		// Maps atan2's range (-180, 180] onto (0, 360]. Upright gravity (x 0, y 9.8) gives 0
		// degrees, shifted to 90; x 9.8, y 0 gives 90, shifted to 180.
		if (value_xy > -90) {
			value_xy_shifted = value_xy + 90;
		} else {
			value_xy_shifted = value_xy + 450;
		}
		
		float value_yz = (float) (Math.atan2(value_gravity_y, value_gravity_z) * 180 / Math.PI);
		float value_xz = (float) (Math.atan2(value_gravity_x, value_gravity_z) * 180 / Math.PI);

		float magneticSpanLow;

		if (AppState.serviceOn) {
			if (AppState.magCase) {
				// With the default calibration (low 100, high 1200), the span third is about
				// 366.7, so the cover counts as closed above about 833.3. When high is not above
				// low, the test is reversed: with low 100 and high -900, the third is about 266.7
				// and the cover closes below about -633.3.
				if (magneticHigh > magneticLow) {
					magneticSpanLow = (magneticHigh - magneticLow) / 3;

					if (value_magnetic > magneticHigh - magneticSpanLow) {
						magneticCovered = true;
					} else {
						magneticCovered = false;
					}
				} else {
					magneticSpanLow = (Math.abs(magneticHigh) - Math.abs(magneticLow)) / 3;

					if (value_magnetic < magneticHigh + magneticSpanLow) {
						magneticCovered = true;
					} else {
						magneticCovered = false;
					}
				}

				// Case type "Z" uses the magnet alone. Other types close only when the magnet and
				// proximity both report covered.
				if (AppState.caseType.toUpperCase().equals("Z")) {
					if (CoverState.updateCover(magneticCovered)) {
						notifySensorUpdate(covered);
					}
				} else {
					if (CoverProximityState.updateCoverWithProximity(magneticCovered, proximityCovered)) {
						notifySensorUpdate(covered);
					}
				}
			} else {
				// Proximity must be covered and one window must match: shifted 60-120 with xz
				// within ±30; shifted 240-300 with xz within ±30; shifted 60-120 with xz beyond
				// ±160; or xz and yz both within ±5.
				if (proximityCovered && (((value_xy_shifted >= 60 && value_xy_shifted <= 120) && (value_xz >= -30 && value_xz <= 30))
						|| (value_xy_shifted >= 240 && value_xy_shifted <= 300)
						&& (value_xz >= -30 && value_xz <= 30)
						|| (value_xy_shifted >= 60 && value_xy_shifted <= 120)
						&& (value_xz <= -160 || value_xz >= 160)
						|| (value_xz >= -5 && value_xz <= 5)
						&& (value_yz >= -5 & value_yz <= 5))) {

					if (CoverDetector.checkProximity(proximityCovered)) {
						notifySensorUpdate(covered);
					}
				} else {
					// reset count
					CoverDetector.count = 0;

					if (!proximityCovered && covered) {
						covered = false;
						notifySensorUpdate(covered);
					}
				}
			}

			// during an active or outgoing call, leaving the ear position returns to the home screen
			if (covered == true && (AppState.currentCallState == CallState.Calling || AppState.currentCallState == CallState.SendingCall)) {
				if (value_xy_shifted >= 45 && value_xy_shifted <= 135 && value_yz >= -30 && value_yz <= 90 && value_xz >= -20 && value_xz <= 20) {
					if (isOnEar) {
						isOnEar = false;
						goHome();
					}
				} else if (value_xz >= -5 && value_xz <= 5 && value_yz >= -5 & value_yz <= 5) {
					if (isOnEar) {
						isOnEar = false;
						goHome();
					}
				} else {
					isOnEar = true;
					Log.e("isOnEar", "true");
				}
			}

			// The ranges 45-135 give 90 and (0, 45), (135, 225) and (315, 360] give 0. Exactly 45,
			// 135, and 225-315 leave the previous rotation in place.
			if (value_xy_shifted > 45 && value_xy_shifted < 135) {
				AppState.cameraRotation = 90;
			} else if (value_xy_shifted < 45 || value_xy_shifted > 315 || value_xy_shifted > 135 && value_xy_shifted < 225) {
				AppState.cameraRotation = 0;
			}
		}
	}
}
