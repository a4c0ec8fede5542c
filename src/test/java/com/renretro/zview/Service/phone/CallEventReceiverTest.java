/*
 * Sends the broadcasts a device would send and checks what the running service makes of them.
 * These cover phone state, outgoing calls, battery, power, Wi-Fi, Bluetooth, screen-on and push.
 * The results checked are the call states and overlays in AppState, the wake lock, music paused
 * and resumed around a call, status values on the clock panel, sensor re-registration and the
 * posted notification. phone() sends one broadcast and idles 10 ms, so its receiver has run before
 * the next assertion. ServiceHost is reset before each test and torn down after, and Bluetooth
 * support is restored because one test turns it off.
 */
package com.renretro.zview.Service.phone;

import static com.renretro.zview.Service.ServiceHost.app;
import static com.renretro.zview.Service.ServiceHost.idle;
import static com.renretro.zview.Service.ServiceHost.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.Mp3.MusicService;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.Service.ServiceHost;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.CallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallEventReceiverTest {
	@Before
	public void setUp() throws Exception {
		ServiceHost.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Bluetooth support is a static shadow setting, so it is put back before teardown;
		// otherwise later tests would see no adapter.
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		ServiceHost.tearDown();
	}

	/**
	 * Null is passed for broadcasts that carry no number, such as the second ringing copy and the
	 * offhook and idle states.
	 */
	static void phone(String state, String number) {
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Ten milliseconds of idling lets the receiver, and any handler messages it posts, run
		// before the caller checks state.
		idle(10);
	}

	@Test
	public void tracksACallFromRingingToIdle() throws Exception {
		ServiceHost.start();
		ServiceHost.closeByProximity();
		phone(TelephonyManager.EXTRA_STATE_RINGING, "01012345678");
		assertEquals(CallState.IncomingCall, AppState.currentCallState);
		assertEquals("01012345678", AppState.phoneNumber);
		// The number is also saved in the preferences, not only in the static AppState field.
		assertEquals("01012345678", new ServicePrefs(app()).getPhoneNo());
		assertNotNull(overlay("incomingCallView"));
		// The newest wake lock is the one taken for the ringing call, and it must be released when
		// the call ends.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertEquals(CallState.Calling, AppState.currentCallState);
		assertNotNull(overlay("inCallingView"));
		// The call timer advances in real time, so the loop sleeps in 20 ms steps for up to 3
		// seconds (150 × 20) until the duration leaves 00:00.
		for (int i = 0; i < 150 && AppState.callDuration.equals("00:00"); i++)
			Thread.sleep(20);
		// Any value from 00:01 to 00:09 passes, since the exact second depends on timing; the
		// failure message shows the actual duration.
		assertTrue(AppState.callDuration, AppState.callDuration.matches("00:0[1-9]"));

		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(CallState.EndCall, AppState.currentCallState);
		assertEquals("00:00", AppState.callDuration);
		assertFalse(lock.isHeld());
		assertNotNull(overlay("endCallView"));
		// The end-call screen lasts between 3.9 and 4.3 seconds: the state is still EndCall after
		// 3900 ms and Idle after 400 ms more.
		idle(3900);
		assertEquals(CallState.EndCall, AppState.currentCallState);
		idle(400);
		assertEquals(CallState.Idle, AppState.currentCallState);
		assertNull(overlay("endCallView"));
		// The idle overlay takes the place of the end-call screen.
		assertNotNull(overlay("overlayView"));
	}

	@Test
	public void repeatedBroadcastsKeepTheCallerAndTheAnsweredCall() throws Exception {
		ServiceHost.start();
		ServiceHost.closeByProximity();
		phone(TelephonyManager.EXTRA_STATE_RINGING, "01012345678");
		phone(TelephonyManager.EXTRA_STATE_RINGING, null); // the copy for apps without the call log
		// The numberless second ringing broadcast must not wipe the caller from AppState or from
		// the preferences.
		assertEquals("01012345678", AppState.phoneNumber);
		assertEquals("01012345678", new ServicePrefs(app()).getPhoneNo());

		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		// A repeated offhook broadcast must not move the state away from Calling or drop the
		// in-call screen.
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertEquals(CallState.Calling, AppState.currentCallState);
		assertNotNull(overlay("inCallingView"));
		phone(TelephonyManager.EXTRA_STATE_IDLE, null); // stops the call timer
	}

	@Test
	public void anOutgoingCallShowsTheDialingScreen() throws Exception {
		ServiceHost.start();
		ServiceHost.closeByProximity();
		// The outgoing-call broadcast comes before offhook, so offhook means dialling: SendingCall
		// and the dialling screen, not the in-call screen.
		app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0212345678"));
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertEquals(CallState.SendingCall, AppState.currentCallState);
		assertEquals("0212345678", AppState.phoneNumber);
		assertNotNull(overlay("callScreenView"));
		assertNull(overlay("inCallingView"));
	}

	@Test
	public void musicPausesForACallAndResumesAfterIt() {
		String path = "/sdcard/Music/dawn.mp3";
		// Gives the path a 200-second length with no preparation delay, so the shadow MediaPlayer
		// can play it without a real file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200000, 0));
		Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		MusicController music = MusicController.getInstance(app(), app().getContentResolver());
		ArrayList list = new ArrayList();
		list.add(new Song("1", "Hits", "10", null, "Alpha", "1", "200000", "dawn.mp3", "Dawn", path));
		music.setPlaylist(list);
		music.playAt(0);
		ServiceHost.start();
		// Three seconds of idling lets playback start before it is checked.
		idle(3000);
		assertTrue(music.isPlaying());

		// The cover is open: the phone shows its own call screen.
		ServiceHost.topTask("com.android.phone", "com.android.phone.InCallScreen");
		phone(TelephonyManager.EXTRA_STATE_RINGING, "01012345678");
		assertFalse(music.isPlaying());
		// The position when ringing starts is kept, and it must not move during the 10-second
		// call.
		int at = music.getProgress();
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		idle(10000);
		assertEquals(at, music.getProgress());
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		// Music stays paused just after the call and resumes within 4.1 seconds.
		assertFalse(music.isPlaying());
		idle(4100);
		assertTrue(music.isPlaying());
		idle(1000);
		// One more second of playback puts the position at least 1000 ms past where the call
		// paused it.
		assertTrue(music.getProgress() >= at + 1000);

		// A call while nothing plays leaves the music stopped after it.
		music.pause();
		phone(TelephonyManager.EXTRA_STATE_RINGING, "01012345678");
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		idle(4100);
		assertFalse(music.isPlaying());
	}

	@Test
	public void statusBroadcastsReachTheClock() throws Exception {
		ServiceHost.start();
		// Battery state arrives as a sticky broadcast with a level extra, and 57 must show on the
		// panel as 57%.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		idle(10);
		assertEquals(57, AppState.batteryLevel);
		// The cover is closed after the battery change, so the panel shows the value already
		// stored.
		ServiceHost.closeByProximity();
		assertTrue(shows("57%"));

		app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
		bluetooth.setEnabled(true);
		// The Bluetooth broadcast also carries no extras, so a connected headset profile on the
		// shadowed adapter must yield BT_CONNECTED.
		bluetooth.setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
		idle(10);
		assertTrue(AppState.charging);
		assertTrue(AppState.wifiOn);
		assertEquals(AppState.BT_CONNECTED, AppState.bluetoothState);

		app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		bluetooth.setEnabled(false);
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		idle(10);
		assertFalse(AppState.charging);
		assertEquals(AppState.BT_OFF, AppState.bluetoothState);

		// A phone without Bluetooth keeps its last state.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
		idle(10);
		// BT_OFF remains from the previous step, because neither broadcast changes it without an
		// adapter.
		assertEquals(AppState.BT_OFF, AppState.bluetoothState);
	}

	static boolean shows(String text) {
		// True when at least one view in the clock panel's tree shows the given text.
		return !ServiceHost.texts(HomePanel.instance.getRootView(), text).isEmpty();
	}

	@Test
	public void screenOnRearmsTheSensorsWhileIdle() {
		ServiceHost.start();
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// The listener object is compared: a different object after screen-on means the sensors
		// were registered again.
		Object before = shadowOf(sensors).getListeners().get(0);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(300);
		// Still exactly one listener, so the old one was removed when the new one was added.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		assertNotSame(before, shadowOf(sensors).getListeners().get(0));

		// Not during a call.
		before = shadowOf(sensors).getListeners().get(0);
		// With the state forced to Calling, screen-on must leave the same listener in place.
		AppState.currentCallState = CallState.Calling;
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(300);
		assertEquals(before, shadowOf(sensors).getListeners().get(0));
	}

	@Test
	public void aPushPostsTheAppsOwnNotification() {
		ServiceHost.start();
		// A push arrives as a c2dm RECEIVE broadcast with type, contents, image and link extras;
		// type 2 yields the new-products toast.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "2")
				.putExtra("contents", "New cases are in").putExtra("imageurl", "http://shop.example/new.png")
				.putExtra("link", "http://shop.example/new"));
		idle(10);
		assertEquals(app().getString(R.string.push_new_products), ShadowToast.getTextOfLatestToast());
		assertTrue(AppState.pushReceived);
		// The extras map onto lastPushMessage as follows: type to title, contents to text, image
		// to subText, link to info.
		assertEquals("2", AppState.lastPushMessage.title);
		assertEquals("New cases are in", AppState.lastPushMessage.text);
		assertEquals("http://shop.example/new.png", AppState.lastPushMessage.subText);
		assertEquals("http://shop.example/new", AppState.lastPushMessage.info);
		// The notification is posted under id 0, with the contents as ticker and the app name as
		// title, and it opens MainActivity.
		Notification posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("New cases are in", posted.tickerText);
		assertEquals(app().getString(R.string.app_name), shadowOf(posted).getContentTitle());
		assertEquals("com.renretro.zview.MainActivity",
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
