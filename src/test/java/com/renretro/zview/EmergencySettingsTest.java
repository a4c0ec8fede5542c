/*
 * An end-to-end check of the emergency settings screens. The test fills ECallActivity's means and
 * call number, UserInfoActivity's details and MessageNotiActivity's contact, saving each screen in
 * turn. It then creates EmergencyActivity and checks that every field it loaded matches what those
 * screens stored.
 */
package com.renretro.zview;

import static com.renretro.zview.setting.PrefScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.preference.EditTextPreference;
import android.telephony.TelephonyManager;
import android.widget.*;

import com.renretro.zview.Service.WeatherLocator;
import com.renretro.zview.setting.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The emergency settings (ECallActivity, UserInfoActivity, MessageNotiActivity) as EmergencyActivity reads them. */
@RunWith(RobolectricTestRunner.class)
public class EmergencySettingsTest {
	/**
	 * The application context, used to resolve preference keys and system services.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		// Clears the WeatherLocator singleton so it does not carry over into the next test.
		WeatherLocator.instance = null;
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void theEmergencyCallReadsTheMeansNumberUserInfoAndMessageTheScreensStored() {
		// Gives the phone a line number, which UserInfoActivity fills in when no number has been
		// saved.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
		ECallActivity ecall = Robolectric.buildActivity(ECallActivity.class).setup().get();
		choose(ecall, R.string.pref_ecall_key_meansnoti, 2);
		click(ecall, R.string.pref_ecall_key_callnoti_number);
		EditTextPreference number = (EditTextPreference) ecall.findPreference(app.getString(R.string.pref_ecall_key_callnoti_number));
		// The text only takes effect when the dialog's positive button is clicked on the next
		// line.
		number.getEditText().setText("112");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("112", number.getSummary());
		assertEquals("Message and call", ecall.findPreference(app.getString(R.string.pref_ecall_key_meansnoti)).getSummary());

		click(ecall, R.string.pref_ecall_key_userinfo);
		Intent next = shadowOf(ecall).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
		// With no number saved, the phone's own number is filled in.
		assertEquals("5550100", ((EditText) info.findViewById(R.id.uInfo_number)).getText().toString());
		// Entered with spaces on both sides. EmergencyActivity later reads "Kim", so the spaces
		// are trimmed.
		type(info, R.id.uInfo_name, " Kim ");
		type(info, R.id.uInfo_age, "41");
		type(info, R.id.uInfo_address, "1 Main St");
		type(info, R.id.uInfo_place, "Park");
		((RadioButton) info.findViewById(R.id.uInfo_rb_woman)).setChecked(true);
		shadowOf(info).clickMenuItem(R.id.ui_save);
		assertTrue(info.isFinishing());

		click(ecall, R.string.pref_ecall_key_messagenoti);
		next = shadowOf(ecall).getNextStartedActivity();
		assertEquals(MessageNotiActivity.class.getName(), next.getComponent().getClassName());
		MessageNotiActivity message = Robolectric.buildActivity(MessageNotiActivity.class, next).setup().get();
		type(message, R.id.edPhoneNumber, "5550199");
		type(message, R.id.edInfo, "Diabetic");
		((Switch) message.findViewById(R.id.swUseGPS)).setChecked(true);
		shadowOf(message).clickMenuItem(R.id.save);
		// No second screen opens from the two entries.
		assertEquals(null, shadowOf(ecall).getNextStartedActivity());

		// Only create() runs. The countdown thread starts there and is interrupted at once, so no
		// text or call goes out.
		EmergencyActivity emergency = Robolectric.buildActivity(EmergencyActivity.class).create().get();
		emergency.countdownThread.interrupt();
		assertEquals(EmergencyActivity.CALL_AND_SMS, emergency.NotiType);
		assertEquals("112", emergency.sendCallNumber);
		assertEquals("5550199", emergency.sendMsgCallNumber);
		assertEquals("Diabetic", emergency.sendMsgInfo);
		assertTrue(emergency.isUseGPS);
		assertEquals("Kim", emergency.userName);
		// The number field was left as prefilled, so the line number set at the start is what was
		// stored.
		assertEquals("5550100", emergency.userPhoneNumber);
		assertEquals(app.getString(R.string.pref_ecall_userinfo_woman), emergency.userSex);
		assertEquals("41", emergency.userAge);
		assertEquals("1 Main St", emergency.userAddress);
		assertEquals("Park", emergency.userFavoritePlace);

	}
}
