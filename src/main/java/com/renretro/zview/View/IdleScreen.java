/*
 * Builds the idle clock screen: inflates the layout, sets brand-specific logo buttons and
 * cover-panel listeners, and sets the SIM, Wi-Fi, Bluetooth, battery and notification icons. It
 * also applies the clock font and a text color taken from preferences. startClock schedules a
 * RefreshTimerTask on a java.util.Timer every clockPeriod ms. updateClock and checkStatus write
 * new values into package-private fields and post message codes to ClockHandler, which applies
 * them on the Looper thread that built this object. Status flags are cached here and compared with
 * AppState, so only changes produce messages, and stopClock cancels and nulls the timer.
 */
package com.renretro.zview.View;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.WeatherLocator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class IdleScreen 
{
	/**
	 * Message codes; each must match a numeric case in ClockHandler, which switches on the raw
	 * numbers.
	 */
	private final int msgClock = 10;
	private final int msgTick = 11;
	
	private final int msgBatteryText = 12;
	private final int msgWifi = 13;
	private final int msgBluetooth = 14;
	private final int msgMissedCall = 15;	
	private final int msgMessage = 16;	
	private final int msgNotification = 17;	
	private final int msgBattery = 18;
	private final int msgCharging = 19;
	private final int msgLogo = 20;	
	/**
	 * Timer period in milliseconds: 1000 gives one refresh per second.
	 */
	private final long clockPeriod = 1000;
	
	/**
	 * Clock digits written by updateClock and read by ClockHandler for code 10.
	 */
	int hourTens, hourOnes;
	int minuteTens, minuteOnes;	
	private String amPm;
	private Calendar calendar;

	/**
	 * -1 is never a day of month, so the first updateClock always builds the date text.
	 */
	private int lastDay = -1;	
	private RelativeLayout layWeather;
    ImageView imgWeather;	    
    TextView txtTemperature;
    
	TextView txtHour1, txtHour2, txtColon, txtMinute1, txtMinute2, txtDate;
	/**
	 * Null until the first updateClock; it ends with AM or PM, which updateClock checks to detect
	 * a half-day change.
	 */
	String dateText;

    private ProgressBar prgClock;
    private ImageView emergencyCall;
    private ImageView simStatus;    
    ImageView imgWifi;
    ImageView imgBluetooth;    
    ImageView imgMissedCall;
    ImageView imgMessage;
    ImageView imgNotification;  
    ImageView imgBattery;
    TextView txtBattery;
    private ImageButton btnLogo;
    ImageView imgLogo;
    
    // For LM Brand Cover View
    private TextView tvOpenCover;
    public RelativeLayout rlCoverOpen;
    
    private Context context;
    private View rootView;
   
    WeatherLocator weatherProvider;
	private SharedPreferences preferences;
	/**
	 * Overwritten with false in the constructor; ClockHandler only loads weather while this is
	 * true.
	 */
	boolean weatherEnabled = true;
	/**
	 * False tells ClockHandler that the date text was rebuilt on this tick and must be set.
	 */
	boolean sameDay = false;
	boolean weatherLoaded = false;
	/**
	 * Weather unit preference; 2 selects non-Celsius and any other number selects Celsius.
	 */
	private int unitSetting = -1;
	boolean useCelsius = true;    
	
    /**
     * Also serves as the stopped marker: stopClock sets it to null, and ClockHandler then ignores
     * messages.
     */
    Timer timer;
   	private TimerTask timerTask;
    
	
	private final String missedCallKey = "missedCall";
	private final String missedMessageKey = "missedMessage";
	private final String notificationKey = "cNotification";	
	
	// cached state
	boolean wifiOn = false;
	/**
	 * Starts at 0, so the first checkStatus posts a Bluetooth update whenever AppState's state
	 * differs from 0.
	 */
	int bluetoothState = 0;
	
	boolean missedCallOn = false;
	boolean messageOn = false;
	boolean notificationOn = false;
	/**
	 * Not seeded in the constructor, so if AppState.charging is already true the first checkStatus
	 * posts code 18.
	 */
	boolean charging = false;
	boolean logoOn = false;
	
	/**
	 * Created during field initialization, so it binds to the Looper of the constructing thread,
	 * which must have one.
	 */
	private Handler handler = new ClockHandler(this);
	
	/**
	 * Reads the system airplane-mode setting, with 0 (off) as the default when the setting is
	 * absent; any nonzero value counts as on.
	 */
	private static boolean isAirplaneModeOn(Context context) {
	    return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	
	public IdleScreen(Context context)
	{
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		// Inflated without a parent; the host attaches the result it gets from getView.
		rootView = View.inflate(this.context, R.layout.view_idle, null);
		layWeather = (RelativeLayout) rootView.findViewById(R.id.idle_lay_weather);
		
		txtHour1 = (TextView) rootView.findViewById(R.id.idle_txt_h1);
		txtHour2 = (TextView) rootView.findViewById(R.id.idle_txt_h2);
		txtColon = (TextView) rootView.findViewById(R.id.idle_txt_colon);
		txtMinute1 = (TextView) rootView.findViewById(R.id.idle_txt_m1);
		txtMinute2 = (TextView) rootView.findViewById(R.id.idle_txt_m2);	
		txtDate = (TextView) rootView.findViewById(R.id.idle_txt_date); 
        
		txtTemperature = (TextView) rootView.findViewById(R.id.idle_temperature);
        imgWeather = (ImageView) rootView.findViewById(R.id.idle_weather);
        
        prgClock = (ProgressBar) rootView.findViewById(R.id.idle_progressbar);
        prgClock.setVisibility(View.GONE);
         
        simStatus = (ImageView) rootView.findViewById(R.id.idle_status_reception);
        
        imgWifi = (ImageView) rootView.findViewById(R.id.idle_status_wifi);
        imgBluetooth = (ImageView) rootView.findViewById(R.id.idle_status_bluetooth);
        imgMissedCall = (ImageView) rootView.findViewById(R.id.idle_status_missedCall);
        imgMessage = (ImageView) rootView.findViewById(R.id.idle_status_message);        
        imgNotification =  (ImageView) rootView.findViewById(R.id.idle_status_noti);
        imgBattery = (ImageView) rootView.findViewById(R.id.idle_status_battery);

        txtBattery = (TextView) rootView.findViewById(R.id.idle_txt_status_battery);  
        emergencyCall = (ImageView) rootView.findViewById(R.id.idle_emergencycall);
        
        btnLogo = (ImageButton) rootView.findViewById(R.id.btnLogo);
        imgLogo = (ImageView) rootView.findViewById(R.id.imgLogo);
        
        // For LM Brand Cover View
        tvOpenCover = (TextView) rootView.findViewById(R.id.tvOpenCover);

        // Hide logo by default
        btnLogo.setVisibility(View.GONE);
        imgLogo.setVisibility(View.GONE);
        
        Log.e("BRAND", AppState.brand.substring(0, 2) + " is : " + (AppState.brand.toUpperCase().equals("HS")));
        
        // Show the logo button and the cover view when the brand is HS
        if(AppState.brand.toUpperCase().equals("HS"))
        {
        	// HS keeps the layout's button image and cover text, and shows no imgLogo.
        	btnLogo.setVisibility(View.VISIBLE);
        	imgLogo.setVisibility(View.GONE);
        	
            // rlCoverOpen is looked up only for the brands with a cover panel; for other brands
            // this public field stays null, so callers must check it.
            rlCoverOpen = (RelativeLayout) rootView.findViewById(R.id.rlCoverOpen);
        	btnLogo.setOnClickListener(new HsShowPanelListener(this));

        	rlCoverOpen.setOnClickListener(new HsHidePanelListener(this));
        }
        else if(AppState.brand.toUpperCase().equals("SO"))
        {
        	// Each branded case sets its own button image, cover text and a matching pair of show
        	// and hide listeners that receive this screen.
        	btnLogo.setImageResource(R.drawable.ico_soil_s_100);
        	btnLogo.setVisibility(View.VISIBLE);
        	imgLogo.setVisibility(View.GONE);
        	tvOpenCover.setText("커버를 열면 Alderon 홈페이지로 이동합니다.");
            rlCoverOpen = (RelativeLayout) rootView.findViewById(R.id.rlCoverOpen);
        	btnLogo.setOnClickListener(new SoShowPanelListener(this));

        	rlCoverOpen.setOnClickListener(new SoHidePanelListener(this));
        }
        else if(AppState.brand.toUpperCase().equals("HH"))
        {
        	btnLogo.setImageResource(R.drawable.ico_zenus_hh_100);
        	btnLogo.setVisibility(View.VISIBLE);
        	imgLogo.setVisibility(View.GONE);
        	tvOpenCover.setText("커버를 열면 Brightwell 홈페이지로 이동합니다.");
            rlCoverOpen = (RelativeLayout) rootView.findViewById(R.id.rlCoverOpen);
        	btnLogo.setOnClickListener(new HhShowPanelListener(this));

        	rlCoverOpen.setOnClickListener(new HhHidePanelListener(this));
        }        
        else if(AppState.brand.toUpperCase().equals("DS"))
        {
        	btnLogo.setImageResource(R.drawable.ico_zenus_ds_100);
        	btnLogo.setVisibility(View.VISIBLE);
        	imgLogo.setVisibility(View.GONE);
        	tvOpenCover.setText("커버를 열면 Corvane 홈페이지로 이동합니다.");
            rlCoverOpen = (RelativeLayout) rootView.findViewById(R.id.rlCoverOpen);
        	btnLogo.setOnClickListener(new DsShowPanelListener(this));

        	rlCoverOpen.setOnClickListener(new DsHidePanelListener(this));
        }        
        else if(AppState.brand.toUpperCase().equals("CM"))
        {
        	btnLogo.setImageResource(R.drawable.ico_zenus_cm_100);
        	btnLogo.setVisibility(View.VISIBLE);
        	imgLogo.setVisibility(View.GONE);
        	tvOpenCover.setText("커버를 열면 Dunmore 홈페이지로 이동합니다.");
            rlCoverOpen = (RelativeLayout) rootView.findViewById(R.id.rlCoverOpen);
        	btnLogo.setOnClickListener(new CmShowPanelListener(this));

        	rlCoverOpen.setOnClickListener(new CmHidePanelListener(this));
        }        
        else if(AppState.brand.toUpperCase().equals("LM"))
        {
        	btnLogo.setImageResource(R.drawable.ico_zenus_lm_100);
        	btnLogo.setVisibility(View.VISIBLE);
        	imgLogo.setVisibility(View.GONE);
        	tvOpenCover.setText("커버를 열면 Eastvale 홈페이지로 이동합니다.");
            rlCoverOpen = (RelativeLayout) rootView.findViewById(R.id.rlCoverOpen);
        	btnLogo.setOnClickListener(new LmShowPanelListener(this));

        	rlCoverOpen.setOnClickListener(new LmHidePanelListener(this));
        }        
        else
        {
        	// Other brands show the status logo image instead of the button; ClockHandler code 20
        	// later switches its icon.
        	btnLogo.setVisibility(View.GONE);
        	imgLogo.setVisibility(View.VISIBLE);
        }
        
        TelephonyManager telephonyManager = ( TelephonyManager ) this.context.getSystemService( Context.TELEPHONY_SERVICE );
		// A missing SIM takes precedence over airplane mode; the signal icon appears only when
		// neither applies, and brand ST has its own icon.
		if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
			simStatus.setImageResource(R.drawable.ico_no_sim_s_100);
		else if(isAirplaneModeOn(this.context))
		{
			simStatus.setImageResource(R.drawable.ico_airplane_s_100);
		}
		else
		{
			if(AppState.brand.toUpperCase().equals("ST"))
				simStatus.setImageResource(R.drawable.ico_s_skt);
			else
				simStatus.setImageResource(R.drawable.ico_sg_s_100);
 		}
        
		
		// The asset font is applied only to the digits and the colon; the date keeps the layout
		// font.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/dg.ttf");
		txtHour1.setTypeface(font);
		txtHour2.setTypeface(font);
		txtColon.setTypeface(font);
		txtMinute1.setTypeface(font);
		txtMinute2.setTypeface(font);

		String colorSetting = preferences.getString(context.getResources().getString(R.string.pref_clock_key_fontcolor), "1");
		// Stays -1 for any setting other than 1 or 2; -1 is 0xFFFFFFFF, the same value as
		// Color.WHITE, so such settings also give white text.
		int txtColor = -1;
		
		if(colorSetting.equals("1")) {
			txtColor = Color.WHITE;
		}
		else if(colorSetting.equals("2")) {
			txtColor = Color.BLACK;
		} 
		
		txtDate.setTextColor(txtColor);
		txtHour1.setTextColor(txtColor);
		txtHour2.setTextColor(txtColor);
		txtColon.setTextColor(txtColor);
		txtMinute1.setTextColor(txtColor);
		txtMinute2.setTextColor(txtColor);
		txtTemperature.setTextColor(txtColor);
		
		weatherProvider = WeatherLocator.getInstance(context);	
		// Weather is switched off unconditionally, so the weather area is hidden and
		// ClockHandler's weather branch never runs.
		weatherEnabled = false;
		
		if (!weatherEnabled)
			layWeather.setVisibility(View.GONE);
	   
		Resources resources = context.getResources();
	    String unitString = preferences.getString(resources.getString(R.string.pref_weather_key_unit), "1");
	    
	    // parseInt throws NumberFormatException if the stored string is not a number; the default
	    // "1" gives Celsius.
	    unitSetting = Integer.parseInt(unitString);
	    useCelsius = (unitSetting != 2);
	    
	    // Check status
	   	WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	   	// The result goes to AppState, not wifiOn, so the first checkStatus posts a Wi-Fi update
	   	// only if Wi-Fi is on.
	   	AppState.wifiOn = wifiManager.isWifiEnabled();

	    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    // A null adapter means the device has no Bluetooth hardware; AppState.bluetoothState is
	    // then left unchanged.
	    if(adapter != null)
	    {
	    	if(!adapter.isEnabled())
	    	{
	    		AppState.bluetoothState = AppState.BT_OFF;
	    	}
	    	else
	    	{
	    		// Only the headset profile is checked: any state other than disconnected,
	    		// including connecting, counts as connected.
	    		if(adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothAdapter.STATE_DISCONNECTED)
	    			AppState.bluetoothState = AppState.BT_ON;
	    		else
	    			AppState.bluetoothState = AppState.BT_CONNECTED;
	    	}	    	
	    }
	    
		
	    txtBattery.setText(AppState.batteryLevel + "%");
	    
	    
	    // These flags are seeded from AppState and their icons set now, so checkStatus posts only
	    // later changes; a flag that is off keeps the layout's default icon.
	    missedCallOn = AppState.missedCallOn;
		if(missedCallOn)		
			imgMissedCall.setImageResource(R.drawable.ico_mc_s_100);		
	    messageOn = AppState.messageOn;
		if(messageOn)
			imgMessage.setImageResource(R.drawable.ico_ms_s_100);
	    notificationOn = AppState.isNotificationOn;
		if(notificationOn)
			imgNotification.setImageResource(R.drawable.ico_noti_s_100);
		
		if(!AppState.brand.toUpperCase().equals("HS"))
		{
			// For HS, logoOn stays false while AppState.logoOn may differ, so checkStatus can
			// still post code 20, which ClockHandler ignores for HS.
			logoOn = AppState.logoOn;			
			if(logoOn)
				imgLogo.setImageResource(R.drawable.ico_zenus_s_100);
		}
		
	    // INVISIBLE hides the emergency call view but keeps its space in the layout.
	    if(AppState.brand.toUpperCase().equals("EM"))
	    	emergencyCall.setVisibility(View.INVISIBLE);
		
		// Created here but not started; startClock schedules timerTask, and a TimerTask can be
		// scheduled only once.
		timer = new Timer();
    	timerTask = new RefreshTimerTask(this);
	}
	
	final void updateClock()
	{
		// A fresh Calendar on each call picks up the current time in the default time zone.
		calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);    
		int minutes = calendar.get(Calendar.MINUTE);
		
		// Clock always shows 12hours fashion
		if (calendar.get(Calendar.AM_PM) == Calendar.AM)
			amPm = "AM";		
		else
		{
			amPm = "PM";
			// PM hours 13 to 23 drop by 12, e.g. 13:05 becomes 1:05, while 12 stays 12 for noon.
			if (hours != 12)
				hours -= 12;
		}
		
		// h1 h2 : m1 m2
		hourTens = hours / 10;	
		// Integer division and remainder split each value into digits: 47 minutes gives 4 and 7.
		hourOnes = hours % 10;
		minuteTens = minutes / 10;
		minuteOnes = minutes % 10;
		
		// The date text is rebuilt only when the day of month or AM/PM changes; sameDay tells the
		// handler not to reset it.
		if(lastDay != calendar.get(Calendar.DAY_OF_MONTH) || !dateText.endsWith(amPm))
		{
			// On the first call lastDay is -1, so this branch runs and the null dateText is never
			// passed to endsWith.
			lastDay = calendar.get(Calendar.DAY_OF_MONTH);
			sameDay = false;
			dateText = formatDate();
		}
		else
		{
			sameDay = true;
		}
		
		// Posted from the calling thread; the handler sets the views on its own Looper thread
		// after the fields above have been written.
		handler.sendEmptyMessage(msgClock);
	}
	 
	private String formatDate()
	{
		calendar = Calendar.getInstance();
	
		// Produces, for example, " 03 / 07  Fri  " plus amPm. EEE follows the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(" MM / dd  EEE  ");
		// The time is read again here, so the date can differ from the Calendar read in
		// updateClock by the gap between the two calls.
		String dateText = sdf.format(System.currentTimeMillis());
		
		// amPm was set by updateClock just before this call, and this suffix is what its endsWith
		// test compares on the next tick.
		return dateText + amPm;
	}
	
	/** 
	 * Check the status of Battery / Bluetooth / Wifi / MissedCall / Message / Notification 		
	 */
	final void checkStatus()
	{	
		// While charging, batteryChanged is not cleared, so each call repeats code 19 at 100% or
		// code 18 below it until charging stops.
		if(AppState.batteryChanged)
		{
			if(!AppState.charging)
			{	
				// battery information was changed.
				AppState.batteryChanged = false;
				handler.sendEmptyMessage(msgBatteryText);
			}
			else
			{
				// battery status was changed.
				if(AppState.batteryLevel == 100)
					handler.sendEmptyMessage(msgCharging);
				else
					handler.sendEmptyMessage(msgBattery);
			}
		}
		
		if(AppState.wifiOn != wifiOn)
		{
			// Each flag is copied before posting, so ClockHandler reads the new value when it
			// handles the message.
			wifiOn = AppState.wifiOn;
			handler.sendEmptyMessage(msgWifi);
		}
		
		if(AppState.bluetoothState != bluetoothState)
		{
			bluetoothState = AppState.bluetoothState;
			handler.sendEmptyMessage(msgBluetooth);
		}
		
		if(AppState.missedCallOn != missedCallOn)
		{
			missedCallOn = AppState.missedCallOn;
			handler.sendEmptyMessage(msgMissedCall);
		}
		
		if(AppState.messageOn != messageOn)
		{
			messageOn = AppState.messageOn;
			handler.sendEmptyMessage(msgMessage);
		}					
		
		if(AppState.isNotificationOn != notificationOn)
		{
			notificationOn = AppState.isNotificationOn;
			handler.sendEmptyMessage(msgNotification);
		}
		
		// Turning charging on or off also posts code 18, which picks the charging or plain icon
		// from the new flag and the battery level.
		if(AppState.charging != charging)
		{
			charging = AppState.charging;
			handler.sendEmptyMessage(msgBattery);
		}
		
		if(AppState.logoOn != logoOn)
		{
			logoOn = AppState.logoOn;
			handler.sendEmptyMessage(msgLogo);
		}
	}
	
	public void startClock()
	{	
		// A delay of 0 runs the first refresh at once, then every clockPeriod ms; a second call
		// throws because the task is already scheduled, and a call after stopClock fails on the
		// null timer.
		timer.schedule(timerTask, 0, clockPeriod);
	}
	
	public void stopClock()
	{
		// cancel lets a running task finish but stops further runs; nulling the field makes
		// ClockHandler drop any messages still queued.
		timer.cancel();
		timer = null;
	}
	
	public View getView() 
	{
		// The same view on every call; it is built once in the constructor.
		return rootView;
	}
}
