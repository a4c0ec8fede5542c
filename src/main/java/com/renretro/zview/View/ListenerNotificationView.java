/*
 * Builds one RelativeLayout that stacks three views: the notification list, a cover opened for
 * another app's notice, and a push card for this app's own pushes; getView returns it. The list
 * adapter wraps the shared AppState.notifications list, and touches on it pass through a
 * GestureDetector whose swipe thresholds come from screen density. onNoticeSelected, reached
 * through onItemClick, acts on a notice according to its package, then cancels the system
 * notification and refreshes the count. The most recently built instance is published in the
 * static instance field.
 */
package com.renretro.zview.View;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.NotificationSvc;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.notification.NotificationItem;

import java.util.ArrayList;

/**
 * setBackground, used in the constructor, needs API 16; the lint check is suppressed for the whole
 * class.
 */
@SuppressLint("NewApi")
public class ListenerNotificationView implements AdapterView.OnItemClickListener {

	Context context;

	public View noticeView;
	ListView listView;
	Button removeAllButton;

	private NotiListAdapter adapter;

	TextView countText;

	public View coverView;
	RelativeLayout coverContainer;

	NotificationSvc notificationSvc;

	/**
	 * Package of the last selected notice. "" means none yet, which saveSelectedPackage treats as
	 * nothing to save.
	 */
	private String currentPackage = "";
	/**
	 * Id and list position of the last selected notice, both written by onNoticeSelected.
	 */
	private int currentId = 0;
	private int currentPosition = 0;

	/**
	 * Points at the most recently constructed view; building another one replaces it.
	 */
	public static ListenerNotificationView instance = null;

	private NotificationManager notificationManager;

	private RelativeLayout rootLayout;

	/**
	 * Pixel thresholds for swipes, converted from dp in the constructor.
	 */
	int minSwipeDistance;

	int maxVerticalDistance;

	int minSwipeVelocity;

	Handler handler;

	public View pushView;
	private RelativeLayout type1Container;
	private RelativeLayout type2Container;
	TextView titleText;
	TextView contentsText;
	TextView commentText;
	TextView coverOpenText;

	ImageView pushPhoto;

	Resources resources;

