/*
 * Shows the missed-call reminders held in AppState.remindList, with their count, over
 * ZViewService.pendingBitmap. Tapping a row makes that entry the current phone number and call
 * info, sends code 1035 to ZViewService's handler and removes the entry. When the last entry goes,
 * codes 1052 and 1054 are sent as well. Ignore All clears the list and sends the same two codes;
 * Snooze sends only 1054. When AppState.brand equals "SA", a screen-bright wake lock is held until
 * releaseWakeLock is called.
 */
package com.renretro.zview.View.call;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.notification.ContactMessage;

import java.util.ArrayList;

public class RemindCallView implements AdapterView.OnItemClickListener {

    public static RemindCallView instance = null;

    Context context;
    private View view;
    private ListView list;
    RelativeLayout container;

    TextView countText;
    private RemindListAdapter adapter;

    Button ignoreAllButton;
    Button snoozeButton;

    private PowerManager.WakeLock wakeLock;

    /**
     * The suppression covers the deprecated BitmapDrawable(Bitmap) constructor used for the
     * background.
     */
    @SuppressWarnings("deprecation")
    public RemindCallView(Context ctx) {
        context = ctx;

        ScreenTimeoutHelper.showScreenOn(ctx);
        view = View.inflate(ctx, R.layout.view_remind_call, null);
        list = (ListView)view.findViewById(R.id.lstRemindCall);

        // Create the list on first use so the count text and the adapter never see null.
        if (AppState.remindList == null) {
            AppState.remindList = new ArrayList<ContactMessage>();
        }

        for(int i = 0 ; i < AppState.remindList.size() ; i++){
            Log.w("Remind data", ((ContactMessage) AppState.remindList.get(i)).displayName);
        }

        container = (RelativeLayout)view.findViewById(R.id.mainContainer);
        countText = (TextView)view.findViewById(R.id.tvRemindCallCount);

        // Concatenating with "" turns the count into text; TextView.setText(int) would treat the
        // number as a resource id.
        countText.setText(""+ AppState.remindList.size());

        container.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));

        // The adapter keeps a reference to this same list, so removals made through
        // AppState.remindList appear after notifyDataSetChanged.
        adapter = new RemindListAdapter(this, ctx, AppState.remindList);

        ignoreAllButton = (Button) view.findViewById(R.id.btnIgnoreAll);
        ignoreAllButton.setOnClickListener(new IgnoreAllClickListener(this));

        snoozeButton = (Button) view.findViewById(R.id.btnSnooze);
        snoozeButton.setOnClickListener(new SnoozeClickListener(this));

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        if (AppState.brand.equals("SA") && this.wakeLock == null) {
            PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SONY");
            this.wakeLock.acquire();
        }
    }

    /**
     * position must be a valid index, because get runs outside the try. For example, with two
     * entries, tapping position 0 sets phoneNumber and callTimeInfo from that entry, sends 1035
     * and removes it; one entry is left, so nothing closes. The next tap empties the list and also
     * sends 1052 and 1054.
     */
    private void removeItem(int position) {

        ContactMessage item = (ContactMessage) AppState.remindList.get(position);

        try{
            // The shared fields are set before 1035 is sent, so whatever handles that code can
            // read this entry's number and message.
            AppState.phoneNumber = item.number;
            AppState.callTimeInfo = item.message;
            Log.e("Remind Info", "name : " + item.displayName + " - number : " + item.number);

            ZViewService.instance.handler.sendEmptyMessage(1035);

            AppState.remindList.remove(position);

            // close the views when no reminders are left
            if (AppState.remindList.size() <= 0) {
                ZViewService.instance.handler.sendEmptyMessage(1052);
                ZViewService.instance.handler.sendEmptyMessage(1054);
            }
        }catch(Exception e){
            // Any exception in these steps is printed, and the list and count are still refreshed
            // below.
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        countText.setText(""+AppState.remindList.size());
    }

    public View getView() {
        return view;
    }

    /**
     * Only applies for brand "SA". Clearing the reference makes a second call do nothing.
     */
    public void releaseWakeLock() {
        if (AppState.brand.equals("SA")) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        removeItem(position);

    }
}
