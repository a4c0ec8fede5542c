/*
 * Builds the start screen through its whole lifecycle, then checks that the activity's startButton
 * field holds the inflated start button and that the action bar's title is the start-screen
 * string.
 */
package com.renretro.zview.login;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.renretro.zview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZviewStartActivityTest {
	@Test
	public void showsTheStartScreenUnderItsTitle() {
		ZviewStartActivity activity = Robolectric.buildActivity(ZviewStartActivity.class).setup().get();
		Button start = (Button) activity.findViewById(R.id.btnstart);
		assertEquals(start, activity.startButton);
		assertEquals(activity.getString(R.string.z_view_start), activity.getActionBar().getTitle());
	}
}