	public ListenerNotificationView(Context context, Handler handler) {

		this.context = context;
		this.currentPackage = "";
		this.handler = handler;

		resources = this.context.getResources();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Converts dp to pixels, rounded. For example, 120 dp at 320 dpi gives 240 px.
		this.minSwipeDistance = (int) (120 * metrics.densityDpi / 160f + 0.5);
		// The same formula is used for 250 dp and 200 dp; at 480 dpi they give 750 px and 600 px.
		this.maxVerticalDistance = (int) (250 * metrics.densityDpi / 160f + 0.5);
		this.minSwipeVelocity = (int) (200 * metrics.densityDpi / 160f + 0.5);

		// Published before any view is inflated, so the static reference is set even if a later
		// step throws.
		ListenerNotificationView.instance = this;

		rootLayout = new RelativeLayout(this.context);

		Context applicationContext = this.context.getApplicationContext();
		this.context.getApplicationContext();
		this.notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Noti
		noticeView = View.inflate(this.context, R.layout.view_notice, null);

		listView = (ListView) noticeView.findViewById(R.id.lstNoti);

		// A single shared list, created once and handed to the adapter, so changes made elsewhere
		// show after notifyDataSetChanged.
		if (AppState.notifications == null)
			AppState.notifications = new ArrayList<NotificationItem>();

		// cancelNotice relies on this field being set here.
		if (this.notificationSvc == null) {
			this.notificationSvc = NotificationSvc.getInstance(this.context);
		}

		countText = (TextView) noticeView.findViewById(R.id.tvNotiCount);

		adapter = new NotiListAdapter(this, this.context, AppState.notifications);
		listView.setAdapter(adapter);

		GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new NoticeGestureListener(this);
		// The single-argument GestureDetector binds to the current thread's looper, so this
		// constructor must run on a thread that has one.
		GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

		View.OnTouchListener gestureListener = new NoticeTouchListener(this, gestureDetector);
		// Touches on the list go to NoticeTouchListener, which holds this detector and this view.
		listView.setOnTouchListener(gestureListener);

		removeAllButton = (Button) noticeView.findViewById(R.id.removeAll);
		removeAllButton.setOnClickListener(new RemoveAllClickListener(this));
		// Child order sets stacking: the notice list at the bottom, the cover above it, the push
		// view on top.
		rootLayout.addView(noticeView, 0);

		// Cover
		coverView = View.inflate(this.context, R.layout.view_cover_open, null);

		// The cover background is set once here and does not follow later changes to
		// pendingBitmap.
		coverContainer = (RelativeLayout) coverView.findViewById(R.id.mainContainer);
		// Uses whatever pendingBitmap holds when the view is constructed.
		coverContainer.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
		// Taps on the cover go to CoverClickListener together with this view.
		coverView.setOnClickListener(new CoverClickListener(this));

		RelativeLayout.LayoutParams coverLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		coverView.setLayoutParams(coverLayout);
		// Index 1 places the cover above the notice list, which is at index 0.
		rootLayout.addView(coverView, 1);
		// Stays hidden until onNoticeSelected opens it for another app's notice.
		coverView.setVisibility(View.GONE);

		// push view
		pushView = View.inflate(this.context, R.layout.view_push_cover_alram, null);

		type1Container = (RelativeLayout) pushView.findViewById(R.id.ContainerType1);
		type2Container = (RelativeLayout) pushView.findViewById(R.id.ContainerType2);

		titleText = (TextView) pushView.findViewById(R.id.tvTitle_1);
		contentsText = (TextView) pushView.findViewById(R.id.tvContents);
		commentText = (TextView) pushView.findViewById(R.id.tvComment);

		coverOpenText = (TextView) pushView.findViewById(R.id.tvCoverOpen);

		pushPhoto = (ImageView) pushView.findViewById(R.id.imgPushPhoto);

		RelativeLayout.LayoutParams pushLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		pushView.setLayoutParams(pushLayout);
		// Added without an index, so it goes last and draws above the list and the cover.
		rootLayout.addView(pushView);
		// Shown only by onNoticeSelected, for this app's push types 1 to 4.
		pushView.setVisibility(View.GONE);
		pushView.setOnClickListener(new PushCoverClickListener(this));
	}

