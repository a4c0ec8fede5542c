/*
 * Shows one incoming notification as a full cover screen. The constructor stores the package and
 * text, initViews inflates the layout and hides the cover, then a Handler posts
 * UpdateNotificationTask 10 ms later to fill it. updateNotification chooses between an image push
 * from this app, loaded by ImageLoadTask into pushImage, and the standard cover with app label,
 * text and icon, which also posts message 1001 to the service after 2000 ms. NotiOpenClickListener
 * later reads pushContainer and context and replaces mainContainer and notiService on this object.
 */
package com.renretro.zview.View.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.NotificationSvc;
import com.renretro.zview.Service.ZViewService;

public class NotiCoverView {
	public static NotiCoverView instance;
	View rootView;
	View openedView;

	// context
	Context context;
	
	// main view
	RelativeLayout mainContainer;
	RelativeLayout coverContainer;
	// push view
	RelativeLayout pushContainer;
	ImageView pushImage;
	Resources resources;
	
	ImageView notiIcon;
	TextView fromText;
	TextView notiTypeText;
	
	String packageName = "";
	String notiText = "";
    NotificationSvc notiService = null;
	
	Button goEventButton;

	public NotiCoverView(Context _host, String _pkg, String _text) {
		context = _host;
		instance = this;
		packageName = _pkg;
		notiText = _text;
		initViews();
	}

    // getAppName
    public String getAppLabel(String pPackage) {
        String applicationName;
        // Looks the label up through the package manager; a package it cannot find yields an empty
        // string, which updateNotification then shows as the type text.
        try {
            applicationName = (String) context.getPackageManager()
                    .getApplicationLabel(context.getPackageManager().getApplicationInfo(pPackage,
                            PackageManager.GET_UNINSTALLED_PACKAGES));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationName = "";
        }
        return applicationName;
    }

	public void initViews() {
		// inflate activity_noti_cover
		rootView = View.inflate(context, R.layout.activity_noti_cover, null);
		
		// resources
		resources = context.getResources();
		
		// Both coverContainer and, later, mainContainer are found by R.id.mainContainer, so in
		// this layout they name the same view.
		coverContainer = (RelativeLayout) rootView.findViewById(R.id.mainContainer);
		pushContainer = (RelativeLayout) rootView.findViewById(R.id.pushContainer);
		notiTypeText = (TextView) rootView.findViewById(R.id.NotiType);
		fromText = (TextView) rootView.findViewById(R.id.fromText);
		notiIcon = (ImageView) rootView.findViewById(R.id.NotiIcon);
		pushImage = (ImageView) rootView.findViewById(R.id.pushImage);
		goEventButton = (Button) rootView.findViewById(R.id.btnGoEvent);
		goEventButton.setOnClickListener(new NotiOpenClickListener(this));
		// The no-op listener makes the icon clickable, so it consumes its own clicks.
		notiIcon.setOnClickListener(new NotiEmptyClickListener(this));
		// Stays hidden until updateNotification decides which container to show.
		coverContainer.setVisibility(View.GONE);
		new Handler().postDelayed(new UpdateNotificationTask(this), 10);
	}
	
	@SuppressLint("NewApi")
	public void updateNotification() {
		mainContainer = (RelativeLayout) rootView.findViewById(R.id.mainContainer);
		// set layout background
		mainContainer.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
		// image push from this application
		if(packageName.compareToIgnoreCase("com.renretro.zview") == 0
				&& (AppState.lastPushMessage.title.endsWith("2") ||
					AppState.lastPushMessage.title.endsWith("3"))) {
			// Push case: package "COM.RENRETRO.ZVIEW" with title "Offer2" matches because the
			// package compare ignores case; subText is passed as the task's only argument and no
			// delayed service message is posted.
			coverContainer.setVisibility(View.GONE);
			pushContainer.setVisibility(View.VISIBLE);
			new ImageLoadTask(this, pushImage).execute(new String[]{AppState.lastPushMessage.subText});
		} else {
			coverContainer.setVisibility(View.VISIBLE);
			pushContainer.setVisibility(View.GONE);
			// getAppname
			notiTypeText.setText(getAppLabel(packageName));
			fromText.setText(notiText); // set to package text
			
			// set Icon image
			PackageManager pkMgr = context.getPackageManager();
			try {
				// An unknown package leaves the icon as the layout set it; only the stack trace is
				// printed.
				Drawable drawable = pkMgr.getApplicationIcon(packageName);
				notiIcon.setImageDrawable(drawable);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Schedule close command
			ZViewService.instance.handler.sendEmptyMessageDelayed(
					1001, 2000);
		}
	}
	
	public View getRootView() {
		return rootView;
	}
}
