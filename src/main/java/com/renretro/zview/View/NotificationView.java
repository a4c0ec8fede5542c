/*
 * Builds the notification screen: a list of stored notifications with a count and a clear-all
 * button, layered under a full-screen cover image. Items come from NotificationDbHelper. Tapping a
 * phone item launches MissedCallActivity; tapping any other item shows the cover and records its
 * package in AppState.nextActivityName. Either way the matching AppState counter is decremented,
 * the on/off flags are derived again and HomePanel is notified, then the item is deleted from the
 * store and the list is rebuilt.
 */
package com.renretro.zview.View;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.MissedCallActivity;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.NotificationDbHelper;
import com.renretro.zview.notification.NotificationItem;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NotificationView implements AdapterView.OnItemClickListener {
    NotificationManager notificationManager;
    private RelativeLayout rootLayout;
    public View         rootView;
    ListView            listView;
    TextView            countView;

    private NotificationAdapter adapter;
    Button              clearAllButton;

    NotificationDbHelper notificationStore;

    Context             context;
    Handler             handler;
    /**
     * Package of the item most recently opened; an empty string means none, and dismissCurrent
     * then does nothing.
     */
    String              pendingPackage = "";

    /**
     * Set to the most recently constructed view; ClearAllClickListener refreshes through it.
     */
    public static NotificationView instance     = null;

    /**
     * Id and list position of the opened item, kept for dismissCurrent.
     */
    private int pendingId = 0;

    private int pendingPosition = 0;
    /**
     * Gesture thresholds, converted in the constructor from density-independent units to pixels.
     */
    int                 minSwipeDistance;
    int                 maxVerticalDistance;
    int                 minSwipeVelocity;

    /**
     * Full-screen cover stacked above the list in rootLayout, hidden until a non-phone item is
     * opened.
     */
    public View                coverView;
    RelativeLayout      coverContainer;

    public NotificationView(Context context, Handler handler) {
        this.context = context;
        this.pendingPackage = "";
        this.handler = handler;
        this.notificationStore = NotificationDbHelper.getInstance(context);

        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Converts dp to px with rounding: value times densityDpi over 160, plus 0.5 before
        // truncation. At densityDpi 240, 120 becomes 180.5 and truncates to 180, 250 becomes 375,
        // and 200 becomes 300.
        minSwipeDistance = (int) (120 * displayMetrics.densityDpi / 160f + 0.5);
        maxVerticalDistance = (int) (250 * displayMetrics.densityDpi / 160f + 0.5);
        minSwipeVelocity = (int) (200 * displayMetrics.densityDpi / 160f + 0.5);

        instance = this;

        rootLayout = new RelativeLayout(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        rootView = android.view.View.inflate(this.context, R.layout.view_notice, null);

        this.listView = (ListView) rootView.findViewById(R.id.lstNoti);
        // Creates the shared list only when it is absent, so an existing list survives a new view.
        if (AppState.notifications == null) {
            AppState.notifications = new ArrayList<NotificationItem>();
        }

        this.countView = (TextView) rootView.findViewById(R.id.tvNotiCount);
        this.adapter = new NotificationAdapter(this, this.context, this.notificationStore.loadNotifications());
        this.listView.setAdapter(this.adapter);
        // Swipes on the list are detected by SwipeGestureListener through this detector and the
        // touch listener.
        GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener(this));
        NotificationTouchListener notiTouchListener = new NotificationTouchListener(this, gestureDetector);

        this.listView.setOnTouchListener(notiTouchListener);
        this.clearAllButton = (Button) this.rootView.findViewById(R.id.removeAll);
        this.clearAllButton.setOnClickListener(new ClearAllClickListener(this));

        // The list layout sits at index 0 and the cover at index 1, so the cover draws on top when
        // it is visible.
        rootLayout.addView(rootView, 0);

        this.coverView = android.view.View.inflate(this.context, R.layout.view_cover_open, null);
        this.coverContainer = (RelativeLayout) coverView.findViewById(R.id.mainContainer);
        // The cover background is ZViewService.pendingBitmap as it is when this view is built.
        this.coverContainer.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));

        this.coverView.setOnClickListener(new CloseCoverClickListener(this));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        this.coverView.setLayoutParams(params);

        rootLayout.addView(coverView, 1);
        coverView.setVisibility(android.view.View.GONE);
    }

    /**
     * position indexes a fresh load from the store, so it assumes the store returns the same order
     * the adapter was given. Steps inside the try stop at the first exception, but the store
     * delete and list refresh after it still run.
     */
    final void openNotification(int position) {
        NotificationItem item = (NotificationItem) this.notificationStore.loadNotifications().get(position);

        try {
            String packageName = item.getPackageName();
            String strText = item.getText();
            int id = item.getId();
            Log.w("Noti Item Selected", "Noti package : " + packageName + " sText : " + strText + " Id : " + id + " date : "
                    + item.getDate());

            // Recorded before dispatch so that dismissCurrent and the cover close listener see
            // this item.
            this.pendingPackage = packageName;
            this.pendingId = id;
            this.pendingPosition = position;

            // Phone items launch MissedCallActivity with the number and time as extras;
            // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an Activity.
            if (packageName.compareToIgnoreCase("com.android.phone") == 0) {
                Intent intent = new Intent();
                intent.setClass(this.context, MissedCallActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("Missed_Number", item.getNumber());
                intent.putExtra("Missed_Time", item.getDate());
                this.context.startActivity(intent);
            } else {
                // Other items show the cover and, through dismissCurrent, cancel the system
                // notification and set AppState.nextActivityName.
                this.coverView.setVisibility(android.view.View.VISIBLE);

                Log.w("Notice", "Cover Open : " + this.coverView.getVisibility());

                this.dismissCurrent();
            }

            // Decrements the counter for this item's kind, never below zero: phone items use
            // missedCount, mms items use messageCount, and anything else uses unreadCount.
            if (item.getPackageName().compareTo("com.android.phone") == 0) {
                if (AppState.missedCount > 0) {
                    AppState.missedCount--;
                }
            } else if (item.getPackageName().compareTo("com.android.mms") == 0) {
                if (AppState.messageCount > 0) {
                    AppState.messageCount--;
                }
            } else {
                if (AppState.unreadCount > 0) {
                    AppState.unreadCount--;
                }
            }

            this.refreshNotificationState();

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Runs even if the block above threw, so the opened item is still removed from the store.
        this.notificationStore.deleteNotification(item.getId());
        this.refreshList();
    }

    /**
     * Derives each on/off flag from its counter, where zero means off and any other value means
     * on. For example, missedCount 2 gives missedCallOn true, and after two opens it is 0, giving
     * false. Message 4 then goes to HomePanel's handler if a HomePanel exists.
     */
    public void refreshNotificationState() {
        if (AppState.missedCount == 0) {
            AppState.missedCallOn = false;
        } else {
            AppState.missedCallOn = true;
        }

        if (AppState.messageCount == 0) {
            AppState.messageOn = false;
        } else {
            AppState.messageOn = true;
        }

        if (AppState.unreadCount == 0) {
            AppState.isNotificationOn = false;
        } else {
            AppState.isNotificationOn = true;
        }

        if (HomePanel.instance != null) {
            HomePanel.instance.handler.sendEmptyMessage(4);
        }
    }

    /**
     * Scans AppState.notifications and removes every entry with this id, cancelling the system
     * notification with that id at each match.
     */
    public void cancelNotificationById(int id, int position) {
        for (int i = 0; i < AppState.notifications.size(); i++) {
            if (id == ((NotificationItem) AppState.notifications.get(i)).getId()) {

                Log.w("Remove Noti", "Noti Remove");

                this.notificationManager.cancel(id);
                AppState.notifications.remove(i);
                // the next entry has moved into this index
                i--;
            }
        }
    }

    /**
     * Asks the handler given at construction to act on message 3.
     */
    public void requestRefresh() {
        handler.sendEmptyMessage(3);
    }

    /**
     * Returns rootLayout, which stacks the list and the cover, not rootView.
     */
    public android.view.View getView() {
        return rootLayout;
    }

    /**
     * Acts only when an item is pending: it cancels that item and names its package as the next
     * activity.
     */
    public void dismissCurrent() {
        if (!this.pendingPackage.equals("")) {
            this.cancelNotificationById(this.pendingId, this.pendingPosition);
            AppState.nextActivityName = this.pendingPackage;
        }
    }

    /**
     * Replaces the adapter with one over a fresh store load, then sets the count from a second
     * load.
     */
    public void refreshList() {
        this.adapter = new NotificationAdapter(this, this.context, this.notificationStore.loadNotifications());
        this.listView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();

        this.countView.setText(this.notificationStore.loadNotifications().size() + "");
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        this.openNotification(position);
    }

}
