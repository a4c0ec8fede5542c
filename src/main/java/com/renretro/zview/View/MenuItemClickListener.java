package com.renretro.zview.View;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a list item click by making the overlay view visible and setting shown to true. The
 * overlay must be assigned before the first click, since show uses it directly.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private View anchorView;
	public static MenuItemClickListener instance = null;

	View overlay;

	boolean shown = false;

	public MenuItemClickListener(Context context) {
		super();
		this.context = context;
	}

	private void show(int position) {
		overlay.setVisibility(View.VISIBLE);
		shown = true;
	}

	public View getAnchorView() {
		return anchorView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		show(position);
	}

}
