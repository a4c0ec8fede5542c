/*
 * Builds the screen shown during an active call. The constructor creates two handlers bound to
 * this view, InCallingHandler for the gesture controls and CallTimerHandler for the elapsed-time
 * label, before doInit runs. doInit inflates the layout and sets up the controls with speaker
 * left, decline right and mute at the bottom. It then posts a contact refresh, starts the timer
 * loop and applies the current speaker and mute state. That state lives in AppState: the handler
 * toggles AppState and then calls setSpeakerphone or setMicrophoneMute, which push the value to
 * AudioManager and swap the icons.
 */
package com.renretro.zview.View.call;

import com.renretro.zview.AppState;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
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
import com.renretro.zview.Utility.CallEnder;
import com.renretro.zview.Utility.ContactLookup;

import java.io.FileNotFoundException;
import java.io.IOException;

public class InCallingView {

    Context context;
    Handler handler;
    Handler controlHandler;
    TextView callingText;
    TextView callerNameText;
    TextView callerNumberText;
    ImageView callerPhoto;
    View callView;

    String label = "";
    long startTime = 0;
    long duration = 0;
    boolean muted = false;
    boolean speakerOn = false;
    /**
     * Checked by CallTimerHandler on each tick, and the handler only reschedules while this is
     * true. Setting it false stops the once-a-second refresh after the tick in flight.
     */
    public boolean updating = true;
    ContactLookup contactLookup;
    RelativeLayout gestureContainer;
    CallGestureView callControls;

    private Resources resources;

    public InCallingView(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Both handlers must exist before doInit, which hands controlHandler to the controls and
        // sends the first timer message through timerHandler.
        this.controlHandler = new InCallingHandler(this);
        this.timerHandler = new CallTimerHandler(this);
        doInit();
    }

    /**
     * Declared after the constructor but assigned in it before doInit. CallTimerHandler
     * reschedules itself through this same field.
     */
    Handler timerHandler;

    /**
     * Hang-up is delegated to CallEnder.endCall.
     */
    final void endCall() {
        CallEnder.endCall(context);
    }

    public void doInit() {

        // Wakes the screen before the layout is inflated.
        ScreenTimeoutHelper.showScreenOn(context);

        callView = View.inflate(context, R.layout.activity_in_calling, null);
        resources = context.getResources();

        ImageView imgBg = (ImageView) callView.findViewById(R.id.imgBg);
        // Uses the same shared backdrop bitmap as the other call screens.
        imgBg.setImageBitmap(ZViewService.pendingBitmap);

        callingText = (TextView) callView.findViewById(R.id.calling_text);
        callerNameText = (TextView) callView.findViewById(R.id.caller_name);
        callerNumberText = (TextView) callView.findViewById(R.id.caller_number);
        callerPhoto = (ImageView) callView.findViewById(R.id.caller_view);

        contactLookup = new ContactLookup();
        gestureContainer = (RelativeLayout) callView.findViewById(R.id.gestrue_container);
        callControls = new CallGestureView(context, 1);
        // InCallingHandler acts on messages 1, 2 and 3 from these controls: end the call, toggle
        // the speaker or toggle mute.
        callControls.setHandler(controlHandler);
        // These are off-state placeholders. The setSpeakerphone and setMicrophoneMute calls at the
        // end of doInit replace them with the real state, except for the speaker while Bluetooth
        // SCO is on.
        callControls.leftButton.setImageResource(R.drawable.btn_speaker_off);
        callControls.rightButton.setImageResource(R.drawable.btn_decline_off);
        callControls.bottomButton.setImageResource(R.drawable.btn_mute_off);

        callControls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_w_left);
        callControls.rightSwipeImage.setImageResource(R.drawable.ico_arrow_r_right);
        callControls.upSwipeImage.setImageResource(R.drawable.ico_arrow_w_top);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gestureContainer.addView(callControls, params);

        Handler updateHandler = new Handler();
        // Posting defers the contact lookup until after construction; new Handler() uses the
        // calling thread's looper.
        updateHandler.postDelayed(new InCallingUpdateTask(this), 10);


