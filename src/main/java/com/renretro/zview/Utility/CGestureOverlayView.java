/*
 * Loads a gesture library from a raw resource and installs a listener that shares this view's
 * fields as touch state: stroke origin, hasMoved, yInRange, the long-press timer and the
 * recognition settings. The listener writes those fields as a stroke progresses and posts or
 * cancels longPressRunnable on handler. scoreThreshold, emergencyGestureName and excludedTypes
 * decide whether a recognized stroke triggers the emergency action.
 */
package com.renretro.zview.Utility;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewConfiguration;

import com.renretro.zview.R;

public class CGestureOverlayView extends GestureOverlayView {		
		private final String logTag = "CGestureOverlayView";
		final int scoreThreshold = 9;
		final String emergencyGestureName = "TYPE_EMERGENCY";
		
		float startX;
		float startY;
		boolean yInRange = false;
		boolean hasMoved = false;

		Context context;
		GestureLibrary gestureLibrary;
		
		private OnGestureListener gestureListener;
		String[] excludedTypes = {"EM"};
		
		int longPressTimeout ;
		int touchSlop;
		Handler handler;
		Runnable longPressRunnable;
		
		/**
		 * 
		 * @param context
		 * @param attrs GestureOverlayView 를 생성할 때 필요한 정보.
		 */
		public CGestureOverlayView(Context context, AttributeSet attrs){
			super(context, attrs);
			
			this.context = context;

			gestureLibrary = GestureLibraries.fromRawResource(context,R.raw.chanees);
			// A failed load is only logged, and construction continues.
			if (gestureLibrary.load())
				Log.d(logTag, "Library is exist");
			else
				Log.e(logTag, "Library is not exist");
			
			gestureListener = new OverlayGestureListener(this);
			this.addOnGestureListener(gestureListener);
			
			longPressTimeout = ViewConfiguration.getLongPressTimeout();
			touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
			
			// Created without a looper argument, so the long-press runnable runs on the thread
			// that constructed this view.
			handler = new Handler();
			longPressRunnable = new LongPressRunnable(this);
			
		}
		
	}
