/*
 * Lets the user choose which of seven quick-menu entries to show, with one check box per entry.
 * Taps on each row go to a single shared click listener. BookMarkPrefs restores the boxes when the
 * screen opens and writes them when the user saves. The same checkBoxes list feeds both
 * BookMarkPrefs and the save-time count, and saving is refused unless exactly six boxes are
 * ticked. Cancel and the up arrow leave without calling saveCheckBoxes.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.Utility.BookMarkPrefs;

import java.util.ArrayList;

public class BookmarkSettingActivity extends Activity {
	
	private RelativeLayout idleLayout;
	private RelativeLayout mp3Layout;
	private RelativeLayout weatherLayout;
	private RelativeLayout cameraLayout;
	private RelativeLayout flashLayout;
	private RelativeLayout notificationLayout;
	private RelativeLayout favoritesLayout;
	
	private View.OnClickListener clickListener;
	
	CheckBox idleCheckBox;
	CheckBox mp3CheckBox;
	CheckBox weatherCheckBox;
	CheckBox cameraCheckBox;
	CheckBox flashCheckBox;
	CheckBox notificationCheckBox;
	CheckBox favoritesCheckBox;
	
	/**
	 * Holds the seven boxes in the order they are added in onCreate. This is the list given to
	 * BookMarkPrefs and the one counted on save, so a new entry must be added here to be seen by
	 * both.
	 */
	private ArrayList checkBoxes;
	private BookMarkPrefs bookmarkSaver;
	
	/**
	 * The row listener is built here, before onCreate runs, but is attached to the rows only later
	 * in onCreate.
	 */
	public BookmarkSettingActivity() {
		super();
		clickListener = new BookmarkClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_bookmark);
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_quickmenu_setting));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	
		idleLayout = (RelativeLayout) findViewById(R.id.setting_bookmark_lay_idle);
		mp3Layout = (RelativeLayout) findViewById(R.id.setting_bookmark_lay_mp3);
		weatherLayout = (RelativeLayout) findViewById(R.id.setting_bookmark_lay_weather);
		cameraLayout = (RelativeLayout) findViewById(R.id.setting_bookmark_lay_camera);
		flashLayout = (RelativeLayout) findViewById(R.id.setting_bookmark_lay_flash);
		notificationLayout = (RelativeLayout) findViewById(R.id.setting_bookmark_lay_notification);
		favoritesLayout = (RelativeLayout) findViewById(R.id.setting_bookmark_lay_favorites);
		
		idleCheckBox = (CheckBox) findViewById(R.id.setting_bookmark_cb_idle);
		mp3CheckBox = (CheckBox) findViewById(R.id.setting_bookmark_cb_mp3);
		weatherCheckBox = (CheckBox) findViewById(R.id.setting_bookmark_cb_weather);
		cameraCheckBox = (CheckBox) findViewById(R.id.setting_bookmark_cb_camera);
		flashCheckBox = (CheckBox) findViewById(R.id.setting_bookmark_cb_flash);
		notificationCheckBox = (CheckBox) findViewById(R.id.setting_bookmark_cb_notification);
		favoritesCheckBox = (CheckBox) findViewById(R.id.setting_bookmark_cb_favorites);
		
		checkBoxes = new ArrayList();
		checkBoxes.add(idleCheckBox);
		checkBoxes.add(mp3CheckBox);
		checkBoxes.add(weatherCheckBox);
		checkBoxes.add(cameraCheckBox);
		checkBoxes.add(flashCheckBox);
		checkBoxes.add(notificationCheckBox);
		checkBoxes.add(favoritesCheckBox);
		
		// Restoring before the row listeners are attached means no click can be handled before the
		// boxes show their stored states.
		bookmarkSaver = new BookMarkPrefs(this, checkBoxes);
		bookmarkSaver.restoreCheckBoxes();
		
		idleLayout.setOnClickListener(clickListener);
		mp3Layout.setOnClickListener(clickListener);
		weatherLayout.setOnClickListener(clickListener);
		cameraLayout.setOnClickListener(clickListener);
		flashLayout.setOnClickListener(clickListener);
		notificationLayout.setOnClickListener(clickListener);
		favoritesLayout.setOnClickListener(clickListener);
	}

    /**
     * Inflates the menu that carries the save and cancel items handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_user_info, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
		} else if(item.getItemId() == R.id.ui_save) {
			// 정확히 6개가 선택되어 있어야 저장한다.
			int result_count = 0;
			// The raw list is cast back to CheckBox elements; in onCreate only check boxes are
			// added to it.
			for(CheckBox cb : (ArrayList<CheckBox>) checkBoxes) {
				if(cb.isChecked()) 
					++result_count;
			}
			
			// With six boxes ticked, the state is written, the screen closes and a saved toast
			// shows. With five or seven ticked, the failure toast shows and the screen stays open
			// for correction.
			if(result_count == 6)  {
				bookmarkSaver.saveCheckBoxes();
				finish();
				Toast.makeText(this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.pref_bookmark_failed), Toast.LENGTH_SHORT).show();
			}
		} else if(item.getItemId() == R.id.ui_cancel) {
			// Cancel closes the screen without calling saveCheckBoxes.
			finish();
		}
		
		// Every item, including unknown ones, is reported as handled.
		return true;
	}
	
	
}
