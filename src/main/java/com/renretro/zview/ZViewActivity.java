/*
 * Lock-screen home activity built on a ViewFlipper: notifications at child 0, a digital or analog
 * clock at child 1, and music at child 2. onCreate builds these from preferences and opens on the
 * clock. Touches go to ZViewTouchListener and quick-menu picks go to onMenuAction, which switches
 * pages or opens weather, flashlight or camera for a result. onActivityResult reads those screens'
 * MenuClick extra and applies the same ids, so a pick made inside them carries back here. The
 * screen finishes on resume while AppState.coverClosed is false.
 */
package com.renretro.zview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SlidingDrawer;
import android.widget.ViewFlipper;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.IdleScreen;
import com.renretro.zview.View.MusicPanel;
import com.renretro.zview.View.NotificationView;
import com.renretro.zview.View.ListenerNotificationView;
import com.renretro.zview.View.QuicMenuView2;
import com.renretro.zview.View.ToggleCallback;
import com.renretro.zview.View.watch.WatchView;

public class ZViewActivity extends Activity implements ToggleCallback {
	private final String logTag = "ZView";
	
	public static ZViewActivity instance;
	private static final Object[] lock = new Object[1];

	public static int createCount = 0;
	
	private SharedPreferences prefs;
	public NotificationView legacyNotificationView;
	public ListenerNotificationView notificationView;
	
	Context context;
	
	ViewFlipper viewFlipper;
	private IdleScreen timeView;
	private WatchView analogClock;
	private MusicPanel musicPanel;
		
	private SlidingDrawer quickMenu;
	
	private final int swipeDelayMs = 300;
	/**
	 * Set from ViewConfiguration in onCreate: the distance a touch may move before it counts as a
	 * drag. These fields have package access, which ZViewTouchListener, built with this activity,
	 * can reach.
	 */
	int touchSlop;
	int downX;
	int downY;
	
	boolean swiping = false;
	
	private boolean isReady = false;
	
	/**
	 * pageCount is 3 after onCreate. currentPage is one-based and always one more than the
	 * displayed child.
	 */
	int pageCount = 0;
	int currentPage = 0;
	
	/**
	 * Set in onCreate from the page-sound preference: "1", the default, turns sound off, and any
	 * other number turns it on.
	 */
	boolean isSoundOn = false;

