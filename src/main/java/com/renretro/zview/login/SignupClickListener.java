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
			activity.agreed1 = activity.agreed1 ? false : true;
			if(activity.agreed1)
			{
				activity.check1.setBackgroundResource(R.drawable.btn_login_check_on);
				activity.arrow1.setBackgroundResource(R.drawable.btn_login_arrow_on);
			}else
			{
				activity.check1.setBackgroundResource(R.drawable.btn_login_check_off);
				activity.arrow1.setBackgroundResource(R.drawable.btn_login_arrow_off);
			}
		break;
		case R.id.agree_txt2:
			activity.agreed2 = activity.agreed2 ? false : true;
			if(activity.agreed2)
			{
				activity.check2.setBackgroundResource(R.drawable.btn_login_check_on);
				activity.arrow2.setBackgroundResource(R.drawable.btn_login_arrow_on);
			}else
			{
				activity.check2.setBackgroundResource(R.drawable.btn_login_check_off);
				activity.arrow2.setBackgroundResource(R.drawable.btn_login_arrow_off);
			}
		break;
		case R.id.next:
			if(activity.agreed1 && activity.agreed2)
			{
				Intent myInIntent = new Intent(activity, SignupinfoActivity.class);     
		        activity.startActivityForResult(myInIntent, 1);
			}else
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.not_agree_rule), Toast.LENGTH_SHORT).show();
			}
			
		break;
		case R.id.agreement:
			Intent myInIntent = new Intent(activity, AgreementActivity.class);     
			activity.startActivity(myInIntent);
			
		break;
		case R.id.personalinfo:
			Intent myInIntent2 = new Intent(activity, PersonalinfoActivity.class);     
			activity.startActivity(myInIntent2);
			
		break;
		case R.id.cancel:
			activity.finish();
		break;
		}
	}
}
