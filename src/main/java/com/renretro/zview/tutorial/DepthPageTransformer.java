/*
 * Shrinks and fades pages as they move off centre in a ViewPager, and hides pages more than one
 * page away.
 */
package com.renretro.zview.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

	final TutorialActivity activity;
	
	public DepthPageTransformer(TutorialActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void transformPage(View view, float position) {

		int pageWidth = view.getWidth();
 	       	int pageHeight = view.getHeight();
        		if (position < -1) {
			//1ページ以上左方向へスクロールしている場合（１つ前の画像よりも左へ移動済）
		    view.setAlpha(0);
 
        		} else if (position <= 1) {

            		// Scale drops with distance but not below 0.85: position 0.1 gives 0.9, and
            		// position 0.5 gives 0.85.
            		float rate = Math.max(0.85f,  1 - Math.abs(position));
 	            	float heightOffset = pageHeight * (1-rate) / 2.0f;
	            	float widthOffset = pageWidth * (1-rate) / 2.0f;
 
		            if (position < 0) {
 		               	// Shifting toward the centre makes up for the width lost by scaling.
 		               	view.setTranslationX(widthOffset - (heightOffset / 2));
		            } else {
		                view.setTranslationX(-widthOffset + (heightOffset / 2));
		            }
 
		            view.setScaleX(rate);
		            view.setScaleY(rate);
 		            // Maps scale 0.85 to alpha 0.5 and scale 1 to alpha 1; scale 0.9 gives about
 		            // 0.67.
 		            view.setAlpha((rate - 0.85f) / (1 - 0.85f) * 0.5f + 0.5f);
 		        } else {
			//1ページ以上右方向へスクロールしている場合
		    view.setAlpha(0);
 	        	}

	}

}
