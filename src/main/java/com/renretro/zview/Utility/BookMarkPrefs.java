/*
 * Keeps seven on/off choices in the "BookMark" preferences file and mirrors them onto a
 * caller-supplied list of check boxes. The constructor builds the key and default list in a fixed
 * order. restoreCheckBoxes reads the stored values into the boxes, saveCheckBoxes writes the boxes
 * back, and isSavedChecked reads one entry by position. Box i is paired with item i, so the check
 * box list must follow the same order.
 */
package com.renretro.zview.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * BookMark 를 위한 클래스. 유저가 지정한 선호 BookMark 를 관리합니다.
 *
 */
public class BookMarkPrefs {
	private final String bookMarkPrefName = "BookMark";
	
	private final String idleKey = "BookMark_Idle";
	private final String mp3Key = "BookMark_Mp3";
	private final String weatherKey = "BookMark_Weather";
	private final String cameraKey = "BookMark_Camera";
	private final String flashKey = "BookMark_Flash";
	private final String notiKey = "BookMark_Noti";
	private final String favoritesKey = "BookMark_Favorites";
	
	/**
	 * Must equal the number of items added in the constructor, and the check box list needs at
	 * least this many entries, or get(i) throws.
	 */
	private final int itemCount = 7;
	
	private SharedPreferences prefs;
	private ArrayList checkBoxes;
	private ArrayList items;
	
	public BookMarkPrefs(Context context, ArrayList cBoxes){
		
		prefs = context.getSharedPreferences(bookMarkPrefName , 0);
		
		this.checkBoxes = cBoxes;
		
		items = new ArrayList();
		
		items.add(new BookMarkItem(this,idleKey,true));
		items.add(new BookMarkItem(this,mp3Key,true));
		items.add(new BookMarkItem(this,weatherKey,false));
		//	날씨는 첫 시작시 false 로 해줍니다.
		items.add(new BookMarkItem(this,cameraKey,true));
		items.add(new BookMarkItem(this,flashKey,true));
		items.add(new BookMarkItem(this,notiKey,true));
		items.add(new BookMarkItem(this,favoritesKey,true));
	}
	
	public void restoreCheckBoxes(){
		if(checkBoxes != null && checkBoxes.size()>0){
			boolean checked;
			
			for(int i =0 ; i < itemCount ; i++){				
				checked = prefs.getBoolean(((BookMarkItem)items.get(i)).key, ((BookMarkItem)items.get(i)).defaultValue);
				
				// A stored false never unchecks a box, so a box that is already checked stays
				// checked. The weather entry at index 2 is then forced off whatever was saved.
				if(checked)
					((CheckBox)checkBoxes.get(i)).setChecked(checked);
				if(i ==2)
					((CheckBox)checkBoxes.get(i)).setChecked(false);
			}
		}
	}
	
	public boolean isSavedChecked(int position){
		
		return prefs.getBoolean(((BookMarkItem)items.get(position)).key, ((BookMarkItem)items.get(position)).defaultValue);
	}
	
	public void saveCheckBoxes(){
		if(checkBoxes != null && checkBoxes.size()>0){
			for(int i =0 ; i < itemCount ; i++){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(((BookMarkItem)items.get(i)).key, ((CheckBox)checkBoxes.get(i)).isChecked());
				editor.commit();
			}
		}
	}
	
}