	/**
	 * The phone package posts the missed-call details, other packages open the cover and record
	 * their package, and this app's own items are handled by push type. Types 2 to 4 set
	 * pushPending, type 1 does not. Any exception inside, such as a non-numeric push type, is only
	 * logged; the notice is still cancelled and the count refreshed. An out-of-range index throws
	 * before the try.
	 */
	final void onNoticeSelected(int index) {
		// Cast from the shared list. The index must be within AppState.notifications.
		NotificationItem item = (NotificationItem) AppState.notifications.get(index);
		try {

			String sPackage = item.getPackageName();
			String sText = item.getText();
			int iId = item.getId();

			Log.w("Noti Item Selected", "Noti package : " + sPackage + " sText : " + sText + " Id : " + iId
					+ " date : " + item.getDate());

			// Recorded before dispatch, so saveSelectedPackage sees this selection and the fields
			// hold it even if a branch below throws.
			currentPackage = sPackage;
			currentId = iId;
			currentPosition = index;

			// Case-insensitive exact match, so "COM.ANDROID.PHONE" also takes the missed-call
			// path.
			if (sPackage.compareToIgnoreCase("com.android.phone") == 0) {

				AppState.phoneNumber = item.getCaller();
				AppState.callTimeInfo = item.getDate();

				// The caller and time are stored in AppState before message 1035 is sent, so they
				// are in place when the service handler runs. A null ZViewService.instance throws
				// into the catch below.
				ZViewService.instance.handler.sendEmptyMessage(1035);

			} else if (sPackage.compareToIgnoreCase("com.renretro.zview") == 0) {

				// The push type is stored as text: "2" becomes 2, while "x" throws
				// NumberFormatException into the catch below.
				int pushType = Integer.parseInt(item.getPushType());

				switch (pushType) {
				// The text card with push_title_1. pushPending, pushType and pushLinkUrl keep
				// their previous values.
				case 1: {

					type1Container.setVisibility(View.VISIBLE);
					type2Container.setVisibility(View.GONE);

					titleText.setText(resources.getString(R.string.push_title_1));
					contentsText.setText(item.getContents());
					commentText.setText(resources.getString(R.string.push_comment_1));

					pushView.setVisibility(View.VISIBLE);

					break;
				}

				// Types 2 and 3 differ only in the comment string and the pushType value. Both
				// load the item's image URL in the background and store the item's link.
				case 2: {

					type1Container.setVisibility(View.GONE);
					type2Container.setVisibility(View.VISIBLE);

					new BitmapLoadTask(this, pushPhoto).execute(item.getImageUrl());
					coverOpenText.setText(resources.getString(R.string.push_comment_4));

					AppState.pushPending = true;

					AppState.pushType = 2;
					AppState.pushLinkUrl = item.getLinkUrl();

					pushView.setVisibility(View.VISIBLE);

					break;
				}

				case 3: {

					type1Container.setVisibility(View.GONE);
					type2Container.setVisibility(View.VISIBLE);

					new BitmapLoadTask(this, pushPhoto).execute(item.getImageUrl());
					coverOpenText.setText(resources.getString(R.string.push_comment_3));

					AppState.pushPending = true;

					AppState.pushType = 3;
					AppState.pushLinkUrl = item.getLinkUrl();

					pushView.setVisibility(View.VISIBLE);

					break;
				}

				// Reuses the text card with push_title_2 and stores a fixed market link for this
				// package instead of the item's link.
				case 4: {

					type1Container.setVisibility(View.VISIBLE);
					type2Container.setVisibility(View.GONE);

					titleText.setText(resources.getString(R.string.push_title_2));
					contentsText.setText(item.getContents());
					commentText.setText(resources.getString(R.string.push_comment_2));

					AppState.pushPending = true;

					AppState.pushType = 4;
					AppState.pushLinkUrl = "market://details?id=com.renretro.zview";

					pushView.setVisibility(View.VISIBLE);

					break;
				}

				// Other numbers show nothing, but the notice is still cancelled after the switch.
				default:
					break;
				}
			} else {

				// Any other package opens the cover over the list and records that package through
				// saveSelectedPackage.
				this.coverView.setVisibility(View.VISIBLE);
				Log.w("Notice", "Cover Open : " + this.coverView.getVisibility());

				this.saveSelectedPackage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try on every path that gets past the first get, including after a caught
		// exception.
		this.cancelNotice(index);
		refreshCount();
	}

	/**
	 * Posts message 3 to the handler given to the constructor.
	 */
	public void requestRefresh() {
		handler.sendEmptyMessage(3);
	}

	/**
	 * Cancels the system notification by package, tag and id; the entry stays in the list.
	 */
	public void cancelNotice(int index) {
		// Reads the same index again, so the list must not have shrunk since the selection.
		NotificationItem item = (NotificationItem) AppState.notifications.get(index);

		// Package, tag and id together identify the posted notification to NotificationSvc.
		this.notificationSvc.cancelNotification(item.getPackageName(), item.getTag(), item.getId());
	}

	public View getView() {
		return rootLayout;
	}

	public void saveSelectedPackage() {

		// An empty package keeps the previously selected package.
		if (currentPackage.equals(""))
			return;

		// nextActivityName receives the package name itself, not an activity class.
		AppState.nextActivityName = currentPackage;
	}

	/**
	 * Notifies the adapter before reading the size, then updates the idle notification if the
	 * service exists.
	 */
	public void refreshCount() {
		// Called first, so the list view reflects the shared list before the count is shown.
		adapter.notifyDataSetChanged();

		Log.e("Noti", "Count : " + AppState.notifications.size());

		this.countText.setText(String.valueOf(AppState.notifications.size()));

		NotificationSvc svc = NotificationSvc.getInstance(this.context);
		// getInstance can return null here. In that case only the list and the count text are
		// updated.
		if (svc != null) {
			svc.UpdateIdleNoti();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The position indexes AppState.notifications directly, because the adapter wraps that
		// same list.
		onNoticeSelected(position);
	}

}
