/*
 * Lets the user pick a clock background, either from nine bundled drawables shown in a grid or
 * from an image picked from the gallery. The choice is previewed under a locale-specific idle
 * overlay. On save, it is written as a PNG at a fixed path in the ZView folder on external
 * storage. The flags fromGallery and useDefaultBackground and the index selectedIndex are shared
 * with the click listeners built with this activity and with onActivityResult.
 * onOptionsItemSelected reads these to choose between copying the temporary gallery file and
 * re-encoding a drawable. Both save paths set ZViewService.pendingBitmap, which onCreate shows as
 * the preview next time.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.BitmapResizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ClockBackgroundActivity extends Activity {
	/**
	 * These are the built-in choices. selectedIndex indexes this array, and the grid adapter
	 * receives it in this order.
	 */
	int[] backgroundResources = new int[] { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
			R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8,
			R.drawable.bg9 };
	boolean fromGallery = false;
	/**
	 * While this is true, saving writes nothing and only closes the screen; a gallery result sets
	 * it to false.
	 */
	boolean useDefaultBackground = true;

	private final int defaultSource = 0;
	private final int gallerySource = 1;

	private String externalDir;
	private String backgroundPath;
	String tempPath;

	BitmapResizer thumbnailHelper;
	Context context;
	private Bitmap previewBitmap;
	Resources resources;
	private android.support.v4.util.LruCache bitmapCache;

	private final String logTag = "CBSetting";
	private final int pickRequestCode = 10;

	GridView gridView;
	ImageView previewView;
	private ImageView overlayPreview;

	Cursor cursor;
	ArrayList bucketNames;
	ArrayList items;
	int selectedPosition;
	
	/**
	 * Index into backgroundResources used by saveDefaultImage; 0 is the first drawable.
	 */
	int selectedIndex = 0;
	
	// 갤러리에서 고른 임시 이미지를 배경 이미지 경로로 복사한다.
	private void copyTempImage() {
		File src = new File(tempPath);
		if (src != null && src.exists()) {
			try (FileInputStream in = new FileInputStream(src);
					FileOutputStream out = new FileOutputStream(backgroundPath)) {
				int size;
				byte[] buffer = new byte[1024];

				while ((size = in.read(buffer, 0, 1024)) != -1) {
					out.write(buffer, 0, size);
				}

				out.close();
				in.close();
				
				// The service gets the scaled preview bitmap, not a decode of the copied file.
				ZViewService.pendingBitmap = previewBitmap;
				
				Intent i = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + backgroundPath));

				this.sendBroadcast(i);
				
				File temp = new File(tempPath);
				if(temp != null && temp.exists()) {
					temp.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "Not found File..", Toast.LENGTH_SHORT)
					.show();
			Log.e(logTag, "Not Found File...");
		}
	}

	/**
	 * Maps the EXIF orientation tag to degrees: 90, 180 or 270. It returns 0 for an unreadable
	 * file, a missing tag or any other value, such as a mirrored orientation.
	 */
	private int readExifRotation(String path) {
		ExifInterface ei = null;
		int orientation;
		int rotate = 0;

		try {
			ei = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ei != null) {
			orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				}

			}
		}

		return rotate;
	}

	// 선택된 기본 배경 리소스를 PNG로 저장한다.
	private void saveDefaultImage() {
		Bitmap prevBitmap;
		FileOutputStream out = null;
		try {
			prevBitmap = BitmapFactory.decodeResource(resources, backgroundResources[selectedIndex]);
			out = new FileOutputStream(backgroundPath);
			prevBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			ZViewService.pendingBitmap = prevBitmap;
		} catch(Exception e) {
			
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the downsampling factor taken from the shorter side. A 4000×3000 image against
	 * 500×500 gives round(3000/500) = 6, and a 600×400 image gives round(0.8) = 1. Images within
	 * both bounds give 1. A rounded result of 0, for example 1000×200 against 500×500, is treated
	 * by BitmapFactory like 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}

	/**
	 * Rotates around the centre into a new filtered bitmap and recycles the source when a new
	 * bitmap was made, so callers must not reuse the bitmap they passed in. An angle of 0, a null
	 * source or running out of memory returns the source unchanged.
	 */
	public Bitmap rotateBitmap(Bitmap source, int angle) {
		if (angle != 0 && source != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(angle, (float) source.getWidth() / 2,
					(float) source.getHeight() / 2);
			try {
				Bitmap rotated = Bitmap.createBitmap(source, 0, 0,
						source.getWidth(), source.getHeight(), matrix, true);

				if (source != rotated) {
					source.recycle();
					source = rotated;
				}
			} catch (OutOfMemoryError localOutOfMemoryError) {

			}
		}

		return source;
	}

	/**
	 * Returns null when nothing is cached under that path.
	 */
	public Bitmap getCachedBitmap(String path) {
		return (Bitmap) bitmapCache.get(path);
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions into options, and the second
	 * decodes with the computed inSampleSize. When isFile is false, fileName must be a drawable id
	 * in decimal, such as String.valueOf(R.drawable.bg1). The EXIF rotation is applied only to
	 * file decodes.
	 */
	public Bitmap decodeSampledBitmap(boolean isFile, String fileName,
			int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (isFile) {
			BitmapFactory.decodeFile(fileName, options);
		} else { // Resource
			BitmapFactory.decodeResource(resources, Integer.parseInt(fileName),
					options);
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;

		int rotation = readExifRotation(fileName);

		return isFile ? rotateBitmap(
				BitmapFactory.decodeFile(fileName, options), rotation) :
				BitmapFactory.decodeResource(resources, Integer.parseInt(fileName),
				options);
	}

	/**
	 * Keeps the first bitmap stored under an identifier; null bitmaps and later bitmaps for the
	 * same key are ignored.
	 */
	public void cacheBitmap(String identifier, Bitmap bitmap) {
		if (bitmap != null && getCachedBitmap(identifier) == null) {
			bitmapCache.put(identifier, bitmap);
		}
	}

	AdapterView.OnItemClickListener galleryClickListener = new GalleryItemClickListener(this);

	/**
	 * Attached to the thumbnail grid in onCreate. Both listeners are given the activity, so they
	 * can change its selection state.
	 */
	AdapterView.OnItemClickListener gridClickListener = new ClockBackgroundItemClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for pickRequestCode is handled. The image is read from
		// tempPath, so it must already be written there, and is scaled to the default preview
		// size. Setting both flags makes the next save copy that file.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == pickRequestCode) {
				previewBitmap = thumbnailHelper.decodeFileScaled(tempPath, 
						(int)resources.getDimension(R.dimen.default_preview_size), 
						(int)resources.getDimension(R.dimen.default_preview_size),
						false);

				previewView.setImageBitmap(previewBitmap);
				fromGallery = true;
				useDefaultBackground = false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_background);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// 필드 변수 초기화
		context = this;
		thumbnailHelper = new BitmapResizer(context);

		externalDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		resources = getResources();
		
		ActionBar abar = getActionBar();
		abar.setTitle(resources.getString(R.string.pref_clock_background));
		abar.setDisplayShowHomeEnabled(false);

		// 리소스 초기화: 가용 메모리의 1/6을 비트맵 캐시로 사용
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		int cacheSize = 1024 * 1024 * memClass / 6;
		bitmapCache = new BitmapSizeCache(this,
				cacheSize);
		
		// init view stuffs //////
		gridView = (GridView) findViewById(R.id.camera_sub_gridView);
		previewView = (ImageView) findViewById(R.id.camera_sub_preview);
		overlayPreview = (ImageView) findViewById(R.id.camera_sub_ov_preview);
		
		gridView.setAdapter(new BuiltinThumbnailAdapter(this, backgroundResources));
		gridView.setOnItemClickListener(gridClickListener);
		
		// 언어에 따라 오버레이 미리보기 이미지를 정한다.
		if(Locale.getDefault().equals(Locale.KOREA)) {
			overlayPreview.setImageResource(R.drawable.idle_preview_kor);
		} else {
			overlayPreview.setImageResource(R.drawable.idle_preview_eng);
		}

		// The ZView folder is created before Temp because mkdir makes only one level and fails
		// when the parent is missing.
		File directory = new File(externalDir + "/ZView");
		if (!directory.isDirectory()) {
			directory.mkdir();
		}
		
		File tempDirectory = new File(externalDir + "/ZView" + "/Temp");
		if (!tempDirectory.isDirectory()) {
			tempDirectory.mkdir();
		}

		// 경로를 임시 / 영구저장소로 나눠놓음.
		backgroundPath = externalDir + "/ZView" + "/zView_back_image.png";
		tempPath = externalDir + "/ZView" + "/Temp" + "/temp.png";

		// Shows the last saved bitmap held by ZViewService if there is one, otherwise the first
		// bundled background.
		if (ZViewService.pendingBitmap != null) {
			previewView.setImageBitmap(ZViewService.pendingBitmap);
		} else {
			previewView.setImageResource(R.drawable.bg1);
		}

		items = new ArrayList();
		selectedPosition = 0;
	}

	/**
	 * Fills the action-bar spinner with two fixed entries followed by the gallery folder names.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_background, menu);

		MenuItem spinnerItem = menu.findItem(R.id.ui_spinner);

		View view = spinnerItem.getActionView();
		
		if(view instanceof Spinner) {
			final Spinner spinner = (Spinner) view;
			DisplayMetrics dm = resources.getDisplayMetrics();
			
			// Converts dp to pixels: at 480 dpi, dens is 3.0, so the spinner is 300 px wide with
			// 30 px of right padding.
			float dens = (float) dm.densityDpi / 160;
			
			spinner.setLayoutParams(new AbsListView.LayoutParams((int)(100*dens), android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
			spinner.setPadding(0, 0, (int) (10*dens), 0);
			
			bucketNames = new ArrayList();
			bucketNames.add(resources.getString(R.string.pref_camera_default));
			bucketNames.add(resources.getString(R.string.pref_camera));

			// Prefixing the column with distinct makes the media query return each folder name
			// once, sorted in ascending order.
			String columns[] = new String[] { "distinct "
					+ MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };

			Cursor folders = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
					null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
							+ " ASC");
			
			int index;
	        int rowCount = folders.getCount();
	        
	        for(index=0; index<rowCount; ++index) {
	        	folders.moveToPosition(index);
	            String folder = folders.getString(0).trim(); 
	            
	            // The Camera folder and this screen's own ZView and Temp folders are left out of
	            // the list.
	            if(folder.equals("Camera") || folder.equals("ZView") || folder.equals("Temp")) {
	            		// 등록된 이름이 카메라, Zview, Temp는 무시한다.
	            } else {
	            		bucketNames.add(folder);
	            }
	        }
	        
	        folders.close();
	        
	        spinner.setAdapter(new FolderNameAdapter(this, bucketNames));
	        spinner.setOnItemSelectedListener(new FolderSelectedListener(this));
		} // end if ---
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.ui_save) {
			// While useDefaultBackground is true nothing is written, yet the screen still closes
			// and the saved toast shows. Otherwise the file is written before finish is called.
			if (!useDefaultBackground) {

				if (fromGallery) { // 갤러리 사용시
					copyTempImage();
				} else { // 기본 이미지 사용시
					saveDefaultImage();
				}
			}
			
			finish();
			Toast.makeText(this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
			
		} else if (item.getItemId() == R.id.ui_cancel) {
			finish();
		}
		return true;
	}
}
