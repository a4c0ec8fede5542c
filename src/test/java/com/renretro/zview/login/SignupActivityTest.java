/*
 * Tests the e-mail sign-up flow. SignupActivity opens the terms and privacy pages and needs both
 * agreements before starting SignupinfoActivity for request code 1. That form checks its fields
 * locally, sends the account to the server and finishes with OK, which SignupActivity passes on.
 * Server refusals (an address in use, a request sent with another key, no reply) only show a toast
 * and leave the form open with no email saved.
 */
package com.renretro.zview.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Utility.ServicePrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends ServerTestBase {

	/**
	 * Builds a new form with the four given fields and a fixed age of 29, leaving the sex
	 * unselected.
	 */
	SignupinfoActivity fill(String email, String password, String confirm, String name) {
		SignupinfoActivity a = Robolectric.buildActivity(SignupinfoActivity.class).setup().get();
		type(a, R.id.edtemail, email);
		type(a, R.id.edt_password, password);
		type(a, R.id.edt_password_confirm, confirm);
		type(a, R.id.edtname, name);
		type(a, R.id.edtage, "29");
		return a;
	}

	@Test
	public void emailSignUpRegistersTheAccountAndReturnsOk() throws Exception {
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		click(signup, R.id.agreement);
		assertEquals(AgreementActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
		click(signup, R.id.personalinfo);
		assertEquals(PersonalinfoActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
		click(signup, R.id.agree_txt1);
		click(signup, R.id.agree_txt2);
		click(signup, R.id.next);
		Intent info = startedForResult(signup, SignupinfoActivity.class, 1);

		SignupinfoActivity a = Robolectric.buildActivity(SignupinfoActivity.class, info).setup().get();
		type(a, R.id.edtemail, "mina@mail.example.com");
		type(a, R.id.edt_password, "secret77");
		type(a, R.id.edt_password_confirm, "secret77");
		type(a, R.id.edtname, "Kim Mina");
		type(a, R.id.edtage, "29");
		// Choosing this button is what sends user_sex as "1" in the assertion below.
		click(a, R.id.rad_woman);
		click(a, R.id.btnsignup);
		settle();

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("mina@mail.example.com", new ServicePrefs(a).getEmail());
		JSONObject sent = server.accounts.get("mina@mail.example.com");
		// user_isfacebook is "0" on this e-mail path.
		assertEquals("Kim Mina|secret77|1|29|+821012345678|kr|" + IMEI + "|olleh|" + Build.MODEL + "|0",
				sent.getString("user_name") + "|" + sent.getString("user_password") + "|" + sent.getString("user_sex")
						+ "|" + sent.getString("user_age") + "|" + sent.getString("user_phone") + "|" + sent.getString("user_nationalCode")
						+ "|" + sent.getString("user_androidId") + "|" + sent.getString("user_telecom")
						+ "|" + sent.getString("user_androidModel") + "|" + sent.getString("user_isfacebook"));

		// The form's OK is fed back by hand, and SignupActivity must then finish with OK as well.
		shadowOf(signup).receiveResult(info, Activity.RESULT_OK, null);
		assertTrue(signup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
	}

	@Test
	public void nextNeedsBothAgreements() {
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		click(signup, R.id.agree_txt1);
		click(signup, R.id.agree_txt2);
		// After this third click only agree_txt2 is set, so next must refuse with a toast and
		// start nothing.
		click(signup, R.id.agree_txt1); // ticked off again
		click(signup, R.id.next);
		assertNull(shadowOf(signup).getNextStartedActivity());
		assertEquals(signup.getString(R.string.not_agree_rule), ShadowToast.getTextOfLatestToast());
		click(signup, R.id.cancel);
		assertTrue(signup.isFinishing());
	}

	@Test
	public void theFormRefusesEmptyOrMismatchedFieldsBeforeSending() {
		// Each row holds email, password, confirmation, name, and the name of the string resource
		// the toast must show. For example "abc12" has five characters and hits
		// incorrect_password2 where "secret77" passes, and a one-letter name hits incorrect_name.
		String[][] cases = {
				{"", "secret77", "secret77", "Kim", "empty_email"},
				{"mina@", "secret77", "secret77", "Kim", "incorrect_email"},
				{"mina@mail.example.com", "", "", "Kim", "empty_password"},
				{"mina@mail.example.com", "abc12", "abc12", "Kim", "incorrect_password2"},
				{"mina@mail.example.com", "secret77", "secret78", "Kim", "incorrect_password"},
				{"mina@mail.example.com", "secret77", "secret77", "", "empty_name"},
				{"mina@mail.example.com", "secret77", "secret77", "K", "incorrect_name"}};
		for (String[] c : cases) {
			SignupinfoActivity a = fill(c[0], c[1], c[2], c[3]);
			click(a, R.id.btnsignup);
			settle();
			// Looks the text up by resource name, so a failing row reports its key as the
			// assertion message.
			int res = a.getResources().getIdentifier(c[4], "string", a.getPackageName());
			assertEquals(c[4], a.getString(res), ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
		}
		// None of the seven rows may reach the server.
		assertTrue(server.accounts.isEmpty());
	}

	@Test
	public void theServersRefusalsShowTheirToasts() throws Exception {
		// Pre-registers the address so the server answers that it is in use.
		server.accounts.put("mina@mail.example.com", new JSONObject());
		SignupinfoActivity a = fill("mina@mail.example.com", "secret77", "secret77", "Kim Mina");
		click(a, R.id.btnsignup);
		settle();
		assertEquals(a.getString(R.string.used_email), ShadowToast.getTextOfLatestToast());

		AppState.requestKey = "another-16b-key!"; // a request the server cannot open
		// A new address, so the refusal can only come from the request's key.
		type(a, R.id.edtemail, "jun@mail.example.com");
		click(a, R.id.btnsignup);
		settle();
		assertEquals(a.getString(R.string.error_signup), ShadowToast.getTextOfLatestToast());

		server.stop(); // no reply at all
		ShadowToast.reset();
		// The same form submitted again after stop; the reset makes sure the toast read is a new
		// one.
		click(a, R.id.btnsignup);
		settle();
		assertEquals(a.getString(R.string.error_signup), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Three refusals in a row leave ServicePrefs' email at its "NA" value.
		assertEquals("NA", new ServicePrefs(a).getEmail());
	}
}
