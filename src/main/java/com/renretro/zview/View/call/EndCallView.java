/*
 * Builds the screen shown after a call ends. doInit wakes the screen, inflates the layout, sets
 * the shared background bitmap and attaches a CallGestureView built with 2, and only its left
 * button and left arrow stay visible. Gesture messages go to an EndCallHandler, which sets
 * callEnded. The contact details are filled in later by an EndCallUpdateTask posted on a new
 * Handler. That means updateContactInfo runs after the constructor returns and reads
 * AppState.phoneNumber at that later moment.
 */
package com.renretro.zview.View.call;

import com.renretro.zview.AppState;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.CallGestureView;
import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ContactLookup;

import java.io.FileNotFoundException;
import java.io.IOException;

public class EndCallView {

    public static int instances = 0;
    Context context;
    String label = "";
    long timestamp = 0;
    long duration = 0;
    boolean connected = false;
    boolean finished = false;
    boolean dismissed = false;
    /**
     * Starts false for each new view and is set true by EndCallHandler when message 0 arrives.
     */
    Boolean callEnded = false;
    boolean closed = false;
    int count = 0;
    Handler handler;
    TextView callingText;
    TextView callerNameText;
    TextView callerNumberText;
    ImageView callerPhoto;
    View rootView;
    private Resources resources;
    RelativeLayout gestureContainer;
    CallGestureView callControls;
    ContactLookup contactLookup;

    public EndCallView(final Context context, final Handler handler) {
        this.context = context;
        // The field holds a new EndCallHandler bound to this view, and doInit gives that handler,
        // not the constructor argument, to the gesture controls.
        this.handler = new EndCallHandler(this);
        doInit();
    }

    public void doInit() {
        // The screen is woken before inflation, so the view is built while the display is already
        // on.
        ScreenTimeoutHelper.showScreenOn(context);
        rootView = View.inflate(context, R.layout.activity_end_call, null);
        resources = context.getResources();

        ImageView imgBg = (ImageView) rootView.findViewById(R.id.imgBg);
        // ZViewService.pendingBitmap is the same backdrop used by all three call screens.
        imgBg.setImageBitmap(ZViewService.pendingBitmap);

        callingText = (TextView) rootView.findViewById(R.id.calling_text);
        callerNameText = (TextView) rootView.findViewById(R.id.caller_name);
        callerNumberText = (TextView) rootView.findViewById(R.id.caller_number);
        callerPhoto = (ImageView) rootView.findViewById(R.id.caller_view);

        contactLookup = new ContactLookup();
        gestureContainer = (RelativeLayout) rootView.findViewById(R.id.gestrue_container);
        callControls = new CallGestureView(context, 2);
        callControls.setHandler(handler);
        // The right and bottom buttons, the right arrow and the up arrow are hidden. Only the left
        // button, with the answer-off image and green left arrow, stays as the single control.
        callControls.rightButton.setVisibility(View.GONE);
        callControls.bottomButton.setVisibility(View.GONE);
        callControls.leftButton.setImageResource(R.drawable.btn_answer_off);
        callControls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_g_left);
        callControls.rightSwipeImage.setVisibility(View.GONE);
        callControls.upSwipeImage.setVisibility(View.GONE);
        // calling_text shows the fixed call-end string; unlike the in-call screen, no timer
        // rewrites it.
        callingText.setText(resources.getString(R.string.call_end));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gestureContainer.addView(callControls, params);

        // new Handler() binds to the calling thread's looper, so doInit needs a thread with a
        // Looper. Posting the task, even with only 10 ms delay, defers the contact queries until
        // after the constructor has returned.
        Handler updateHandler = new Handler();
        updateHandler.postDelayed(new EndCallUpdateTask(this), 10);
    }

    /**
     * With a contact name, the name takes the top line and the number line is shown. With an empty
     * name, the formatted number takes the top line and the number line is hidden. A null name
     * makes equals throw, and any exception from the lookups lands in the outer catch, which
     * produces that same number-only display.
     */
    public void updateContactInfo() {

        try {
            String callerName = contactLookup.findContactName(context, AppState.phoneNumber);
            if (callerName.equals("")) {
                callerNameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
                callerNumberText.setVisibility(View.GONE);
            } else {
                callerNameText.setText(callerName);
                callerNumberText.setVisibility(View.VISIBLE);
            }

            String callerPhotoUri = contactLookup.findContactPhotoUri(context, AppState.phoneNumber);
            // A null photo URI leaves the photo view as the layout set it.
            if (callerPhotoUri != null) {
                Uri imageUri = Uri.parse(callerPhotoUri);
                try {
                    // The photo is made visible before decoding so that either catch below can
                    // hide it again if the bitmap can't be read.
                    callerPhoto.setVisibility(View.VISIBLE);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                            imageUri);
                    callerPhoto.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    callerPhoto.setVisibility(View.GONE);
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                    callerPhoto.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            callerNameText.setVisibility(View.VISIBLE);
            callerNameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
            callerNumberText.setVisibility(View.GONE);
        }
        // Runs on every path, so the number line always holds the formatted number whether it is
        // shown or hidden.
        callerNumberText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));

        // The selected state is what lets a TextView with marquee ellipsizing scroll long text;
        // without it such text stays cut off.
        callerNameText.setSelected(true);
        callerNumberText.setSelected(true);

    }

    /**
     * Returns the root inflated in doInit; the caller is responsible for attaching it.
     */
    public View getView() {
        return this.rootView;
    }

}
