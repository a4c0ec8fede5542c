package com.renretro.zview;

import com.renretro.zview.notification.CallState;
import com.renretro.zview.notification.PushMessage;

import java.util.ArrayList;

/**
 * Static fields shared across screens and services; values last as long as the process.
 */
public class AppState
{
	/**
	 * CameraPreview.surfaceChanged applies these as the preview size.
	 */
	public static int previewHeight = 0;
	public static int previewWidth= 0;
	public static boolean isFirstRun = false;
	public static boolean isConnected = false;
	public static int countdownSeconds = 15;
	public static boolean isRefreshing = false;
	public static String userName = "";
	public static String userId = "";
	public static boolean isNotificationOn = false;
	public static ArrayList weatherItems = null;
	public static ArrayList notifications = null;
	public static PushMessage lastPushMessage = null;
	public static int tabIndex = 0;
	/**
	 * Swipe pages 1, 2 and 3 set this to 102, 100 and 101.
	 */
	public static int screenId = 0;
	public static float overlayAlpha = 0.5f;
	public static boolean isScreenOn = false;
	public static boolean isCallEnded = false;
	public static int retryCount = 0;
	public static boolean isSaved = false;
	public static boolean isCameraReady = false;
	public static int pageNumber = 0;
	public static boolean isPhotoMode = false;
	public static boolean isLocked = false;
	public static boolean isEmergency = false;
	public static boolean isCameraReleased = false;
	public static String weatherCity = "";
	public static String weatherDescription = "";
	public static String weatherTemperature = "";
	/**
	 * Set when cover correction failed; the result screen then offers a redo.
	 */
	public static boolean coverFailed = false;
	public static boolean isDebugMode = false;
	public static String serverUrl = "http://api.example/ws20140324/";
	public static String sessionToken = "";
	/**
	 * Key of the requests' cipher, shared with the server.
	 */
	public static String requestKey = "ENCRYPTION_KEY_PLACEHOLDER";
	public static String phoneNumber = "";
	public static String callDuration = "00:00";
	public static CallState currentCallState = CallState.Idle;
	public static boolean isRinging = false;
	public static boolean isOutgoing = false;
	/**
	 * Set to the music list class name when swipe page 3 is shown.
	 */
	public static String nextActivityName = "";
	public static boolean isAutoRotate = true;
	public static int missedCount = 0;
	public static int unreadCount = 0;
	public static int emergencyCount = 0;
	public static int messageCount = 0;
	public static int selectedIndex = 0;
	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;
	public static String title = "";
	public static String subtitle = "";
	public static String message = "";
	/**
	 * Degrees passed to rotate when a cropped photo is saved.
	 */
	public static int cameraRotation = 0;
	public static boolean isCapturing = false;
	public static boolean isLoading = false;
	public static boolean isAlarmOn = false;
	public static int lastSelected = -1;
	public static String lastMessage = "";

	/**
	 * Call: "yyyy-MM-dd@HH:mm" of the missed call or reminder shown; speaker and mute toggles.
	 */
	public static String callTimeInfo = "";
	public static boolean speakerOn = false;
	public static boolean micMuted = false;
	/**
	 * Cover: closed as last reported by the sensor; the service running with the cover on;
	 * set by the app before stopping the service, so its onDestroy does not restart it.
	 */
	public static boolean coverClosed = false;
	public static boolean serviceOn = false;
	public static boolean userStopped = false;
	/**
	 * Product registration: two-letter brand code, magnetic case, case type letter.
	 */
	public static String brand = "NA";
	public static boolean magCase = false;
	public static String caseType = "NA";
	/**
	 * Window brightness for the cover screens; -1 leaves the system's.
	 */
	public static float screenBrightness = -1f;
	/**
	 * Opening the cover goes to the brand homepage (logo tapped), or to the pushed link.
	 */
	public static boolean coverOpened = false;
	public static boolean pushPending = false;
	public static String pushLinkUrl = "";
	public static int pushType = 0;
	public static boolean pushReceived = false;
	public static int ownNotificationIndex = -1;
	public static int displayMode = MODE_ONE;
	public static boolean detailOpened = false;
	public static int detailType = 0;
	public static int detailId = 0;
	/**
	 * Notification popup (package, text) and the one-line alert text.
	 */
	public static String popupPackage = "";
	public static String popupText = "";
	public static String alertMessage = "";
	/**
	 * Status icons of the clock.
	 */
	public static boolean missedCallOn = false;
	public static boolean messageOn = false;
	public static boolean logoOn = false;
	public static boolean blinkMinuteHand = false;
	public static int batteryLevel = 0;
	public static boolean batteryChanged = false;
	public static boolean charging = false;
	public static boolean wifiOn = false;
	public static final int BT_OFF = 1;
	public static final int BT_ON = 2;
	public static final int BT_CONNECTED = 3;
	public static int bluetoothState = 0;
	/**
	 * Callers answered by a text, reminded by the alarm while remindCall is set.
	 */
	public static boolean remindCall = false;
	public static ArrayList remindList = new ArrayList();
	public static boolean remindCallRegistered = false;
	public static boolean callScreenShown = false;
	public static int eventCount = 0;
	public static int pendingCount = 0;
	public static boolean gestureStarted = false;
	public static String sensorStateInfo = "";
	public static String messagePhoneNumber = "";
	public static String messageSendInfo = "";
	public static boolean messageUseGps = false;
	/**
	 * Tools: base URL of the weather web API that WeatherFetchTask asks.
	 */
	public static String weatherUrl = "http://api.openweathermap.org/";
}
