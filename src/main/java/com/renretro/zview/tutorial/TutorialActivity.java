/*
 * Shows the tutorial in a ViewPager with one small mark per page. onCreate picks the page count
 * from the brand, wires TutorialPagerAdapter, DepthPageTransformer and PageChangeListener, then
 * builds the marks. pageCount is read by the adapter, and currentPage and pageMarks are shared
 * with PageChangeListener, which moves the lit mark.
 */
package com.renretro.zview.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

@SuppressLint("NewApi")
public class TutorialActivity extends Activity{

	private ViewPager pager;
	int pageCount = 5;
	LinearLayout pageMarks;
	int currentPage;
	
	private void addPageMarks()
	{
		// Builds one mark per page, so pageMarks holds pageCount children indexed like the pages.
		for(int i=0; i<pageCount; i++){
			
			ImageView page = new ImageView(getApplicationContext());
			
			// Each mark is 10 dp square with a 10 dp left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(10), dpToPx(10));
			 params.leftMargin = dpToPx(10);
			 page.setLayoutParams(params);
			if(i==0)
			{
				// Only the first mark starts lit, drawn from a decoded bitmap with anti-aliasing.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_on);
                
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                
                drawable.setAntiAlias(true);
                
				page.setBackground(drawable);
			}else{
				page.setBackgroundResource(R.drawable.page_off);
			}
			pageMarks.addView(page);
		}
		
		// Matches the lit first mark, which PageChangeListener dims on the next selection.
		currentPage=0;
		
	}

	public int dpToPx(int dp)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(metrics);
		// Uses densityDpi/160 from the default display; at densityDpi 480, 10 dp is 30 px.
		return (int) (dp * (metrics.densityDpi / 160F));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// pageCount is set before the adapter is created, because the adapter's count and
		// last-page test read it. It must equal the adapter's list size: 1 for "EM" (any case), 5
		// otherwise. brand must be non-null.
		if(AppState.brand.toUpperCase().equals("EM")) pageCount=1;
		else pageCount=5;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		
		pageMarks = (LinearLayout)findViewById(R.id.pagemark);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TutorialPagerAdapter(this,this));
		pager.setPageTransformer(true, new DepthPageTransformer(this));
		pager.setOnPageChangeListener(new PageChangeListener(this));

		addPageMarks();
			
		
		getActionBar().hide();

	}
	


	}
