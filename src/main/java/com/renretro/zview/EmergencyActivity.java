/*
 * Runs an emergency alert with a countdown that shows over the lock screen. onCreate reads the
 * contact, message and notification settings in InitCountDown. Unless the call number is "0", it
 * then starts a CountdownThread from tCount 11. StartSendEmergency texts the saved number, calls
 * the emergency number, or does both, according to NotiType, and then finishes. SendSMS builds the
 * message from the user profile, adds a reverse-geocoded position when GPS use is on, and sends it
 * in 80-unit parts.
 */
package com.renretro.zview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.MessagePrefs;
import com.renretro.zview.View.call.HomePanel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EmergencyActivity extends Activity {

    CountdownThread countdownThread;
    /**
     * Shared countdown value; it is reset to 11 each time InitCountDown starts a countdown.
     */
    public static int tCount = 11;
    MessagePrefs pref;
    String userName = "", userPhoneNumber = "", userSex = "", userAge = "";
    String userAddress = "", userFavoritePlace = "";
    String sendMsgCallNumber;
    String sendMsgInfo;
    String sendCallNumber;
    TextView tvTime;
    int NotiType = 1;
    boolean isUseGPS = false;
    /**
     * Values of NotiType handled by StartSendEmergency; any other value sends nothing and leaves
     * the activity open.
     */
    public static final int SMS_ONLY = 1;
    public static final int CALL_ONLY = 2;
    public static final int CALL_AND_SMS = 3;
    int oldX = 0;
    int oldY = 0;
    LinearLayout alretlayer;
    int btnWidth = 0;
    /**
     * Cancel button geometry, filled in by onWindowFocusChanged once layout is done.
     */
    int btnBottomOriginX = 0, btnBottomOriginY = 0, nRadian = 390;

    WeatherLocator gps;
    Geocoder geoCoder;

    private Resources resources;
    String countLabel = "";
    String secondsLabel = "";
    RelativeLayout prev;
    RelativeLayout rl;



    long currentTime;
    long mBaseTime;

    boolean isCancelPress = false;
    boolean isTimePause = false;
    Button btnCancel;

    /**
     * Splits str into parts of at most 80 units, counting an ASCII char as 1 and any other char as
     * 2. A part therefore holds up to 80 ASCII chars or 40 others. For example, 100 ASCII chars
     * give parts of 80 and 20, and 50 Hangul chars give 40 and 10. Null gives null; an empty
     * string gives one empty part.
     */
    public static List splitInEqualParts(String str) {
        if (str != null) {
            List strings = new ArrayList();
            int maxPartSize = 80;
            String strsep = "";
            int j = 0;

            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) < 128) {
                    // A char that would overflow the current part closes it and starts the next
                    // one. j is reset to 0 and then counts this char.
                    if ((j + 1) > maxPartSize) {
                        strings.add(strsep);
                        strsep = str.charAt(i) + "";
                        j = 0;
                    } else {
                        strsep += str.charAt(i);

                    }
                    j++;
                } else {
                    if ((j + 2) > maxPartSize) {
                        strings.add(strsep);
                        strsep = str.charAt(i) + "";
                        j = 0;
                    } else {
                        strsep += str.charAt(i);
                    }
                    j += 2;
                }
            }

            strings.add(strsep);
            return strings;
        }

        return null;

    }

    /**
     * ACTION_CALL places the call straight away instead of opening the dialer.
     */
    public void Calling_Emergency() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sendCallNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Also called from InitCountDown before any thread exists, which is why there is a null check.
     */
    public void EmergencyCancel() {
        HomePanel.instance.getRootView().setVisibility(View.VISIBLE);
        Log.w("Cancel", "Emergency Cancel!!");

        if (countdownThread != null)
            countdownThread.interrupt();

        finish();

    }

    /**
     * Reverse-geocodes at most one result and joins its address lines with spaces, ending with a
     * newline. On any exception it returns whatever was built so far, which may be empty. geoCoder
     * must be set first, as SendSMS does.
     */
    public String GetLocationAddress(double lat, double lng) {
        StringBuffer bf = new StringBuffer();
        try {
            List<Address> address = geoCoder.getFromLocation(lat, lng, 1);
            for (Address lstAddress : address) {
                int maxLine = lstAddress.getMaxAddressLineIndex();
                for (int i = 0; i <= maxLine; i++) {
                    bf.append(lstAddress.getAddressLine(i)).append(" ");
                }
                bf.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bf.toString();
    }

    /**
     * Loads the settings, then either aborts or starts the countdown. It reads strings through
     * resources, so onCreate assigns resources before calling it.
     */
    public void InitCountDown() {

        pref = new MessagePrefs(this);
        sendMsgCallNumber = pref.getPhoneNumber();
        sendMsgInfo = pref.getSendInfo();
        isUseGPS = pref.isUseGps();
        NotiType = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.pref_ecall_key_meansnoti), ""));
        sendCallNumber = PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.pref_ecall_key_callnoti_number), "1");
        Log.e("Noti", "type : " + NotiType + " number : " + sendCallNumber + " number 2 : " + sendMsgCallNumber);
        userName = pref.getUserName();
        userPhoneNumber = pref.getNumber();
        userSex = pref.getSex();
        userAge = pref.getAge();
        userAddress = pref.getAddress();
        userFavoritePlace = pref.getPlace();
        // A call number of "0" means not configured: a toast asks for setup and the activity
        // cancels without counting down. When nothing is saved, the default is "1", so the
        // countdown runs.
        if (sendCallNumber.compareTo("0") == 0) {
            // 셋팅 필요 앱종료
            Log.w("", "설정 필요 액티비티 종료");
            Toast toast = Toast.makeText(this, resources.getString(R.string.emergency_generation_setup), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 220);  //show at the top of the screen
            toast.show();
            EmergencyCancel();
        } else {

            tCount = 11;

            countdownThread = new CountdownThread(this);

            countdownThread.start();

        }

    }

    /**
     * Builds the message in this order: header, name, sex, age with its suffix, address, favourite
     * place, optional current place, then the saved extra info. Each part from splitInEqualParts
     * goes as its own SMS to sendMsgCallNumber, 100 ms apart, on the calling thread. Afterwards
     * ZViewService's handler gets message 1001.
     */
    public void SendSMS() {


        String messageText = "";
        String trasformStr = "";
        geoCoder = new Geocoder(this, getResources().getConfiguration().locale);

        messageText = resources.getString(R.string.emergency_generation) + " \n";

        trasformStr = userName + " ";
        messageText += trasformStr;
        trasformStr = userSex + " ";
        messageText += trasformStr;
        trasformStr = userAge + resources.getString(R.string.age_mms) + " \n";
        messageText += trasformStr;
        trasformStr = userAddress + " \n";
        messageText += trasformStr;
        trasformStr = resources.getString(R.string.favorites_place) + " : "
                + userFavoritePlace + " \n";
        messageText += trasformStr;

        // The position is added only when GPS use is on and both coordinates are non-zero.
        if ((isUseGPS == true) && (gps.getLatitude() != 0) && (gps.getLongitude() != 0)) {
            trasformStr = resources.getString(R.string.current_place) + " : "
                    + GetLocationAddress(gps.getLatitude(),
                    gps.getLongitude());
            messageText += trasformStr;
        }

        messageText += sendMsgInfo;

        Log.w("Msg info", sendMsgCallNumber + " : " + messageText);

        SmsManager smsManager = SmsManager.getDefault();
        List str = splitInEqualParts(messageText);
        int size = str.size();

        for (int i = 0; i < size; i++) {
            String t = (String) str.get(i);
            smsManager.sendTextMessage(sendMsgCallNumber, null, t, null, null);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }


        ZViewService.instance.handler.sendEmptyMessage(1001);
    }

    public void StartSendEmergency() {

        // With CALL_AND_SMS the texts are sent before the call starts. Every handled type shows
        // the home panel again before finishing.
        switch (NotiType) {
            case SMS_ONLY:
                SendSMS();
                HomePanel.instance.getRootView().setVisibility(View.VISIBLE);
                finish();
                break;
            case CALL_ONLY:
                Calling_Emergency();
                HomePanel.instance.getRootView().setVisibility(View.VISIBLE);
                finish();
                break;
            case CALL_AND_SMS:
                SendSMS();
                Calling_Emergency();
                HomePanel.instance.getRootView().setVisibility(View.VISIBLE);
                finish();
                break;
            default:
                break;
        }

    }

    Handler mTimer = new EmergencyHandler(this);

    /**
     * Returns the angle in degrees of (x, y) around the centre, clockwise from the right in screen
     * coordinates. A point to the right gives 360, below gives 90, left gives 180 and above gives
     * 270. Results lie in [90, 450).
     */
    public double getAngle(int centerX, int centerY, int x, int y) {
        int diffX = centerX - x;
        int diffY = centerY - y;

        return 270 - (Math.atan2(diffX, diffY) * 180 / Math.PI);
    }

    /**
     * Milliseconds since mBaseTime on the elapsedRealtime clock, which keeps counting through deep
     * sleep.
     */
    public long getElapsed() {
        long currentTime = SystemClock.elapsedRealtime();
        return (currentTime - mBaseTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_emergency_call);
        rl = (RelativeLayout) findViewById(R.id.mainContainer);
        tvTime = (TextView) findViewById(R.id.tvCountDown);


        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new EmergencyCancelClickListener(this));


        resources = getResources();
        InitCountDown();

        countLabel = resources.getString(R.string.remaining_time);
        secondsLabel = resources.getString(R.string.time_second);

        prev = (RelativeLayout) findViewById(R.id.mainContainer);
        // The background is ZViewService's pendingBitmap; prev and rl refer to the same container.
        prev.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));

        alretlayer = (LinearLayout) findViewById(R.id.alretlayer);

        gps = WeatherLocator.getInstance(this);
        // gps is assigned here, after InitCountDown; SendSMS reads it when GPS use is on.
        gps.startNetworkLocation();

    }

    @Override
    protected void onDestroy() {
        // Restores the home panel only when it still exists.
        if (HomePanel.instance != null)
            HomePanel.instance.getRootView().setVisibility(View.VISIBLE);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Passing zero for both animations removes the transition animation.
        EmergencyActivity.this.overridePendingTransition(0, 0);

        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus)
            HomePanel.instance.getRootView().setVisibility(View.GONE);
        super.onWindowFocusChanged(hasFocus);
        // Button positions are read here because they are only valid once the window has been laid
        // out.
        btnBottomOriginX = btnCancel.getLeft();
        btnBottomOriginY = btnCancel.getTop();
        nRadian = 390;
        btnWidth = btnCancel.getWidth();
        Log.w("aaaa", " x : " + rl.getLeft() + " y : " + rl.getTop() + " width : " + rl.getWidth() + " height : " + rl.getHeight());
    }
}
