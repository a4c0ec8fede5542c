/*
 * Checks that creating ZMall immediately starts a view intent for the shop page and finishes
 * itself, so the activity only hands off to the browser and never stays on screen.
 */
package com.renretro.zview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZMallTest {
	@Test
	public void opensTheShopAndCloses() {
		ZMall mall = Robolectric.buildActivity(ZMall.class).create().get();
		Intent shop = shadowOf(mall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://shop.example/m/", shop.getDataString());
		assertTrue(mall.isFinishing());
	}
}
