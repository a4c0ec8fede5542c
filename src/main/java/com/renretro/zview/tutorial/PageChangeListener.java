/*
 * Keeps the page marks in step with the pager by lighting the mark of the newly selected page and
 * dimming the previous one.
 */
package com.renretro.zview.tutorial;

import android.support.v4.view.ViewPager;

import com.renretro.zview.R;

class PageChangeListener implements ViewPager.OnPageChangeListener{

	final TutorialActivity activity;
	
	PageChangeListener(TutorialActivity activity)
	{
		this.activity = activity;
	}
		// ページが選択されたときにページマークを切り替える
		@Override
		public void onPageSelected(int position) {
			
			// currentPage must still hold the old index here; it is updated only after both marks
			// change.
			activity.pageMarks.getChildAt(activity.currentPage).setBackgroundResource(R.drawable.page_off);
			activity.pageMarks.getChildAt(position).setBackgroundResource(R.drawable.page_on);
			
			activity.currentPage = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
