/*
 * Keeps at most one instance of each overlay view and attaches it to the WindowManager with one of
 * three layout params: bottomParams for the calling popup, infoParams for the black screen and
 * mainParams for the rest. Each add method creates and attaches a view only while its field is
 * null. Each remove method detaches the view, first releasing camera, flashlight, weather refresh
 * or wake-lock resources where the view has them, then nulls the field. Call views hand over to
 * one another through delayed tasks on a Handler, which remove the earlier views once the new one
 * is attached. Several of them also bring the home screen forward.
 */
package com.renretro.zview.Service.phone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.View.AlertView;
import com.renretro.zview.View.CameraView;
import com.renretro.zview.View.FavoritesView;
import com.renretro.zview.View.FlashLightView;
import com.renretro.zview.View.MenuItemClickListener;
import com.renretro.zview.View.WeatherScreen;
import com.renretro.zview.View.call.BlackScreenView;
import com.renretro.zview.View.call.CallScreenView;
import com.renretro.zview.View.call.CallingPopupView;
import com.renretro.zview.View.call.EndCallView;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.View.call.IncomingCallView;
import com.renretro.zview.View.call.InCallingView;
import com.renretro.zview.View.call.MissedCallView;
import com.renretro.zview.View.call.NotiCoverView;
import com.renretro.zview.View.call.RemindCallView;

public class ViewManager {

	Context context;
	Handler handler;
	Resources resources;
	
	WindowManager windowManager;
	WindowManager.LayoutParams mainParams, infoParams, bottomParams;
	
	HomePanel overlayView;	
	
	IncomingCallView incomingCallView;
	
	CallScreenView callScreenView;	
	InCallingView inCallingView;	
	EndCallView endCallView;
	
	MissedCallView missedCallView;
	
	AlertView alertView;
	
	NotiCoverView notiCoverView;
	
	CallingPopupView callingPopupView;
	
	RemindCallView remindCallView;
	
	MenuItemClickListener menuItemClickListener;
	
	CameraView cameraView;
	
	FlashLightView flashLightView;
	
	WeatherScreen weatherScreen;
	
	FavoritesView favoritesView;
	
	BlackScreenView blackScreenView;
	
	private boolean pending = false;

	public ViewManager(Context context, WindowManager windowManager,
			WindowManager.LayoutParams mainParams, WindowManager.LayoutParams infoParams,
			WindowManager.LayoutParams bottomParams, Handler handler) {
		
		this.context = context;
		this.windowManager = windowManager;
		this.mainParams = mainParams;
		this.handler = handler;
		this.infoParams = infoParams;
		this.bottomParams = bottomParams;
		
	    resources = context.getResources();
	}
	
	public void addWeatherView() {
    	if(weatherScreen == null) {
			weatherScreen = new WeatherScreen(context);
			windowManager.addView(weatherScreen.getView(), mainParams);
    	}
    }
	
    public void removeWeatherView() {
    	if(weatherScreen != null) {
    		// As in the other guarded removals, a failure here is dropped and leaves the field
    		// set, so addWeatherView stays a no-op until a later removal succeeds; stopRefresh
    		// runs first so refreshing stops before the view is detached.
    		try {
    			weatherScreen.stopRefresh();
    			windowManager.removeView(weatherScreen.getView());
    			weatherScreen = null;
    		} catch(Exception e) {
    			
    		}
    	}
    }    
    
    public void addFavoritesView() {
    	if(favoritesView == null) {
			Log.e("favorites", "즐겨찾기");
			favoritesView = new FavoritesView(context);
			// An empty favorites list shows an alert with the favorites message instead and resets
			// the field, so the next call builds the list again.
			if (favoritesView.favorites.size() > 0) {
				windowManager.addView(favoritesView.getView(), mainParams);
			}else {
				AppState.alertMessage = resources.getString(R.string.favorites_alret_msg);
				addAlertView();
				favoritesView = null;
			}
    	}
    }
	
    public void removeFavoritesView() {
    	if(favoritesView != null) {
    		try {
    			windowManager.removeView(favoritesView.getView());
    			favoritesView = null;
    		} catch(Exception e) {
    			
    		}
    	}
    }
	
	
	/**
	 * Unlike the other add methods, an existing reminder is removed and replaced, so every call
	 * shows a fresh view.
	 */
	public void addRemindCallView() {
    	if(remindCallView != null) {
    		removeRemindCallView();
    	}
    	
    	remindCallView = new RemindCallView(context);
		windowManager.addView(remindCallView.getView(), mainParams);
    }
    
