/*
 * Shows a compact in-call popup with the caller's name, number and photo, plus speaker, mute,
 * end-call and expand buttons. All four buttons share this object's onClick, which dispatches on
 * view id. The speaker and mute toggles update the shared AppState flags and AudioManager, then
 * redraw their icons. End-call and expand both send code 1057 to the handler passed in at
 * construction. Expand then, while a call is not idle and the phone app is not the top activity,
 * reaches the telephony service through reflection to bring up the system call screen.
 */
package com.renretro.zview.View.call;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Utility.CallEnder;
import com.renretro.zview.Utility.ContactLookup;
import com.renretro.zview.notification.CallState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;

public class CallingPopupView implements View.OnClickListener {

    Context context;

    TextView nameText;
    TextView numberText;
    ImageView photoView;

    ImageView speakerIcon;
    ImageView micIcon;

    View popupView;

    RelativeLayout speakerButton;
    RelativeLayout micButton;
    RelativeLayout endCallButton;

    ImageButton expandButton;

    Handler handler;

    ContactLookup contactHelper;

    private Resources resources;

    String lastText = "";
    long startTime = 0;
    long lastTick = 0;

    boolean hasSpeakerState = false;
    boolean hasMuteState = false;

    public boolean visibleFlag = true;

    /**
     * Only calls CallEnder.endCall with the popup's context.
     */
    private void endCall() {
        CallEnder.endCall(context);
    }

    /**
     * setupViews runs right away, so getPopupView returns a built view once construction returns.
     */
    public CallingPopupView(Context ctx, Handler handler) {
        context = ctx;
        this.handler = handler;

        setupViews();
    }

    public void setupViews() {
        // Runs before the layout is inflated or any listener is attached.
        ScreenTimeoutHelper.showScreenOn(context);

        popupView = View.inflate(context, R.layout.view_calling_popup_view, null);

        resources = context.getResources();

        nameText = (TextView)popupView.findViewById(R.id.tvName);
        numberText = (TextView)popupView.findViewById(R.id.tvNumber);
        photoView = (ImageView)popupView.findViewById(R.id.imgPhoto);

        speakerButton = (RelativeLayout)popupView.findViewById(R.id.rlSpeakerPhone);
        micButton = (RelativeLayout)popupView.findViewById(R.id.rlMic);
        endCallButton = (RelativeLayout)popupView.findViewById(R.id.rlEndCall);

        speakerIcon = (ImageView)popupView.findViewById(R.id.imgSpeaker);
        micIcon = (ImageView)popupView.findViewById(R.id.imgMic);

        expandButton = (ImageButton)popupView.findViewById(R.id.btnScreenExpends);

        // One listener serves all four targets; onClick tells them apart by view id.
        speakerButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        endCallButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);

    contactHelper = new ContactLookup();

        // Posted 10 ms later on the current thread's looper, so contact lookup runs after
        // setupViews and the constructor have returned.
        new Handler().postDelayed(new LoadPopupInfoRunnable(this), 10);
    }
    
    /**
     * Uses the same rules as the full call screen. An empty name shows the formatted number alone;
     * a found name shows name and number. Any lookup exception, including a null name hitting
     * equals, falls back to number only. A null photo URI leaves the photo untouched, and a failed
     * image load hides it.
     */
    public void loadCallerInfo() {
        try {
            String callerNameString = contactHelper.findContactName(context, AppState.phoneNumber);
            if (callerNameString.equals("")) {
                nameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
                numberText.setVisibility(View.GONE);
            } else {
                nameText.setText(callerNameString);
                numberText.setVisibility(View.VISIBLE);
            }

            String photoUri = contactHelper.findContactPhotoUri(context, AppState.phoneNumber);
            if (photoUri != null) {
                Uri uri = Uri.parse(photoUri);
                try {
                    photoView.setVisibility(View.VISIBLE);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                    photoView.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    photoView.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    photoView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
                numberText.setVisibility(View.GONE);
        }

        // Always filled, even when hidden, so the field is correct if it becomes visible.
        numberText.setText(PhoneNumberUtils.formatNumber(AppState.phoneNumber));
        // Selection lets marquee-ellipsized text scroll.
        nameText.setSelected(true);
        numberText.setSelected(true);
    }

    /**
     * The toggle is decided from AudioManager's current route, not AppState.speakerOn, so it
     * matches the real state. Afterwards the icon is chosen by reading the route again. For
     * example, with the speaker off, AppState.speakerOn becomes true, setSpeakerphoneOn(true) is
     * called, and the "on" icon appears if the route reports speakerphone on.
     */
    public void toggleSpeaker() {

        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        if (!audioManager.isSpeakerphoneOn()) {
            AppState.speakerOn = true;
        } else {
            AppState.speakerOn = false;
        }

        audioManager.setSpeakerphoneOn(AppState.speakerOn);

        if (!audioManager.isSpeakerphoneOn()) {
            speakerIcon.setImageResource(R.drawable.btn_speaker_off);
        } else {
            speakerIcon.setImageResource(R.drawable.btn_speaker_on);
        }
    }

    /**
     * Unlike toggleSpeaker, this flips the stored AppState.micMuted flag without reading the
     * microphone's state, and the icon follows the flag.
     */
    public void toggleMute() {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!AppState.micMuted) {
            AppState.micMuted = true;
        } else {
            AppState.micMuted = false;
        }

        audioManager.setMicrophoneMute(AppState.micMuted);

        if (!AppState.micMuted) {
            micIcon.setImageResource(R.drawable.btn_mute_off);
        } else {
            micIcon.setImageResource(R.drawable.btn_mute_on);
        }
    }
    
    public View getPopupView() {
        return popupView;
    }

    /**
     * Click events from the speaker, mic, end-call and expand views all arrive here.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.rlSpeakerPhone:
                toggleSpeaker();
                break;

            case R.id.rlMic:
                toggleMute();
                break;

            case R.id.rlEndCall:
                {
                    // The owner's handler is notified with code 1057 before the call is ended.
                    handler.sendEmptyMessage(1057);

                    endCall();
                }
                break;

            case R.id.btnScreenExpends:
            {
                handler.sendEmptyMessage(1057);
                // Only acts while a call is active. With the call idle, the click just sends 1057.
                if (AppState.currentCallState != CallState.Idle) {
                    ActivityManager manager  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // getRunningTasks(1) returns the front task, and topActivity.toString() gives
                    // its component name for the package check below.
                    String runningTask = manager.getRunningTasks(1).get(0).topActivity.toString();
                    Log.d("runningTask", runningTask);
                    // bring up the system in-call screen unless it is already in front
                    if (!runningTask.contains("com.android.phone")) {
                        try {
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            // getITelephony is looked up on the runtime class of the
                            // TelephonyManager instance and made accessible, because it is not
                            // public API.
                            Class c = Class.forName(tm.getClass().getName());
                            Method m = c.getDeclaredMethod("getITelephony");
                            m.setAccessible(true);
                            ITelephony telephonyService = (ITelephony) m.invoke(tm);
                            // Passing false asks for the call screen without the dialpad.
                            telephonyService.showCallScreenWithDialpad(false /* showDialpad */);
                        // A host whose ITelephony lacks the method throws NoSuchMethodError.
                        } catch (Exception | LinkageError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
                break;
            default :
                break;
        }
    }
}
