/*
 * Dispatches the service's integer message codes on this handler's looper. Most cases add or
 * remove one overlay through viewManager; others change AppState.currentCallState, start the dial
 * or sound threads, or rebuild the renewal Timer. Several cases queue follow-up codes, so some
 * codes form chains: 1022 leads to 1002, 1001 to 1038, and 1041 to 1001 and, through ReleaseTask,
 * to 1034 and 1057. After every message, whatever its code, the ZViewService.callActive check at
 * the end may reload the interval and restart the Timer.
 */
package com.renretro.zview.Service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.R;
import com.renretro.zview.notification.CallState;

import java.util.Timer;

class ServiceHandler extends Handler {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	final ZViewService service;
	
	/**
	 * The no-argument Handler constructor binds to the looper of the creating thread, and every
	 * message below is handled on that thread.
	 */
	ServiceHandler(ZViewService service) {
		super();
		this.service = service;
	}

	@Override
    public void handleMessage(Message msg) {
    	Log.w("Service", "서비스 Handler : "+AppState.currentCallState);
        switch (msg.what) {
        // Marks the state ReCall, so that a later 1041 takes its ReCall branch and starts the dial
        // thread again.
        case 5:
        	// 재발신 화면 표시
        	service.viewManager.addCallScreenView();
			Log.e("TelephonyState", "state : 재발신");

			// call state 설정
			AppState.currentCallState = CallState.ReCall;

			break;

        // 1001 shows the screen that matches the current call state, but only while
        // AppState.coverClosed; otherwise it only hides the overlay.
        case 1001:
        	// The notification popup asks to close itself with 1001.
        	service.viewManager.removeNotiCoverView();
        	if(AppState.coverClosed) {
        		service.mainParams.screenBrightness = AppState.screenBrightness;

        		// 현재 콜 상태에 맞는 화면을 표시한다.
        		if(AppState.currentCallState == CallState.IncomingCall)
        			service.viewManager.addIncomingCallView();
        		else if(AppState.currentCallState == CallState.SendingCall)
        			service.viewManager.addCallScreenView();
        		else if(AppState.currentCallState == CallState.Calling)
        			service.viewManager.addInCallingView();
        		else if(AppState.currentCallState == CallState.EndCall)
        			service.viewManager.addEndCallView();
        		else {
        			// Idle, ReCall and any other state land here. The remind-call popup is added
        			// over the menu while AppState.remindCall is set.
        			service.viewManager.addMenuView();
        			if(AppState.remindCall)
        				service.viewManager.addRemindCallView();
        		}

        		service.startSoundThread();
        		// 1038 runs refreshOverlay 200 ms after the views above were added.
        		ZViewService.instance.handler.sendEmptyMessageDelayed(1038, 200);
        		break;
        	}

        	// Reached only when AppState.coverClosed is false.
        	service.wakeScreen();
        	break;

        // Normally reached 500 ms after 1022 has cleared the end-call, alert, bottom and camera
        // overlays.
        case 1002:
        	service.viewManager.addCallScreenView();
	   		service.startDialThread();
        	break;

        case 1003:
			ScreenTimeoutHelper.cancelScreenOn(service.context);
        	break;
        	
        case 1004:
        	service.postScreenOn(100);
        	break;

        case 1010:
        	try {
				// 갱신타이머 스톱
				service.timer.cancel();
				// A cancelled java.util.Timer cannot schedule again, so a new Timer replaces it.
				// Any exception here is swallowed.
				service.timer = null;
				
	    		// 타이머 시작
	        	service.timer = new Timer();
	            // A delay of 0 runs the first renewal at once, then repeats every service.weatherInterval
	            // ms.
	            service.timer.schedule(new RenewalTimerTask(service), 0, service.weatherInterval);
	            
			} catch (Exception e) {
			}

        	break;
        	
        // Sent by RenewalTask on each tick while callActive is clear.
        case 1011:
			// 실제 데이터 갱신 메시지
        	service.locator.startLocationUpdates();
        	
        	break;

        case 1022:
        	service.viewManager.removeEndCallView();
        	service.viewManager.removeAlertView();
        	service.viewManager.removeBottomView();
        	service.viewManager.removeCameraView();
        	ZViewService.instance.handler.sendEmptyMessageDelayed(1002, 500);
        	break;

        // ReleaseTask sends this one, then 1057.
        case 1034:
        	service.viewManager.removeEndCallView();
        	break;

        case 1035:
        	service.viewManager.addMissedCallView();
        	break;

        case 1036:
        	service.viewManager.removeMissedCallView();
        	break;

        case 1037:
        	// Only while the cover is closed; 1058 adds the same view unconditionally.
        	if(AppState.coverClosed)
        		service.viewManager.addNotiCoverView();
        	break;

        case 1038:
        	service.viewManager.refreshOverlay();
        	break;

        case 1039:
        	service.viewManager.addAlertView();
        	break;

        case 1040:
        	service.viewManager.removeAlertView();
        	break;
        	
		case 1041:
			// Only EndCall and ReCall are acted on; in any other state 1041 does nothing.
			if(AppState.currentCallState == CallState.EndCall) {
				Log.e("TelephonyState", "state : 통화종료 아이들");
				// The state becomes Idle before 1001 is queued. When 1001 runs, it finds Idle and
				// shows the menu instead of the end-call view.
				AppState.currentCallState = CallState.Idle;	// 콜스테이트를 아이들로 강제 변환한다.
				
    			if(AppState.coverClosed) {
    				service.handler.sendEmptyMessage(1001);
    			}
            	
				// This Handler uses the current looper, the same one that runs this method. After
				// 50 ms, ReleaseTask queues 1034 and 1057.
				Handler handler = new Handler();
    			handler.postDelayed(new ReleaseTask(this), 50);
    			
    			// Music resumes only when it was paused for the call, and the flag is cleared so
    			// that a repeated 1041 will not call play again.
    			if(service.callMonitor.musicPaused) {
    				MusicController.getInstance(service.context, service.getContentResolver()).play();
    				service.callMonitor.musicPaused = false;	// 음악재생중 전화걸었던 플래그는 제거
    			}
    			
			} else if(AppState.currentCallState == CallState.ReCall) {
				Log.d("PhoneState", "ReCall");
				service.startDialThread();
			}

			break;

        case 1042:
        	service.viewManager.addCallScreenView();
        	service.postScreenOn(100);
        	break;
			
        case 1043:
        	// 카메라가 동작중인 경우 안내 메시지를 출력함.
        	if(service.isNotCameraForeground())
        		service.viewManager.addCameraView();
        	else {
            	// The alert text is set before addAlertView is called.
            	AppState.alertMessage = service.resources.getString(R.string.alret_camera_running);
        		service.viewManager.addAlertView();
        	}
        	break;
        	
        case 1044:
			// Same camera check as 1043, but success opens the flashlight view.
			if(service.isNotCameraForeground())	// 카메라가 동작중인지 확인
				service.viewManager.addFlashLightView();
			else {
	        	AppState.alertMessage = service.resources.getString(R.string.alret_camera_running);
        		service.viewManager.addAlertView();
			}
			
			break;

        case 1045:
        	service.viewManager.addWeatherView();
        	break;

        case 1046:
        	service.viewManager.removeCameraView();
        	break;
			
        case 1047:
        	service.viewManager.removeFlashLightView();
			break;
					
		case 1048:
        	service.viewManager.removeWeatherView();
			break;
			
		case 1049:
			service.viewManager.addFavoritesView();
			break;
			
		case 1050:
			service.viewManager.removeFavoritesView();
			break;

		case 1051:
			service.scheduleRemindCall();
			break;

		case 1052:
			service.cancelRemindCall();
			break;
			
		case 1053:
			// 음량조정 알림팝업 화면 표시
			if(AppState.coverClosed) {
				service.viewManager.addRemindCallView();
			}
			
			break;
			
		// Clearing remindCall means the next 1001 in a non-call state shows only the menu, without
		// the remind-call popup.
		case 1054:
			service.viewManager.removeRemindCallView();
			AppState.remindCall = false;
			break;

		case 1055:
			service.resetCallState();
			break;

		case 1056:
			service.viewManager.addBottomView();
			break;

		case 1057:
			service.viewManager.removeBottomView();
			break;

		case 1058:
			service.viewManager.addNotiCoverView();
			break;

		case 1059:
			service.viewManager.removeNotiCoverView();
			break;

        case 1060:
        	// 대기 상태일 때만 재발신을 요청한다.
        	if(AppState.currentCallState == CallState.Idle)
        		service.scheduleRefresh();

        	break;

		// Unknown codes change nothing here but still reach the callActive check below.
		default:
			break;
        }	// 메시지 식별자 분기 끝
        
        // 갱신 주기 설정이 바뀐 경우 타이머를 다시 시작한다.
		if(ZViewService.callActive) {
			// The preference string is parsed as milliseconds, and a missing value gives 3600000,
			// one hour. The flag is cleared before the new Timer starts, so its immediate first
			// tick makes RenewalTask send 1011, not another restart.
			try {
				service.weatherInterval = Integer.parseInt(service.prefs.getString(service.context.getResources().getString(R.string.pref_weather_key_renewaltime), "3600000"));
				ZViewService.callActive = false;
				
				// 갱신타이머 스톱
				service.timer.cancel();
				service.timer = null;
				
	    		// 타이머 시작
	        	service.timer = new Timer();
	            // As in 1010, a delay of 0 runs RenewalTimerTask at once and then every
	            // weatherInterval ms. Any exception in this block is swallowed.
	            service.timer.schedule(new RenewalTimerTask(service), 0, service.weatherInterval);
	            
			} catch (Exception e) {
			}
		}

    }	// handleMessage end
}
