/*
 * Maps the checked radio button to activity.selectedSex, 0 for rad_man and 1 for rad_woman, which
 * sign-up sends as user_sex. Any other id leaves the value unchanged.
 */
package com.renretro.zview.login;

import android.widget.RadioGroup;

import com.renretro.zview.R;

class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final SignupinfoActivity activity;
	
	GenderCheckedListener(final SignupinfoActivity activity)
	{
		this.activity = activity;
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {             
        switch(checkedId) {
        case R.id.rad_man:
        	activity.selectedSex = 0;
            break;
        case R.id.rad_woman:
        	activity.selectedSex = 1;
            break;
        }
    }
}
