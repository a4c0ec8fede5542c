/*
 * Handles every click on the authentication screen by view id. Two buttons open the terms page and
 * the privacy page, and two text views toggle the agreement flags and swap their check and arrow
 * images. Any other view is treated as the authenticate button. Submitting needs both flags and a
 * non-empty code; otherwise an OK-only dialog says what is missing.
 */
package com.renretro.zview.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.renretro.zview.R;

class AuthenticationClickListener implements View.OnClickListener{
	final AuthenticationActivity owner;
	
	AuthenticationClickListener(AuthenticationActivity o){
		this.owner = o;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.agreement:
			Intent text = new Intent(owner.context, AgreementActivity.class);
			owner.startActivity(text);
			break;
		case R.id.personalinfo:
			Intent p = new Intent(owner.context, PersonalinfoActivity.class);
			owner.startActivity(p);
			break;
		case R.id.agree_txt1:
			// Each tap flips the flag, so a second tap sets it back to false and restores the off
			// images.
			owner.agreedRule = !owner.agreedRule;
			if(owner.agreedRule){
				owner.agreeCheck1.setBackgroundResource(R.drawable.btn_login_check_on);
				owner.agreementButton.setBackgroundResource(R.drawable.btn_login_arrow_on);				
			} else {
				owner.agreeCheck1.setBackgroundResource(R.drawable.btn_login_check_off);
				owner.agreementButton.setBackgroundResource(R.drawable.btn_login_arrow_off);				
			}
			break;
		case R.id.agree_txt2:
			owner.agreedPrivacy = !owner.agreedPrivacy;
			if(owner.agreedPrivacy){
				owner.agreeCheck2.setBackgroundResource(R.drawable.btn_login_check_on);
				owner.personalInfoButton.setBackgroundResource(R.drawable.btn_login_arrow_on);		
			} else {
				owner.agreeCheck2.setBackgroundResource(R.drawable.btn_login_check_off);
				owner.personalInfoButton.setBackgroundResource(R.drawable.btn_login_arrow_off);		
			}		
			break;		
		// Every id not listed above lands here, including btnAuthentication.
		default:
			// Trimmed first, so a code made only of spaces counts as empty.
			String conf = owner.confirmEdit.getText().toString().trim();
			
			// The agreement check comes first, so with either flag false the rule dialog appears
			// even when the code is also empty.
			if(owner.agreedRule && owner.agreedPrivacy){
				if(conf == null || conf.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(owner.context, 3);  // 3 = AlertDialog.THEME_HOLO_LIGHT
					builder.setTitle(owner.getResources().getString(R.string.error_confirm));
					builder.setPositiveButton(R.string.btn_ok, new ConfirmErrorDismissListener(this));		
					builder.setMessage(R.string.error_confirm_content);
					builder.show();		
				} else {
					// Example: the input " ab12 " is trimmed to "ab12", and requestSignup sends
					// "AB12".
					owner.requestSignup(conf);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.context, 3);  // 3 = AlertDialog.THEME_HOLO_LIGHT
				builder.setTitle(owner.getResources().getString(R.string.rule));
				builder.setPositiveButton(R.string.btn_ok, new RuleDismissListener(this));		
				builder.setMessage(R.string.not_agree_rule);
				builder.show();				
			}
			break;
		}
	}
}
