/*
 * Long-running service that draws the cover screens as system overlay windows and reacts to phone,
 * power, network and screen broadcasts. onCreate builds the three LayoutParams sets, then
 * CallMonitor and ViewManager, which share the service's handler, and starts the weather timer;
 * onStartCommand registers the monitor's receiver, creates the sensor listener and seeds AppState
 * with the current call state; onDestroy undoes these and may schedule a restart. The static
 * instance and started fields let other code start it through start or getInstance and test
 * whether it is running, while most shared state lives in AppState.
 */
package com.renretro.zview.Service;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.android.internal.telephony.ITelephony;
import com.renretro.zview.AppState;
import com.renretro.zview.DummyRestartServiceActivity;
import com.renretro.zview.R;
import com.renretro.zview.Service.phone.CallMonitor;
import com.renretro.zview.Service.phone.ViewManager;
import com.renretro.zview.Utility.BackgroundImage;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.init.ServiceInitializer;
import com.renretro.zview.notification.CallState;
import com.renretro.zview.sensor.CallSensorListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;

@SuppressLint("NewApi")
public class ZViewService extends Service {

	SharedPreferences prefs;
	/**
	 * Set at the end of onCreate and cleared in onDestroy; null means no live service.
	 */
	public static ZViewService instance;
	public static PendingIntent restartIntent;

	Context context;
	public static boolean serviceActive = false;

	// 실시간 갱신용 변수들
	// timer : 날씨 캐시 업데이트용 타이머
	// weatherInterval : 날씨 업데이트 간격
	// pendingBitmap : 백그라운드 비트맵 캐시
	Timer timer;
	/**
	 * Milliseconds between weather refreshes, parsed from a preference string that defaults to
	 * 3600000, one hour.
	 */
	int weatherInterval;
	public static Bitmap pendingBitmap = null;

	public WindowManager windowManager;

	public static boolean screenOn = false;
	public static boolean callActive = false;

	/**
	 * Milliseconds between reminder alarms, default 300000, five minutes.
	 */
	private int remindInterval;
	/**
	 * Preference keys whose boolean values onCreate copies into AppState; each defaults to false.
	 */
	private final String missedCallKey = "missedCall";
	private final String missedMessageKey = "missedMessage";
	private final String cNotificationKey = "cNotification";

	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	static ContentResolver appResolver;
	/**
	 * Keeps start from issuing a second startService while the first is still pending; onCreate
	 * resets it to false.
	 */
	static boolean started = false;
	Resources resources;

	static Context appContext;

	CallSensorListener sensorListener = null;

	/**
	 * mainParams and infoParams cover the whole screen; bottomParams wraps its content and sits
	 * 110 dp below the top edge. infoParams and bottomParams copy mainParams.flags.
	 */
	public LayoutParams mainParams, infoParams, bottomParams;

	private ConnectivityManager connectivity;

	private WakeLock wakeLock;

	WeatherLocator locator = null;

	/**
	 * Created when the service object is constructed, so it posts to the main looper; CallMonitor
	 * and ViewManager receive this same handler.
	 */
	public Handler handler = new ServiceHandler(this);

	/**
	 * Returns null on the first call. start only asks the system to start the service, and
	 * instance is assigned later, in onCreate.
	 */
	public static ZViewService getInstance(Context context, ContentResolver resolver) {
		if (instance == null) {
			appResolver = resolver;
			appContext = context;
			start(appContext);
		}
		return instance;
	}

	/**
	 * stopSelf leads to onDestroy, which restarts the app when the cover is enabled unless
	 * AppState.userStopped is true, so set that flag first for a stop that lasts.
	 */
	public static void shutdown() {
		if (instance != null) {
			instance.stopSelf();
			Log.e("Service", "Destroy Call");
			Log.w("Service", "서비스 해제");
			AppState.serviceOn = false;
		}
	}

	/**
	 * started stays true until onCreate resets it, so calls made while a start is pending only
	 * update appContext.
	 */
	public static void start(Context act) {
		appContext = act;

		if (started == false) {
			started = true;
			if (instance == null) {
				// An explicit intent: implicit service intents are refused from API 21.
				Intent intent = new Intent(appContext, ZViewService.class);
				appContext.startService(intent);
			}
			AppState.serviceOn = true;
		}
	}

	// while a call is active, bring the call screen back and remove all overlay views
	final void resetCallState() {
		// Any non-idle state counts, including ringing and dialing; getRunningTasks(1) returns the
		// foreground task first.
		if (AppState.currentCallState != CallState.Idle) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1)
					.get(0);
			String runningTask = foregroundTaskInfo.topActivity.toString();
			Log.d("runningTask", runningTask);

