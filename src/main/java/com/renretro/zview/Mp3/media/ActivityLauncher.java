/*
 * Brings an activity forward only while AppState.serviceOn is set and that activity is not already
 * on top of the most recent task, with flags that reuse an existing instance instead of stacking a
 * new one.
 */
package com.renretro.zview.Mp3.media;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renretro.zview.AppState;

public class ActivityLauncher {
	public static void startIfNotTop(Context context, String activity_name, Intent intent) {
		if (AppState.serviceOn) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName componentInfo = ((ActivityManager.RunningTaskInfo) am.getRunningTasks(1).get(0)).topActivity;
			// ComponentName.toString() yields the form ComponentInfo{package/class}, so
			// activity_name must be given in that form for a match to skip the launch.
			if(!componentInfo.toString().equals(activity_name)){
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(intent);
			}
		}
	}
}
