/*
 * Pairs one preference key with its default checked state and its owning BookMarkPrefs.
 */
package com.renretro.zview.Utility;

public class BookMarkItem{
	final BookMarkPrefs owner;
	
	public String key;
	public boolean defaultValue;
	
	public BookMarkItem(BookMarkPrefs o, String k,boolean val){
		owner = o;
		key = k;
		defaultValue = val;
		
	}
}