			// Matches on the text of the top component, so any activity whose name contains
			// com.android.phone skips the call-screen request.
			if (!runningTask.contains("com.android.phone")) {
				try {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					// getDeclaredMethod only sees methods declared on this exact runtime class,
					// not inherited ones, which is why the concrete class of tm is looked up.
					Class c = Class.forName(tm.getClass().getName());

					Method m = c.getDeclaredMethod("getITelephony");
					// getITelephony is not public API, so access checks must be turned off before
					// invoke.
					m.setAccessible(true);

					ITelephony telephonyService;

					telephonyService = (ITelephony) m.invoke(tm);

					telephonyService.showCallScreenWithDialpad(false);
				// A host whose ITelephony lacks the method throws NoSuchMethodError.
				} catch (Exception | LinkageError e) {
					e.printStackTrace();
				}
			}
		}
		// 화면메뉴가 뜨면 꺼지게 한다.
		viewManager.removeMenuView();
		viewManager.removeCameraView();
		viewManager.removeFlashLightView();
		viewManager.removeWeatherView();
		viewManager.removeFavoritesView();
		viewManager.removeAlertView();
		viewManager.removeBlackScreenView();
		viewManager.removeNotiCoverView();
		viewManager.removeMissedCallView();
		viewManager.removeRemindCallView();
		viewManager.removeIncomingCallView();
		viewManager.removeInCallingView();
		viewManager.removeEndCallView();
		viewManager.removeCallScreenView();
		viewManager.removeBottomView();
		// Runs on its own thread once every remove call above has been made.
		new Thread(new PendingLaunchTask(this)).start();
	}

	/**
	 * new Handler() binds to the calling thread's looper, so call this from a thread that has one,
	 * such as the main thread.
	 */
	public void postScreenOn(int delayMillis) {
		Handler handler = new Handler();
		Runnable task = new ScreenOnTask(this);
		handler.postDelayed(task, delayMillis);
	}

	/**
	 * Example: densityDpi 480 and dp 110 give 480/160*110 = 330 pixels; the cast truncates any
	 * fraction.
	 */
	public int scaleForDensity(int dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// 하드코딩값 160 : 160dpi가 기준 1:1 비율
		return (int) (metrics.densityDpi / 160f * dp);
	}

	public void scheduleRefresh() {
		Handler handler = new Handler();
		Runnable task = new SensorResetTask(this);
		// Runs SensorResetTask 200 ms later on the calling thread's looper.
		handler.postDelayed(task, 200);
	}

	/**
	 * 카메라 Foreground 여부 체크 1.카메라 실행중은 false<br />
	 * 2.카메라 실행이 아닐때는 true
	 */
	public boolean isNotCameraForeground() {
		// The returned value is true unless the top activity's package name contains camera; a
		// null or empty task list also gives true.
		boolean isCameraForeground = true;

		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager
				.getRunningAppProcesses();

		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
				.getRunningTasks(1);
		if (taskInfo != null) {
			if (taskInfo.size() > 0) {
				ComponentName topActivity = taskInfo.get(0).topActivity;
				Log.e("Running App", "구동중인 프로그램 : " + topActivity.getPackageName());
				if (topActivity.getPackageName().indexOf("camera") != -1) {
					isCameraForeground = false;
				}
			}
		}
		return isCameraForeground;
	}

	public void startDialThread() {
		new Thread(new DialCallTask(this)).start();
	}

	public void startSoundThread() {
		new Thread(new TringSoundTask(this)).start();
	}

	/**
	 * 메뉴 뷰를 추가하고 ScreenOnActivity를 호출한 뒤 50ms 후 UnlockTask 실행
	 */
	public void wakeScreen() {
		viewManager.addMenuView();
		ScreenTimeoutHelper.showScreenOn(context);
		Handler handler = new Handler();
		Runnable task = new UnlockTask(this);
		handler.postDelayed(task, 50);
	}

	/**
	 * The alarm outlives this process, so one second after System.exit the system opens
	 * DummyRestartServiceActivity.
	 */
	public void restartApp() {
		Context ctx = this.getBaseContext();
		Intent mStartActivity = new Intent();
		mStartActivity.setClass(ctx, DummyRestartServiceActivity.class);
		int mPendingId = 0;

		PendingIntent pIntent = PendingIntent.getActivity(ctx, mPendingId,
				mStartActivity, 0);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		int mAppRestartTime = 1000;
		mgr.set(AlarmManager.RTC,
				System.currentTimeMillis() + mAppRestartTime, pIntent);
		System.exit(2);
		AppState.remindList.clear();
		AppState.notifications.clear();
		Log.w("Restart App", "Restart!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}

	public void scheduleRemindCall() {
		Intent intent = new Intent(context, RemindCallReceiver.class);
		intent.setAction("com.renretro.zview.remindcall");

		// Request code 1500, the same receiver class and the same action make this PendingIntent
		// equal to the one cancelRemindCall builds, which is what lets cancel find the alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ZViewService.this.getApplicationContext(), 1500, intent, 0);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A non-numeric stored value makes parseInt throw NumberFormatException.
		remindInterval = Integer.parseInt(prefs.getString(context
				.getResources().getString(R.string.pref_remind_call_key_renewaltime),
				"300000"));

		// ELAPSED_REALTIME does not wake the device; the first alarm fires one interval from now,
		// five minutes with the default, then every interval after.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + remindInterval, remindInterval,
				pendingIntent);
	}

	public void cancelRemindCall() {
		Log.e("UnRegister", " Alram UnRegister !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		Intent intent = new Intent(context, RemindCallReceiver.class);
		intent.setAction("com.renretro.zview.remindcall");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ZViewService.this.getApplicationContext(), 1500, intent, 0);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);

		// Cancelling an alarm that was never set does nothing, and the AppState flags are reset
		// either way.
		am.cancel(pendingIntent);
		AppState.remindCallRegistered = false;
		AppState.remindCall = false;
	}

	IntentFilter filter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	};

	@Override
	public void onCreate() {
		super.onCreate();

		// Installs the crash handler for every thread in the process that has none of its own;
		// exceptionHandler is an instance field, so it is already built when onCreate runs.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		Log.w("Service", "서비스 onCreate");
		context = this;
		appContext = context;

		// 메인, 인포, 하단 레이아웃 파라미터 초기화
		mainParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				LayoutParams.TYPE_SYSTEM_ERROR,
				(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED),
				PixelFormat.TRANSLUCENT);

		mainParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// The clock settings' brightness, N/10, also after a restart of the process.
		String brightness = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_zview_key_brightness), null);
		// Example: a stored value of "7" gives 0.7; with no stored value the current AppState
		// value is kept.
		if (brightness != null) AppState.screenBrightness = Float.parseFloat(brightness) / 10f;
		mainParams.screenBrightness = AppState.screenBrightness;

		// Immersive hiding needs API 19; older versions only lay out behind the bars. infoParams
		// and bottomParams set their flags only on 19 and up, leaving 0 on older versions.
		if (Build.VERSION.SDK_INT >= 19) {
			mainParams.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE
					| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| SYSTEM_UI_FLAG_IMMERSIVE;

		} else {
			mainParams.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE
			| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		}

		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// Reuses mainParams.flags, so those flags must be final before this point; brightness is
		// not copied.
		infoParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				LayoutParams.TYPE_SYSTEM_ERROR,
				mainParams.flags,
				PixelFormat.TRANSLUCENT);

		infoParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		if (Build.VERSION.SDK_INT >= 19) {
			infoParams.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE
					| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| SYSTEM_UI_FLAG_IMMERSIVE;
		}

		bottomParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_SYSTEM_ERROR,
				mainParams.flags,
				PixelFormat.TRANSLUCENT);

		bottomParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		bottomParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// 110 dp converted to pixels for this display, measured down from the top because gravity
		// is TOP.
		bottomParams.y = scaleForDensity(110);

		if (Build.VERSION.SDK_INT >= 19) {
			bottomParams.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE
					| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| SYSTEM_UI_FLAG_IMMERSIVE;
		}

		// ViewManager captures the three LayoutParams and windowManager, so it must be built after
		// them.
		callMonitor = new CallMonitor(context, getContentResolver(), handler);
		viewManager = new ViewManager(context, windowManager, mainParams,
				infoParams, bottomParams, handler);

		Log.d("Service Page", "Service onCreate");

		// 비트맵을 먼저 로딩(배경 이미지)하여 한번만 로딩함
		pendingBitmap = BackgroundImage.getBackgroundBitmap(context);

		// weather 초기화(위치 정보, 날씨정보 등)
		locator = WeatherLocator.getInstance(context);

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same preference format as the remind interval; a non-numeric value throws here.
		weatherInterval = Integer.parseInt(prefs.getString(context
				.getResources().getString(R.string.pref_weather_key_renewaltime),
				"3600000"));

		// 날씨 업데이트용 타이머
		// 0:처음 바로 실행됨.
		timer = new Timer();
		// First run is immediate, then it repeats every weatherInterval ms on the Timer's own
		// background thread, not the main thread.
		timer.schedule(new RenewalTimerTask(this), 0L, weatherInterval);

		AppState.missedCallOn = prefs.getBoolean(missedCallKey, false);
		AppState.messageOn = prefs.getBoolean(missedMessageKey, false);
		AppState.isNotificationOn = prefs.getBoolean(cNotificationKey, false);
		connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 장치별 화면꺼짐 시간 초기화
		ScreenTimeoutHelper.loadScreenTimeout(context);

		// Setting instance marks the service as running. Resetting started allows a fresh start
		// request after a later destroy.
		instance = this;
		started = false;
		resources = context.getResources();
		// AppState.brand must be non-null here; the partial wake lock is created only for brand
		// SA, acquired in onStartCommand and released in onDestroy.
		if (AppState.brand.equals("SA")) {
			if (wakeLock == null) { // SA 커버 사용자 일 경우
				PowerManager powerManager = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SONY");
			}
		}
	}

	@Override
	public void onDestroy() {
		if (AppState.brand.equals("SA")) { // SA 커버 사용자 일 경우
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
		}
		Log.e("Service", "Destroy Call");
		Log.w("Service", "서비스 해제");
		// Throws if onStartCommand never registered the receiver, for example when the service is
		// destroyed before its first start command.
		unregisterReceiver(callMonitor.receiver);
		viewManager.removeMenuView();

		if (sensorListener != null) {
			sensorListener.unregisterSensors(); // sensor 리스너 해제
			sensorListener = null;
		}
		if (timer != null) {
			timer.cancel(); // 타이머 해제
			timer = null;
		}
		pendingBitmap = null;
		// Dropping the locator singleton makes the next getInstance build a new one with a fresh
		// context.
		WeatherLocator.instance = null;
		AppState.serviceOn = false;
		AppState.pendingCount = 0;
		AppState.eventCount = 0;
		AppState.isNotificationOn = false;
		ZViewService.callActive = false;
		AppState.missedCallOn = false; // 부재중 전화 해제
		AppState.messageOn = false; // 부재중 메시지 해제
		AppState.serviceOn = false;
		instance = null;
		Log.e("Service", "I'm Die !!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		// Restarts unless the cover is disabled in preferences or the user asked to stop; this
		// runs before super.onDestroy.
		if (new ServicePrefs(this).isZviewCoverEnabled()
				&& AppState.userStopped == false) {
			restartApp();
		}

		super.onDestroy();
	}

	private Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(
			this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		Log.w("Service", "서비스 등록");

		// 서비스 액션 등록
		filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter.addAction("com.google.android.c2dm.intent.RECEIVE");

		filter.setPriority(100);

		sensorListener = new CallSensorListener(this);

		// 서비스 액션에 콜 수신 모니터 리시버 등록
		registerReceiver(callMonitor.receiver, filter);
		// 현재 서비스 시작전 휴대폰 셋팅 상태 캐시
		final ServicePrefs prefsState = new ServicePrefs(context);

		// Replaces the true that start set with the stored cover preference.
		AppState.serviceOn = prefsState.isZviewCoverEnabled();
		TelephonyManager phone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Log.d("PHONE", "getCallState :" + phone.getCallState());
		// An offhook or ringing call takes its number from ServicePrefs; any other state value
		// leaves currentCallState unchanged.
		switch (phone.getCallState()) {
		case TelephonyManager.CALL_STATE_IDLE:
			AppState.currentCallState = CallState.Idle;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			AppState.currentCallState = CallState.SendingCall;
			AppState.phoneNumber = prefsState.getPhoneNo();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			AppState.currentCallState = CallState.IncomingCall;
			AppState.phoneNumber = prefsState.getPhoneNo();
			break;
		}

		if (AppState.brand.equals("SA")) {
			try {
                // Acquired without a timeout, so it stays held until onDestroy releases it; a
                // SecurityException is ignored.
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
			} catch (SecurityException e) {

			}
		}
		ServiceInitializer.getInstance(context).initialize();
		// The system will not recreate the service after killing it; restarts come from restartApp
		// instead.
		return START_NOT_STICKY;
	}

	@Override
	public void onLowMemory() {
		Log.w("Restart App", "onLowMemory!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		super.onLowMemory();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.w("Restart App", "onTaskRemoved!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		super.onTaskRemoved(rootIntent);
		// Runs when the user removes the app's task, scheduling a relaunch and ending the process.
		restartApp();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.w("Restart App", "onRebind!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		super.onRebind(intent);
	}

	/**
	 * Both are assigned in onCreate and used by the methods above, so none of those may run before
	 * onCreate.
	 */
	ViewManager viewManager = null;
	CallMonitor callMonitor = null;
}
