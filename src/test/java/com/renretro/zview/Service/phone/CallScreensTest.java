package com.renretro.zview.Service.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.FakeContacts;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.notification.CallState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The call screens the running service lays over the closed cover, driven by the phone-state
 * broadcasts a device sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
	static final String NUMBER = FakeContacts.NUMBER;
	Application app;
	ZViewService service;
	ViewManager vm;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppState.currentCallState = CallState.Idle;
		AppState.phoneNumber = "";
		AppState.remindList.clear();
		AppState.remindCall = false;
		AppState.speakerOn = false;
		AppState.micMuted = false;
		ZViewService.screenOn = false;
		HomePanel.instance = null;
		FakeContacts.install();
		new ServicePrefs(app).setZviewCoverEnabled(true);
		AppState.coverClosed = true;
		service = Robolectric.buildService(ZViewService.class).create().startCommand(0, 1).get();
		Field f = ZViewService.class.getDeclaredField("viewManager");
		f.setAccessible(true);
		vm = (ViewManager) f.get(service);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void phone(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
		idle(100);
	}

	void dial() {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** The view is one of the overlay windows. */
	View shown(View v) {
		assertTrue(windows().contains(v));
		return v;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger drags the gesture view's button past its threshold. */
	void drag(View root, int button, float fromX, float fromY, float toX, float toY) {
		View b = root.findViewById(button);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		idle(10);
	}

	void dragLeft(View root) {
		drag(root, R.id.btnLeft, 0, 0, 10000, 0);
	}

	void dragRight(View root) {
		drag(root, R.id.btnRight, 300, 0, 0, 0);
	}

	void dragUp(View root) {
		drag(root, R.id.btnBottom, 0, 300, 0, -1000);
	}

	/** Caller shown as the contact's name, number and photo. */
	static void assertCaller(View root) {
		assertEquals(FakeContacts.NAME, text(root, R.id.caller_name));
		assertEquals(PhoneNumberUtils.formatNumber(NUMBER), text(root, R.id.caller_number));
		ImageView photo = (ImageView) root.findViewById(R.id.caller_view);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertNotNull(photo.getDrawable());
	}

	/** The HEADSETHOOK presses sent so far. */
	List<KeyEvent> hookPresses() {
		List<KeyEvent> keys = new ArrayList<KeyEvent>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
				KeyEvent k = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, k.getKeyCode());
				keys.add(k);
			}
		return keys;
	}

	void setCallState(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
	}

	@Test
	public void ringingShowsTheCallerAndALeftDragAnswersOnce() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		View v = shown(vm.incomingCallView.getView());
		assertCaller(v);

		setCallState(TelephonyManager.CALL_STATE_RINGING);
		dragLeft(v);
		List<KeyEvent> keys = hookPresses();
		assertFalse(keys.isEmpty());
		assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
		assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());

		// A second drag must not press the hook again: during the call it would hang up.
		dragLeft(v);
		assertEquals(keys.size(), hookPresses().size());
	}

	@Test
	public void answeringStopsOnceThePhoneNoLongerRings() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		// Answered on the phone itself; its broadcast has not arrived yet.
		setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		dragLeft(vm.incomingCallView.getView());
		assertTrue(hookPresses().isEmpty());
	}

	@Test
	public void rightDragDeclinesWithoutAnswering() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		setCallState(TelephonyManager.CALL_STATE_RINGING);
		dragRight(vm.incomingCallView.getView());
		assertTrue(ZViewService.screenOn);
		assertTrue(hookPresses().isEmpty());
	}

	@Test
	public void aReplyTextDeclinesAndAddsTheCallerToTheRemindList() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.pref_phone_key_use_remind_call), true).commit();
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		View v = vm.incomingCallView.getView();
		v.findViewById(R.id.btnMsgType_2).performClick();
		idle(10);

		assertEquals(NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(app.getString(R.string.missed_message_2), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertTrue(ZViewService.screenOn);
		assertEquals(1, AppState.remindList.size());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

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
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void dialingShowsTheCalleeWithSpeakerMuteAndEnd() {
		dial();
		View v = shown(vm.callScreenView.getRootView());
		assertCaller(v);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

		dragLeft(v);
		assertTrue(AppState.speakerOn);
		assertTrue(audio.isSpeakerphoneOn());
		dragUp(v);
		assertTrue(AppState.micMuted);
		assertTrue(audio.isMicrophoneMute());
		dragUp(v);
		assertFalse(audio.isMicrophoneMute());
		dragRight(v);
		assertTrue(ZViewService.screenOn);
	}
}
