/*
 * Runs from the final tutorial page's button: records that the tutorial was shown, then finishes
 * the tutorial activity with RESULT_OK.
 */
package com.renretro.zview.tutorial;

import android.app.Activity;
import android.view.View;

import com.renretro.zview.Utility.ServicePrefs;

class FinishClickListener implements View.OnClickListener
{
	final TutorialPagerAdapter adapter;
	
	FinishClickListener(TutorialPagerAdapter adapter)
	{
		this.adapter = adapter;
	}
		
		@Override
		public void onClick(View v) {
			ServicePrefs mPrefs = new ServicePrefs(adapter.context);
			mPrefs.setTutorialShown(true);
			adapter.activity.setResult(Activity.RESULT_OK);
			adapter.activity.finish();
		}
	}
