package com.renretro.zview.View.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.QuicMenuView2;
import com.renretro.zview.View.MusicPanel;
import com.renretro.zview.View.NotificationView;
import com.renretro.zview.View.ListenerNotificationView;
import com.renretro.zview.View.ToggleCallback;

/**
 * Holds the three swipeable pages (notification, clock, music) in a ViewFlipper, plus the quick
 * menu drawer and the close-all button.
 */
public class HomePanel implements ToggleCallback{
	
	private final String LOG_TAG = "ZView";
	 // ViewContainer
    ViewFlipper viewContainer;
    
	/**
	 * Set in the constructor, so it always points to the most recently built panel.
	 */
	public static HomePanel instance;
	// context
	Context context;
	/* ViewList */
	QuicMenuView2 quickMenuView;
	private com.renretro.zview.View.IdleScreen idleScreen;
	private com.renretro.zview.View.watch.WatchView clockView;
	// music list page
	private MusicPanel musicPanel;

	// Resources
	Resources resources;
	// preferences
	private SharedPreferences prefs;
	
	public static int sessionId = 0;
	private static final Object[] scratchArgs = new Object[1];

	// callback handler
	Handler callbackHandler;
	
	public NotificationView notiPageView;
	public ListenerNotificationView listenerPageView;
	
	ImageButton closeAllButton;
	TextView commentText;
	
    int touchSlop;

    // page fling
    final int SWIPE_THRESHOLD = 300;
	/* touch listener */
    boolean horizontalMove = false;
	private boolean isLocked = false;
	int downX, downY;
	
	View rootView;

	// Page parameters
	int pageCount = 0;
	/**
	 * One-based page number: 1 is the notification page (child 0), 2 is the clock page (child 1),
	 * 3 is the music page (child 2). Keep it equal to the displayed child index plus one.
	 */
	int currentPage = 0;
	boolean soundOn = false;
	boolean pageSwitching = false;
	
	// sliding menu
	private SlidingDrawer quickMenuDrawer;

	/**
	 * Field initializers such as handler and touchListener run before this body, so both exist
	 * when initViews uses them.
	 */
	public HomePanel(Context _host, Handler _callbackHandler) {
		context = _host;
		instance = this;
		callbackHandler = _callbackHandler;
		// init Views
		initViews();
	}

