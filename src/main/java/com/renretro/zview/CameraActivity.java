/*
 * Runs a camera screen that shows over the lock screen. onCreate opens the camera through the
 * shared CameraManager. It stacks the live preview, a button overlay, a dark mask and a
 * still-image view in one FrameLayout, and wires the flash, capture, touch and quick-menu
 * callbacks. The size helpers pick a 4:3 picture size under a pixel budget, then a matching 4:3
 * preview size stored in AppState, so choosePictureSize must run before choosePreviewSize. focusAt
 * turns a screen touch into a camera focus area. The camera is released by a quick-menu action or
 * by onDestroy, and releasedCamera records which one did it.
 */
package com.renretro.zview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.renretro.zview.View.QuicMenuView2;
import com.renretro.zview.View.ToggleCallback;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.Utility.BitmapResizer;
import com.renretro.zview.Utility.CameraManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 카메라 앱 메인 액티비티
 */
public class CameraActivity extends Activity implements ToggleCallback{

    /**
     * Set to the newest instance in onCreate; nothing in this class clears it when the activity is
     * destroyed.
     */
    public static CameraActivity instance;
    private FrameLayout container;
    private LinearLayout cameraView;
    private View overlay;
    private View previewView;

    private Context context;
    SharedPreferences preferences;

    ImageView successImageView;

    BitmapResizer helper;
    /*
    android 카메라 컨트롤러
     */
    Camera camera;

    boolean flashOn = false;
    boolean pictureTaken = false;
    boolean cropSquare = false;
    boolean captureRequested = false;
    int pictureWidth;
    int pictureHeight;
    ImageButton flashButton;
    ImageView previewImage;
    Animation captureAnimation;

    /*
    카메라 포커스
     */
    LinearLayout focusFrame;
    ImageView focusImage;

    private SlidingDrawer quickMenu;
    /**
     * Set once the camera has been handed back to CameraManager, so onDestroy does not release it
     * again after onMenuAction already did.
     */
    boolean releasedCamera = false;
    boolean focusing = false;

    private View.OnTouchListener touchListener = new CameraTouchListener(this);

    CameraPreview preview;
    CameraManager cameraManager;
    /**
     * Upper bound on width*height*4 for the picture size chosen in choosePictureSize.
     */
    private final int maxPixels = 15000000;

    /**
     * Crops the centred square of source, whose side is the shorter edge. For example, 4000x3000
     * gives x=500, y=0 and a 3000x3000 result. If createBitmap returned a new bitmap, the source
     * is recycled, so callers must not use source afterwards.
     */
    final Bitmap cropToSquare(Bitmap source){

        int height;
        int width;
        int x=0;
        int y=0;

        height = source.getHeight();
        width = source.getWidth();

        if (width > height) {
            x = (width- height)/2;
            width = height;

        } else {
            y = (height - width)/2;
            height = width;

        }

        Bitmap b = Bitmap.createBitmap(source, x, y, width, height);

        // createBitmap can return source itself when the crop covers all of it, and recycling it
        // then would destroy the result.
        if (b != source) {
            source.recycle();
            source = null;
        }

        return b;

    }


