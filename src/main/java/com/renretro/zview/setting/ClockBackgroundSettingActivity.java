/*
 * Lets the user pick a clock-screen background and previews it under a locale-specific overlay.
 * The choices are the nine bundled drawables in backgroundResIds, shown in a grid, or an image the
 * picker has written to tempImagePath. onCreate must run first because it sets the storage paths,
 * creates the ZView and Temp folders and sizes the bitmap cache. On save, nothing is written while
 * useDefaultBackground is true; otherwise imageChanged chooses between copying the temp file and
 * re-encoding the drawable at selectedIndex. Both save paths write backgroundImagePath and set
 * ZViewService.pendingBitmap, which onCreate also reads for the first preview.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ClockBackgroundSettingActivity extends Activity {
	private final String logTag = "CBSetting";
	Context context;
	Resources resources;
	/**
	 * Must equal the request code used when the image picker is launched, because onActivityResult
	 * ignores results with any other code.
	 */
	private final int pickRequestCode = 10;
	GridView gridView;
	ImageView previewImage;
	private ImageView overlayPreview;
	private Bitmap previewBitmap;
	
	/**
	 * Raw LruCache created in onCreate at one eighth of the app memory class; it is filled and
	 * read through cacheBitmap and getCachedBitmap.
	 */
	private android.support.v4.util.LruCache bitmapCache;

	com.renretro.zview.Utility.BitmapResizer thumbnailLoader;
	
	private String externalPath;
	private String backgroundImagePath; // 최종적으로 백그라운드로 쓰일 비트맵이 저장되는 패스
	String tempImagePath; // 이미지 피커에서 가져온 이미지가 임시로 저장되는 패스
	/**
	 * Set true in onActivityResult after a picked image is previewed; on save it selects
	 * copyTempToBackground over saveDefaultBackground.
	 */
	boolean imageChanged = false;
	/**
	 * Starts true, and while it stays true the save item writes no file and leaves pendingBitmap
	 * as it is.
	 */
	boolean useDefaultBackground = true;
	/**
	 * Index into backgroundResIds used by saveDefaultBackground, so it has to stay between 0 and
	 * 8.
	 */
	int selectedIndex = 0;
	
	/**카메라로 찍은 모든 사진들을 가져오기(null 처리 필요함)*/
	final ArrayList loadCameraPictures(){
		String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/"+"Camera";
		// Each call replaces pictureList with a fresh list, and a missing Camera folder yields an
		// empty list.
		pictureList      = new ArrayList();
		File imagedir = new File(cameraPath);
		
		if(imagedir.exists()){
			if(imagedir.listFiles(new CameraPictureFilter(this)).length > 0){
				for(File image : imagedir.listFiles(new CameraPictureFilter(this))){
					Log.d(logTag,"Picture Name : "+image.getPath());
					pictureList.add(image.getPath());
				}
			}
		}
		return pictureList;
	}
	
	/**
	 * 실제 카메라로 찍은 사진들이 있는 곳
	 * 
	 */
	ArrayList pictureList;
	
	/**
	 * 지정된 패스에서 이미지를 불러오고 Orientation 값을 읽어서 현재 이미지가 꺾여있는 각도를 반환함.<p>
	 * 
	 * Exception 이 발생하면 그냥 0도를 반환함.
	 * @param path
	 * @return
	 */
	private int getExifRotation(String path) {
		// Only ROTATE_90, ROTATE_180 and ROTATE_270 change the result; flipped or transposed
		// orientations and a missing tag, read as -1 below, leave it at 0.
		int rotation = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation == -1) { 
			} else {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				}
			}
		}
		return rotation;
	}

	/**
	 * Copies the picked file in 1 KB chunks to backgroundImagePath, then publishes the preview,
	 * asks the media scanner to index the file and deletes the temp file. Any exception in these
	 * steps is only printed, and the temp file then stays in place.
	 */
	private void copyTempToBackground() {
		File inputFile = new File(tempImagePath);

		if (!(inputFile == null || !inputFile.exists())) {
			try (FileInputStream in = new FileInputStream(inputFile);
					FileOutputStream out = new FileOutputStream(backgroundImagePath)) {
				byte[] buff = new byte[1024];
				int read = 0;
				
				while ((read = in.read(buff, 0, buff.length)) != -1) {
					out.write(buff, 0, read);
				}

				out.close();
				in.close();
				
				// The service receives the preview bitmap scaled in onActivityResult, not a decode
				// of the full file just copied.
				ZViewService.pendingBitmap = previewBitmap;
				
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ backgroundImagePath)));
				
				File deleteFile = new File(tempImagePath);
				
				if (!(deleteFile == null || !deleteFile.exists())) {
					deleteFile.delete();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context,"Not found File..", Toast.LENGTH_SHORT).show();
			Log.e(logTag, "Not Found File...");
		}
	}
	
	private void saveDefaultBackground(){
		FileOutputStream fos = null;
		try{
			// Decodes the full-size drawable without sampling; an out-of-range selectedIndex or a
			// write failure lands in the empty catch, and pendingBitmap is then left unchanged.
			Bitmap background = BitmapFactory.decodeResource(resources, backgroundResIds[selectedIndex]);
			fos = new FileOutputStream(backgroundImagePath);
			background.compress(Bitmap.CompressFormat.PNG, 100, fos);
			
			ZViewService.pendingBitmap = background;
			
		}catch(Exception e){
		}finally{
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void deleteTempImage() {
		File deleteFile = new File(tempImagePath);
		
		if (!(deleteFile == null || !deleteFile.exists())) {
			deleteFile.delete();
		}
	}

	/**
	 * Picks the factor from the shorter side only. Example: a 4000x3000 image with a 500x500
	 * request has width > height, so 3000/500 gives 6, which BitmapFactory may round down to the
	 * power of two 4. A result that rounds to 0, such as 600x200 against 500x500 giving
	 * round(0.4), is treated by BitmapFactory like 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        
        if (height > reqHeight || width > reqWidth  ) {
            if( width > height ){
                sampleSize = Math.round( (float) height / (float) reqHeight );
            }else{
                sampleSize = Math.round( (float) width / (float) reqWidth );
            }
        }
        return sampleSize;
    }
	
	/**
	 * Rotates about the centre into a new bitmap and recycles the input, so callers must not reuse
	 * the bitmap they passed. A null bitmap, a 0 angle or an OutOfMemoryError returns the input
	 * unchanged.
	 */
	public Bitmap rotateBitmap(Bitmap img, int rotate) {
        if (rotate != 0 && img != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, (float) img.getWidth() / 2,
                    (float) img.getHeight() / 2);
            try {
				Bitmap converted = Bitmap.createBitmap(img, 0, 0,
				        img.getWidth(), img.getHeight(), matrix, true);
				if (img != converted) {
				    img.recycle();
				    img = converted;
				}
			} catch (OutOfMemoryError ex) {
			}
        }
        return img;
    }
	
	/**
     * 비트맵을 캐쉬에서 가져온다.
     * @param key
     * @return NULL 일 경우 로드된적 없음!
     */
    public Bitmap getCachedBitmap(String key){
    	return (Bitmap) bitmapCache.get(key);
    }
	
	/**
	 * Two-pass decode: the first pass only reads the size into options, which
	 * calculateInSampleSize turns into the sample factor for the real decode. When isLoadFile is
	 * false, path must hold a resource id as a decimal string, or Integer.parseInt throws. Only
	 * file decodes are turned by their EXIF angle.
	 */
	public Bitmap decodeSampledBitmap(boolean isLoadFile, String path, int width, int height){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if(isLoadFile){
			 BitmapFactory.decodeFile(path, options);
		}else{
			BitmapFactory.decodeResource(resources, Integer.parseInt(path), options);
		}
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		
		int rotationAngle = getExifRotation(path);
		
		if(isLoadFile){
			return rotateBitmap(BitmapFactory.decodeFile(path, options), rotationAngle);
		}else{
			return BitmapFactory.decodeResource(resources, Integer.parseInt(path), options);
		}
	}
	
	/**
     * 캐쉬에 해당 키의 비트맵이 없을 때만 캐쉬에 담는다.
     * @param key
     * @param bitmap
     */
    public void cacheBitmap(String key, Bitmap bitmap){
    	// The first bitmap stored under a key wins and later ones are dropped; null bitmaps are
    	// never stored.
    	Bitmap cached = getCachedBitmap(key);
		if(cached == null && bitmap != null){
			bitmapCache.put(key, bitmap);
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked image is read from tempImagePath rather than from data, so the picker must
		// have written its output there before returning RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {

			int outWidth = (int) this.getResources().getDimension(R.dimen.default_preview_size);
			int outHeight = (int) this.getResources().getDimension(R.dimen.default_preview_size);

			previewBitmap = thumbnailLoader.decodeFileScaled(tempImagePath, outWidth, outHeight, false);
			previewImage.setImageBitmap(previewBitmap);
			imageChanged = true;
			useDefaultBackground = false;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sub_camera);
		context = this;
		
		thumbnailLoader = new com.renretro.zview.Utility.BitmapResizer(context);

		externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		resources = this.getResources();
		
		//액션바 초기화
		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_clock_background));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// Memory class in megabytes converted to bytes; a 64 MB class gives 67,108,864, and
		// dividing by 8 gives a cache size of 8,388,608.
		final float mem = (float) (am.getMemoryClass() * 1024 * 1024);
		final float factor = 8; // 1/8 수준으로 최대 메모리 제한
		final int imageCacheSize = (int) (mem/factor);
		bitmapCache = new BitmapLruCache(this, imageCacheSize);
		
		gridView = (GridView) findViewById(R.id.camera_sub_gridView);
		previewImage = (ImageView) findViewById(R.id.camera_sub_preview);
		overlayPreview = (ImageView) findViewById(R.id.camera_sub_ov_preview);
		
		gridView.setAdapter(new ResourceThumbAdapter(ClockBackgroundSettingActivity.this,backgroundResIds));
		gridView.setOnItemClickListener(gridItemClickListener);
		
		// 현재 시스템 언어에 맞추어 적절한 프리뷰오버레이 설정
		if(Locale.getDefault().equals(Locale.KOREA)){
			overlayPreview.setImageResource(R.drawable.idle_preview_kor);
		}else{
			overlayPreview.setImageResource(R.drawable.idle_preview_eng);
		}
		
		//ZView 폴더가 없을 경우 생성
		File zviewPath= new File(externalPath + "/ZView");
		
		// mkdir creates only the last path segment, so ZView has to exist before Temp is created;
		// if either call fails, later writes into these folders throw and are caught.
		if (!zviewPath.isDirectory()) {
			zviewPath.mkdir();
		}		

		//임시 폴더가 없을 경우 생성
		File tempFolder= new File(externalPath + "/ZView" + "/Temp");
		
		if (!tempFolder.isDirectory()) {
			tempFolder.mkdir();
		}
		
		backgroundImagePath = externalPath + "/ZView" + "/zView_back_image.png"; // 최종적으로 메인화면 배경으로 쓰일 배경 이미지가 저장되는 패스
		tempImagePath = externalPath + "/ZView" +"/Temp" + "/temp.png"; // 이미지 피커에서 가져온 이미지가 임시로 저장되는 패스
		
		// 서비스에 배경 비트맵이 있으면 그것을 미리보기로 표시
		if(ZViewService.pendingBitmap != null){
			previewImage.setImageBitmap(ZViewService.pendingBitmap);
		}else{
			previewImage.setImageResource(R.drawable.bg1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_background, menu);
		
		// 액션아이템 중에 스피너를 찾는다.
		MenuItem spinnerItem = menu.findItem(R.id.ui_spinner);
		View actionView = spinnerItem.getActionView();

		if (actionView instanceof Spinner) {
			Spinner sourceSpinner = (Spinner) actionView;
			ArrayAdapter<CharSequence> sourceAdapter = ArrayAdapter.createFromResource(this, R.array.pref_camera_fordel, R.layout.item_spinner);
			sourceAdapter.setDropDownViewResource(R.layout.item_spinner_sub);
			sourceSpinner.setAdapter(sourceAdapter);
			sourceSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is not recycled; copyTempToBackground may have passed this same object to
		// ZViewService.pendingBitmap.
		previewBitmap = null;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if (item.getItemId() == R.id.ui_save) {
			// With useDefaultBackground still true, the save item acts as a plain close, though
			// the save toast is still shown.
			if(useDefaultBackground){
			}else{
				if(imageChanged){
					copyTempToBackground();
				}else{
					saveDefaultBackground();
				}
			}
			finish();
			Toast.makeText(this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
		}else if(item.getItemId() == R.id.ui_cancel){
			deleteTempImage();
			finish();
		}
		return true;
	}
	
	AdapterView.OnItemClickListener gridItemClickListener = new ClockBackgroundSettingItemClickListener(this);
	
	AdapterView.OnItemClickListener cameraPictureClickListener = new CameraPictureClickListener(this);
	
	int[] backgroundResIds = 
		{
			R.drawable.bg1,
			R.drawable.bg2,
			R.drawable.bg3,
			R.drawable.bg4,
			R.drawable.bg5,
			R.drawable.bg6,
			R.drawable.bg7,
			R.drawable.bg8,
			R.drawable.bg9
		};
}
