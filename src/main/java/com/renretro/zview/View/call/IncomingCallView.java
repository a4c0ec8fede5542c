/*
 * Builds the ringing-call screen and answers or rejects the call from it. doInit wakes the screen,
 * inflates the layout and attaches a CallGestureView built with 0 that carries
 * AppState.phoneNumber and sends its messages to an IncomingCallHandler. A contact refresh is
 * posted 10 ms later. acceptCall answers by injecting headset-hook key events, through the shell
 * input command or MEDIA_BUTTON broadcasts, until the phone stops ringing or a round limit is
 * reached, and then schedules a ScreenOnTask. Rejecting goes through CallEnder. The handler runs
 * acceptCall on its own looper thread, and the sleeps inside it block that thread.
 */
package com.renretro.zview.View.call;

import com.renretro.zview.AppState;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.CallGestureView;
import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.CallEnder;
import com.renretro.zview.Utility.ContactLookup;

import java.io.FileNotFoundException;
import java.io.IOException;

public class IncomingCallView {

    Context context;
    Handler handler;
    /**
     * This handler, not the constructor argument kept in handler, is the one the gesture controls
     * post to.
     */
    Handler callHandler;
    View view;
    TextView callerNameText;
    TextView callerNumberText;
    ImageView callerPhoto;


    RelativeLayout gestureContainer;
    String callerName = "";
    String callerNumber = "";

    ContactLookup contactLookup;
    CallGestureView callControls;
    /**
     * Guards against answering twice. IncomingCallHandler sets it, and it is only reset to false
     * at construction.
     */
    boolean callAccepted = false;

    public IncomingCallView(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        callAccepted = false;
        // The handler must exist before doInit, which passes it to the controls.
        this.callHandler = new IncomingCallHandler(this);
        doInit();
    }

