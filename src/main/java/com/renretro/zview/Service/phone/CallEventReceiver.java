/*
 * Turns system broadcasts into updates of the shared AppState fields and into numbered messages on
 * the owning CallMonitor's handler. Phone-state broadcasts drive a small call state machine.
 * Ringing sets IncomingCall. Off-hook after ringing becomes Calling and starts a CallTimer.
 * Off-hook with no incoming call counts as an outgoing call, and idle ends the call. Along the way
 * it pauses music through the owner and holds a partial wake lock from the first ringing or
 * off-hook until idle. It also stores the last state string in the owner so it can spot repeated
 * ringing broadcasts. Other actions update the battery, charging, Wi-Fi and Bluetooth flags, store
 * push messages, or forward locale and screen-on events.
 */
package com.renretro.zview.Service.phone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.notification.CallState;
import com.renretro.zview.notification.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps no state of its own; it works on the owner's fields, the static CallMonitor.callState and
 * AppState.
 */
class CallEventReceiver extends BroadcastReceiver {
	final CallMonitor owner;

	CallEventReceiver(CallMonitor monitor) {
		this.owner = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// The raw state string goes into the static CallMonitor.callState, which the
				// outgoing-call broadcast branch below also logs.
				CallMonitor.callState = extras.getString(TelephonyManager.EXTRA_STATE);
				
				Log.e("TelephonyState", "state : " + CallMonitor.callState);
				
				// Off-hook counts as an outgoing call only while no incoming or answered call is
				// in progress; for example RINGING then OFFHOOK skips this branch and reaches the
				// answered-call branch instead.
				if (CallMonitor.callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
						&& AppState.currentCallState != CallState.IncomingCall
						&& AppState.currentCallState != CallState.Calling) {
					Log.e("TelephonyState", "state : 발신통화");
					AppState.currentCallState = CallState.SendingCall;
					
					if (AppState.serviceOn) owner.handler.sendEmptyMessage(1001);
					
					owner.pauseMusic();
					
					// A partial wake lock keeps the CPU running during the call; it is made only
					// when none is stored, so repeated broadcasts do not stack locks, and the idle
					// branch releases it.
					if (owner.wakeLock == null) {
						owner.powerManager = (PowerManager) owner.context.getSystemService(Context.POWER_SERVICE);
		        		owner.wakeLock = owner.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZViewReceiver");
		        		owner.wakeLock.acquire();
		        	}
					owner.handler.sendEmptyMessage(1004);
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.context);
					// The outgoing-call preference defaults to false, so without a saved choice
					// the home screen is not brought up.
					boolean useCalling = prefs.getBoolean(owner.context.getResources().getString(R.string.pref_phone_key_outgoingcall), false);
					
					if (useCalling){
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						owner.context.startActivity(homeIntent);
						owner.handler.sendEmptyMessage(1004);
						owner.handler.sendEmptyMessageDelayed(1004, 100);
						owner.handler.sendEmptyMessageDelayed(1056, 1000);
					}
				}else if (CallMonitor.callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					Log.e("TelephonyState", "state : 수신전화");
					AppState.currentCallState = CallState.IncomingCall;
					// The incoming number is kept in AppState and also stored through
					// ServicePrefs. A repeated ringing broadcast without the number keeps the one
					// already stored.
					if (extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER) != null
							|| !TelephonyManager.EXTRA_STATE_RINGING.equals(owner.lastState))
						AppState.phoneNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
					
					// A first ringing broadcast without a number sets AppState.phoneNumber to null
					// and passes that null on to setPhoneNo.
					ServicePrefs prefs = new ServicePrefs(owner.context);
					prefs.setPhoneNo(AppState.phoneNumber);
					
					if (AppState.serviceOn) owner.handler.sendEmptyMessage(1001);
				
					owner.pauseMusic();

					if (owner.wakeLock == null) {
						owner.powerManager = (PowerManager) owner.context.getSystemService(Context.POWER_SERVICE);
		        		owner.wakeLock = owner.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZViewReceiver");
		        		owner.wakeLock.acquire();
		        	}
					
