/*
 * onCreate binds the views, copies the popup's package and text from AppState and posts update
 * after 10 ms. update shows the pushed image when the package is this app and the last push title
 * ends in 2 or 3, and then returns without a timed close. Otherwise it fills in the notifying
 * app's label, icon and text and schedules NotiCoverFinishRunnable.
 */
package com.renretro.zview;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.call.ImageLoadTask;

/**
 * Activity form of the notification popup: the pushed image of this app's push types 2 and 3, or
 * the app's icon, label and text, closing itself after 2 s. A tap closes it at once.
 */
public class NotiCoverActivity extends Activity {

	RelativeLayout mainContainer;
	RelativeLayout pushContainer;
	ImageView pushImage;
	ImageView notiIcon;
	TextView fromText;
	TextView notiTypeText;

	String packageName;
	String notiText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noti_cover);
		mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
		pushContainer = (RelativeLayout) findViewById(R.id.pushContainer);
		notiTypeText = (TextView) findViewById(R.id.NotiType);
		fromText = (TextView) findViewById(R.id.fromText);
		notiIcon = (ImageView) findViewById(R.id.NotiIcon);
		pushImage = (ImageView) findViewById(R.id.pushImage);
		mainContainer.setOnClickListener(new NotiCoverCloseListener(this));
		// Copied once, so later changes to AppState.popupPackage or popupText do not affect this
		// instance.
		packageName = AppState.popupPackage;
		notiText = AppState.popupText;
		new Handler().postDelayed(new NotiCoverUpdateRunnable(this), 10);
	}

	void update() {
		// Uses the service's pendingBitmap as it is when update runs, not as it was in onCreate.
		mainContainer.setBackground(new BitmapDrawable(getResources(), ZViewService.pendingBitmap));
		// packageName must be non-null. Because && short-circuits, AppState.lastPushMessage is
		// read only for this app's own package.
		if (packageName.compareToIgnoreCase(getPackageName()) == 0
				&& (AppState.lastPushMessage.title.endsWith("2") || AppState.lastPushMessage.title.endsWith("3"))) {
			pushContainer.setVisibility(View.VISIBLE);
			// The image URL is the push message's subText, and it loads in the background into
			// pushImage.
			new ImageLoadTask(null, pushImage).execute(new String[]{AppState.lastPushMessage.subText});
			return;
		}
		pushContainer.setVisibility(View.GONE);
		PackageManager pkMgr = getPackageManager();
		try {
			// An uninstalled package leaves an empty label instead of the layout's text.
			notiTypeText.setText(pkMgr.getApplicationLabel(pkMgr.getApplicationInfo(packageName, 0)));
		} catch (PackageManager.NameNotFoundException e) {
			notiTypeText.setText("");
		}
		try {
			notiIcon.setImageDrawable(pkMgr.getApplicationIcon(packageName));
		} catch (PackageManager.NameNotFoundException e) {
			// The icon keeps its layout image.
		}
		fromText.setText(notiText);
		// Only this path schedules the close, since the push-image path returns before reaching
		// it.
		new Handler().postDelayed(new NotiCoverFinishRunnable(this), 2000);
	}
}
