/*
 * Robolectric tests for the call screens run as activities: ringing, in-call, dialing, ended,
 * missed-call and notification cover. setUp installs FakeContacts and resets shared static state
 * so each test starts from the same point. Each test builds one activity, advances the main looper
 * with idle, reads texts by view id and drives gestures with CallScreenKit's left, right and up
 * drags. It then checks broadcasts, audio state, service handler messages or isFinishing.
 */
package com.renretro.zview;

import static com.renretro.zview.CallScreenKit.idle;
import static com.renretro.zview.CallScreenKit.install;
import static com.renretro.zview.CallScreenKit.left;
import static com.renretro.zview.CallScreenKit.right;
import static com.renretro.zview.CallScreenKit.text;
import static com.renretro.zview.CallScreenKit.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.View;

import com.renretro.zview.Service.ZViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The activity forms of the call screens, started with the intents and extras they read. */
@RunWith(RobolectricTestRunner.class)
public class CallActivitiesTest {
	Application app;
	AudioManager audio;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		FakeContacts.install();
		AppState.phoneNumber = FakeContacts.NUMBER;
		// Static fields survive between tests in one JVM, so each is reset before any activity
		// reads it; the two instance fields decide which screen counts as the first.
		AppState.serviceOn = false;
		ZViewService.screenOn = false;
		InCalling.instance = null;
		SendCallActivity.instance = null;
	}

	/** The service whose handler the call-back gestures post to. */
	ZViewService startService() {
		// startCommand(0, 1) passes flags 0 and start id 1; the returned service stays live, so
		// its handler collects what the gestures post.
		return Robolectric.buildService(ZViewService.class).create().startCommand(0, 1).get();
	}

	static void assertCaller(View root) {
		assertEquals(FakeContacts.NAME, text(root, R.id.caller_name));
		assertEquals(PhoneNumberUtils.formatNumber(FakeContacts.NUMBER), text(root, R.id.caller_number));
	}

	@Test
	public void theRingingScreenShowsTheCallerAndTheLeftDragAnswers() {
		IncomingCallActivity a = Robolectric.buildActivity(IncomingCallActivity.class).setup().get();
		idle(20);
		assertCaller(a.getWindow().getDecorView());
		left(a.callControls);
		// Answering sends two media-button broadcasts, a HEADSETHOOK key down then up, so the last
		// two recorded intents are checked in that order.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent down = sent.get(sent.size() - 2), up = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, down.getAction());
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, ((KeyEvent) down.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
		assertEquals(KeyEvent.ACTION_DOWN, ((KeyEvent) down.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getAction());
		assertEquals(KeyEvent.ACTION_UP, ((KeyEvent) up.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theRingingScreenComesBackToTheFrontFiveTimes() {
		// serviceOn plus a top task showing another in-call screen are the conditions set up here;
		// 10 seconds of idling lets every relaunch happen, and exactly 5 must occur.
		AppState.serviceOn = true;
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.phone", "com.android.phone.InCallScreen");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		Robolectric.buildActivity(IncomingCallActivity.class).setup();
		idle(10000);
		int launches = 0;
		// getNextStartedActivity pops recorded starts one at a time until null; only intents whose
		// component is IncomingCallActivity are counted.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(IncomingCallActivity.class.getName()))
				launches++;
		assertEquals(5, launches);
	}

	@Test
	public void theInCallScreenShowsTheCallTimeAndItsControls() {
		AppState.callDuration = "01:05";
		InCalling a = Robolectric.buildActivity(InCalling.class).setup().get();
		idle(200);
		assertEquals("01:05", text(a.getWindow().getDecorView(), R.id.calling_text));
		assertEquals(FakeContacts.NAME, text(a.getWindow().getDecorView(), R.id.caller_name));
		// Each drag toggles one control: left turns the speakerphone on, up mutes the microphone,
		// and right sets ZViewService.screenOn.
		left(a.callControls);
		assertTrue(audio.isSpeakerphoneOn());
		up(a.callControls);
		assertTrue(audio.isMicrophoneMute());
		right(a.callControls);
		assertTrue(ZViewService.screenOn);
		a.finish();
	}

	@Test
	public void theDialingScreenShowsTheCalleeAndItsControls() {
		SendCallActivity a = Robolectric.buildActivity(SendCallActivity.class).setup().get();
		idle(20);
		assertEquals(FakeContacts.NAME, text(a.getWindow().getDecorView(), R.id.caller_name));
		up(a.callControls);
		assertTrue(audio.isMicrophoneMute());
		left(a.callControls);
		assertTrue(audio.isSpeakerphoneOn());
		// A second left drag turns the speaker back off, showing the control toggles rather than
		// only switching on.
		left(a.callControls);
		assertFalse(audio.isSpeakerphoneOn());
		a.finish();
	}

	@Test
	public void aSecondInCallScreenClosesAndLeavesTheFirstLive() {
		InCalling first = Robolectric.buildActivity(InCalling.class).setup().get();
		// The second activity finishes itself during setup; destroying it must leave
		// InCalling.instance pointing at the first.
		ActivityController<InCalling> second = Robolectric.buildActivity(InCalling.class).setup();
		assertTrue(second.get().isFinishing());
		second.destroy();
		assertSame(first, InCalling.instance);
		first.finish();
	}

	@Test
	public void aSecondDialingScreenClosesAndLeavesTheFirstLive() {
		SendCallActivity first = Robolectric.buildActivity(SendCallActivity.class).setup().get();
		ActivityController<SendCallActivity> second = Robolectric.buildActivity(SendCallActivity.class).setup();
		assertTrue(second.get().isFinishing());
		second.destroy();
		assertSame(first, SendCallActivity.instance);
		first.finish();
	}

	@Test
	public void theEndScreenSaysCallEndedAndItsGestureCallsBack() {
		ZViewService service = startService();
		EndCallActivity a = Robolectric.buildActivity(EndCallActivity.class).setup().get();
		idle(20);
		assertEquals(app.getString(R.string.call_end), text(a.getWindow().getDecorView(), R.id.calling_text));
		assertEquals(FakeContacts.NAME, text(a.getWindow().getDecorView(), R.id.caller_name));
		left(a.answerPanel);
		assertTrue(a.isFinishing());
		// The call-back is checked as message 1002 waiting on the started service's handler,
		// together with the screen finishing.
		assertTrue(service.handler.hasMessages(1002));
	}

	@Test
	public void theEndScreenClosesItselfAfterFourSeconds() {
		EndCallActivity a = Robolectric.buildActivity(EndCallActivity.class).setup().get();
		// 3900 ms leaves the screen open and 200 ms more, 4100 in total, closes it, bracketing a
		// four-second timer.
		idle(3900);
		assertFalse(a.isFinishing());
		idle(200);
		assertTrue(a.isFinishing());
	}

	MissedCallActivity missedCall() {
		// The time extra joins a date and a time with @; the screen shows the two parts in
		// calling_date and calling_time.
		Intent intent = new Intent(app, MissedCallActivity.class)
				.putExtra("Missed_Number", FakeContacts.NUMBER).putExtra("Missed_Time", "2014-05-01@10:15");
		MissedCallActivity a = Robolectric.buildActivity(MissedCallActivity.class, intent).setup().get();
		idle(20);
		return a;
	}

	@Test
	public void theMissedCallScreenShowsItsExtrasAndCancelCloses() {
		MissedCallActivity a = missedCall();
		View root = a.getWindow().getDecorView();
		assertEquals("2014-05-01", text(root, R.id.calling_date));
		assertEquals("10:15", text(root, R.id.calling_time));
		assertCaller(root);
		root.findViewById(R.id.btnCancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theMissedCallScreenGestureCallsBack() {
		ZViewService service = startService();
		// phoneNumber is cleared first so the last assertion shows the gesture copying the missed
		// number back into AppState.
		AppState.phoneNumber = "";
		MissedCallActivity a = missedCall();
		left(a.answerButton);
		assertTrue(a.isFinishing());
		assertTrue(service.handler.hasMessages(1002));
		assertEquals(FakeContacts.NUMBER, AppState.phoneNumber);
	}

	@Test
	public void theNotificationCoverShowsTheAppAndTextThenCloses() {
		install("com.example.chat", "Chat");
		AppState.popupPackage = "com.example.chat";
		// popupPackage selects the app whose installed label fills NotiType, which is why install
		// runs first; the text is shown whole, separator included.
		AppState.popupText = "Lee : see you at six";
		NotiCoverActivity a = Robolectric.buildActivity(NotiCoverActivity.class).setup().get();
		idle(20);
		assertEquals("Chat", text(a.getWindow().getDecorView(), R.id.NotiType));
		assertEquals("Lee : see you at six", text(a.getWindow().getDecorView(), R.id.fromText));
		assertFalse(a.isFinishing());
		// The cover closes within 2020 ms of setup, the 20 ms above plus these 2000.
		idle(2000);
		assertTrue(a.isFinishing());
	}
}