	/**
	 * Refreshes whichever notification view onCreate built for this SDK level. The null checks
	 * cover a call made before that view exists.
	 */
	public void refreshCurrentView() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (notificationView != null)
				notificationView.refreshCount();
		}else {
			if (legacyNotificationView != null)
				legacyNotificationView.refreshList();
		}
	}

	public void onHomePageShown() {

	}

	
	/**
	 * The field initialiser runs before onCreate, so the listener receives this activity before
	 * any of its views exist.
	 */
	private View.OnTouchListener flipTouchListener = new ZViewTouchListener(ZViewActivity.this);
	

	@Override
	public void onMenuAction(boolean isAnimate, int id) {
		// Clearing the animations makes a menu jump swap pages at once, without the last in/out
		// animation that was set.
		viewFlipper.setInAnimation(null);
		viewFlipper.setOutAnimation(null);

		// Ids 100, 101 and 102 show children 1, 2 and 0 and set currentPage to 2, 3 and 1. An id
		// whose page is already showing changes nothing. Choosing 101 also stores the music list
		// activity name in AppState.nextActivityName. Ids 103 to 105 start the weather, flashlight
		// or camera screen with the id as request code.
		if (id == 100) {
			if (viewFlipper.getDisplayedChild() != 1){
				viewFlipper.setDisplayedChild(1);
				currentPage = 2;
			}
		} else if (id == 101) {
			if (viewFlipper.getDisplayedChild() != 2){
				viewFlipper.setDisplayedChild(2);
				currentPage = 3;
				AppState.nextActivityName = "com.renretro.zview.Mp3.MusicListActivity";
			}
		} else if (id == 102) {
			if (viewFlipper.getDisplayedChild() != 0){
				viewFlipper.setDisplayedChild(0);
				currentPage = 1;
				onHomePageShown();
			}
		} else if (id == 104) {
			Intent flashIntent = new Intent(context, FlashLightActivity.class);
			flashIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(flashIntent, 104);
		} else if (id == 105) {
			Intent camIntent = new Intent(context, CameraActivity.class);
			camIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(camIntent, 105);
		} else if(id == 103) {
			Intent weatherIntent = new Intent(context, WeatherActivity.class);
			weatherIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(weatherIntent, 103);
		}
		
		// The drawer closes for every id, after the page switch or the launch.
		if (isAnimate)
			quickMenu.animateClose();
		else
			quickMenu.close();
	}
	
	public void toggleMusicPager(){
		Log.w("control is View", "is View : " + musicPanel.pagerShown);
		musicPanel.togglePager();
	}

	public Handler handler = new ZViewHandler(this);

	/**
	 * Starts a new thread running SwipeSoundRunnable on every call while sound is enabled.
	 */
	public void playSoundIfEnabled() {
		if (isSoundOn)
			new Thread(new SwipeSoundRunnable(this)).start();
	}

	public void debug(View view) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read, and a missing MenuClick extra gives -1, which matches
		// no case. Page ids behave as in onMenuAction, and 103 to 105 open the matching screen
		// again for a result.
		if (resultCode == RESULT_OK) {
			int id = data.getIntExtra("MenuClick", -1);

			switch (id) {
			case 100:
				if (viewFlipper.getDisplayedChild() != 1) {
					viewFlipper.setDisplayedChild(1);
					currentPage = 2;
				}
				break;
			case 101:
				if (viewFlipper.getDisplayedChild() != 2) {
					viewFlipper.setDisplayedChild(2);
					currentPage = 3;
				}
				break;
			case 102:
				if (viewFlipper.getDisplayedChild() != 0) {
					viewFlipper.setDisplayedChild(0);
					currentPage = 1;
					onHomePageShown();
				}
				break;
			case 103:
				Intent weatherIntent = new Intent(context, WeatherActivity.class);
				weatherIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(weatherIntent, 103);
				break;
			case 104:
				Intent flashIntent = new Intent(context, FlashLightActivity.class);
				flashIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(flashIntent, 105);
				break;
			case 105:
				Intent camIntent = new Intent(context, CameraActivity.class);
				camIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(camIntent, 105);
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Activity", "" + createCount++);
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		// Dismisses the keyguard and shows over the lock screen; brightness comes from AppState
		// before the layout is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		final android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = AppState.screenBrightness;
		getWindow().setAttributes(lp);

		setContentView(R.layout.activity_zview);

		context = this;
		instance = this;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		quickMenu = (SlidingDrawer) findViewById(R.id.quick_menu);
		QuicMenuView2 quickMenuView = (QuicMenuView2)quickMenu.getContent().findViewById(R.id.menu_sub_view);
		quickMenuView.setCallback(this);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.zview_viewcontainer);
		// setBackground needs API 16, and the NewApi suppression on onCreate covers it.
		viewFlipper.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
		viewFlipper.setOnTouchListener(flipTouchListener);

		// Added first so it becomes child 0: the listener-based view from JELLY_BEAN_MR2 on, the
		// legacy list below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Log.w("Notice type", "v4.3 NotiListenerService");
			notificationView = new ListenerNotificationView(context, handler);
			viewFlipper.addView(notificationView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT));
			notificationView.refreshCount();
		}
		else {
			legacyNotificationView = new NotificationView(context, handler);
			viewFlipper.addView(legacyNotificationView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT));
			legacyNotificationView.refreshList();
		}
		
		// Clock type "1", the default, adds and starts the digital IdleScreen; any other number
		// adds the analog WatchView. Either one becomes child 1, ahead of the music panel at child
		// 2. A non-numeric value throws from parseInt and ends onCreate there.
		String tempClockValue = prefs.getString(getResources().getString(R.string.pref_clock_key_type), "1");
		int clockType = Integer.parseInt(tempClockValue);
		
		String tempSoundValue = prefs.getString(getResources().getString(R.string.pref_page_key_soundonoff), "1");
		if(Integer.parseInt(tempSoundValue) == 1){
			isSoundOn = false;
		}else{
			isSoundOn = true;
		}
		
		if (clockType == 1) {
			timeView = new IdleScreen(context);
			viewFlipper.addView(timeView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			analogClock = new WatchView(context);
			viewFlipper.addView(analogClock, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		if (clockType == 1)
			timeView.startClock();
		
		musicPanel = new MusicPanel(context, getContentResolver());
		viewFlipper.addView(musicPanel.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		pageCount = viewFlipper.getChildCount();
	
		// Opens on the clock page: child 1, currentPage 2, and screenId 100, the menu id for that
		// page.
		currentPage = 2;
		AppState.screenId = 100;
		viewFlipper.setDisplayedChild(1);
		
		
	}

	@Override
	protected void onDestroy() {
		// Cleanup mirrors onCreate: only the clock that was built is stopped or recycled, then
		// every page is removed from the flipper.
		musicPanel.removeHandler();
		
		if (timeView != null)
			timeView.stopClock();
		if (analogClock != null) {
			analogClock.recycleBitmaps();
		}
	    
		viewFlipper.removeAllViews();
	    overridePendingTransition(0, 0);
	    
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If AppState.coverClosed has been cleared, this screen closes itself on resume.
		if (!AppState.coverClosed)
			finish();
	}

	
}
