/*
 * Main settings screen. onCreate loads saved preferences into AppState, wires the cover switch and
 * every entry button to this activity, asks for notification access when it is missing, and opens
 * the tutorial on the first run. Entry buttons are matched by position: the view id at index i of
 * ENTRY_IDS opens the screen at index i of ENTRY_SCREENS, and i is also the request code. The
 * switch saves its state, then either posts a service start or shuts the service down, and sets
 * AppState.userStopped to match.
 */
package com.renretro.zview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.login.AuthenticationActivity;
import com.renretro.zview.login.ConfirmActivity;
import com.renretro.zview.login.SignupActivity;
import com.renretro.zview.login.ZviewStartActivity;
import com.renretro.zview.setting.AboutActivity;
import com.renretro.zview.setting.BookmarkSettingActivity;
import com.renretro.zview.setting.CameraSettingActivity;
import com.renretro.zview.setting.ClockBackgroundSettingActivity;
import com.renretro.zview.setting.ClockSettingActivity;
import com.renretro.zview.setting.CorrectionSettingActivity;
import com.renretro.zview.setting.ECallActivity;
import com.renretro.zview.setting.SettingFavoritesList;
import com.renretro.zview.setting.SettingNotificationCenter;
import com.renretro.zview.setting.SettingPhoneActivity;
import com.renretro.zview.setting.WeatherSettingActivity;
import com.renretro.zview.tutorial.TutorialActivity;

/**
 * The launcher: the cover switch, which starts or stops the cover service, and one entry for
 * each screen that nothing else opens.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Parallel to ENTRY_SCREENS, so both arrays must keep the same length (17) and order. For
	 * example, btnAbout at index 15 opens AboutActivity, which is also at index 15.
	 */
	private static final int[] ENTRY_IDS = {
			R.id.btnPhone,
			R.id.btnClock,
			R.id.btnClockBackground,
			R.id.btnWeather,
			R.id.btnCamera,
			R.id.btnEmergency,
			R.id.btnQuickMenu,
			R.id.btnFavorites,
			R.id.btnNotification,
			R.id.btnCorrection,
			R.id.btnBackground,
			R.id.btnStart,
			R.id.btnSignup,
			R.id.btnAuthentication,
			R.id.btnConfirm,
			R.id.btnAbout,
			R.id.btnZMall
	};
	/**
	 * Raw Class array read by index from onClick. A screen here without a matching id at the same
	 * position is never opened.
	 */
	private static final Class[] ENTRY_SCREENS = {
			SettingPhoneActivity.class,
			ClockSettingActivity.class,
			ClockBackgroundSettingActivity.class,
			WeatherSettingActivity.class,
			CameraSettingActivity.class,
			ECallActivity.class,
			BookmarkSettingActivity.class,
			SettingFavoritesList.class,
			SettingNotificationCenter.class,
			CorrectionSettingActivity.class,
			SettingBackgroundActivity.class,
			ZviewStartActivity.class,
			SignupActivity.class,
			AuthenticationActivity.class,
			ConfirmActivity.class,
			AboutActivity.class,
			ZMall.class
	};

	Context context;
	Resources resources;
	ServicePrefs prefs;
	/**
	 * Bound to the looper of the thread that constructs the activity; only the switch uses it, to
	 * post the service start.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		// Replaces the process-wide default handler before any view or preference work, so
		// failures later in startup also reach RestartOnCrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new RestartOnCrashHandler(this));
		setContentView(R.layout.activity_main);

		prefs = new ServicePrefs(this);
		// Copies brand, magCase and caseType into static AppState each time this screen is
		// created, so code reading AppState sees the saved values.
		AppState.brand = prefs.getBrand();
		AppState.magCase = prefs.isMagCase();
		AppState.caseType = prefs.getCaseType();
		Switch cover = (Switch) findViewById(R.id.swCover);
		// Set before the listener is attached, so restoring the saved state does not fire
		// onCheckedChanged and does not start or stop the service.
		cover.setChecked(prefs.isZviewCoverEnabled());
		cover.setOnCheckedChangeListener(this);
		for (int id : ENTRY_IDS) {
			findViewById(id).setOnClickListener(this);
		}

		// The notification page lists nothing until the listener has the user's access.
		String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
		// The setting is a colon-separated list of listener component names, so a substring match
		// on the package name finds this app; null means no listener is enabled at all.
		if (listeners == null || !listeners.contains(getPackageName())) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.main_notification_access)
					.setPositiveButton(R.string.common_ok, new NotificationSettingsClickListener(this))
					.show();
		}

		// The tutorial opens on the first run; it stores that it was shown.
		if (!prefs.isTutorialShown()) {
			// The request code is ENTRY_IDS.length (17), which cannot collide with an entry
			// request code, since those run from 0 to 16.
			startActivityForResult(new Intent(this, TutorialActivity.class), ENTRY_IDS.length);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Saved before branching, so the stored preference follows the switch on both paths.
		prefs.setZviewCoverEnabled(isChecked);
		if (isChecked) {
			AppState.userStopped = false;
			// The service start is posted and runs after this callback returns. runOnUiThread,
			// called here on the UI thread, runs CoverMessageTask at once.
			handler.post(new StartServiceRunnable(this));
			runOnUiThread(new CoverMessageTask(this));
		} else {
			// userStopped stays true until the switch is turned on again, which is the only place
			// that resets it here.
			AppState.userStopped = true;
			ZViewService.shutdown();
		}
	}

	@Override
	public void onClick(View v) {
		// Linear scan over the 17 ids. Resource ids are distinct, so at most one screen opens even
		// though the loop does not stop at a match.
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			if (ENTRY_IDS[i] == v.getId()) {
				startActivityForResult(new Intent(this, ENTRY_SCREENS[i]), i);
			}
		}
	}
}
