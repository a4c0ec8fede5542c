package com.renretro.zview.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.renretro.zview.AppState;
import com.renretro.zview.R;

import java.io.File;

public class BackgroundImage {
	
	/**
	 * 백그라운드로 사용될 이미지를 처리합니다.
	 * @param context
	 * @return
	 */
	public static Bitmap getBackgroundBitmap(Context context) {
		// vendorCode must be non-null because toUpperCase is called on it. For "HS" in any letter
		// case, the bundled logo is used even when a saved image exists.
		Bitmap img = null;
		// HS 는 z-view의 로고 이미지로, 그 외에는 저장된 이미지가 없으면 기본 이미지로 셋팅.
		if (AppState.brand.toUpperCase().equals("HS")) img = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_z_view_hyundai_color_logo);
		else {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZView"+"/zView_back_image.png";
			File file = new File(path);
			
			// A file that exists but cannot be decoded gives null here, and that null is returned.
			if(file.exists())  img = BitmapFactory.decodeFile(path);
			else img = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg6);
		}
		return img;
		
	}
	
	
}
