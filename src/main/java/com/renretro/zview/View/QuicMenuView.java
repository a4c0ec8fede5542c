/*
 * Overlay layout drawn over ZViewService.pendingBitmap; when inflation finishes it finds six
 * shortcut buttons and a center image. The six buttons share one MenuButtonListener and the center
 * image gets a MenuToggleListener, both built with this view, while setCallback stores a
 * MenuCallback in a package-visible field.
 */
package com.renretro.zview.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;

/**
 *  Quick menu overlay with shortcut buttons
 * @see android.widget.RelativeLayout
 *
 */
@SuppressLint("NewApi")
public class QuicMenuView extends RelativeLayout {
	private View rootView;
	private Context context;
	MenuCallback callback;
	
	private RelativeLayout cameraButton;
	private RelativeLayout flashButton;
	private RelativeLayout weatherButton;
	private RelativeLayout noticeButton;
	private RelativeLayout musicButton;
	private RelativeLayout idleButton;
	
	private ImageView centerImage;
	
    public QuicMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = this;
    }

	@Override
	protected void onFinishInflate() {

        // Children exist only after inflation finishes; ZViewService.pendingBitmap is read here,
        // each time this layout is inflated.
        rootView.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));


        centerImage = (ImageView)rootView.findViewById(R.id.zview_img_center);

        idleButton = (RelativeLayout)rootView.findViewById(R.id.zview_btn_idle);
        musicButton = (RelativeLayout)rootView.findViewById(R.id.zview_btn_music);
        noticeButton = (RelativeLayout)rootView.findViewById(R.id.zview_btn_notice);
        weatherButton = (RelativeLayout)rootView.findViewById(R.id.zview_btn_weather);
        flashButton = (RelativeLayout)rootView.findViewById(R.id.zview_btn_flash);
        cameraButton = (RelativeLayout)rootView.findViewById(R.id.zview_btn_camera);
        
    	idleButton.setOnClickListener(buttonClickListener);
    	musicButton.setOnClickListener(buttonClickListener);
    	noticeButton.setOnClickListener(buttonClickListener);
    	weatherButton.setOnClickListener(buttonClickListener);
    	flashButton.setOnClickListener(buttonClickListener);
    	cameraButton.setOnClickListener(buttonClickListener);
        
    	centerImage.setOnClickListener(new MenuToggleListener(this));
	}

	/**
	 * Field initializers run before the constructor body, so this listener is ready when
	 * onFinishInflate assigns it.
	 */
	private OnClickListener buttonClickListener = new MenuButtonListener(this);
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the layout itself, so it does not pass
		// on to the parent.
		return true;
	}
	
	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}
}
