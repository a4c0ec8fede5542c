/*
 * Checks where each button of the About screen leads by reading the next start the activity's
 * shadow recorded. The enquiry helper fills in the dialog that the enquiry button opens and
 * presses its positive button. It then runs the main looper, so that anything the dialog posted
 * has run before the test reads the recorded intents.
 */
package com.renretro.zview.setting;

import static com.renretro.zview.setting.PrefScreen.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.login.AgreementActivity;
import com.renretro.zview.login.PersonalinfoActivity;
import com.renretro.zview.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The About screen's installed version, its links and the enquiry mail (the latest-version line is tested with the sign-up server). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	/**
	 * JUnit makes a new test instance for every test method, so each test gets its own freshly
	 * set-up screen.
	 */
	AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

	String opened(int button) {
		about.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so successive calls each see only
		// the start their own click made. A click that starts nothing returns null here and fails
		// with an exception.
		return shadowOf(about).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheInstalledVersionAndOpensTermsPrivacyLicencesAndTutorial() {
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.tvCurVersion)).getText().toString());
		assertEquals(AgreementActivity.class.getName(), opened(R.id.btnService));
		assertEquals(PersonalinfoActivity.class.getName(), opened(R.id.btnPrivacy));
		assertEquals(TutorialActivity.class.getName(), opened(R.id.btnTutorial));
		assertEquals(OpenSourceActivity.class.getName(), opened(R.id.btnOpenSource));
		// A recorded start does not launch the licences screen, so it is built separately to read
		// the page its web view loaded.
		OpenSourceActivity licences = Robolectric.buildActivity(OpenSourceActivity.class).setup().get();
		assertEquals("http://docs.example/opensource.htm",
				shadowOf((WebView) licences.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	AlertDialog enquiry(String subject, String content) {
		about.findViewById(R.id.btnEnquiries).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edSubject)).setText(subject);
		((EditText) dialog.findViewById(R.id.edContent)).setText(content);
		// The subject and text are read when the positive button is pressed, so they must be set
		// before the click.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	@Test
	public void anEnquiryGoesToTheMailAppsChooser() {
		enquiry("Cover", "It does not wake.");
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser as EXTRA_INTENT, with rfc822 as its type, one
		// recipient, and the subject and body taken from the dialog.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/rfc822", mail.getType());
		assertArrayEquals(new String[] { "contact@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Cover", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It does not wake.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anEnquiryWithoutASubjectOrTextSendsNothing() {
		enquiry("", "It does not wake.");
		enquiry("Cover", "");
		// Either empty field is enough to send nothing. A single null after both calls shows that
		// neither of them recorded a start.
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
