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
}
