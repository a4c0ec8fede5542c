/*
 * Places a call to AppState.phoneNumber from a background thread. After 500 ms it opens the dialer
 * with an empty number, waits 100 ms, logs the telephony call state and starts the call intent.
 * One second later it sends 1042, so ServiceHandler adds the call screen view and schedules
 * screen-on.
 */
package com.renretro.zview.Service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renretro.zview.AppState;

class DialCallTask implements Runnable {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	private final ZViewService service;
	
	DialCallTask(ZViewService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// An interrupt only prints the trace and shortens this wait; every later step still runs.
		try {
			Thread.sleep(500);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 기본전화앱을 실행한다.
		Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(callIntent);		    		
		
		// 잠시 대기
		try {
			Thread.sleep(100);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Separate Phone-State Check routine.
		final TelephonyManager tm = (TelephonyManager)service.context.getSystemService(Context.TELEPHONY_SERVICE); 
		Log.e("TelephonyState", "state : " + tm.getCallState());
		
		// 전화 발신을 시작한다.
		Intent myCallIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + AppState.phoneNumber));  
		myCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(myCallIntent);
		
		// 1초 대기
		try {
			Thread.sleep(1000);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		service.handler.sendEmptyMessage(1042);
		
	}

}
