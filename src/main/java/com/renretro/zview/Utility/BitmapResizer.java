package com.renretro.zview.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

/**
 * Decodes bitmaps downsampled toward a target size. A single Options object is shared by every
 * call, so each call overwrites the previous call's bounds and sample size.
 */
public class BitmapResizer {
	
	private int imageWidth;
	private int imageHeight;
	
	private DisplayMetrics m_oDisMetrics;
	private BitmapFactory.Options m_oDecodeOptions;
	
	private Context m_oContext;
	
	public BitmapResizer(Context context)
	{
		// ctor
		this.m_oContext = context;
		
		this.m_oDisMetrics = this.m_oContext.getResources().getDisplayMetrics();
		this.m_oDecodeOptions = new BitmapFactory.Options();
		
	}
	
	/***
	 * dp 단위를 px로 바꾸기
	 * @param dp : dp 값
	 * @return
	 */
	private int dpToPx(int dp)
	{
		// The 160 dpi baseline maps 1 dp to 1 px. For example, 100 dp at 480 dpi gives 300 px, and
		// the fraction is truncated.
		return (int)(dp * (this.m_oDisMetrics.densityDpi / 160.0F));
	}
	
	/***
	 * 절대 경로를 이용해 이미지 파일의 각도 가져오기
	 * @param path
	 * @return degree값
	 */
	private int getExifRotation(String path)
	{
		// Returns 0 for an unreadable file, a missing tag, or any orientation other than the three
		// rotations, flips included.
		ExifInterface oExif = null;
		try
		{
			oExif = new ExifInterface(path);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		if (oExif != null)
		{
			int nOrientation = oExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (nOrientation != -1)
			{
				switch (nOrientation)
				{
					case ExifInterface.ORIENTATION_ROTATE_90: return 90;
					case ExifInterface.ORIENTATION_ROTATE_180: return 180;
					case ExifInterface.ORIENTATION_ROTATE_270: return 270;
				}
			}
		}
		
		return 0;
	}
	
	/***
	 * 리소스를 이용해 bitmap 가져오기
	 * @param nResource : 리소스
	 * @param iWidth : 가로 길이 (px or dp)
	 * @param iHeight : 세로 길이 (px or dp)
	 * @param inDp : true면 dp 단위 false면 픽셀 단위로 100 or 100.8인 경우 100으로 setup
	 * @return
	 */
	public Bitmap decodeResourceScaled(int nResource, int iWidth, int iHeight, boolean inDp)
	{
		int nDestWidth = iWidth;
		int nDestHeight = iHeight;
		
		if (inDp == true)
		{
			// change it to dpi
			nDestWidth = this.dpToPx(iWidth);
			nDestHeight = this.dpToPx(iHeight);
		}
		
		// 이미지 사이즈 임시 구하기
		this.m_oDecodeOptions.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeResource(this.m_oContext.getResources(), nResource, this.m_oDecodeOptions);
		this.imageHeight = this.m_oDecodeOptions.outHeight;
		this.imageWidth = this.m_oDecodeOptions.outWidth;
		
		// When the width differs from the target at least as much as the height does, the width
		// ratio is used. Otherwise the height ratio is used.
		Boolean scaleByWidth = Math.abs(this.imageWidth - nDestWidth) >= Math.abs(this.imageHeight - nDestHeight);
		int iScaleWidth = nDestWidth;
		int iScaleHeight = nDestHeight;
		this.m_oDecodeOptions.inSampleSize = 1;
		if (this.imageWidth * this.imageHeight >= iScaleWidth * iScaleHeight)
		{
			// Integer division happens first, then the result is rounded down to a power of two.
			// For example, 1000x800 to 300x300 uses the width: 1000/300 = 3, which gives sample
			// size 2. A ratio of 0 gives 0, which BitmapFactory treats as 1.
			double dfSampleSize = scaleByWidth ? this.imageWidth / iScaleWidth : this.imageHeight / iScaleHeight;
			this.m_oDecodeOptions.inSampleSize = (int)Math.pow(2d, Math.floor(Math.log(dfSampleSize) / Math.log(2d)));
			
			Log.i("Resize", "Sample Size is " + this.m_oDecodeOptions.inSampleSize);
		}
		
		this.m_oDecodeOptions.inJustDecodeBounds = false;
		this.m_oDecodeOptions.inPurgeable = true;
		
		return BitmapFactory.decodeResource(this.m_oContext.getResources(), nResource, this.m_oDecodeOptions);
	}
	
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees)
	{
		// A rotation of 0 or a null bitmap is returned unchanged.
		if(degrees != 0 && bitmap != null)
		{
			Matrix m = new Matrix();
			// Rotates about the centre. createBitmap with this matrix sizes the result to the
			// rotated bounds.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			// On OutOfMemoryError the original bitmap is returned unrotated.
			try
			{
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can return the same instance. The source is recycled only when a
				// new bitmap was made, so the caller's bitmap must not be used afterwards.
				if(bitmap != converted)
				{
					bitmap.recycle();
					bitmap = converted;
				}
			}
			catch(OutOfMemoryError e)
			{
			}
		}
		return bitmap;
	}
	