    public void removeRemindCallView() {
    	if(remindCallView != null) {
    		try {
    			remindCallView.releaseWakeLock();
    			windowManager.removeView(remindCallView.getView());
    			remindCallView = null;
    		} catch(Exception e) {
    			
    		}
    	}
    }
    
    public void addMenuItemView() {
    	if(menuItemClickListener == null) {
			menuItemClickListener = new MenuItemClickListener(context);
			windowManager.addView(menuItemClickListener.getAnchorView(), mainParams);
    	}
    }
    
    /**
     * There is no try here, so a removal failure propagates to the caller and the field stays set.
     */
    public void removeMenuItemView() {
    	if(menuItemClickListener != null) {
			windowManager.removeView(menuItemClickListener.getAnchorView());
			menuItemClickListener = null;
    	}
    }

	public void addMenuView() {
    	
    	if(overlayView == null) {
			overlayView = new HomePanel(context, handler);
			windowManager.addView(overlayView.getRootView(), mainParams);
			overlayView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    	}
    }
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one; the task runs after time milliseconds.
	 */
	public void postScreenOn(int time) {
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new ScreenOnTask(this), time);
	}
	
    public void removeMenuView() {
    	
    	if(overlayView != null) {
    		try {
    			windowManager.removeView(overlayView.getRootView());
    			// The panel is released only after removeView succeeds; if removal throws, the
    			// stack trace is printed and the panel keeps its field and resources.
    			overlayView.release();
    			overlayView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Works on the static HomePanel.instance, not on overlayView, and does nothing when no panel
     * instance exists.
     */
    public void refreshOverlay()
    {
        if(HomePanel.instance != null)
        {
        	HomePanel.instance.hidePageView();
        }
    }
    
    public void addBlackScreenView() {
    	
    	if(blackScreenView == null) {
			blackScreenView = new BlackScreenView(context);
			windowManager.addView(blackScreenView.getView(), infoParams);
    	}
    }
    
    public void removeBlackScreenView() {
    	
    	if(blackScreenView != null) {
    		try {
    			windowManager.removeView(blackScreenView.getView());
    			blackScreenView = null;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public void addIncomingCallView() {
    	
    	if(incomingCallView == null) {
			incomingCallView = new IncomingCallView(context, handler);
			windowManager.addView(incomingCallView.getView(), mainParams);
    	}
    	
    	// goHome runs on every call, even when the view is already showing.
    	goHome();
    }
    
    public void addCallScreenView() {
		
    	// The screen-on task is queued both before and after the view is added, each due 100 ms
    	// after it is posted.
    	postScreenOn(100);
    	
    	if(callScreenView == null) {
			callScreenView = new CallScreenView(context, handler);
			windowManager.addView(callScreenView.getRootView(), mainParams);
    	}
    	
    	
    	Handler delayHandler = new Handler();
    	// After 50 ms the end-call, in-call, incoming and missed-call views are removed, so the
    	// call screen takes their place.
    	delayHandler.postDelayed(new HideViewsTask(this), 50);
    	
    	goHome();
    	
    	postScreenOn(100);
    }
    
    public void addInCallingView() {
    	
    	if(inCallingView == null) {
    		inCallingView = new InCallingView(context, handler);
			windowManager.addView(inCallingView.getView(), mainParams);
    	}
    	
    	goHome();
    	
		Handler delayHandler = new Handler();
		// The incoming-call view is removed 50 ms later, leaving the in-call view in its place.
		delayHandler.postDelayed(new DismissInfoTask(this), 50);
		
		// All ten tasks are due about 20 ms from now, so they run back to back rather than spread
		// over 200 ms.
		for(int i=0; i < 10; i++)
			postScreenOn(20);
    }
    
    public void addEndCallView() { 
    	
    	if(endCallView == null) {
    		endCallView = new EndCallView(context, handler);
			windowManager.addView(endCallView.getView(), mainParams);
    	}
    	
    	Handler delayHandler = new Handler();
		// One second later the incoming, in-call and call-screen views are removed; the end-call
		// view itself is not among them, and HideViewsTask or removeEndCallView detach it.
		delayHandler.postDelayed(new DismissAllTask(this), 1000);
		
    }

    public void addMissedCallView() {
    	if(missedCallView == null) {
    		missedCallView = new MissedCallView(context);
			windowManager.addView(missedCallView.getRootView(), mainParams);
    	}
    }
    
    public void addBottomView() {
    	
    	if(callingPopupView == null) {
			callingPopupView = new CallingPopupView(context, handler);
			windowManager.addView(callingPopupView.getPopupView(), bottomParams);
    	}
    }
    
    public void removeBottomView() {
    	if(callingPopupView != null) {
    		try {
    			windowManager.removeView(callingPopupView.getPopupView());
    			callingPopupView = null;
    		} catch(Exception e){
    			
    		}
    	}
    }
    
    public void removeCallScreenView() {
    	if(callScreenView != null) {
    		try {
    			windowManager.removeView(callScreenView.getRootView());
    			callScreenView = null;
    		} catch (Exception e) {
    		}
    	}
    }
    
    public void removeIncomingCallView() {
    	if(incomingCallView != null) {
    		try {
    			windowManager.removeView(incomingCallView.getView());
    			incomingCallView = null;
    		} catch (Exception e) {
    		}
    	}
    }
    
    public void removeInCallingView() {
    	
    	if(inCallingView != null) {
    		try {
    			
    			// Its updating flag is cleared before detaching, and stays cleared even if
    			// removeView then throws.
    			inCallingView.updating = false;
    			windowManager.removeView(inCallingView.getView());
    			inCallingView = null;
    		} catch (Exception e) {
    		}
    	}
    }
    
    public void removeEndCallView() {
    	
    	if(endCallView != null) {
    		try {
    			windowManager.removeView(endCallView.getView());
    			endCallView = null;
    		} catch (Exception e) {
    		}
    	}
    }

    public void removeMissedCallView() {
    	if(missedCallView != null) {
    		try {
    			windowManager.removeView(missedCallView.getRootView());
    			missedCallView = null;
    		} catch (Exception e) {
    		}
    	}
    }

    
    public void addAlertView() {
    	if(alertView == null) {
    		alertView = new AlertView(context, handler);
			windowManager.addView(alertView.getView(), mainParams);
    	}
    }
    
    public void removeAlertView() {
    	
    	if(alertView != null) {
    		try {
    			windowManager.removeView(alertView.getView());
    			alertView = null;
    		} catch(Exception e) {
    			
    		}
    	}
    }
    
    public void addNotiCoverView() {
    	
    	if(notiCoverView == null) {
			// Popup package and text are read from AppState when the view is built; calling again
			// while it is shown keeps the old text.
			notiCoverView = new NotiCoverView(context, AppState.popupPackage, AppState.popupText);
			windowManager.addView(notiCoverView.getRootView(), mainParams);
    	}
    }
    
    public void removeNotiCoverView() {
    	
    	if(notiCoverView != null) {
    		try {
    			windowManager.removeView(notiCoverView.getRootView());
    			notiCoverView = null;
    		} catch(Exception e) {
    			
    		}
    	}
    }
    
    public void goHome() {
    	Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets startActivity work from a non-activity context such as a service.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
    }
    
    public void addCameraView()
    {
    	if(cameraView == null) {
    		cameraView = new CameraView(context);
			windowManager.addView(cameraView.getView(), mainParams);
    	}
    }
    
    public void removeCameraView() {
    	if(cameraView != null) {
    		try {
    			// The camera is released before its view is detached; if release throws, the view
    			// stays attached and the field stays set.
    			cameraView.release();
    			windowManager.removeView(cameraView.getView());
    			cameraView = null;
    		} catch(Exception e) {
    			
    		}
    	}
    }
    
    public void addFlashLightView() {
    	if(flashLightView == null) {
    		flashLightView = new FlashLightView(context);
			windowManager.addView(flashLightView.getView(), mainParams);
    	}
    }
    
    public void removeFlashLightView() { 
    	if(flashLightView != null) {
    		try {
    			// Same order as for the camera: release first, then detach.
    			flashLightView.release();
    			windowManager.removeView(flashLightView.getView());
    			flashLightView = null;
    		} catch(Exception e) {
    			
    		}
    	}
    }
}
