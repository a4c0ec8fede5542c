/*
 * Switches the background grid's adapter and click listener to match the spinner choice.
 */
package com.renretro.zview.setting;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
	
	final ClockBackgroundSettingActivity activity;

	SpinnerSelectionListener(ClockBackgroundSettingActivity activity)
	{
		this.activity = activity;
		
	}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Position 0 shows the bundled images; any other position shows camera pictures.
			if (position == 0) {
				activity.gridView.setAdapter(new ResourceThumbAdapter(activity,activity.backgroundResIds));
				activity.gridView.setOnItemClickListener(activity.gridItemClickListener);
			} else {
				// loadCameraPictures runs on each such selection, so the list is rebuilt every
				// time.
				activity.gridView.setAdapter(new FileThumbAdapter(activity,activity.context, activity.loadCameraPictures()));
				activity.gridView.setOnItemClickListener(activity.cameraPictureClickListener);

			}

		}

		// リストの項目が選択されなかった時に呼び出される
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