	/***
	 * 절대 경로를 이용해 bitmap 가져오기
	 * @param strFilePath : 파일 절대 경로
	 * @param iWidth : 가로 길이 (px or dp)
	 * @param iHeight : 세로 길이 (px or dp)
	 * @param inDp : true면 dp 단위 false면 픽셀 단위로 100 or 100.8인 경우 100으로 setup
	 * @return
	 */
	public Bitmap decodeFileScaled(String strFilePath, int iWidth, int iHeight, boolean inDp)
	{
		int nDestWidth = iWidth;
		int nDestHeight = iHeight;
		
		if (inDp == true)
		{
			// change it to dpi
			nDestWidth = this.dpToPx(iWidth);
			nDestHeight = this.dpToPx(iHeight);
		}
		
		// 이미지 사이즈 임시 구하기
		this.m_oDecodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strFilePath, this.m_oDecodeOptions);
		
		Log.e("", "이미지 각도 : " + this.getExifRotation(strFilePath));
		
		// 인자로 주어지는 사이즈보다 크다면!!
		this.imageWidth = this.m_oDecodeOptions.outWidth;
		this.imageHeight = this.m_oDecodeOptions.outHeight;
		// Sample size 1 means full size. It stays 1 when the image already fits within the target.
		int nScale = 1;
		
		if (this.imageHeight > nDestHeight  || this.imageWidth > nDestWidth)
		{
			final int nHalfHeight = this.imageHeight / 2;
			final int nHalfWidth = this.imageWidth / 2;
			
			Log.i("", "oh : " + this.imageHeight + "  ow : " + imageWidth + "  hh : " + nHalfHeight + "  hw : " + nHalfWidth);
			
			// Doubles while both half-dimensions still exceed the target. For example, 4000x3000
			// to 500x500 goes 1, 2, 4, stops because 2000/4 is not greater than 500, and decodes
			// at 1000x750.
			while ((nHalfHeight / nScale) > nDestHeight && (nHalfWidth / nScale) > nDestWidth) {
				nScale *= 2;
			}
			
			// Catches the case the loop skips, where one side is more than twice the target. For
			// example, 1200x400 to 500x500 gets 2.
			if (nScale == 1 && (this.imageHeight > nDestHeight * 2
				|| this.imageWidth > nDestWidth * 2)) {
				nScale = 2;
			}
		}
		
		this.m_oDecodeOptions.inSampleSize = nScale;
		Log.i("Resize", "Sample Size is " + this.m_oDecodeOptions.inSampleSize);
		
		this.m_oDecodeOptions.inJustDecodeBounds = false;
		this.m_oDecodeOptions.inPurgeable = true;
		
		return BitmapFactory.decodeFile(strFilePath, this.m_oDecodeOptions);
	}

	/***
	 * 바이트 배열을 이용해 bitmap 가져오기 (가로나 세로가 -1 이면 원본 크기, 아니면 90도 회전)
	 * @param imageArray : 이미지 데이터
	 * @param iWidth : 가로 길이 (px or dp)
	 * @param iHeight : 세로 길이 (px or dp)
	 * @param inDp : true면 dp 단위 false면 픽셀 단위
	 * @return
	 */
	public Bitmap decodeByteArrayScaled(byte[] imageArray, int iWidth, int iHeight, boolean inDp)
	{
		// imageArray must be non-null, because its length is read.
		this.m_oDecodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, m_oDecodeOptions);

		int nDestWidth = iWidth;
		int nDestHeight = iHeight;
		// Rotates by 90 by default. A -1 in either dimension keeps the original size and skips
		// rotation.
		int nRotation = 90;

	    // 비트맵 회전을 위해 필요
		if (iWidth == -1 || iHeight == -1)
		{
			// 자동으로 길이를 설정하고 비트맵 회전을 하지 않는 경우
			nDestHeight = this.m_oDecodeOptions.outHeight;
			nDestWidth = this.m_oDecodeOptions.outWidth;
			nRotation = 0;
		}
		else
		{
			if (inDp == true)
			{
				// change it to dpi
				nDestWidth = this.dpToPx(iWidth);
				nDestHeight = this.dpToPx(iHeight);
			}
		}

		// A turned picture is compared with the target on its turned axes.
		if (nRotation == 90 || nRotation == 270)
		{
			this.imageHeight = this.m_oDecodeOptions.outWidth;
			this.imageWidth = this.m_oDecodeOptions.outHeight;
		}
		else
		{
			this.imageHeight = this.m_oDecodeOptions.outHeight;
			this.imageWidth = this.m_oDecodeOptions.outWidth;
		}

		Boolean scaleByWidth = Math.abs(this.imageWidth - nDestWidth) >= Math.abs(this.imageHeight - nDestHeight);
		int iScaleWidth = nDestWidth;
		int iScaleHeight = nDestHeight;
		this.m_oDecodeOptions.inSampleSize = 1;
		if (this.imageWidth * this.imageHeight >= iScaleWidth * iScaleHeight)
		{
			double dfSampleSize = scaleByWidth ? this.imageWidth / iScaleWidth : this.imageHeight / iScaleHeight;
			this.m_oDecodeOptions.inSampleSize = (int)Math.pow(2d, Math.floor(Math.log(dfSampleSize) / Math.log(2d)));
		}

		this.m_oDecodeOptions.inJustDecodeBounds = false;
		this.m_oDecodeOptions.inPurgeable = true;

		// rotateBitmap recycles the decoded bitmap when it makes a rotated copy. A null decode is
		// passed through.
		return this.rotateBitmap(BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, m_oDecodeOptions), nRotation);
	}
}
