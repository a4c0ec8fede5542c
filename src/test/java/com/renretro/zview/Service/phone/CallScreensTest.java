/*
 * Each test starts ZViewService with the cover enabled and closed and with fake contacts
 * installed. It reads the service's private viewManager by reflection, so each call screen can be
 * reached through a ViewManager field that is null while that screen is closed. Calls are driven
 * by phone() and dial(), which send the broadcasts a device sends, and by CallScreenKit gestures
 * and clicks on the views shown. A screen counts as shown only when its view is among the shadowed
 * WindowManager's windows. Answering is checked through HEADSETHOOK media-button broadcasts, text
 * replies through the shadowed SmsManager, and reminders through the shadowed AlarmManager.
 */
package com.renretro.zview.Service.phone;

import static com.renretro.zview.CallScreenKit.idle;
import static com.renretro.zview.CallScreenKit.install;
import static com.renretro.zview.CallScreenKit.left;
import static com.renretro.zview.CallScreenKit.right;
import static com.renretro.zview.CallScreenKit.text;
import static com.renretro.zview.CallScreenKit.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renretro.zview.AppState;
import com.renretro.zview.FakeContacts;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.CallState;
import com.renretro.zview.notification.ContactMessage;
import com.renretro.zview.notification.PushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The call screens the running service lays over the closed cover, driven by the phone-state
 * broadcasts a device sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
	/**
	 * A number known to FakeContacts, so the screens can show that contact's name and photo.
	 */
	static final String NUMBER = FakeContacts.NUMBER;
	Application app;
	ZViewService service;
	ViewManager vm;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// AppState and ZViewService hold static state across tests, so every field the call
		// screens read is reset before the service is built.
		AppState.currentCallState = CallState.Idle;
		AppState.phoneNumber = "";
		AppState.remindList.clear();
		AppState.remindCall = false;
		AppState.speakerOn = false;
		AppState.micMuted = false;
		ZViewService.screenOn = false;
		HomePanel.instance = null;
		FakeContacts.install();
		// Both are set before the service is built, so its start already sees the cover enabled
		// and closed.
		new ServicePrefs(app).setZviewCoverEnabled(true);
		AppState.coverClosed = true;
		service = Robolectric.buildService(ZViewService.class).create().startCommand(0, 1).get();
		// viewManager is private; reflection exposes it so the tests can reach each screen and
		// check when its field goes back to null.
		Field f = ZViewService.class.getDeclaredField("viewManager");
		f.setAccessible(true);
		vm = (ViewManager) f.get(service);
	}

	void phone(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
		// 100 ms lets the receiver and the screens it posts settle.
		idle(100);
	}

	void dial() {
		// The outgoing-call broadcast comes first, so the following offhook is taken as dialling
		// rather than answering.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
	}

	List<View> windows() {
		// Views currently added to the window manager, read from its Robolectric shadow.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** The view is one of the overlay windows. */
	View shown(View v) {
		assertTrue(windows().contains(v));
		return v;
	}

	/** Caller shown as the contact's name, number and photo. */
	static void assertCaller(View root) {
		assertEquals(FakeContacts.NAME, text(root, R.id.caller_name));
		// The number is shown in the format PhoneNumberUtils gives, not as stored.
		assertEquals(PhoneNumberUtils.formatNumber(NUMBER), text(root, R.id.caller_number));
		ImageView photo = (ImageView) root.findViewById(R.id.caller_view);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertNotNull(photo.getDrawable());
	}

	/** The HEADSETHOOK presses sent so far. */
	List<KeyEvent> hookPresses() {
		List<KeyEvent> keys = new ArrayList<KeyEvent>();
		// Every media-button broadcast must be a HEADSETHOOK key; presses are collected in the
		// order they were sent.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
				KeyEvent k = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, k.getKeyCode());
				keys.add(k);
			}
		return keys;
	}

	void setCallState(int state) {
		// Sets the call state TelephonyManager reports; the answer gesture reads this, apart from
		// the last broadcast received.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
	}

	@Test
	public void ringingShowsTheCallerAndALeftDragAnswersOnce() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		View v = shown(vm.incomingCallView.getView());
		assertCaller(v);

		setCallState(TelephonyManager.CALL_STATE_RINGING);
		left(v);
		List<KeyEvent> keys = hookPresses();
		assertFalse(keys.isEmpty());
		// One answer is a down and then an up of the hook key.
		assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
		assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());

		// A second drag must not press the hook again: during the call it would hang up.
		left(v);
		assertEquals(keys.size(), hookPresses().size());
	}

	@Test
	public void answeringStopsOnceThePhoneNoLongerRings() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		// Answered on the phone itself; its broadcast has not arrived yet.
		setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		left(vm.incomingCallView.getView());
		// The phone already reports offhook, so the drag sends no hook press even though the
		// ringing screen is still shown.
		assertTrue(hookPresses().isEmpty());
	}

	@Test
	public void rightDragDeclinesWithoutAnswering() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		setCallState(TelephonyManager.CALL_STATE_RINGING);
		right(vm.incomingCallView.getView());
		// Declining ends with the screen on and with no hook press.
		assertTrue(ZViewService.screenOn);
		assertTrue(hookPresses().isEmpty());
	}

	@Test
	public void aReplyTextDeclinesAndAddsTheCallerToTheRemindList() {
		// With the remind preference on, a text reply also queues the caller and sets the remind
		// alarm.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.pref_phone_key_use_remind_call), true).commit();
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		View v = vm.incomingCallView.getView();
		// The second reply button sends the second canned message to the caller.
		v.findViewById(R.id.btnMsgType_2).performClick();
		idle(10);

		assertEquals(NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(app.getString(R.string.missed_message_2), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertTrue(ZViewService.screenOn);
		assertEquals(1, AppState.remindList.size());
		// An alarm is scheduled once the caller joins the remind list.
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

		// One text per call.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		v.findViewById(R.id.btnMsgType_3).performClick();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void aReplyTextWithoutTheRemindPreferenceRemindsNothing() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		vm.incomingCallView.getView().findViewById(R.id.btnMsgType_1).performClick();
		idle(10);
		assertEquals(app.getString(R.string.missed_message_1), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertTrue(AppState.remindList.isEmpty());
		// Without the preference nothing is queued and no alarm is set.
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	@Test
	public void dialingShowsTheCalleeWithSpeakerMuteAndEnd() {
		dial();
		View v = shown(vm.callScreenView.getRootView());
		assertCaller(v);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

		// On the dialling screen, left turns the speaker on and each up toggles mute, so the
		// second up unmutes; right ends the call with the screen on.
		left(v);
		assertTrue(AppState.speakerOn);
		assertTrue(audio.isSpeakerphoneOn());
		up(v);
		assertTrue(AppState.micMuted);
		assertTrue(audio.isMicrophoneMute());
		up(v);
		assertFalse(audio.isMicrophoneMute());
		right(v);
		assertTrue(ZViewService.screenOn);
	}

	@Test
	public void anAnsweredCallShowsTheRunningTimeWithTheControls() throws Exception {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		View v = shown(vm.inCallingView.getView());
		// The ringing screen is closed and its field cleared once the call is answered.
		assertNull(vm.incomingCallView);
		assertCaller(v);
		// 1.3 seconds of real time plus one second of idling lets the timer tick once, so it reads
		// 00:01.
		Thread.sleep(1300);
		idle(1000);
		assertEquals("00:01", text(v, R.id.calling_text));
		left(v);
		assertTrue(AppState.speakerOn);
		up(v);
		assertTrue(AppState.micMuted);
		// Ending the call stops the running timer.
		phone(TelephonyManager.EXTRA_STATE_IDLE);
	}

	@Test
	public void anEndedCallShowsCallEndedThenTheIdlePanel() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		View v = shown(vm.endCallView.getView());
		assertEquals(app.getString(R.string.call_end), text(v, R.id.calling_text));
		assertCaller(v);
		// The ringing and in-call screens are gone within a second of the end, and the end screen
		// and the Idle state end about three seconds later.
		idle(1000);
		assertNull(vm.inCallingView);
		assertNull(vm.incomingCallView);
		idle(3000);
		assertEquals(CallState.Idle, AppState.currentCallState);
		assertNull(vm.endCallView);
		// The end screen's view is removed from the windows, not only cleared from the manager.
		assertFalse(windows().contains(v));
		shown(vm.overlayView.getRootView());
	}

	/** DialCallTask, on its own thread, opens the dialer and then calls AppState's number. */
	void assertDialed() throws Exception {
		// DialCallTask runs on its own thread, so the test waits in real time before looking at
		// started activities.
		Thread.sleep(800);
		Intent call = null;
		// Drains every started activity and keeps the last ACTION_CALL, since the dialer is opened
		// before the call.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (Intent.ACTION_CALL.equals(i.getAction()))
				call = i;
		assertEquals("tel:" + NUMBER, call.getData().toString());
		// Its last step asks for the call screen again.
		Thread.sleep(1000);
		idle(200);
		shown(vm.callScreenView.getRootView());
	}

	@Test
	public void theEndScreenGestureRedials() throws Exception {
		dial();
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		idle(1000);
		// Left on the end screen redials: the state becomes ReCall and the call screen opens at
		// once.
		left(vm.endCallView.getView());
		assertEquals(CallState.ReCall, AppState.currentCallState);
		shown(vm.callScreenView.getRootView());
		idle(100);
		assertNull(vm.endCallView);
		idle(3000);
		assertDialed();
	}

	void openMissedCard() {
		// As the notification page and the remind list do before 1035.
		AppState.phoneNumber = NUMBER;
		// The part before @ shows as the date and the part after it as the time, as the card test
		// checks.
		AppState.callTimeInfo = "2014-05-01@10:15";
		service.handler.sendEmptyMessage(1035);
		idle(100);
	}

	@Test
	public void theMissedCallCardShowsWhenAndWhoAndCancelClosesIt() {
		openMissedCard();
		View v = shown(vm.missedCallView.getRootView());
		assertEquals("2014-05-01", text(v, R.id.calling_date));
		assertEquals("10:15", text(v, R.id.calling_time));
		assertCaller(v);
		v.findViewById(R.id.btnCancel).performClick();
		idle(10);
		assertNull(vm.missedCallView);
		assertFalse(windows().contains(v));
	}

	@Test
	public void theMissedCallCardGestureCallsBack() throws Exception {
		openMissedCard();
		// Left on the missed-call card calls back: the card closes and the call screen opens.
		left(vm.missedCallView.getRootView());
		idle(600);
		shown(vm.callScreenView.getRootView());
		assertNull(vm.missedCallView);
		assertDialed();
	}

	void remind(String... numbers) {
		for (String n : numbers)
			AppState.remindList.add(new ContactMessage(app, n, "2014-05-01@10:15"));
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The remind alarm, as a text reply sets it, goes off. */
	void alarm() throws Exception {
		// Message 1051 schedules the alarm, and its PendingIntent is sent directly, so the
		// reminder opens without waiting for the interval.
		service.handler.sendEmptyMessage(1051);
		idle(10);
		alarms().peekNextScheduledAlarm().operation.send();
		idle(100);
	}

	@Test
	public void theRemindAlarmListsTheTextedCallersAndATapOpensTheirCard() throws Exception {
		install("com.android.phone", "Phone");
		remind(NUMBER, "0109999");
		alarm();
		View v = shown(vm.remindCallView.getView());
		assertEquals("2", text(v, R.id.tvRemindCallCount));
		ListView list = (ListView) v.findViewById(R.id.lstRemindCall);
		// The known number shows as the contact's name; the other number, unknown to FakeContacts,
		// shows as the bare number.
		assertEquals(FakeContacts.NAME, text(list.getAdapter().getView(0, null, list), R.id.tvName));
		assertEquals("0109999", text(list.getAdapter().getView(1, null, list), R.id.tvName));

		// Tapping the second entry removes it, so the count drops from 2 to 1, and opens that
		// caller's missed-call card.
		list.performItemClick(null, 1, 1);
		idle(100);
		assertEquals("1", text(v, R.id.tvRemindCallCount));
		View card = shown(vm.missedCallView.getRootView());
		assertEquals("10:15", text(card, R.id.calling_time));
		// For an unknown caller the name line shows the formatted number.
		assertEquals(PhoneNumberUtils.formatNumber("0109999"), text(card, R.id.caller_name));

		// The last one closes the list and stops the alarm.
		list.performItemClick(null, 0, 0);
		idle(100);
		assertNull(vm.remindCallView);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void snoozeKeepsTheListAndIgnoreAllEmptiesItAndStopsTheAlarm() throws Exception {
		remind(NUMBER);
		alarm();
		// Snooze closes the list but keeps its entries for the next alarm.
		vm.remindCallView.getView().findViewById(R.id.btnSnooze).performClick();
		idle(10);
		assertNull(vm.remindCallView);
		assertEquals(1, AppState.remindList.size());

		alarms().peekNextScheduledAlarm().operation.send();
		idle(100);
		vm.remindCallView.getView().findViewById(R.id.btnIgnoreAll).performClick();
		idle(10);
		assertNull(vm.remindCallView);
		assertTrue(AppState.remindList.isEmpty());
		assertNull(alarms().peekNextScheduledAlarm());
		// The idle panel comes back without the list.
		service.handler.sendEmptyMessage(1001);
		idle(300);
		assertNull(vm.remindCallView);
	}

	@Test
	public void theOutgoingCallPopupShowsTheCalleeWithItsControls() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.pref_phone_key_outgoingcall), true).commit();
		dial();
		idle(1000);
		// With the outgoing-call preference on, dialling also opens a popup within a second.
		View p = shown(vm.callingPopupView.getPopupView());
		assertEquals(FakeContacts.NAME, text(p, R.id.tvName));
		assertEquals(PhoneNumberUtils.formatNumber(NUMBER), text(p, R.id.tvNumber));
		p.findViewById(R.id.rlSpeakerPhone).performClick();
		assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		p.findViewById(R.id.rlMic).performClick();
		assertTrue(AppState.micMuted);

		// Expand hands over to the phone's own call screen.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.home", "com.example.home.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		p.findViewById(R.id.btnScreenExpends).performClick();
		idle(10);
		assertNull(vm.callingPopupView);

		// Message 1056 brings the popup back, so its end button can be tested.
		service.handler.sendEmptyMessage(1056);
		idle(10);
		vm.callingPopupView.getPopupView().findViewById(R.id.rlEndCall).performClick();
		idle(10);
		assertNull(vm.callingPopupView);
	}

	@Test
	public void aNotificationPopupShowsTheAppAndTextThenClosesItself() {
		Drawable icon = install("com.example.chat", "Chat");
		// As NotificationSvc does for a new notification.
		AppState.popupPackage = "com.example.chat";
		AppState.popupText = "Lee : see you at six";
		service.handler.sendEmptyMessage(1037);
		idle(100);
		View v = shown(vm.notiCoverView.getRootView());
		assertEquals("Chat", text(v, R.id.NotiType));
		assertEquals("Lee : see you at six", text(v, R.id.fromText));
		// The icon shown must equal the drawable the install helper returned for the package.
		assertEquals(icon, ((ImageView) v.findViewById(R.id.NotiIcon)).getDrawable());
		// A notification from another app keeps the push image area hidden.
		assertEquals(View.GONE, v.findViewById(R.id.pushContainer).getVisibility());
		// The popup closes itself within two seconds.
		idle(2000);
		assertNull(vm.notiCoverView);
		assertFalse(windows().contains(v));
	}

	@Test
	public void theAppsOwnPushShowsItsImage() throws Exception {
		// A real 4x4 PNG file is written, so the push image has something to decode.
		File png = File.createTempFile("push", ".png");
		png.deleteOnExit();
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The push's third field, subText, carries the image location as a file URI.
		AppState.lastPushMessage = new PushMessage("2", "New products", png.toURI().toString(), "");
		// The popup's package is the app's own, which is what makes the push image area visible.
		AppState.popupPackage = app.getPackageName();
		AppState.popupText = "New products";
		service.handler.sendEmptyMessage(1037);
		idle(100);
		View v = shown(vm.notiCoverView.getRootView());
		assertEquals(View.VISIBLE, v.findViewById(R.id.pushContainer).getVisibility());
		ImageView image = (ImageView) v.findViewById(R.id.pushImage);
		// The image loads in the background, so the loop alternates sleeping and idling for up to
		// about two seconds (100 × 20 ms).
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle(10);
		}
		assertNotNull(image.getDrawable());
	}
}
