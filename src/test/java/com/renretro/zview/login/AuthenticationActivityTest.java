/*
 * Tests AuthenticationActivity's code-based sign-up for the device's account. With both terms
 * agreed and a product code entered, it confirms the code with the server and stores brand and
 * case in AppState and ServicePrefs. It then registers the account with the phone's details and
 * opens ConfirmCompleteActivity, whose OK result finishes it. The server's maps of accounts, used
 * codes and push ids show what was and was not sent.
 */
package com.renretro.zview.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.gcm.GcmManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest extends ServerTestBase {
	AuthenticationActivity activity;

	@Before
	public void googleAccount() {
		// The account is added after setup, yet the registration must still carry its address.
		activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		shadowOf(AccountManager.get(activity)).addAccount(new Account("lee@gmail.com", "com.google"));
	}

	@Before
	public void resetGcm() {
		// Clears the GcmManager singleton so getInstance in a test makes a new one for this test's
		// activity.
		ReflectionHelpers.setStaticField(GcmManager.class, "instance", null);
	}

	void authenticate(String code) {
		// Both agreement toggles must be set before the button;
		// withoutAgreementOrCodeNothingIsSent checks each one missing.
		click(activity, R.id.agree_txt1);
		click(activity, R.id.agree_txt2);
		type(activity, R.id.editconfirm, code);
		click(activity, R.id.btnAuthentication);
	}

	@Test
	public void googleSignUpConfirmsTheCodeThenRegistersTheAccount() throws Exception {
		authenticate("sozv2002");
		settle();
		// AppState and ServicePrefs must hold the same brand and case type from the server's
		// answer.
		assertEquals("SO|false|A", AppState.brand + "|" + AppState.magCase + "|" + AppState.caseType);
		ServicePrefs prefs = new ServicePrefs(activity);
		assertEquals("lee@gmail.com|SO|A", prefs.getEmail() + "|" + prefs.getBrand() + "|" + prefs.getCaseType());
		JSONObject sent = server.accounts.get("lee@gmail.com");
		// The registration carries the number, country, device id and operator name that
		// ServerTestBase gives the SIM, plus Build.MODEL.
		assertEquals("+821012345678|kr|" + IMEI + "|olleh|" + Build.MODEL, sent.getString("phone") + "|"
				+ sent.getString("countrycode") + "|" + sent.getString("androidid") + "|" + sent.getString("telecom")
				+ "|" + sent.getString("androidmodel"));

		// Request code 0; the completion screen's OK is fed back by hand, and this activity must
		// finish with OK too.
		Intent done = startedForResult(activity, ConfirmCompleteActivity.class, 0);
		shadowOf(activity).receiveResult(done, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aPushRegistrationDuringSignUpLeavesTheReplyToThisScreen() {
		authenticate("HSZV1001");
		// The push registration runs while the sign-up requests are still queued. After settle
		// both the push id for this IMEI and the account must exist, and the completion screen
		// must still be started from this activity.
		GcmManager.getInstance(activity).init(); // the service's push registration, from its own thread
		settle();
		assertEquals(new ServicePrefs(activity).getRegId(), server.pushIds.get(IMEI));
		assertTrue(server.accounts.containsKey("lee@gmail.com"));
		startedForResult(activity, ConfirmCompleteActivity.class, 0);
	}

	@Test
	public void withoutAgreementOrCodeNothingIsSent() {
		// Only the first agreement: the dialog asks for agreement. With both but no code, the
		// error dialog shows. The closing settle proves nothing was queued, because usedCodes
		// stays empty.
		click(activity, R.id.agree_txt1);
		click(activity, R.id.btnAuthentication);
		assertEquals(activity.getString(R.string.not_agree_rule),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(activity, R.id.agree_txt2);
		click(activity, R.id.btnAuthentication);
		assertEquals(activity.getString(R.string.error_confirm_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		settle();
		assertTrue(server.usedCodes.isEmpty());
	}

	@Test
	public void aCodeUsedOnAnotherPhoneIsRefused() {
		// The code is recorded against a different device id than IMEI, so the server refuses it.
		// No screen starts, no account is made and brand keeps its "NA" reset.
		server.usedCodes.put("HSZV1001", "359881030314356");
		authenticate("HSZV1001");
		settle();
		assertEquals(activity.getString(R.string.error_confirm_content), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(server.accounts.containsKey("lee@gmail.com"));
		assertEquals("NA", AppState.brand);
	}
}
