/*
 * Checks that MainActivity opens TutorialActivity on its first launch and that, once ServicePrefs
 * says the tutorial has been shown, a later launch starts no activity.
 */
package com.renretro.zview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renretro.zview.Utility.ServicePrefs;
import com.renretro.zview.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTutorialTest {
	@Test
	public void theFirstRunOpensTheTutorialAndLaterRunsDoNot() {
		// MainActivity replaces the default handler, so it is saved here and restored at the end.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		new ServicePrefs(main).setTutorialShown(true);
		// The launch after the flag is set starts nothing, so the tutorial depends only on that
		// flag.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
		Thread.setDefaultUncaughtExceptionHandler(before);
	}
}