        // The first tick comes after 100 ms, and each tick then re-posts itself 1000 ms later. The
        // label therefore refreshes at about 0.1 s, 1.1 s, 2.1 s and so on for as long as updating
        // stays true.
        timerHandler.sendEmptyMessageDelayed(0, 100);

        // With SCO on, the speaker state is neither read nor pushed, so AppState.speakerOn keeps
        // its earlier value.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // hide the speaker and mute controls while Bluetooth SCO audio is on
        if (audioManager.isBluetoothScoOn()) {
            callControls.leftButton.setVisibility(View.GONE);
            callControls.bottomButton.setVisibility(View.GONE);
            callControls.leftSwipeImage.setVisibility(View.GONE);
            callControls.upSwipeImage.setVisibility(View.GONE);
        } else {
            callControls.leftButton.setVisibility(View.VISIBLE);
            callControls.bottomButton.setVisibility(View.VISIBLE);
            callControls.leftSwipeImage.setVisibility(View.VISIBLE);
            callControls.upSwipeImage.setVisibility(View.VISIBLE);
            // init speaker phone
            if (audioManager.isSpeakerphoneOn()) {
                AppState.speakerOn = true;
            } else {
                AppState.speakerOn = false;
            }
            // The device's current speaker state is copied into AppState before it is applied, so
            // the icon matches what the audio system is already doing. For example, if the speaker
            // is already on, AppState.speakerOn becomes true and the left control shows
            // btn_speaker_on with the green left arrow.
            setSpeakerphone(AppState.speakerOn);
        }
        // Mute is restored from AppState on every rebuild, even with Bluetooth SCO on. That
        // keeps it across recreating this view during one call.
        setMicrophoneMute(AppState.micMuted);

    }

    /**
     * Pushes onOff to AudioManager and picks the matching left button and left arrow icons. It
     * does not write AppState.speakerOn, so callers set that first, as InCallingHandler and doInit
     * do.
     */
    public void setSpeakerphone(boolean onOff) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(onOff);

        if (onOff == false) {
            // speaker off
            callControls.leftButton.setImageResource(R.drawable.btn_speaker_off);
            callControls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_w_left);
        } else {
            // speaker on
            callControls.leftButton.setImageResource(R.drawable.btn_speaker_on);
            callControls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_g_left);
        }
    }


    /**
     * Same name, number and photo rules as the end-call screen, keyed on
     * AppState.phoneNumber.
     */
    public void updateContactInfo() {

        // A null name from the lookup makes equals throw, and the outer catch turns that into the
        // number-only display.
        try {
            String displayName = contactLookup.findContactName(context, AppState.phoneNumber);
            if (displayName.equals("")) {
                callerNameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
                callerNumberText.setVisibility(View.GONE);
            } else {
                callerNameText.setText(displayName);
                callerNumberText.setVisibility(View.VISIBLE);
            }

            String callerPhotoUri = contactLookup.findContactPhotoUri(context, AppState.phoneNumber);
            // A null URI leaves the photo view as the layout set it.
            if (callerPhotoUri != null) {
                Uri imageUri = Uri.parse(callerPhotoUri);
                try {
                    // The photo is shown before decoding so that either catch can hide it again on
                    // failure.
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
        // The selected state enables marquee scrolling on TextViews whose layout asks for it.
        callerNameText.setSelected(true);
        callerNumberText.setSelected(true);

    }

    /**
     * Applies mute and swaps the bottom button and up arrow icons. AppState.micMuted is
     * not touched here; callers keep it in step.
     */
    public void setMicrophoneMute(boolean isMute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // This changes the device microphone state, not just this screen, so the mute stays until
        // something sets it again.
        audioManager.setMicrophoneMute(isMute);

        if (isMute == false) {
            callControls.bottomButton.setImageResource(R.drawable.btn_mute_off);
            callControls.upSwipeImage.setImageResource(R.drawable.ico_arrow_w_top);
        } else {
            callControls.bottomButton.setImageResource(R.drawable.btn_mute_on);
            callControls.upSwipeImage.setImageResource(R.drawable.ico_arrow_g_top);
        }
    }

    /**
     * Returns the root inflated in doInit for the caller to attach.
     */
    public View getView() {
        return this.callView;
    }

}
