/*
 * Handles strokes on CGestureOverlayView through its shared fields. Starting a stroke records its
 * origin, arms the long-press runnable and notes whether it began in the bottom band. Moving past
 * touch slop disarms the runnable. When a stroke that began in the band ends at or right of a set
 * x, it is matched against the library, and a confident emergency match either opens
 * EmergencyActivity or asks the service to show a setup notice.
 */
package com.renretro.zview.Utility;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import com.renretro.zview.AppState;
import com.renretro.zview.EmergencyActivity;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;

import java.util.ArrayList;

/**
 * CGestureOverlayView 의 제스쳐를 처리하는 리스너입니다.
 *
 */
class OverlayGestureListener implements GestureOverlayView.OnGestureListener {
	
	final CGestureOverlayView overlayView;
	
	OverlayGestureListener(CGestureOverlayView overlayView){
		this.overlayView = overlayView;
	}
	/**
	 * 정해진 제스쳐가 일치하면 긴급 기능에서 사용될 EmergencyActivity 를 실행합니다.
	 */
	public void launchEmergencyActivity(){
		
		Intent intent = new Intent();
		// NEW_TASK lets startActivity work from a context that is not an Activity. CLEAR_TOP
		// together with SINGLE_TOP reuses a running instance instead of stacking a new one.
		intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.setClass(overlayView.context, EmergencyActivity.class);
		overlayView.context.startActivity(intent);
	}
	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		if(!overlayView.hasMoved){
			// Either axis past touch slop counts as a drag. With a slop of 8, a 9 px move in x
			// cancels the long press even if y has not changed.
			if(Math.abs(event.getX() - overlayView.startX) > overlayView.touchSlop || Math.abs(event.getY() - overlayView.startY) > overlayView.touchSlop){
				overlayView.handler.removeCallbacks(overlayView.longPressRunnable);
				overlayView.hasMoved = true;
			}
		}		
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		// Lifting the finger before the timeout without moving also cancels the pending long
		// press, so a tap never triggers it.
		if(!overlayView.hasMoved)
			overlayView.handler.removeCallbacks(overlayView.longPressRunnable);		
		if(overlayView.yInRange){
			if((event.getX() < overlayView.context.getResources().getDimension(R.dimen.right_range_x))){
				overlayView.cancelGesture();				
			}else {
				ArrayList<Prediction> predictions = overlayView.gestureLibrary.recognize(overlay.getGesture());
				if (predictions.size() > 0) {
					Prediction prediction = predictions.get(0);
					Log.i("CGestureOverlayView","GestureName : "+prediction.name+"  score : "+prediction.score);
					// Only the top-ranked prediction is checked, and its score must be strictly
					// greater than 9.
					if (prediction.score > overlayView.scoreThreshold && prediction.name.equals(overlayView.emergencyGestureName)) {
						ServicePrefs sPref = new ServicePrefs(overlayView.context);
						String brand = sPref.getBrand();
						for(int i =0 ; i < overlayView.excludedTypes.length ; i++){
							if(overlayView.excludedTypes[i].equals(brand)){
								return;
							}
						}
						
						Resources res = overlayView.context.getResources();
						SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(overlayView.context);
						String type = defaultPrefs.getString(res.getString(R.string.pref_ecall_key_meansnoti),"");
						// 긴급 수단에 맞는 번호가 저장되어 있으면 activity를 실행하고,
						// 그렇지 않을 경우 설정 안내 메시지를 서비스에 보냅니다.
						String msgNumber = new MessagePrefs(overlayView.context).getPhoneNumber();
						// The call number defaults to "1", so it counts as present even when
						// unset. The message number defaults to empty.
						String callNumber = defaultPrefs.getString(res.getString(R.string.pref_ecall_key_callnoti_number),"1");
						msgNumber = msgNumber.replaceAll("\\p{Space}", "");
						callNumber = callNumber.replaceAll("\\p{Space}", "");
						Log.e("Emergency type","type : "+type+" msg : "+msgNumber.equals("")+" call : "+callNumber.equals(""));
						
						// Means 1 needs a message number, 2 needs a call number and 3 needs both.
						// Any other value, including the empty default, falls through to the setup
						// notice.
						if(type.equals("1") && !msgNumber.equals("")){
							launchEmergencyActivity();
						}else if(type.equals("2") && !callNumber.equals("")){
							launchEmergencyActivity();
						}else if(type.equals("3") && !msgNumber.equals("") && !callNumber.equals("")){
							launchEmergencyActivity();
						}else{
							AppState.alertMessage = res.getString(R.string.emergency_generation_setup);
							ZViewService.instance.handler.sendEmptyMessage(1039);
						}
						
					}
				}       			
			}
		}
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		AppState.gestureStarted = true;	
		overlayView.hasMoved = false;

		overlayView.startX = event.getX();
		overlayView.startY = event.getY();
		Log.e("long press","time : "+overlayView.longPressTimeout);
		if(AppState.screenId == 106){
			
			// The delay is a fixed 1500 ms on screen 106 and the system long-press timeout on
			// every other screen.
			overlayView.handler.postDelayed(overlayView.longPressRunnable,1500);
		}else {
			
			overlayView.handler.postDelayed(overlayView.longPressRunnable,overlayView.longPressTimeout);
		}		
		// Only strokes that start at or below bottom_range_y, where y grows downward, are
		// recognized when they end.
		if(event.getY() < overlayView.context.getResources().getDimension(R.dimen.bottom_range_y)){
			overlayView.yInRange = false;
		}else{
			overlayView.yInRange = true;
		}
	}
	
	

}