	@SuppressLint("NewApi")
	public void initViews() {
		// The theme must be set before inflating so the layout resolves AppTheme attributes.
		context.setTheme(R.style.AppTheme);
		rootView = View.inflate (context,
				R.layout.activity_zview, null);

		// get resources
		resources = context.getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// setup menu
		quickMenuDrawer = (SlidingDrawer) rootView.findViewById(R.id.quick_menu);
		quickMenuView = (QuicMenuView2)quickMenuDrawer.getContent().findViewById(
                R.id.menu_sub_view);
		quickMenuView.setCallback(this);
		
		commentText = (TextView) rootView.findViewById(R.id.tvComment);
		
		// setup container		
		viewContainer = (ViewFlipper)rootView.findViewById(R.id.zview_viewcontainer);
		// setBackground exists from API 16; the NewApi suppression on initViews covers this call.
		// The bitmap is read from ZViewService.pendingBitmap at this moment.
		viewContainer.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));

		// page touch listener
		viewContainer.setOnTouchListener(touchListener);

        // Notification listener page on 4.3 and later, notification list page before
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.w("Notice type" , "v4.3 NotiListenerService");
            // On API 18 and later only listenerPageView is set and notiPageView stays null; below
            // that it is the reverse. Callers must repeat the same version test.
            listenerPageView = new ListenerNotificationView(context, handler);
            viewContainer.addView(listenerPageView.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            notiPageView = new NotificationView(context, handler);
            // layout parameters
            viewContainer.addView(notiPageView.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // refresh notification list
            notiPageView.refreshList();
        }

		// Preferences are stored as strings. A missing key gives "1", but a non-numeric value
		// makes parseInt throw NumberFormatException.
		int clockType = Integer.parseInt(
				prefs.getString(
						context.getResources().getString(
								R.string.pref_clock_key_type), "1"
						)
				);
		
		int soundOnOff = Integer.parseInt(
				prefs.getString(
						context.getResources().getString(
								R.string.pref_page_key_soundonoff), "1"
						)
				);
		// Any stored value other than 1 sets soundOn, which startSoundCheck reads.
		if(soundOnOff == 1) {
			soundOn = false;
		} else {
			soundOn = true;
		}

        // Exactly one of idleScreen and clockView is built, and release() depends on the other
        // being null.
        if(clockType == 1) {
            idleScreen = new com.renretro.zview.View.IdleScreen(context);
            viewContainer.addView(idleScreen.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            clockView = new com.renretro.zview.View.watch.WatchView (context);
            viewContainer.addView(clockView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }


		// startClock is only called in the IdleScreen case.
		if(clockType == 1) {
			idleScreen.startClock();
		}
		// musicPanel is a MP3playlist view
		musicPanel = new MusicPanel(context, context.getContentResolver());
		viewContainer.addView(musicPanel.getView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The addView order fixes the children: 0 notification, 1 clock, 2 music. That makes
		// pageCount 3 here.
		pageCount = viewContainer.getChildCount();
		// The starting page is the clock page. Child 1 and currentPage 2 must always be changed
		// together.
		currentPage = 2;
		// 100 is the screenId used for the clock page; the swipe code uses 101 for music and
		// 102 for notifications.
		AppState.screenId = 100;
		viewContainer.setDisplayedChild(1);
		
		
		// close all view
		closeAllButton = (ImageButton) rootView.findViewById(R.id.btnCloseAll);
		closeAllButton.setOnClickListener(new CloseAllClickListener(this));
		
		if(AppState.magCase) {
			commentText.setText(resources.getString(R.string.close_all_view_mag_case));
		} else {
			commentText.setText(resources.getString(R.string.close_all_view_proximity_case));
		}
	}

	public Handler handler = new PageHandler(this);

	/**
	 * Page ids 100 to 102 jump straight to a page, and ids 103 to 106 are forwarded to the service
	 * handler. The drawer is closed in every case, with animation only when the user triggered it.
	 */
	@Override
	public void onMenuAction(boolean fromUser, int menuId) {
		// Animations are cleared so a menu jump does not replay the last swipe animation.
		viewContainer.setInAnimation(null);
		viewContainer.setOutAnimation(null);
		
		// Nothing is reset when the requested page is already displayed.
		if(menuId == 100) {
			// if it's already set
			if(viewContainer.getDisplayedChild() != 1) {
                // set to main page
				rootView.setVisibility(View.VISIBLE);
				viewContainer.setDisplayedChild(1);
                // set to currdentPage
                currentPage = 2;
				pageSwitching = false;
				AppState.nextActivityName = "";
			}
		} else if (menuId == 101) {
			// will show MusicListActivity
			if(viewContainer.getDisplayedChild() !=2) {	
				// set to music page
				rootView.setVisibility(View.VISIBLE);
				viewContainer.setDisplayedChild(2);
				currentPage = 3;
				pageSwitching = false;
				AppState.nextActivityName = "com.renretro.zview.Mp3.MusicListActivity";
			}
		} else if (menuId == 102) {
			if(viewContainer.getDisplayedChild() !=0) {
				// set to notification page
				rootView.setVisibility(View.VISIBLE);
				viewContainer.setDisplayedChild(0);
				currentPage = 1;
				onNotificationPageShown();
				pageSwitching = false;
				AppState.nextActivityName = "";
                // refresh the notification page of the running platform
                refreshNotifications();
			}
		} else if (menuId == 104) {
			ZViewService.instance.handler.sendEmptyMessage(1044);
		} else if (menuId == 105) {
			ZViewService.instance.handler.sendEmptyMessage(1043);
		} else if (menuId == 103) {
			ZViewService.instance.handler.sendEmptyMessage(1045);
		} else if (menuId == 106) {
			ZViewService.instance.handler.sendEmptyMessage(1049);
		}
		
		if(fromUser) {
			quickMenuDrawer.animateClose();
		} else {
			quickMenuDrawer.close();
		}
	}
	
	/**
	 * Stops the music handler and the clock, recycles watch bitmaps and detaches every page; the
	 * flipper is empty afterwards.
	 */
	public void release() {
		musicPanel.removeHandler();
		if(idleScreen != null) {
			idleScreen.stopClock();
		}
		if(clockView != null) {
			clockView.recycleBitmaps();
		}
		viewContainer.removeAllViews();
	}   		

    /**
     * Refreshes the notification page used on the running platform.
     */
    public void refreshNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            if(listenerPageView != null) {
                listenerPageView.refreshCount();
            }
        } else {
            if(notiPageView != null)
                notiPageView.refreshList();
        }
    }

	/**
	 * Toggles the pager of the music page.
	 */
	public void toggleMusicPager() {
		Log.w("control is View", "is View : " + musicPanel.pagerShown);
		musicPanel.togglePager();
	}
	
	// called when the notification page is shown; nothing to do yet
	public void onNotificationPageShown() {
	}
	
	/**
	 * Shares state with this panel (downX, downY, horizontalMove, currentPage) through
	 * package-private fields.
	 */
	private View.OnTouchListener touchListener = new SwipeTouchListener(this);

	/**
	 * Moves one step toward page 2: forward from page 1, backward from page 3. With three pages a
	 * single step always lands on page 2.
	 */
	public void returnToHome() {
		rootView.setVisibility(View.VISIBLE);
		if(currentPage != 2) {
			if(currentPage == 1) {
				viewContainer.setInAnimation(AnimationUtils.loadAnimation(context,R.anim.push_left_in));
				viewContainer.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.push_left_out));
				currentPage++;
				viewContainer.showNext();
			} else {
				viewContainer.setInAnimation(AnimationUtils.loadAnimation(context,R.anim.push_right_in));
				viewContainer.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.push_right_out));
				currentPage--;
				viewContainer.showPrevious();
			}
		}
	}
	/**
	 * The sound plays on a new thread, so the touch handler returns without waiting.
	 */
	public void startSoundCheck() {
		if(soundOn) {
			new Thread(new SwipeSoundTask(this)).start();
		}
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Uses the same version test as initViews to reach whichever notification page exists.
	 */
	public void hidePageView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
		    listenerPageView.coverView.setVisibility(View.GONE);
        } else {
            notiPageView.coverView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Acts only while screenId is 101, which the swipe code sets for the music page.
	 */
	public void onEarphoneConnected() {
		if(AppState.screenId == 101) {
			Log.e("MainView", "MP3 earPhone");
			musicPanel.controlView.onEarphoneChanged();
		}
	}
}