					owner.handler.sendEmptyMessage(1004);
					
				}else if (CallMonitor.callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
						&& AppState.currentCallState == CallState.IncomingCall) {
					Log.e("TelephonyState", "state : 통화중 ");
					AppState.currentCallState = CallState.Calling;
					// Each answered call gets a fresh CallTimer; the idle branch interrupts it and
					// drops the reference.
					owner.timerThread = new CallTimer(owner);
					owner.timerThread.start();
					if (AppState.serviceOn) owner.handler.sendEmptyMessage(1001);
					owner.pauseMusic();
					owner.handler.sendEmptyMessage(1004);
				}else if (CallMonitor.callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					Log.e("TelephonyState", "state : 통화종료");
					
					// Interrupting wakes the timer from its sleep and ends its loop; the field is
					// cleared so the next answered call starts a new timer.
					if (owner.timerThread != null) {
						owner.timerThread.interrupt();
						owner.timerThread = null;
					}
					
					AppState.callDuration = "00:00";
					AppState.currentCallState = CallState.EndCall;
					
					if (AppState.serviceOn) owner.handler.sendEmptyMessage(1001);
					
					if (owner.wakeLock != null) {
						if (owner.wakeLock.isHeld()) {
							owner.wakeLock.release();
							owner.wakeLock = null;
						}
					}
					
					owner.handler.sendEmptyMessage(1004);
					owner.handler.sendEmptyMessageDelayed(1041, 4 * 1000);
				} else if (!CallMonitor.callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// Any other state string resets the status to Idle; a repeated off-hook during
					// an answered call keeps it.
					Log.e("TelephonyState", "state : 기타");
					AppState.currentCallState = CallState.Idle;
				}
				
				
				// Recorded for every phone-state broadcast that carries extras, so the next
				// ringing broadcast can tell a repeat from a new call.
				owner.lastState = CallMonitor.callState;
				
				Log.d("PhoneState", AppState.currentCallState.toString());
			}
		}else if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			Log.e("TelephonyState", "state : SendingCall");
			AppState.currentCallState = CallState.SendingCall;
			AppState.phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.e("TelephonyState", "state : " + CallMonitor.callState);
			
			owner.handler.sendEmptyMessage(1004);
		}else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// batteryChanged is raised only when the level differs; a missing level extra reads as
			// 0, so a level of 57 followed by a broadcast without a level counts as a change to 0.
			if (AppState.batteryLevel != intent.getIntExtra("level", 0)) {
				AppState.batteryLevel = intent.getIntExtra("level", 0);
				AppState.batteryChanged = true;
			}
		}else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
			AppState.charging = true;
		}else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)){
			AppState.charging = false;
		}else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			// The flag is read from the WifiManager rather than from the broadcast extras, so it
			// reflects whether Wi-Fi is enabled, not the network connection state.
			AppState.wifiOn = ((WifiManager)owner.context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
		}else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if(mBluetoothAdapter != null)
			{
				boolean isEnabled = mBluetoothAdapter.isEnabled();
				if(isEnabled == false)
			    {
			    	AppState.bluetoothState = AppState.BT_OFF;
			    }else {
			    	AppState.bluetoothState = AppState.BT_ON;
				}
			}
		}else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if(mBluetoothAdapter != null)
			{
				boolean isEnabled = mBluetoothAdapter.isEnabled();
				if(isEnabled == false)
			    {
			    	AppState.bluetoothState = AppState.BT_OFF;
			    }else {
			    	// Any headset profile state other than disconnected, including connecting and
			    	// disconnecting, counts as BT_CONNECTED.
			    	if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED) {
			    		AppState.bluetoothState = AppState.BT_CONNECTED;
			    	}else {
			    		AppState.bluetoothState = AppState.BT_ON;
					}
				}
			}
		}else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
			owner.handler.sendEmptyMessage(1011);
		}else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
			Log.e("Receiver", "Music Service Action");
		}else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			String msg = "";
			
			String type, contents, url, imageurl;
			
			type = intent.getStringExtra("type");
			// A push without a type keeps an empty one, so the readers of its title need no check.
			if (type == null)
				type = "";
			contents = intent.getStringExtra("contents");
			imageurl = intent.getStringExtra("imageurl");
			url = intent.getStringExtra("link");
			
			// type is decimal text. Values 1 to 4 select the toast text; any other value, or none,
			// leaves msg empty.
			int kind = 0;
			try {
				kind = Integer.parseInt(type);
			} catch (NumberFormatException e) {
			}
			switch (kind) {
			case 1:
				msg = owner.resources.getString(R.string.push_notice);
				break;
			case 2:
				msg = owner.resources.getString(R.string.push_new_products);
				break;
			case 3:
				msg = owner.resources.getString(R.string.push_new_event);
				break;
			case 4:
				msg = owner.resources.getString(R.string.push_update);
				break;
				
			default:
				break;
			}
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd@HH:mm");
			
			Date now = new Date();

			String time = format.format(now);
			
			if (AppState.lastPushMessage != null) {
				AppState.lastPushMessage = null;
			}
			
			// The stored message keeps the raw type text, which is empty when the push had none,
			// and replaces any earlier message.
			AppState.lastPushMessage = new PushMessage(type, contents, imageurl, url);
			AppState.pushReceived = true;
			
			Log.e("Receiver", "com.google.android.c2dm.intent.RECEIVE : " + msg + " - " + url + " - " + imageurl + " - " + contents);
			
			// The toast is shown even when msg is empty, and the notification uses the contents
			// text, not msg.
			Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
			
			owner.showNotification(owner.context, contents);
		}else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			owner.handler.sendEmptyMessage(1060);
		}
	}
}
