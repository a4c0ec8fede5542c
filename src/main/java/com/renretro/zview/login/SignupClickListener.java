/*
 * Click listener for the sign-up terms screen, dispatching on the clicked view's id. The two agree
 * texts toggle agreedRule and agreedPrivacy and switch the matching check and arrow images. Next
 * opens SignupinfoActivity for a result only when both flags are set, and otherwise shows a toast.
 * The agreement and personal-info buttons open their text screens, and cancel finishes the
 * activity.
 */
package com.renretro.zview.login;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renretro.zview.R;

class SignupClickListener implements View.OnClickListener {
	final SignupActivity activity;
	
	SignupClickListener(final SignupActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.agree_txt1:
			// Each tap flips the flag and the images follow its new value, so two taps return to
			// the off images.
			activity.agreedRule = activity.agreedRule ? false : true;
			if(activity.agreedRule)
			{
				activity.agreeCheck1.setBackgroundResource(R.drawable.btn_login_check_on);
				activity.agreementButton.setBackgroundResource(R.drawable.btn_login_arrow_on);
			}else
			{
				activity.agreeCheck1.setBackgroundResource(R.drawable.btn_login_check_off);
				activity.agreementButton.setBackgroundResource(R.drawable.btn_login_arrow_off);
			}
		break;
		case R.id.agree_txt2:
			activity.agreedPrivacy = activity.agreedPrivacy ? false : true;
			if(activity.agreedPrivacy)
			{
				activity.agreeCheck2.setBackgroundResource(R.drawable.btn_login_check_on);
				activity.personalInfoButton.setBackgroundResource(R.drawable.btn_login_arrow_on);
			}else
			{
				activity.agreeCheck2.setBackgroundResource(R.drawable.btn_login_check_off);
				activity.personalInfoButton.setBackgroundResource(R.drawable.btn_login_arrow_off);
			}
		break;
		case R.id.next:
			if(activity.agreedRule && activity.agreedPrivacy)
			{
				Intent signupInfoIntent = new Intent(activity, SignupinfoActivity.class);     
		        activity.startActivityForResult(signupInfoIntent, 1);
			}else
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.not_agree_rule), Toast.LENGTH_SHORT).show();
			}
			
		break;
		case R.id.agreement:
			Intent agreementIntent = new Intent(activity, AgreementActivity.class);     
			activity.startActivity(agreementIntent);
			
		break;
		case R.id.personalinfo:
			Intent privacyIntent = new Intent(activity, PersonalinfoActivity.class);     
			activity.startActivity(privacyIntent);
			
		break;
		case R.id.cancel:
			activity.finish();
		break;
		}
	}
}
