/*
 * Robolectric tests of TutorialActivity's ViewPager. They check how many pages and page marks it
 * has, and which mark drawable is on after paging. They check the scale and alpha that the depth
 * effect gives the page beside the current one. They also check that the start button records the
 * tutorial as shown in ServicePrefs and finishes with RESULT_OK. The brand is reset to NA after
 * each test because the em test changes it.
 */
package com.renretro.zview.tutorial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Utility.ServicePrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The swipe-through tutorial: pages, page marks, depth effect, the one-page form for brand EM, and the finish button. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
	@After
	public void brand() {
		AppState.brand = "NA";
	}

	/**
	 * The mark's state is read as the drawable resource its background was created from, page_on
	 * or page_off.
	 */
	static int markOf(TutorialActivity t, int i) {
		return shadowOf(t.pageMarks.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	/**
	 * Pages are found by position, because after layout page n lies at left n × width; with page 1
	 * current, page 0 is at 0 and page 1 at width.
	 */
	View pageAt(ViewPager pager, int left) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == left)
				return pager.getChildAt(i);
		throw new AssertionError("no page at " + left);
	}

	void finish(TutorialActivity t, ViewPager pager) {
		// The flag is checked before and after the click, which shows that the click is what
		// stores it.
		assertFalse(new ServicePrefs(t).isTutorialShown());
		pager.findViewById(R.id.start).performClick();
		assertTrue(new ServicePrefs(t).isTutorialShown());
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		assertTrue(t.isFinishing());
	}

	@Test
	public void fourPicturesAndTheFinishPageWithMarksAndDepthEffect() {
		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ViewPager pager = (ViewPager) t.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, t.pageMarks.getChildCount());
		assertFalse(t.getActionBar().isShowing());

		pager.setCurrentItem(1, false);
		// Idling the main looper lets the page-change listener and the page transformer run before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.page_off, markOf(t, 0));
		assertEquals(R.drawable.page_on, markOf(t, 1));
		int width = pager.getWidth();
		assertTrue(width > 0);
		View left = pageAt(pager, 0), shown = pageAt(pager, width);
		// The page to the left is shrunk to 0.85 and half faded, while the current page keeps full
		// scale and opacity.
		assertEquals(0.85f, left.getScaleX(), 0.001f);
		assertEquals(0.5f, left.getAlpha(), 0.001f);
		assertEquals(1f, shown.getScaleX(), 0.001f);
		assertEquals(1f, shown.getAlpha(), 0.001f);
		assertEquals(R.drawable.tutorial_2, shadowOf(shown.getBackground()).getCreatedFromResId());

		pager.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.page_off, markOf(t, 1));
		assertEquals(R.drawable.page_on, markOf(t, 4));
		finish(t, pager);
	}

	@Test
	public void brandEmGetsTheOnePageForm() {
		// The brand is set in lower case here, and still gives the one-page form.
		AppState.brand = "em";
		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ViewPager pager = (ViewPager) t.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(1, t.pageMarks.getChildCount());
		// The single page itself carries the start button, so finishing works without paging.
		assertNotNull(pager.findViewById(R.id.start));
		finish(t, pager);
	}
}
