/*
 * Runs the camera flash as a torch behind an ON/OFF button and a quick-menu drawer. The
 * constructor publishes itself in the static instance field. initViews then inflates the layout,
 * opens the camera through the CameraManager singleton, reads its parameters and clicks the toggle
 * once so the light starts on. onClick switches between turnOn and turnOff according to flashOn,
 * and release turns the light off and releases the camera once. If the device reports no flash,
 * initViews returns right after inflating and the other fields stay null.
 */
package com.renretro.zview.View;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.CameraManager;
import com.renretro.zview.View.call.HomePanel;

public class FlashLightView implements View.OnClickListener, ToggleCallback
{
	View rootView;
	Context context;
	Button toggleButton;
	TextView statusText;
	ImageView statusIcon;
	ImageView flashIcon;
	RelativeLayout mainContainer;
	
	private Camera camera;
	private Camera.Parameters cameraParams;
	private CameraManager cameraManager;
	/**
	 * Holds the most recently constructed instance.
	 */
	static public FlashLightView instance = null;
	
	Resources resources;
	
	/**
	 * Tracks the state last chosen; onClick and release both read it.
	 */
	boolean flashOn = false;
	/**
	 * Guards release so that the camera is released at most once per instance.
	 */
	private boolean released = false;
	private SlidingDrawer quickMenu;
	
    public FlashLightView(Context context)
    {
    	this.context = context;
    	
    	instance = this;
    	
    	initViews();
    }
    
    public void initViews()
    {
    	this.context.setTheme( R.style.AppTheme );
    	
    	ScreenTimeoutHelper.showScreenOn(context);
    	
		this.rootView = View.inflate(context, R.layout.activity_flash_light, null);
		
        // Without a flash the method ends here: statusText, camera and the button stay null, and
        // getView still returns the inflated layout.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            Log.e("err", "Device has no camera!");
            return;
        }
        
        statusText = (TextView)rootView.findViewById(R.id.tvflash_status);
        statusIcon = (ImageView)rootView.findViewById(R.id.img_status);
        flashIcon = (ImageView)rootView.findViewById(R.id.imgFlashLight);
        mainContainer = (RelativeLayout)rootView.findViewById(R.id.mainContainer);
        
        this.cameraManager = CameraManager.getInstance();
        this.camera = cameraManager.openCamera();
        // Parameters are fetched once and reused; turnOn and turnOff change this copy and push it
        // back with setParameters.
        this.cameraParams = camera.getParameters();
        
        toggleButton = (Button)rootView.findViewById(R.id.btnToggleSwitch);
        toggleButton.setOnClickListener(this);
        resources = context.getResources();
    
        
        mainContainer.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
        
        quickMenu = (SlidingDrawer) rootView.findViewById(R.id.quick_menu);
		QuicMenuView2 quickMenuView = ((QuicMenuView2)quickMenu.getContent().findViewById(R.id.menu_sub_view));
		
		// Quick Menu Listener 등록
		quickMenuView.setCallback(this);
        
		// Wait until the camera is available
    	while(camera == null)
    	{
    		try
    		{
    			Thread.sleep(500);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	
    	// Clicking once at start runs onClick while flashOn is false, so the torch turns on
    	// immediately.
    	toggleButton.performClick();
    	
    	flashIcon.setImageResource(R.drawable.img_flash_l);
    }
    
    /**
     * Closes the drawer, then forwards the action. Each handled code also posts 1047 to
     * ZViewService; code 104 is not handled here, while 106 is.
     */
    @Override
    public void onMenuAction(boolean closeAnimate, int actionCode) 
    {
    	if (closeAnimate) {
    	    quickMenu.animateClose();
    	} 
    	else {
    		quickMenu.close();
    	}
    	
    	switch(actionCode)
    	{
	    	case 100:
	    		HomePanel.instance.handler.sendEmptyMessage(100);
	    		ZViewService.instance.handler.sendEmptyMessage(1047);
	    	break;
	    	
	    	case 101:
	    		HomePanel.instance.handler.sendEmptyMessage(101);
	    		ZViewService.instance.handler.sendEmptyMessage(1047);
	    	break;
	    	
	    	case 102:
	    		HomePanel.instance.handler.sendEmptyMessage(102);
	    		ZViewService.instance.handler.sendEmptyMessage(1047);
	    	break;
	    	
	    	case 103:
	    		ZViewService.instance.handler.sendEmptyMessage(1045);
	    		ZViewService.instance.handler.sendEmptyMessage(1047);
	    	break;
	    	
	    	case 105:
	    		ZViewService.instance.handler.sendEmptyMessage(1043);
	    		ZViewService.instance.handler.sendEmptyMessage(1047);
	    	break;
	    	
	    	case 106:
	    		ZViewService.instance.handler.sendEmptyMessage(1049);
	    		ZViewService.instance.handler.sendEmptyMessage(1047);
	    	break;
    	}
    }
    
    /**
     * Updates the label, button text and icons first, then applies the flash mode and starts the
     * preview.
     */
    public void turnOn()
    {
    	flashOn = true;
    	
    	statusText.setText(resources.getString(R.string.flash_on));
        toggleButton.setText("OFF");
        
        statusIcon.setImageResource(R.drawable.img_on);
        flashIcon.setImageResource(R.drawable.img_flash_l);
        
        // Devices whose manufacturer string is LG, in any letter case, get FLASH_MODE_ON; all
        // others get FLASH_MODE_TORCH.
        if(Build.MANUFACTURER.equalsIgnoreCase("LG"))
        {
        	Log.w("Flash mode","FLASH_MODE_ON");
        	cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        }
        else
        {
        	Log.w("Flash mode","FLASH_MODE_TORCH");
        	cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        
        camera.setParameters(cameraParams);
        camera.startPreview();
    }
    
    public void turnOff()
    {
    	flashOn = false;
    	
    	statusText.setText(resources.getString(R.string.flash_off));
        toggleButton.setText("ON");
        
        statusIcon.setImageResource(R.drawable.img_off);
        flashIcon.setImageResource(R.drawable.img_flash_l_off);
        
        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        
        // The parameters are applied only while a camera is still held.
        if (camera != null) {
            camera.setParameters(cameraParams);
            camera.stopPreview();
        }
    }
    
    /**
     * Turns the light off if it is on, then releases the camera through CameraManager and
     * directly. The released flag makes later calls skip the release, and any exception is printed
     * while camera is still cleared afterwards.
     */
    public void release()
    {
    	try{

    		if(flashOn) turnOff();
    		
    		if(released == false)
    		{
    			released = true;
	    		this.cameraManager.releaseCamera();
	    		this.camera.release();
	    		camera = null;
	    		released = true;
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	camera = null;
    }
    
    public View getView()
    {
    	return this.rootView;
    }

	@Override
	public void onClick(View v) 
	{
		// Chooses the action from flashOn, not from the button text.
		if(flashOn)
        {
        	turnOff();
        }
        else
        {
        	turnOn();
        }
	}
}
