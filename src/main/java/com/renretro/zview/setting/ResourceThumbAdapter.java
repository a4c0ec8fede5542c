/*
 * Fills a grid with thumbnails of the bundled background images. Each resource ID, written as
 * decimal text, is the cache key, and misses are handed to SettingThumbnailLoadTask.
 */
package com.renretro.zview.setting;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ResourceThumbAdapter extends BaseAdapter {

	final ClockBackgroundSettingActivity activity;
	private int[]resourceIds;
	private DisplayMetrics displayMetrics;

	public ResourceThumbAdapter(ClockBackgroundSettingActivity activity,int[] resourceIds) {
		
		this.activity = activity;
		displayMetrics = activity.resources.getDisplayMetrics();
		this.resourceIds = resourceIds;
	}
	
	// Adapterが保持しているデータ数を返す
	@Override
	public int getCount() {
		// The count comes from resourceIds, but keys are read from activity.backgroundResIds, so
		// every position here must be a valid index there; SpinnerSelectionListener passes that
		// same array.
		return resourceIds.length;
	}

	@Override
	public Object getItem(int position) {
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
			// New cells use the activity's context and the same 150 by 130 dp size as the file
			// grid.
			imageView = new ImageView(activity.context);
			imageView.setLayoutParams(new AbsListView.LayoutParams((int) (150 * (displayMetrics.densityDpi / 160F)),
                                                                      (int) (130 * (displayMetrics.densityDpi / 160F))));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setAdjustViewBounds(false);	
		} else {
			imageView = (ImageView) convertView;
		}
	
		// The ID becomes its decimal digits, the same form the load task receives.
		String key = String.valueOf(activity.backgroundResIds[position]);	
		
		Bitmap cacheBitmap = activity.getCachedBitmap(key);
		
		if(cacheBitmap == null){
			
			// On a cache miss the task decodes in the background with fromFile false. The
			// cell stays as it is until the task finishes.
			new SettingThumbnailLoadTask(activity,imageView,false).execute(new String[]{key});
		}else{
			imageView.setImageBitmap(cacheBitmap);
		}
		
	
		return imageView;
	}

	}
