/*
 * Builds a camera screen and hands back its root view through getView. The constructor opens the
 * camera through CameraManager and stacks the preview, control overlay, mask and still-image
 * overlay inside one frame. It wires the flash, capture, touch and quick-menu listeners to this
 * object. Helpers choose 4:3 picture and preview sizes and turn a touch into camera focus areas. A
 * menu action or release() gives the camera back, and the released flag keeps that from happening
 * twice.
 */
package com.renretro.zview.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.BitmapResizer;
import com.renretro.zview.Utility.CameraManager;
import com.renretro.zview.View.call.HomePanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraView implements ToggleCallback {

	Camera camera;
	/**
	 * This is a byte budget at 4 bytes per pixel. For example, 2048x1536 needs 12,582,912 bytes
	 * and fits, while 2592x1944 needs 20,155,392 bytes and is refused.
	 */
	private final int maxPixels = 15000000;

	CameraPreview cameraPreview;
	private FrameLayout cameraContainer;
	private View overlayView;
	private LinearLayout cameraFrame;
	private View previewOverlay;

	ImageView focusImage;
	ImageView successImage;

	Animation captureAnimation;

	LinearLayout focusFrame;

	ImageButton flashButton;

	SharedPreferences preferences;

	boolean flashOn = false;

	/**
	 * Holds the most recently constructed view, because the constructor overwrites it.
	 */
	public static CameraView instance = null;

	CameraManager cameraHelper;
	BitmapResizer bitmapResizer;

	/**
	 * Becomes true once the camera has been handed back, either by a menu action or by release().
	 * Later calls to release() then skip freeing it again.
	 */
	boolean released = false;

	ImageView previewImage;

	private View rootView;

	Context context;

	boolean running = false;

	int pictureWidth;

	int pictureHeight;

	private SlidingDrawer quickMenu;

	boolean cropSquare = false;

	boolean capturing = false;

	boolean focusing = false;

	private View.OnTouchListener touchListener = new TouchDragListener(this);

	public CameraView(Context context) {
		this.context = context;
		CameraView.instance = this;

		focusing = false;
		setupView();
	}

	/**
	 * Cuts the longer side down to the shorter one, centred. For 1200x900 this gives a 900x900
	 * crop starting at (150,0); for 900x1200 it starts at (0,150). The input bitmap is recycled
	 * whenever a new one comes back, so callers must use only the returned bitmap.
	 */
	final Bitmap cropToSquare(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = ((height > width) ? width : height);
		int newHeight = ((height > width) ? height - (height - width) : height);
		int cropW = ((width - height) / 2);
		cropW = ((cropW < 0) ? 0 : cropW);
		int cropH = ((height - width) / 2);
		cropH = ((cropH < 0) ? 0 : cropH);
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
		if (croppedBitmap != bitmap) {
			bitmap.recycle();
		}
		return croppedBitmap;
	}

	/**
	 * Maps a touch point in preview pixels onto the camera's -1000..1000 area grid. For example,
	 * in portrait with a 720x1280 preview, a touch at (540,320) with size 100 gives the rect
	 * (400,-600,500,-500). A negative coordinate clears the areas instead.
	 */
	final void setFocusArea(Camera camera, int x, int y, int size, boolean landscape, Point previewSize) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		Rect rect = null;
		if (x < 0 || y < 0) {
			this.applyFocusParameters(camera, null);
			return;
		}

		int centerY;
		int centerX;
		// In landscape the centres swap axes, and the touch becomes x'=y and y'=previewSize.x-x
		// before scaling.
		if (!landscape) {
			centerX = previewSize.x >> 1;
			centerY = previewSize.y >> 1;
		} else {
			centerX = previewSize.y >> 1;
			centerY = previewSize.x >> 1;

			// rotate the touch point into the camera's orientation
			int v = previewSize.x - x;
			x = y;
			y = v;
		}

		float k = 1000.0f / centerX;
		int left = (int) ((x - centerX) * k) - size;
		int top = (int) ((y - centerY) * ((float) 1000 / centerY)) - size;

		float right = left + size;
		float bottom = top + size;

		// Clamping keeps each edge inside the grid range the Camera API accepts.
		if (left < -1000) {
			left = -1000;
		}
		if (top < -1000) {
			top = -1000;
		}
		if (right > 1000) {
			right = 1000;
		}
		if (bottom > 1000) {
			bottom = 1000;
		}

		rect = new Rect(left, top, (int) right, (int) bottom);
		ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
		areas.add(new Camera.Area(rect, 1000));
		this.applyFocusParameters(camera, areas);
	}

	/**
	 * Sets focus and metering areas only where the device reports support for at least one. A null
	 * list resets the areas to the camera's default. setParameters applies everything at once.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void applyFocusParameters(Camera camera, List<Camera.Area> areas) {
		Camera.Parameters params = camera.getParameters();
		if (params.getMaxNumFocusAreas() > 0) {
			params.setFocusAreas(areas);
		}
		if (params.getMaxNumMeteringAreas() > 0) {
			params.setMeteringAreas(areas);
		}

		// Macro focus, where the camera has it, is applied on every call, including when the
		// areas are cleared.
		if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO))
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
		camera.setParameters(params);
	}

	/**
	 * Keeps the first 4:3 size within maxPixels, in the order the camera lists them. Later matches
	 * are ignored. If nothing matches, pictureWidth and pictureHeight keep their earlier values,
	 * which start at 0.
	 */
	final void chooseMaxPictureSize() {
		if (null == camera)
			return;

		Camera.Parameters params = camera.getParameters();
		List mList = params.getSupportedPictureSizes();
		if ((null == mList) || (null == mList)) {
			Log.e("Camera", "Not Found Size...");
			return;
		}
		boolean found = false;

		for (Iterator i = mList.iterator(); i.hasNext();) {
			Camera.Size item = (Camera.Size) i.next();
			int gcdSize = this.gcd(item.width, item.height);
			// A ratio is 4:3 when both sides divided by their gcd give 4 and 3. For 1280x960, the
			// gcd is 320.
			if ((false == found) && ((item.width / gcdSize) == 4 && (item.height / gcdSize) == 3)
					&& ((item.width * item.height * 4) < this.maxPixels)) {
				found = true;
				this.pictureWidth = item.width;
				this.pictureHeight = item.height;
			}
		}
	}

	/**
	 * Compares candidates against pictureWidth and pictureHeight, so chooseMaxPictureSize must
	 * have set them first. The result is written to the shared AppState fields rather than kept in
	 * this object.
	 */
	final void choosePreviewSize() {
		boolean isOK = false;
		if (null == camera)
			return;
		Camera.Parameters myParam = camera.getParameters();
		List mList = myParam.getSupportedPreviewSizes();
	
		
		int minWidth = 0;
		int minHeight = 0;
		
		boolean isMin = false;

		if (null == mList) {
			Log.e("Camera", "Not Found Size...");
			return;
		}

		for (Iterator i = mList.iterator(); i.hasNext();) {
			Camera.Size item = (Camera.Size) i.next();
			int gcdSize = this.gcd(item.width, item.height);
			if ((item.width / gcdSize) == 4 && (item.height / gcdSize) == 3) {
				// The first 4:3 preview size is remembered as the fallback for when no preview
				// matches the picture size. If the list has no 4:3 size at all, AppState gets 0x0.
				if (isMin == false){
					minWidth = item.width;
					minHeight = item.height;
					isMin = true;
				}
				if (this.pictureWidth == item.width && this.pictureHeight == item.height) {
					AppState.previewWidth = item.width;
					AppState.previewHeight = item.height;
					isOK = true;
					break;
				}
			}
		}

		if (false == isOK) {
			AppState.previewWidth = minWidth;
			AppState.previewHeight = minHeight;
		}

		
	}

	/**
	 * Euclid's algorithm: gcd(1280,960) goes through (960,320) and then (320,0), returning 320.
	 */
	public int gcd(int x, int y) {
		int tmp;
		while (y != 0) {
			tmp = x % y;
			x = y;
			y = tmp;
		}
		return (Math.abs(x));
	}

	/**
	 * The camera is opened before CameraPreview is built. The later addView calls stack the
	 * overlay, then the mask, then the still-preview layer, each above the last.
	 */
	public void setupView() {

		Log.e("CameraView",
				"CameraView Open &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		this.context.setTheme(R.style.AppTheme);
		ScreenTimeoutHelper.showScreenOn(this.context);

		this.rootView = View.inflate(this.context, R.layout.activity_camera, null);

		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

		captureAnimation = AnimationUtils.loadAnimation(this.context, R.anim.capture_ani);
		captureAnimation.setAnimationListener(new AnimationEndListener(this));

		// Open Camera
		this.cameraHelper = CameraManager.getInstance();
		this.camera = cameraHelper.openCamera();

		// Camera Preview
		this.cameraPreview = new CameraPreview(this, context);
		this.cameraContainer = (FrameLayout) rootView.findViewById(R.id.camera_container);
		cameraContainer.setOnTouchListener(touchListener);

		this.cameraFrame = (LinearLayout) rootView.findViewById(R.id.camera_view);

		this.cameraFrame.addView(this.cameraPreview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Overlay
		final ViewGroup.LayoutParams overlayLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		overlayView = View.inflate(this.context, R.layout.activity_camera_overlay, null);
		cameraContainer.addView(overlayView, overlayLayout);

		// Get all the buttons
		flashButton = (ImageButton) (overlayView.findViewById(R.id.camera_flash));
		final ImageButton captureButton = (ImageButton) (overlayView.findViewById(R.id.camera_capture));

		// Get the focus frame
		focusFrame = (LinearLayout) (overlayView.findViewById(R.id.camera_focuss_frame));
		focusFrame.bringToFront();

		// Get the focus and success icon
		focusImage = (ImageView) (overlayView.findViewById(R.id.camera_focuss));
		successImage = (ImageView) (overlayView.findViewById(R.id.camera_success));

		this.flashButton.setOnClickListener(new FlashClickListener(this));
		captureButton.setOnClickListener(new ShotClickListener(this));

		LinearLayout maskLayout = new LinearLayout(this.context);
		maskLayout.setBackgroundResource(R.drawable.mask);
		cameraContainer.addView(maskLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		previewOverlay = View.inflate(this.context, R.layout.activity_camera_preview, null);
		final ViewGroup.LayoutParams previewOverlayLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		cameraContainer.addView(previewOverlay, previewOverlayLayout);

		previewImage = (ImageView) (previewOverlay.findViewById(R.id.camera_preview));
		previewImage.setVisibility(View.GONE);

		quickMenu = (SlidingDrawer) rootView.findViewById(R.id.quick_menu);
		
		((QuicMenuView2) quickMenu.getContent().findViewById(R.id.menu_sub_view)).setCallback(this);

		this.bitmapResizer = new BitmapResizer(this.context);
	}

	@Override
	public void onMenuAction(boolean animation, int type) {

		if (animation)
			quickMenu.animateClose();
		else
			quickMenu.close();

		// -1 only closes the menu and leaves the camera as it is.
		if (type == -1)
			return;

		// type 105 leaves the camera running. released keeps the surface's end from releasing the
		// next tool's camera.
		if (type != 105) {
			cameraHelper.stopPreviewAndRelease();
			released = true;
		}

		switch (type) {
		case 100:
		case 101:
		case 102: {

			// Codes 100 to 102 are passed on unchanged to HomePanel. ZViewService.instance and
			// HomePanel.instance must already exist, or these calls throw.
			HomePanel.instance.handler.sendEmptyMessage(type);
			ZViewService.instance.handler.sendEmptyMessage(1046);

			break;
		}
		case 103: {

			ZViewService.instance.handler.sendEmptyMessage(1045);
			ZViewService.instance.handler.sendEmptyMessage(1046);

			break;
		}
		case 104: {

			ZViewService.instance.handler.sendEmptyMessage(1046);
			ZViewService.instance.handler.sendEmptyMessage(1044);

			break;
		}
		case 106: {

			ZViewService.instance.handler.sendEmptyMessage(1049);
			ZViewService.instance.handler.sendEmptyMessage(1046);

			break;
		}
		default:
			break;
		}
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Exceptions are swallowed, so the camera field is cleared even when releasing it fails
	 * partway.
	 */
	public void release() {

		running = false;
		try {

			if (flashOn) {
				cameraPreview.toggleFlash(false);
			}

			// Skipped when a menu action already handed the camera back.
			if (!released) {

				if (flashOn) {
					cameraPreview.toggleFlash(flashOn);
				}

				cameraHelper.releaseCamera();
				camera.release();
				camera = null;
				released = true;
			}
		} catch (Exception e) {
		}
		this.camera = null;
	}

}
