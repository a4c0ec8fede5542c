/*
 * Fills a grid with thumbnails of the image files whose paths are in the given list. Each path is
 * looked up in the activity's bitmap cache, and SettingThumbnailLoadTask is started when it is
 * missing.
 */
package com.renretro.zview.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

class FileThumbAdapter extends BaseAdapter {

	final ClockBackgroundSettingActivity activity;
	private Context context;
	/**
	 * Elements are read as String paths; each is both the cache key and the task input.
	 */
	private ArrayList paths;
	private DisplayMetrics displayMetrics;

	public FileThumbAdapter(ClockBackgroundSettingActivity activity,Context context, ArrayList paths) {
		
		this.activity = activity;
		this.context = context;
		this.paths = paths;
		displayMetrics = activity.resources.getDisplayMetrics();
		
	}

	// Adapterが保持しているデータ数を返す
	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every position, so clicks must be resolved by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Cells are 150 by 130 dp scaled by densityDpi/160; at densityDpi 320 that is 300 by
			// 260 pixels.
			imageView.setLayoutParams(new AbsListView.LayoutParams((int) (150 * (displayMetrics.densityDpi / 160F)),
      		                                                          (int) (130 * (displayMetrics.densityDpi / 160F))));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setAdjustViewBounds(false);
		} else {
			imageView = (ImageView) convertView;
			// A reused cell is cleared so it does not show the previous path's picture while its
			// new one loads.
			imageView.setImageBitmap(null);
		}
		
		String key = (String)paths.get(position);
		Bitmap cacheBitmap = activity.getCachedBitmap(key);
		
		if(cacheBitmap == null){
		
			// On a cache miss the task decodes with fromFile true. The result is stored under
			// the same path.
			new SettingThumbnailLoadTask(activity,imageView, true).execute(new String[]{key});
		}else{
			imageView.setImageBitmap(cacheBitmap);
		}
			
		
		return imageView;
	}

	}
