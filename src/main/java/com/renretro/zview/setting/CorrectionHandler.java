/*
 * Updates the calibration screen from messages: what 1 shows a countdown number, and what 0 ends
 * the run and shows either the close-cover step or a failure alert with the start screen restored.
 */
package com.renretro.zview.setting;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;

class CorrectionHandler extends Handler {
	final CorrectionSettingActivity activity;
	
	CorrectionHandler(CorrectionSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if(msg.what == 1)
		{
			// arg1 carries the count, converted to text for the label.
			activity.countText.setText(msg.arg1+"");
		}
		
		else if(msg.what == 0)
		{
			// The cover listener is unregistered first, whether the run passed or failed.
			activity.coverController.unregister();
			
			if(AppState.coverFailed == false){
				activity.countText.setVisibility(View.GONE);
				// On success the countdown is replaced by the close-cover layout.
				activity.closeCoverLayout.setVisibility(View.VISIBLE);
			}else{
				//失敗アラート
				AlertDialog.Builder ad = new AlertDialog.Builder(activity.context);
				  ad.setTitle(activity.resources.getString(R.string.fail_description_title));
				  ad.setMessage(activity.resources.getString(R.string.fail_description_msg));
				  ad.setPositiveButton(activity.resources.getString(R.string.common_ok), null);
				  ad.show();
				// テキストと、ボタンの入れ替え
				activity.guideText.setText(activity.resources.getString(R.string.pref_correction_guide_text1));
				activity.countText.setVisibility(View.GONE);
				activity.findViewById(R.id.correction_btn_start).setVisibility(View.VISIBLE);
				// The failed run ends the calibration: a service paused for it starts again.
				if(activity.serviceWasEnabled){
					AppState.userStopped = false;
					ZViewService.start(activity);
				}
				
				  // Cleared last so the next calibration run starts without the failure flag set.
				  AppState.coverFailed = false;
			}
		}
	}
}
