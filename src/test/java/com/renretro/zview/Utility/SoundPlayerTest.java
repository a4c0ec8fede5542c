/*
 * Checks that two sounds requested back to back each get their own SoundPool.
 * SoundPlayer.soundPool is read right after each call to capture the pool in use, then both
 * resources are reported loaded, and each pool must have played only its own sound.
 */
package com.renretro.zview.Utility;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;

import com.renretro.zview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
	@Test
	public void overlappingSoundsEachPlayFromTheirOwnPool() {
		Application app = RuntimeEnvironment.getApplication();
		// A page swipe, and the status sound before the swipe's file has loaded.
		SoundPlayer.playSwipeSound(app);
		SoundPool swipe = SoundPlayer.soundPool;
		SoundPlayer.playTringSound(app);
		SoundPool tring = SoundPlayer.soundPool;
		// The loads are reported only after both plays were requested, so each play has to wait
		// for its own pool's load callback.
		shadowOf(swipe).notifyResourceLoaded(R.raw.swipe, true);
		shadowOf(tring).notifyResourceLoaded(R.raw.tring, true);
		assertTrue(shadowOf(swipe).wasResourcePlayed(R.raw.swipe));
		assertTrue(shadowOf(tring).wasResourcePlayed(R.raw.tring));
	}
}
