/*
 * Runs when a touch is held and returns the UI to home. On screens 103 to 106 it first sends that
 * screen's message to the service handler, and on 105 it also releases the camera. It then resets
 * the screen id and the sensor text.
 */
package com.renretro.zview.Utility;

import com.renretro.zview.AppState;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.call.HomePanel;

/**
 * 롱프레스를 했을시, 어떤 실행을 해야할지, ZViewService 에 위임 및 실행시킵니다.
 *
 */
class LongPressRunnable implements Runnable {
	final CGestureOverlayView overlayView;
	
	LongPressRunnable(CGestureOverlayView overlayView){
		this.overlayView = overlayView;
	}
	
	@Override
	public void run() {
		HomePanel p = HomePanel.instance;
		// Does nothing when no HomePanel instance exists.
		if(p != null){
			 if(AppState.screenId == 105){
				ZViewService.instance.handler.sendEmptyMessage(1046);
				CameraManager.getInstance().stopPreviewAndRelease();
			}else if(AppState.screenId == 104){
				ZViewService.instance.handler.sendEmptyMessage(1047);
			}else if(AppState.screenId == 103){
				ZViewService.instance.handler.sendEmptyMessage(1048);
			}else if(AppState.screenId == 106){
				ZViewService.instance.handler.sendEmptyMessage(1050);
			}
			
			AppState.screenId = 100;
			AppState.sensorStateInfo = "";
			p.returnToHome();		
		}		
	}
}
