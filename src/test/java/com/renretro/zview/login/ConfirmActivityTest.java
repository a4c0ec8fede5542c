/*
 * Tests ConfirmActivity, which takes a product code for an email already signed up. A valid code
 * is recorded against this device, stored in AppState and ServicePrefs, and leads through
 * ConfirmCompleteActivity's start button back to an OK result. Empty, unknown and unanswered codes
 * only show an error and store nothing. signedUp saves the email before the activity is built.
 */
package com.renretro.zview.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Utility.ServicePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest extends ServerTestBase {
	ConfirmActivity activity;
	ServicePrefs prefs;

	@Before
	public void signedUp() {
		prefs = new ServicePrefs(RuntimeEnvironment.getApplication());
		prefs.setEmail("mina@mail.example.com");
		activity = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
	}

	void confirm(String code) {
		type(activity, R.id.editconfirm, code);
		click(activity, R.id.btnconfirm);
		settle();
	}

	@Test
	public void aProductCodeStoresTheCaseAndCompletes() {
		// The padded lower-case entry arrives in usedCodes as EMZV3003, so the activity trims and
		// upper-cases it before sending.
		confirm(" emzv3003 ");
		assertEquals("EM|true|Z", AppState.brand + "|" + AppState.magCase + "|" + AppState.caseType);
		// ServicePrefs also keeps the auth key from the reply, beside brand and case.
		assertEquals("EM|true|Z|EMYZ", prefs.getBrand() + "|" + prefs.isMagCase() + "|" + prefs.getCaseType() + "|" + prefs.getAuthKey());
		assertEquals(IMEI, server.usedCodes.get("EMZV3003"));

		Intent done = startedForResult(activity, ConfirmCompleteActivity.class, 0);
		ConfirmCompleteActivity complete = Robolectric.buildActivity(ConfirmCompleteActivity.class, done).setup().get();
		// The start button finishes the completion screen with OK. Robolectric does not pass
		// results between activities, so that result is then handed to ConfirmActivity by hand.
		click(complete, R.id.btnstart);
		assertTrue(complete.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
		shadowOf(activity).receiveResult(done, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void anEmptyOrUnknownCodeIsRefused() {
		// An empty code fails locally with a dialog, before any request.
		confirm("");
		assertEquals(activity.getString(R.string.error_confirm_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An unknown code is refused by the server and shows the error as a toast.
		confirm("ZZZV9999");
		assertEquals(activity.getString(R.string.error_confirm_content), ShadowToast.getTextOfLatestToast());
		server.stop(); // no reply at all
		ShadowToast.reset();
		// With the server stopped, the failed request must give the same toast; ShadowToast.reset
		// above makes sure the toast read is a new one.
		confirm("HSZV1001");
		assertEquals(activity.getString(R.string.error_confirm_content), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Nothing from the three attempts may reach ServicePrefs.
		assertEquals("NA", prefs.getBrand());
	}

	@Test
	public void aShortSuccessCodeLeavesTheScreenAsItWas() {
		// Without the case fields the reply does not count as success: nothing is stored or
		// started and the activity stays open.
		confirm("HSZV0001"); // the server answers the brand only
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("NA|NA", AppState.brand + "|" + prefs.getBrand());
		assertFalse(activity.isFinishing());
	}
}
