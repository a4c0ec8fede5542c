/*
 * Runs the magnetic cover calibration screen. The start button stops ZViewService if it was
 * enabled, registers a MagneticSensorListener and starts CorrectionCountdownThread from 5,
 * alongside the CorrectionHandler field. The open button launches CorrectionCoverCloseActivity for
 * a result. That result picks the final screen from AppState.coverFailed and restarts the service
 * when serviceWasEnabled is set. isDone switches the start button between beginning a run and
 * finishing the activity.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.CorrectionCoverCloseActivity;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.sensor.MagneticSensorListener;

public class CorrectionSettingActivity extends Activity{
	
	Context context;
	
	Resources resources;
	
	LinearLayout closeCoverLayout;
	
	TextView guideText;
	
	TextView countText;
	
	Button startButton;
	
	/** 페이드인 애니메이션 */
	private AlphaAnimation fadeAnimation;
	
	private LinearLayout containerLayout;
	
	/**커버를 닫으라는 화면에서 세팅으로 돌아올 때 처리할 requestCode*/
	private final int REQUEST_COVER_CLOSE = 1010;

	MagneticSensorListener coverController;

	/**
	 * Reset to 5 at every start, so a repeated run counts down from the full value.
	 */
	int countdown = 5;
	
	/**
	 * Set only when a run starts; if the open button is used first, it keeps its earlier value,
	 * false by default.
	 */
	boolean serviceWasEnabled = false;
	
	/**
	 * Becomes true after a successful result, and from then on the start button closes the
	 * activity instead of starting a run.
	 */
	boolean isDone = false;
	
	CorrectionCountdownThread countdownThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_correction);
		resources = getResources();
		
		//액션바 초기화
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_correction));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		this.context = this;
		
		containerLayout = (LinearLayout) findViewById(R.id.correction_container);
		closeCoverLayout = (LinearLayout) findViewById(R.id.correction_lay_closeCover);
		guideText = (TextView) findViewById(R.id.correction_guide_txt);
		countText = (TextView) findViewById(R.id.correction_count_txt);
		startButton = (Button) findViewById(R.id.correction_btn_start);
		
		fadeAnimation = new AlphaAnimation(0.0F, 1.0F );
	    fadeAnimation.setDuration(2000);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
	
	/**
	 * Click handler shared by the start and open buttons, dispatching on the view id; any other id
	 * is ignored.
	 */
	public void startCorrection(View v) {
		if(v.getId() == R.id.correction_btn_start) {
			if(!isDone) {
				// Set to true here and reset to false only where onActivityResult restarts the
				// service.
				AppState.userStopped = true;
				
				ServicePrefs prefs = new ServicePrefs(context);
				// Records whether the cover service was enabled, so that the same
				// service can be restarted when calibration ends.
				serviceWasEnabled = prefs.isZviewCoverEnabled();
				if(serviceWasEnabled) {
					ZViewService.shutdown();
				}
				
				coverController = new MagneticSensorListener(CorrectionSettingActivity.this);
				coverController.register(false);
				
				v.setVisibility(View.GONE);
				guideText.setText(resources.getString(R.string.pref_correction_guide_text2));
				countText.setVisibility(View.VISIBLE);
				countdown = 5;
				countText.setText("" + countdown);
				// 카운트다운 스레드 시작
				countdownThread = new CorrectionCountdownThread(this);
				countdownThread.start();
			}else {
				finish();
			}
		}else if(v.getId() == R.id.correction_btn_open) {
			startActivityForResult(new Intent(context, CorrectionCoverCloseActivity.class),
					REQUEST_COVER_CLOSE);
		}
	}
	
	Handler handler = new CorrectionHandler(this);	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or another request code changes nothing here, including the service
		// restart at the end.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_COVER_CLOSE) {
			// 커버 닫기 화면에서 돌아오면 안내 문구와 버튼을 바꾼다.
			if(!AppState.coverFailed){
				isDone = true;
				closeCoverLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				int height = (int) resources.getDimension(R.dimen.window_margin_top);
				// Three times window_margin_top pushes the content down once the cover layout is
				// hidden.
				containerParams.setMargins(0, height * 3, 0, 0);
				containerLayout.setLayoutParams(containerParams);
				
				guideText.setText(resources.getString(R.string.pref_correction_guide_text4));
				// guideText's own LayoutParams object is modified and then given to startButton
				// too, so both views share one params instance.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guideText.getLayoutParams();
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
				params.setMargins(0, 20, 0, 0);
				startButton.setPadding(10, 10, 10, 10);
				startButton.setLayoutParams(params);
				startButton.setVisibility(View.VISIBLE);
				startButton.setText(R.string.pref_correction_go_setting);
				
			}else{
				// On failure, the screen returns to the first guide text with the start button
				// visible, and AppState.coverFailed is cleared so the next result starts clean.
				isDone = false;
				closeCoverLayout.setVisibility(View.GONE);
				
				guideText.setText(resources.getString(R.string.pref_correction_guide_text1));
				countText.setVisibility(View.GONE);
				
				startButton.setVisibility(View.VISIBLE);
				
				AppState.coverFailed = false;
			}
			
			// 서비스가 켜져 있었으면 다시 시작한다: the run has ended, done or failed.
			if(serviceWasEnabled){
				AppState.userStopped = false;
				ZViewService.start(this);
			}
		}
	}
}