    /**
     * Same name, number and photo rules as the other call screens, keyed on
     * AppState.phoneNumber.
     */
    final void updateContactInfo() {
        // A null name makes equals throw, and the outer catch then shows the formatted number
        // alone on the name line.
        try {
            String name = contactLookup.findContactName(context, AppState.phoneNumber);
            if (name.equals("")) {
                callerNameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
                callerNumberText.setVisibility(View.GONE);
            } else {
                callerNameText.setText(name);
                callerNumberText.setVisibility(View.VISIBLE);
            }

            String callerPhotoUri = contactLookup.findContactPhotoUri(context, AppState.phoneNumber);
            // A null photo URI leaves the photo view untouched.
            if (callerPhotoUri != null) {
                Uri imageUri = Uri.parse(callerPhotoUri);
                try {
                    // The photo is shown before decoding so that the catches below can hide it
                    // again if the image can't be read.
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

        // Set on every path, so the number line holds the formatted number even while it is
        // hidden.
        callerNumberText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));


        // The selected state lets TextViews set for marquee ellipsizing scroll long names and
        // numbers.
        callerNameText.setSelected(true);
        callerNumberText.setSelected(true);

    }

    final void endCall() {
        // Rejecting uses the same CallEnder path as the in-call screen; IncomingCallHandler sets
        // ZViewService.screenOn before calling this.
        CallEnder.endCall(context);
    }

    // answers the ringing call by simulating headset hook key presses
    final void acceptCall() throws InterruptedException {

        // On API 21 and up, presses are repeated and the telephony call state is polled after each
        // round. Older releases get a single down/up broadcast pair with no state check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // On "SA" devices the loop ends as soon as the phone stops ringing,
            // otherwise after 20 rounds of two shell presses.
            if (AppState.brand.equals("SA")) {
                // Each round sleeps 50 ms after its presses. With the 20-round cap, the sleeps add
                // up to at most 20 × 50 = 1000 ms plus process start time, for at most 40 shell
                // presses.
                int i = 0;
                while (i < 20 && ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    try {
                        // Runtime.exec starts the input process and returns without waiting, so
                        // the loop condition may still see ringing after a press took effect.
                        Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
                        Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
                    } catch (IOException e) {
                        // Runtime.exec(String) had an I/O problem, try to fall back
                        e.printStackTrace();
                        // When exec throws, this round falls back to an ordered MEDIA_BUTTON
                        // down/up broadcast pair. Only receivers holding CALL_PRIVILEGED get it,
                        // and the loop still sleeps and counts the round.
                        Intent hookDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                                Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        Intent hookUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                                Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        context.sendOrderedBroadcast(hookDownIntent, "android.permission.CALL_PRIVILEGED");
                        context.sendOrderedBroadcast(hookUpIntent, "android.permission.CALL_PRIVILEGED");
                    }

                    // This sleep is not caught, so an interrupt leaves acceptCall through its
                    // throws clause and lands in IncomingCallHandler's catch.
                    Thread.sleep(50);
                    i++;
                }

            } else {
                // At most 5 rounds, alternating by parity. Even rounds (0, 2 and 4) try the shell
                // presses, and odd rounds (1 and 3) send two broadcast down/up pairs 50 ms apart.
                // Every round then sleeps 100 ms, so the sleeps total at most 5 × 100 + 2 × 50 =
                // 600 ms.
                int i = 0;
                while (i < 5 && ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    if (i % 2 == 0) {
                        try {
                            Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
                            Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
                        } catch (IOException e) {
                            // Runtime.exec(String) had an I/O problem, try to fall back
                            e.printStackTrace();
                            Intent hookDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                            Intent hookUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            context.sendOrderedBroadcast(hookDownIntent, "android.permission.CALL_PRIVILEGED");
                            context.sendOrderedBroadcast(hookUpIntent, "android.permission.CALL_PRIVILEGED");
                        }
                    } else { // i % 2 = 1

                        // The same down and up intents are broadcast twice, so one odd round
                        // delivers two full presses.
                        Intent hookDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                                Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        Intent hookUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                                Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

                        context.sendOrderedBroadcast(hookDownIntent, "android.permission.CALL_PRIVILEGED");
                        context.sendOrderedBroadcast(hookUpIntent, "android.permission.CALL_PRIVILEGED");
                        // Interrupts in this branch are caught and printed, so unlike the "SA"
                        // branch the loop carries on.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        context.sendOrderedBroadcast(hookDownIntent, "android.permission.CALL_PRIVILEGED");
                        context.sendOrderedBroadcast(hookUpIntent, "android.permission.CALL_PRIVILEGED");
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    i++;
                }
            }
        } else {
            // Before API 21, one press is sent as a down broadcast, a 10 ms pause and a new up
            // broadcast, and the call state is not checked afterwards.
            Intent hookIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent hookEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            hookIntent.putExtra(Intent.EXTRA_KEY_EVENT, hookEvent);
            context.sendOrderedBroadcast(hookIntent, "android.permission.CALL_PRIVILEGED");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hookIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            hookIntent.putExtra(Intent.EXTRA_KEY_EVENT, hookEvent);
            context.sendOrderedBroadcast(hookIntent, "android.permission.CALL_PRIVILEGED");
        }

        // Turns the screen on again 10 ms after the answer attempt, through
        // ScreenOnTask.
        postScreenOn(10);
    }

    /**
     * Unlike the other two screens, no calling_text or timer is set up here, and the bottom button
     * keeps its list icon.
     */
    public void doInit() {

        ScreenTimeoutHelper.showScreenOn(context);

        view = View.inflate(context, R.layout.activity_incoming_call, null);

        ImageView imgBg = (ImageView) view.findViewById(R.id.imgBg);
        imgBg.setImageBitmap(ZViewService.pendingBitmap);

        gestureContainer = (RelativeLayout) view.findViewById(R.id.gestrue_container);
        callerNameText = (TextView) view.findViewById(R.id.caller_name);
        callerNumberText = (TextView) view.findViewById(R.id.caller_number);
        callerPhoto = (ImageView) view.findViewById(R.id.caller_view);

        contactLookup = new ContactLookup();
        // Built with 0 and given callHandler, so its messages 0 and 1 reach IncomingCallHandler as
        // answer and decline.
        callControls = new CallGestureView(context, 0);
        callControls.setHandler(callHandler);
        // The controls get the number as it stands when doInit runs; the posted contact refresh
        // reads AppState.phoneNumber again when it fires.
        callControls.setIncomingNumber(AppState.phoneNumber);
        callControls.leftButton.setImageResource(R.drawable.btn_answer_off);
        callControls.rightButton.setImageResource(R.drawable.btn_decline_off);
        callControls.bottomButton.setImageResource(R.drawable.btn_list_off);
        callControls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_g_left);
        callControls.rightSwipeImage.setImageResource(R.drawable.ico_arrow_r_right);
        RelativeLayout.LayoutParams blockingParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gestureContainer.addView(callControls, blockingParam);

        Handler updateHandler = new Handler();
        // Posting runs the contact lookup only after the constructor returns, on the calling
        // thread's looper.
        updateHandler.postDelayed(new IncomingUpdateTask(this), 10);

    }

    /**
     * Creates a Handler on the calling thread's looper and posts a ScreenOnTask for this view
     * after delay milliseconds. acceptCall passes 10, and the calling thread must have a Looper.
     */
    public void postScreenOn(int delay) {

        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new ScreenOnTask(this), delay);

    }

    /**
     * Returns the root inflated in doInit for the caller to attach.
     */
    public View getView() {
        return this.view;
    }
}