    /**
     * Keeps the first supported 4:3 size whose width*height*4 stays under maxPixels. For example,
     * 2592x1944 gives 20,155,392 and is skipped, while 2048x1536 gives 12,582,912 and is taken. If
     * no size qualifies, pictureWidth and pictureHeight keep their earlier values, which are 0 on
     * a fresh instance. Does nothing when camera is null.
     */
    final void choosePictureSize(){

        if(camera != null){

            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            if (sizes == null) {
                Log.e("Camera", "Not Found Size...");
            }
            else {

                boolean bFind = false;

                for (Iterator<Camera.Size> it = sizes.iterator(); it.hasNext();) {

                    Camera.Size size = it.next();
                    // Dividing by the gcd tests the exact ratio: 1600x1200 has gcd 400, which
                    // gives 4 and 3.
                    int g = gcd(size.width, size.height);

                    // After a match the loop keeps iterating, but this check skips every later
                    // entry, so the list order decides the result.
                    if (bFind == false) {
                        if (size.width / g == 4 && size.height / g == 3) {

                            int cntPix = size.width * size.height * 4;
                            if (cntPix < maxPixels) {
                                pictureWidth = size.width;
                                pictureHeight = size.height;
                                bFind = true;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Maps a touch at (x, y) on a width x height view into the camera's -1000..1000 area space and
     * sets a 200x200 auto-focus area there. Returns with nothing changed when the camera reports
     * zero focus areas. Expects camera to be open.
     */
    final void focusAt(int x, int y, int width, int height) {

        Camera.Parameters params = camera.getParameters();
        int maxFocusAreas = params.getMaxNumFocusAreas();
        if (maxFocusAreas == 0)
            return;

        // Builds a square of side width, centred vertically in the view. For example, 1080x1920
        // gives top 420 and bottom 1500, so the middle square is treated as the whole sensor.
        Rect touchRect = new Rect();
        touchRect.set(0, 0, width, height);
        touchRect.top += (height - width) / 2;
        touchRect.bottom -= touchRect.top;



        int transformedX = x - touchRect.left;
        int transformedY = y - touchRect.top;

        // Scales the offset inside that square to -1000..1000. A touch at (540, 960) on a
        // 1080x1920 view gives 540/1080*2000-1000 = 0 on both axes.
        float xf = ((float) transformedX / touchRect.width() * 2000) - 1000;
        float yf = ((float) transformedY / touchRect.height() * 2000) - 1000;

        // Clamping to ±900 keeps the ±100 box inside the -1000..1000 limit. A touch on the right
        // edge gives xf 1000, which is clamped to 900, so the area spans 800..1000.
        xf = Math.max(-900, xf);
        xf = Math.min(900, xf);

        yf = Math.max(-900, yf);
        yf = Math.min(900, yf);


        int cameraX = (int)xf;
        int cameraY = (int)yf;

        // touchRect is reused to hold the focus area, now in camera coordinates.
        touchRect.set(cameraX - 100, cameraY - 100,
                cameraX + 100, cameraY + 100);

        List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
        // A single area with weight 1. FOCUS_MODE_AUTO is set together with it because focus areas
        // are used by auto-focus.
        focusAreas.add(new Camera.Area(touchRect, 1));
        params.setFocusAreas(focusAreas);

        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(params);

    }

    /**
     * Stores the preview size in AppState. It uses the supported 4:3 preview size equal to the
     * chosen picture size if one exists, otherwise the first 4:3 preview size in the list. If the
     * list has no 4:3 size, w and h stay 0 and AppState gets 0x0. Reads pictureWidth and
     * pictureHeight, so choosePictureSize must run first.
     */
    final void choosePreviewSize(){

        if(camera != null){

            boolean bFind = false;
            boolean bFirst = false;
            int w = 0;
            int h = 0;

            Camera.Parameters params = camera.getParameters();
            List <Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes == null) {
                Log.e("Camera","Not Found Size...");
            }
            else {

                for (Iterator<Camera.Size> it = sizes.iterator(); it.hasNext();) {
                    Camera.Size size = it.next();

                    int g = gcd(size.width, size.height);

                    if (size.width/g == 4 && size.height/g == 3) {
                        // Records the first 4:3 entry as the fallback before checking for an exact
                        // match.
                        if (bFirst == false) {
                            bFirst = true;
                            w = size.width;
                            h = size.height;
                        }
                        if (pictureWidth == size.width && pictureHeight == size.height) {
                            AppState.previewWidth = size.width;
                            AppState.previewHeight = size.height;
                            bFind = true;
                            break;
                        }

                    }
                }
                if (bFind == false) {

                    AppState.previewWidth = w;
                    AppState.previewHeight = h;
                }
            }
        }
    }

    /**
     * Euclid's algorithm by recursion: gcd(1600, 1200) goes to gcd(1200, 400), then gcd(400, 0),
     * which returns 400.
     */
    public int gcd(int p, int q) {
        if (q == 0) return Math.abs(p);
        else return gcd(q, p % q);
    }

    /**
     * Handles a quick-menu button. It closes the drawer, animated or at once, then acts on any id
     * except -1. Ids 100 to 102 are forwarded to HomePanel's handler, and 103 and 104 open the
     * weather and flash-light screens. Each of these then finishes this activity.
     */
    @Override

    public void onMenuAction(boolean animate, int buttonId) {

        if (animate){

            quickMenu.animateClose();


        }else {

            quickMenu.close();
        }

        // -1 only closes the drawer and leaves the camera running.
        if (buttonId == -1)


            return;

        // Every id except 105 and 106, including unknown ones, stops the preview and releases the
        // camera before anything else runs.
        if (buttonId != 105 && buttonId != 106) {


            cameraManager.stopPreviewAndRelease();
            releasedCamera = true;
        }


        Intent intent;

        switch (buttonId){
            // 100 falls through and is handled the same as 101 and 102.
            case 100:

            case 101:
            case 102:

                HomePanel.instance.handler.sendEmptyMessage(buttonId);
                finish();

                break;
            case 103:
                intent = new Intent(context, WeatherActivity.class);

                // CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of
                // stacking a new one; NEW_TASK goes with starting it through the context field.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
                break;
            case 104:
                intent = new Intent(context, FlashLightActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
                break;
            default:

                break;
        }




    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * Order matters here. The camera is opened before CameraPreview is built. Views are added to
     * the container from bottom to top, so the mask and the still-image layer draw above the
     * overlay buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // FLAG_SHOW_WHEN_LOCKED lets this screen appear over the keyguard; the brightness comes
        // from the shared AppState value.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        WindowManager.LayoutParams updatedLayout =  getWindow().getAttributes();
        updatedLayout.screenBrightness = AppState.screenBrightness;

        getWindow().setAttributes(updatedLayout);

        setContentView(R.layout.activity_camera);

        // instance and context are set here, before the listeners and helpers below are given this
        // activity.
        instance = this;
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        captureAnimation = AnimationUtils.loadAnimation(context, R.anim.capture_ani);
        captureAnimation.setAnimationListener(new CameraAnimationListener(this));


        cameraManager = CameraManager.getInstance();
        camera = cameraManager.openCamera();

        preview = new CameraPreview(this, this);

        container = (FrameLayout) findViewById(R.id.camera_container);

        container.setOnTouchListener(touchListener);

        cameraView = (LinearLayout) findViewById(R.id.camera_view);
        cameraView.addView(preview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));


        /*
            카메라 오버레이뷰는 카메라뷰와 카메라 버튼들을 표시
         */
        overlay = View.inflate(context, R.layout.activity_camera_overlay, null);
        container.addView(overlay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));


        flashButton = (ImageButton) overlay.findViewById(R.id.camera_flash);
        ImageButton captureButton = (ImageButton)overlay.findViewById(R.id.camera_capture);

        focusFrame = (LinearLayout) overlay.findViewById(R.id.camera_focuss_frame);
        // bringToFront moves the focus frame to the end of its parent's children, so it draws over
        // its siblings in the overlay.
        focusFrame.bringToFront();
        focusImage = (ImageView) overlay.findViewById(R.id.camera_focuss);

        successImageView = (ImageView) overlay.findViewById(R.id.camera_success);

        flashButton.setOnClickListener(new CameraFlashClickListener(this));
        captureButton.setOnClickListener(new CameraCaptureClickListener(this));


        /*
         * 카메라 어두운 이미지
         */
        LinearLayout mask = new LinearLayout(context);
        mask.setBackgroundResource(R.drawable.mask);
        container.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

        /*
            카메라 프리뷰 뷰
         */
        previewView = View.inflate(context, R.layout.activity_camera_preview, null);
        container.addView(previewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

        previewImage = (ImageView) previewView.findViewById(R.id.camera_preview);
        // The still-image view starts hidden, although it sits in the topmost layer of the
        // container.
        previewImage.setVisibility(View.GONE);



        quickMenu = (SlidingDrawer)findViewById(R.id.quick_menu);
        QuicMenuView2 menuView = (QuicMenuView2)quickMenu.getContent().findViewById(R.id.menu_sub_view);

        // Menu buttons report back through onMenuAction.
        menuView.setCallback(this);

        helper = new BitmapResizer(context);



    }

    /**
     * Turns the flash off if it was on, and releases the camera unless onMenuAction already did.
     * Any exception here is swallowed, so camera is still cleared and super.onDestroy still runs.
     */
    @Override
	protected void onDestroy() {
        pictureTaken = false;

        try {
            if (flashOn)
                preview.setFlash(false);

            if (!releasedCamera) {

                if (flashOn)
                    preview.setFlash(flashOn);

                cameraManager.releaseCamera();
                releasedCamera = true;

            }
        } catch (Exception e) {

        }

        camera = null;

        super.onDestroy();
	}

    @Override
    protected void onResume() {

        super.onResume();
        // Resets focusing to false each time the activity returns to the foreground.
        focusing = false;

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // While this screen has window focus, HomePanel's root view is hidden; this expects
        // HomePanel.instance to be set.
        if (hasFocus)
            HomePanel.instance.getRootView().setVisibility(View.GONE);

        super.onWindowFocusChanged(hasFocus);
    }




}
