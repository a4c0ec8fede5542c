package com.renretro.zview.Service;

import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.MusicListActivity;

/**
 * A pending nextActivityName takes precedence over web links. Each run opens at most one target.
 */
class PendingLaunchTask implements Runnable {

	/*
	 * 서비스본체를 접근할 수 있도록 참조 변수를 설정함.
	 */
	private final ZViewService service;
	
	PendingLaunchTask(ZViewService service) {
		this.service = service;
	}

	@Override
	public void run() {
		
		try {
			// Waits 100 ms before launching anything.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// An empty string means no package is pending.
		if(AppState.nextActivityName.compareTo("") != 0) {
			if(AppState.nextActivityName.compareTo("com.android.phone") == 0) {
				// For the phone package, the call log opens filtered to missed calls through the
				// "type" extra.
				Intent intent = new Intent("android.intent.action.VIEW", CallLog.Calls.CONTENT_URI);
				intent.putExtra("type", CallLog.Calls.MISSED_TYPE);
				// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
				// non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ZViewService.appContext.startActivity(intent);
				
			} else if(AppState.nextActivityName.compareTo("com.renretro.zview.Mp3.MusicListActivity") == 0) {
				// 음악재생 실행 Intent
				Intent startActivity = new Intent(service.context, MusicListActivity.class);
				startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				service.context.startActivity(startActivity);
				
			} else {
				try {
					Log.e("Open App", "current Open App : "+AppState.nextActivityName);
					// getLaunchIntentForPackage returns null for a package with no launcher
					// activity. setFlags then throws, the catch drops the launch, and removeMenuView is
					// skipped.
					Intent localIntent = ZViewService.appContext.getPackageManager().getLaunchIntentForPackage(AppState.nextActivityName);
					localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					ZViewService.appContext.startActivity(localIntent);		
					service.viewManager.removeMenuView();
					
				} catch (Exception e) {
				}
			}
			
			// Cleared on every branch, even after a failed launch, so the package is not retried.
			AppState.nextActivityName = "";
			
		} else {
			// coverOpened is checked before pushPending. If both are set, only the brand's
			// home page opens now and pushPending stays set.
			if(AppState.coverOpened) {
				// 웹 브라우저 링크 오픈
				AppState.coverOpened = false;
	    		
	    		// 인터넷 연결을 위해 인터넷 브라우저를 실행한다.
		        Intent internetIntent = new Intent("android.intent.action.VIEW");
	            // The brand codes are compared after toUpperCase. A code outside the list leaves
	            // uri null and the intent has no data.
	            Uri uri = null;
	            
	            // 현재 브랜드별 기본 웹링크를 설정한다.
	            if(AppState.brand.toUpperCase().equals("HS"))
					uri = Uri.parse("http://www.partner1.example/");
	            else if(AppState.brand.toUpperCase().equals("SO"))
	    			uri = Uri.parse("http://www.partner2.example/");
	            else if(AppState.brand.toUpperCase().equals("HH"))
	    			uri = Uri.parse("http://www.partner3.example/");
	            else if(AppState.brand.toUpperCase().equals("DS"))
	    			uri = Uri.parse("http://www.partner4.example/");
	            else if(AppState.brand.toUpperCase().equals("CM"))
	    			uri = Uri.parse("http://www.partner5.example/");
	            else if(AppState.brand.toUpperCase().equals("LM"))
	    			uri = Uri.parse("http://www.partner6.example/");
	    		
				internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				internetIntent.setData(uri);
				service.context.startActivity(internetIntent);
				
			} else if(AppState.pushPending) {
				// 설정된 웹 링크 오픈
				AppState.pushPending = false;
	    		
	    		// 인터넷 연결을 위해 인터넷 브라우저를 실행한다.
		        Intent internetIntent = new Intent("android.intent.action.VIEW");
	            Uri uri = Uri.parse(AppState.pushLinkUrl);
	    		
				internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				internetIntent.setData(uri);
				service.context.startActivity(internetIntent);
			}
		}

	}

	
}
