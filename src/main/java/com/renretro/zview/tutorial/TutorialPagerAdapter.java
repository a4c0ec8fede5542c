/*
 * Supplies the tutorial pages: brand EM gets a single finish layout, and other brands get four
 * images followed by a finish layout. Every page but the last is an ImageView backed by a
 * drawable; the last is inflated, and its start button gets a FinishClickListener.
 */
package com.renretro.zview.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

import java.util.ArrayList;

class TutorialPagerAdapter extends PagerAdapter{

	final TutorialActivity activity;
	ArrayList pageResources;
	Context context;
	private LayoutInflater inflater;
	
	
	public TutorialPagerAdapter(TutorialActivity activity,Context context)
	{
		super();
		this.activity = activity;
		
		// Holds boxed int resource IDs, cast back to int when a page is built.
		pageResources = new ArrayList();
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		if (AppState.brand.toUpperCase().equals("EM")) {
			pageResources.add(R.layout.view_tutorial_finish_em);
		
		} else {
			pageResources.add(R.drawable.tutorial_1);
			pageResources.add(R.drawable.tutorial_2);
			pageResources.add(R.drawable.tutorial_3);
			pageResources.add(R.drawable.tutorial_4);
			
			pageResources.add(R.layout.view_tutorial_finish);
		}
	}
	// 最後のページだけレイアウトを展開し、それ以外は画像を表示する
	@Override
	public Object instantiateItem(View container, int position) {

		View itemView;
		// The last page is position pageCount - 1; with 5 pages, positions 0 to 3 are images and 4
		// is the layout.
		if(position+1 != activity.pageCount){
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource((int) pageResources.get(position));
			itemView = imageView;
		}else{
			itemView = inflater.inflate((int) pageResources.get(position), null);
			// Each finish layout must contain a view with ID start.
			itemView.findViewById(R.id.start).setOnClickListener(new FinishClickListener(this));

		}
		

		((ViewPager) container).addView(itemView, 0);

		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return activity.pageCount;
	}
}
