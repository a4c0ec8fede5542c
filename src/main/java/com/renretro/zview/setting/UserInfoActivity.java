/*
 * Edits the user's name, number, age, address, place and sex, stored in MessagePrefs. onCreate
 * binds the fields and creates the prefs object, then calls loadFields, which needs both. An empty
 * stored number is replaced on screen by the device's own line number. saveFields writes the
 * trimmed text and the chosen sex string only when the save item is pressed.
 */
package com.renretro.zview.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.Utility.MessagePrefs;

public class UserInfoActivity extends Activity {
    private EditText nameEdit;
    private EditText numberEdit;
    private EditText ageEdit;
    private EditText addressEdit;
    private EditText placeEdit;
    private RadioGroup sexGroup;
    private MessagePrefs userInfo;
    private Resources resources;
    
    /**
     * Fills the form from stored values. The number fallback only pre-fills the field and is
     * stored only if the user then saves.
     */
    private void loadFields() {
    	nameEdit.setText(userInfo.getUserName());
    	numberEdit.setText(userInfo.getNumber());
	         // 저장된 번호가 없으면 자동으로 나의 번호 채움
	        if( numberEdit.getText().toString().equals("") ) {
	           TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	           numberEdit.setText(mTelephonyMgr.getLine1Number());
	     }
    	ageEdit.setText(userInfo.getAge());
    	addressEdit.setText(userInfo.getAddress());
    	placeEdit.setText(userInfo.getPlace());
    	
    	// Any stored value other than the man string, including an empty one, selects woman, so
    	// the group always has a checked button after loading.
    	if(userInfo.getSex().equals(resources.getString(R.string.pref_ecall_userinfo_man))){
    		sexGroup.check(R.id.uInfo_rb_man);
    	}else{
    		sexGroup.check(R.id.uInfo_rb_woman);
    	}
    	
    }
    
    /**
     * Values are trimmed before storing. Sex is written only when one of the two buttons is
     * checked; otherwise the stored value stays as it was.
     */
    private void saveFields() {
    	userInfo.setUserName(nameEdit.getText().toString().trim());
    	userInfo.setNumber(numberEdit.getText().toString().trim());
    	userInfo.setAge(ageEdit.getText().toString().trim());
    	userInfo.setAddress(addressEdit.getText().toString().trim());
    	userInfo.setPlace(placeEdit.getText().toString().trim());
    	
    	if(sexGroup.getCheckedRadioButtonId() == R.id.uInfo_rb_man){
    		userInfo.setSex(resources.getString(R.string.pref_ecall_userinfo_man));
    	}else if(sexGroup.getCheckedRadioButtonId() == R.id.uInfo_rb_woman){
    		userInfo.setSex(resources.getString(R.string.pref_ecall_userinfo_woman));
    	}
    	
    }
    
    @SuppressLint("NewApi")

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_userinfo);
        resources = getResources();
        
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getResources().getString(R.string.pref_ecall_txt2));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

		nameEdit = (EditText) findViewById(R.id.uInfo_name);
		numberEdit = (EditText) findViewById(R.id.uInfo_number);
		ageEdit = (EditText) findViewById(R.id.uInfo_age);
		addressEdit = (EditText) findViewById(R.id.uInfo_address);
		placeEdit = (EditText) findViewById(R.id.uInfo_place);
		sexGroup = (RadioGroup) findViewById(R.id.uInfo_rbg_sex);
		// Must be created before loadFields runs, since loadFields reads every field from it.
		userInfo = new MessagePrefs(this);
		loadFields();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_user_info, menu);
        return true;
    }

    /**
     * Home and cancel close without saving; save stores the fields first, then finishes and shows
     * the confirmation toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();		
		} else if (item.getItemId() == R.id.ui_save) {
			saveFields();
			finish();
			Toast.makeText(this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();			
		} else if (item.getItemId() == R.id.ui_cancel) {
			finish();
		}
		
		return true;
    }
}
