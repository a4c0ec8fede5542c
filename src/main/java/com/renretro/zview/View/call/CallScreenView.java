/*
 * Builds the full-screen in-call view. The background comes from ZViewService.pendingBitmap, and a
 * CallGestureView supplies speaker, mute and end-call gestures. Gesture codes go to
 * ControlMessageHandler, which flips the shared AppState.speakerOn or AppState.micMuted flag and
 * applies it through setSpeaker or setMute. Those two methods push the flag into AudioManager and
 * swap the matching icons. Caller name and photo are filled in by LoadCallInfoRunnable, posted
 * shortly after setup. TimerMessageHandler writes the static elapsedSeconds into callingText
 * through formatDuration.
 */
package com.renretro.zview.View.call;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.CallGestureView;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.CallEnder;
import com.renretro.zview.Utility.ContactLookup;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CallScreenView {

    Context context;
    View rootView;
    TextView callingText;
    TextView callerName;
    TextView callerNumber;
    ImageView callerPhoto;
    Handler handler;

    CallGestureView controls;
    RelativeLayout gestureContainer;

    long startTime = 0;
    long lastTick = 0;

    ContactLookup contactHelper;
    private Resources resources;

    boolean hasSpeakerState = false;
    boolean hasMuteState = false;
    boolean ended = false;
    boolean paused = false;

    int tickCount = 0;

    /**
     * Static, so the value is shared by every CallScreenView instance.
     */
    public static int extraCounter = 0;
    /**
     * Static call duration in seconds. setupViews resets it to 0, and TimerMessageHandler reads it
     * when it redraws callingText.
     */
    public static int elapsedSeconds = 0;

    /**
     * Created at field initialisation, so it already exists when the constructor's setupViews
     * hands it to the gesture view.
     */
    Handler controlHandler = new ControlMessageHandler(this);

    /**
     * Receives timer codes 0 and 1; see TimerMessageHandler.
     */
    Handler timerHandler = new TimerMessageHandler(this);

    /**
     * Only calls CallEnder.endCall with this view's context.
     */
    final void endCall() {
        CallEnder.endCall(context);
    }

    /**
     * Splits seconds into minutes and seconds and zero-pads each to two digits. For example, 125
     * gives 2 and 5, which becomes "02:05". Minutes are not folded into hours, so 3725 gives
     * "62:05".
     */
    public String formatDuration(int elapsedSeconds) {
        int seconds = elapsedSeconds % 60;
        int minutes = elapsedSeconds / 60;

        String strSeconds;
        // Pad single digits so both fields are always at least two characters wide.
        if (seconds < 10) {
            strSeconds = "0"+seconds;
        } else {
            strSeconds = new StringBuilder().append(seconds).toString();
        }
        String strMinutes;
        if (minutes < 10) {
            strMinutes = "0"+minutes;
        } else {
            strMinutes = new StringBuilder().append(minutes).toString();
        }
        return new StringBuilder()
                .append(strMinutes)
                .append(":")
                .append(strSeconds).toString();
    }

    /**
     * Views are built immediately, so getRootView is usable as soon as construction returns.
     */
    public CallScreenView(Context ctx, Handler handler) {
        context = ctx;
        this.handler = handler;

        setupViews();
    }

    /**
     * The gesture controls must exist before setSpeaker and setMute run at the end, because both
     * change the controls' images.
     */
    public void setupViews() {
        rootView = View.inflate(context, R.layout.activity_send_call, null);

        resources = context.getResources();
        ImageView img_bg = (ImageView)rootView.findViewById(R.id.imgBg);
        img_bg.setImageBitmap(ZViewService.pendingBitmap);

        gestureContainer = (RelativeLayout)rootView.findViewById(R.id.gestrue_container);

        callingText = (TextView)rootView.findViewById(R.id.calling_text);
        callerName = (TextView)rootView.findViewById(R.id.caller_name);
        callerNumber = (TextView)rootView.findViewById(R.id.caller_number);
        callerPhoto = (ImageView)rootView.findViewById(R.id.caller_view);

        contactHelper = new ContactLookup();

        // Wiring controlHandler here is what routes gesture codes to ControlMessageHandler.
        controls = new CallGestureView(context, 1);
        controls.setHandler(controlHandler);

        // Start with the "off" artwork; setSpeaker and setMute below correct it to the real audio
        // state.
        controls.leftButton.setImageResource(R.drawable.btn_speaker_off);
        controls.rightButton.setImageResource(R.drawable.btn_decline_off);
        controls.bottomButton.setImageResource(R.drawable.btn_mute_off);

        controls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_w_left);
        controls.rightSwipeImage.setImageResource(R.drawable.ico_arrow_r_right);
        controls.upSwipeImage.setImageResource(R.drawable.ico_arrow_w_top);

        gestureContainer.addView(controls, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        startTime = System.currentTimeMillis();
        // Reset the shared counter so a new call starts at 00:00 rather than continuing a previous
        // call's count.
        elapsedSeconds = 0;

        // Contact lookup is posted 10 ms later on a Handler bound to the current thread's looper.
        // It therefore runs after the constructor has returned and the view is fully built.
        new Handler().postDelayed(new LoadCallInfoRunnable(this), 10);

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // speaker and mute controls are hidden while a Bluetooth headset carries the audio
        if(audioManager.isBluetoothScoOn()) {
            controls.leftButton.setVisibility(View.GONE);
            controls.bottomButton.setVisibility(View.GONE);

            controls.leftSwipeImage.setVisibility(View.GONE);
            controls.upSwipeImage.setVisibility(View.GONE);
        } else {
            controls.leftButton.setVisibility(View.VISIBLE);
            controls.bottomButton.setVisibility(View.VISIBLE);

            controls.leftSwipeImage.setVisibility(View.VISIBLE);
            controls.upSwipeImage.setVisibility(View.VISIBLE);

            // Seed AppState.speakerOn from the real audio route, so the first speaker gesture
            // flips the actual state rather than a stale flag.
            if (audioManager.isSpeakerphoneOn()) {
                AppState.speakerOn = true;
            } else {
                AppState.speakerOn = false;
            }

            setSpeaker(AppState.speakerOn);
        }

        // Runs in both branches, so the stored mute flag is pushed to the microphone even when
        // Bluetooth SCO is on.
        setMute(AppState.micMuted);
    }

    /**
     * Applies the route to AudioManager first, then picks the "on" or "off" button and arrow
     * artwork to match the argument.
     */
    public void setSpeaker(boolean speakerOn) {

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(speakerOn);

        if (!speakerOn) {
            controls.leftButton.setImageResource(R.drawable.btn_speaker_off);
            controls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_w_left);
        } else {
            controls.leftButton.setImageResource(R.drawable.btn_speaker_on);
            controls.leftSwipeImage.setImageResource(R.drawable.ico_arrow_g_left);
        }
    }

    /**
     * An empty contact name puts the formatted number in the name line and hides the number line;
     * a found name shows both lines. Any exception in the lookup, including a NullPointerException
     * from equals on a null name, falls back to the number-only layout. A null photo URI leaves
     * the photo view untouched, while a failed image load hides it.
     */
    public void loadCallerInfo() {
        try {
            String callerNameString = contactHelper.findContactName(context, AppState.phoneNumber);
            if (callerNameString.equals("")) {
                callerName.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
                callerNumber.setVisibility(View.GONE);
            } else {
                callerName.setText(callerNameString);
                callerNumber.setVisibility(View.VISIBLE);
            }
            String photoUri = contactHelper.findContactPhotoUri(context, AppState.phoneNumber);
            if (photoUri != null) {
                Uri uri = Uri.parse(photoUri);
                try {
                    callerPhoto.setVisibility(View.VISIBLE);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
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
            callerName.setVisibility(View.VISIBLE);
            callerName.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
            callerNumber.setVisibility(View.GONE);
        }
        // Set in every case, even when the number line is hidden, so the text is right if it is
        // shown later.
        callerNumber.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
        // Selection is what lets a TextView ellipsized as a marquee scroll text that is too long
        // to fit.
        callerName.setSelected(true);
        callerNumber.setSelected(true);
    }

    /**
     * Pushes the flag to the microphone, then shows the "on" or "off" mute button and arrow.
     */
    public void setMute(boolean muted) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(muted);
        if (!muted) {
            controls.bottomButton.setImageResource(R.drawable.btn_mute_off);
            controls.upSwipeImage.setImageResource(R.drawable.ico_arrow_w_top);
        } else {
            controls.bottomButton.setImageResource(R.drawable.btn_mute_on);
            controls.upSwipeImage.setImageResource(R.drawable.ico_arrow_g_top);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
