/*
 * Checks that the terms and privacy screens title their action bar and load a page that follows
 * the device language. The default pages load first; after the qualifiers switch to Korean, the
 * pages with a _kr suffix load. page() builds a new activity on every call, so each check sees the
 * current locale.
 */
package com.renretro.zview.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.renretro.zview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {
	static String page(Class<? extends Activity> screen) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		return a.getActionBar().getTitle() + " " + shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void termsAndPrivacyPagesFollowTheLanguage() {
		String rule = RuntimeEnvironment.getApplication().getString(R.string.rule);
		String privacy = RuntimeEnvironment.getApplication().getString(R.string.personal_protection);
		assertEquals(rule + " http://www.vendor.example/app/service.htm", page(AgreementActivity.class));
		assertEquals(privacy + " http://www.vendor.example/app/privacy.htm", page(PersonalinfoActivity.class));
		// Affects only activities built after this call, which is why page() builds the screen
		// again.
		RuntimeEnvironment.setQualifiers("ko");
		assertEquals(rule + " http://www.vendor.example/app/service_kr.htm", page(AgreementActivity.class));
		assertEquals(privacy + " http://www.vendor.example/app/privacy_kr.htm", page(PersonalinfoActivity.class));
	}
}
