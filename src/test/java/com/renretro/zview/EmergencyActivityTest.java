/*
 * Tests EmergencyActivity against a live home panel. setUp enables the cover, starts ZViewService,
 * closes the cover with message 1001 and stores the user details that the text message uses. Each
 * test writes the means and call-number preferences before start(), which gives the activity focus
 * and checks that the home panel hid. The tests then let the static countdown reach its end, or
 * cancel it, and check the SMS, the call intent and that the panel is shown again.
 */
package com.renretro.zview;

import static com.renretro.zview.CallScreenKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.MessagePrefs;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.View.call.HomePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The emergency alert the home panel's gesture opens, with the emergency preferences set. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyActivityTest {
	Application app;
	ActivityController<EmergencyActivity> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Cleared so the 1001 message below builds a fresh home panel for this test.
		HomePanel.instance = null;
		new ServicePrefs(app).setZviewCoverEnabled(true);
		AppState.coverClosed = true;
		ZViewService service = Robolectric.buildService(ZViewService.class).create().startCommand(0, 1).get();
		service.handler.sendEmptyMessage(1001);
		// Gives the service time to show the panel that start() checks.
		idle(300);
		MessagePrefs info = new MessagePrefs(app);
		// The test expects the SMS to go to this number and the text to end with the SendInfo
		// value.
		info.setPhoneNumber("0107777");
		info.setUserName("Hong");
		info.setAge("40");
		info.setSendInfo("Diabetic");
	}

	@After
	public void tearDown() {
		// The countdown runs on its own thread, so it is interrupted to keep it from running past
		// the test.
		if (controller != null && controller.get().countdownThread != null)
			controller.get().countdownThread.interrupt();
	}

	void prefs(String means, String callNumber) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_ecall_key_meansnoti), means)
				.putString(app.getString(R.string.pref_ecall_key_callnoti_number), callNumber).commit();
	}

	/** Started as the gesture starts it; it hides the home panel while it has the focus. */
	EmergencyActivity start() {
		// Window focus is what makes the activity hide the home panel, so the assertion right
		// after depends on it.
		controller = Robolectric.buildActivity(EmergencyActivity.class).setup().windowFocusChanged(true);
		assertEquals(View.GONE, HomePanel.instance.getRootView().getVisibility());
		return controller.get();
	}

	@Test
	public void itCountsDownFromTenThenTextsAndCalls() throws Exception {
		// With means "3", both an SMS and a call go out.
		prefs("3", "112");
		EmergencyActivity a = start();
		// Real time for the countdown thread to post its first tick, which the short idle then
		// runs.
		Thread.sleep(100);
		idle(10);
		assertEquals("Remaining 10 sec", ((TextView) a.findViewById(R.id.tvCountDown)).getText().toString());

		// The last second.
		EmergencyActivity.tCount = 1;
		Thread.sleep(1500);
		idle(10);
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		assertEquals("0107777", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms.endsWith("Diabetic"));
		Intent call = shadowOf(app).getNextStartedActivity();
		// Skips other started activities until the call intent. This throws a NullPointerException
		// if no call was started.
		while (!Intent.ACTION_CALL.equals(call.getAction()))
			call = shadowOf(app).getNextStartedActivity();
		assertEquals("tel:112", call.getData().toString());
		assertTrue(a.isFinishing());
		assertEquals(View.VISIBLE, HomePanel.instance.getRootView().getVisibility());
	}

	@Test
	public void theTextGoesInPartsOfEightyUnits() {
		// Worked example. 100 ASCII characters split into 80 and 20. 50 Hangul characters split
		// into 40 and 10, so each Hangul character counts as two of the 80 units.
		char[] ascii = new char[100], hangul = new char[50];
		Arrays.fill(ascii, 'a');
		Arrays.fill(hangul, '가');
		assertEquals(Arrays.asList(new String(ascii, 0, 80), new String(ascii, 0, 20)),
				EmergencyActivity.splitInEqualParts(new String(ascii)));
		assertEquals(Arrays.asList(new String(hangul, 0, 40), new String(hangul, 0, 10)),
				EmergencyActivity.splitInEqualParts(new String(hangul)));
	}

	@Test
	public void cancelStopsTheCountdownAndBringsBackTheHomePanel() throws Exception {
		prefs("1", "112");
		EmergencyActivity a = start();
		a.findViewById(R.id.btnCancel).performClick();
		assertTrue(a.isFinishing());
		assertEquals(View.VISIBLE, HomePanel.instance.getRootView().getVisibility());
		// After the cancel, the countdown is pushed to its end and given time. No SMS is sent, so
		// the cancel stopped it.
		EmergencyActivity.tCount = 1;
		Thread.sleep(1500);
		idle(10);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void withNoCallNumberSetItShowsTheSetUpAlert() {
		// A call number of "0" counts as not set. The activity shows the setup toast and finishes.
		prefs("2", "0");
		EmergencyActivity a = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
		assertEquals(app.getString(R.string.emergency_generation_setup), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingWithBackLeavesTheHomePanelShown() {
		prefs("1", "112");
		start();
		// Closing the activity through its lifecycle, without the cancel button, still shows the
		// panel again.
		controller.pause().stop().destroy();
		assertEquals(View.VISIBLE, HomePanel.instance.getRootView().getVisibility());
	}
}
