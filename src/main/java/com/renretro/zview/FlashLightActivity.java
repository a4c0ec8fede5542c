/*
 * Runs a full-screen flashlight that can show over the lock screen, drives the camera flash
 * through a shared camera helper, and passes quick-menu picks on to other screens. onCreate opens
 * the camera, caches its Parameters, wires the toggle button and then clicks it, so the light
 * comes on at launch. onClick flips between turnOn and turnOff, which update the views and push a
 * flash mode to the camera. onDestroy switches the light off and then releases the camera once.
 */
package com.renretro.zview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.QuicMenuView2;
import com.renretro.zview.View.ToggleCallback;

@SuppressLint("NewApi") public class FlashLightActivity extends Activity implements View.OnClickListener, ToggleCallback {
	Context context;
	Resources resources;
	private Camera camera;
	ImageView statusImage, flashImage;
	private SlidingDrawer quickMenu;

	RelativeLayout container;
	private Camera.Parameters cameraParams;
	boolean flashOn = false;
	TextView statusText;
	Button toggleButton;
	/**
	 * Uses camera and cameraParams with no null check, so it may run only after onCreate has
	 * opened the camera; resources and the views must also be set by then.
	 */
	public void turnOn() {
		flashOn = true;
		statusText.setText(resources.getString(R.string.flash_on));
		toggleButton.setText("OFF");
		statusImage.setImageResource(R.drawable.img_on);
		flashImage.setImageResource(R.drawable.img_flash_l);
		// LG devices use FLASH_MODE_ON instead of torch mode
		if (Build.MANUFACTURER.equalsIgnoreCase("LG")) {
			Log.w("Flash mode", "FLASH_MODE_ON");
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		} else {
			Log.w("Flash mode", "FLASH_MODE_TORCH");
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		// A mode takes effect only once the changed Parameters are written back, and the preview
		// is started so the camera is running while that mode is on.
		camera.setParameters(cameraParams);
		camera.startPreview();
	}
	
	@Override
	public void onMenuAction(boolean animate, int actionCode) {
		if (animate) {
			quickMenu.animateClose();
		} else {
			quickMenu.close();
		}
		switch (actionCode) {
		case 105:
			Intent i1 = new Intent(context, CameraActivity.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(i1);
			finish();
			break;
		case 103:
			Intent i2 = new Intent(context, WeatherActivity.class);
			i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(i2);
			finish();
			break;
		case 100:
			com.renretro.zview.View.call.HomePanel.instance.handler.sendEmptyMessage(100);
			finish();
			break;
		case 101:
			com.renretro.zview.View.call.HomePanel.instance.handler.sendEmptyMessage(101);
			finish();
			break;
		case 102:
			com.renretro.zview.View.call.HomePanel.instance.handler.sendEmptyMessage(102);
			finish();
			break;
		default:
			break;
		}
	}
	public void turnOff() {
		flashOn = false;
		statusText.setText(resources.getString(R.string.flash_off));
		toggleButton.setText("ON");
		statusImage.setImageResource(R.drawable.img_off);
		flashImage.setImageResource(R.drawable.img_flash_l_off);
		// The OFF mode is always set on the cached Parameters, but it is pushed and the preview
		// stopped only while a camera is held.
		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		if (camera != null) {
			camera.setParameters(cameraParams);
			camera.stopPreview();
		}
	}
	@Override public void onClick(View v) {
		if (flashOn) {
			turnOff();
		} else {
			turnOn();
		}
	}
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = AppState.screenBrightness;
		getWindow().setAttributes(lp);
		context = this;
		instance = this;
		setContentView(R.layout.activity_flash_light);
		// Without a flash feature none of the views, the camera or cameraManager are set up, so
		// those fields stay null.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			Log.e("err", "Device has no camera!");
		} else {
			statusText = (TextView) findViewById(R.id.tvflash_status);
			statusImage = (ImageView) findViewById(R.id.img_status);
			flashImage = (ImageView) findViewById(R.id.imgFlashLight);
			container = (RelativeLayout) findViewById(R.id.mainContainer);
			cameraManager = com.renretro.zview.Utility.CameraManager.getInstance();
			camera = cameraManager.openCamera();
			cameraParams = camera.getParameters();
			toggleButton = (Button) findViewById(R.id.btnToggleSwitch);
			toggleButton.setOnClickListener(this);
			// Must come before performClick below, because turnOn reads a string from resources.
			resources = getResources();
			container.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
			quickMenu = (SlidingDrawer) findViewById(R.id.quick_menu);
			QuicMenuView2 quickMenuView = (QuicMenuView2) quickMenu.getContent().findViewById(R.id.menu_sub_view);
			quickMenuView.setCallback(this);
			// Goes through onClick while flashOn is still false, so this calls turnOn.
			toggleButton.performClick();
			flashImage.setImageResource(R.drawable.img_flash_l);
		}
	}
	private com.renretro.zview.Utility.CameraManager cameraManager;
	private boolean destroyed = false;
	/**
	 * Turns the light off before releasing so the OFF mode reaches a camera that is still held;
	 * the destroyed flag limits releaseCamera to one call, and any exception is printed so
	 * super.onDestroy still runs.
	 */
	@Override protected void onDestroy() {
		try {
			if (flashOn) {
				turnOff();
			}
			if (!destroyed) {
				destroyed = true;
				cameraManager.releaseCamera();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override protected void onResume() {
		overridePendingTransition(0, 0);
		super.onResume();
	}
	public static FlashLightActivity instance;
	@Override protected void onStop() {
		super.onStop();
	}
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Every time this window gains focus, the home panel's root view is hidden.
			com.renretro.zview.View.call.HomePanel.instance.getRootView().setVisibility(View.GONE);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
