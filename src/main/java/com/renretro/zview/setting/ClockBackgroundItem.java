/*
 * Holds one background choice as a serializable record: mode, image path, title, summary and a
 * selection flag flipped by toggleSelected, plus a public position field.
 */
package com.renretro.zview.setting;

import java.io.Serializable;

public class ClockBackgroundItem implements Serializable
{
	/**
	 * Public and without accessors, so callers set and read it directly.
	 */
	public int position;
	private int mode;
	private String imagePath;
	private String title;
	private String summary;
	/**
	 * Starts unselected; only toggleSelected changes it, and each call flips it once.
	 */
	private boolean selected=false;
	
	/**
	 * イメージパス取得
	 * @return
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * モードセット
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * イメージパスセット
	 * @param imagePath
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}	
	
	/**
	 * タイトル取得
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * タイトルセット
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	
	/**
	 * サマリ取得
	 * @return
	 */
	public String getSummary() {
		return summary;
	}
	
	/**
	 * サマリセット
	 * @param summary
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void toggleSelected()
	{
		if(this.selected){
			this.selected = false;
		}else{
			this.selected = true;
		}
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
}
