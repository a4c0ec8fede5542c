/*
 * Shows up to six saved favorites as round contact photos placed around a central draggable icon,
 * and acts on a favorite when the icon is dropped on it. initViews inflates the layout and centres
 * the icon. loadFavorites then reads a serialized list of ClockBackgroundItem from external
 * storage, and layoutItems positions one slot per item while recording each slot's hit rectangle
 * in hitRects. onTouch drags the icon, asks findHitIndex which rectangle it was released over,
 * snaps the icon back to iconRect and, on a hit, stores that item's summary in
 * AppState.phoneNumber before posting delayed messages to ZViewService.
 */
package com.renretro.zview.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.ContactLookup;
import com.renretro.zview.View.call.HomePanel;
import com.renretro.zview.setting.ClockBackgroundItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * Callers display rootView from getView; this class overrides no drawing and serves as the touch
 * listener for the icon and the callback for the quick menu.
 */
public class FavoritesView extends View implements View.OnTouchListener, ToggleCallback
{
	Context context;
	
	View rootView;
	
	ImageView callingIcon;
	
	TextView favName1;
	TextView favName2;
	TextView favName3;
	TextView favName4;
	TextView favName5;
	TextView favName6;
	
	RelativeLayout favSlot1;
	RelativeLayout favSlot2;
	RelativeLayout favSlot3;
	RelativeLayout favSlot4;
	RelativeLayout favSlot5;
	RelativeLayout favSlot6;
	
	RelativeLayout mainContainer;
	RelativeLayout contentsContainer;
	
	RelativeLayout typeSlot1;
	RelativeLayout typeSlot2;
	RelativeLayout typeSlot3;
	RelativeLayout typeSlot4;
	RelativeLayout typeSlot5;
	RelativeLayout typeSlot6;
	
	/**
	 * Guide layouts in slot order; setGuideVisible shows only entry n-1 when n favorites are
	 * loaded.
	 */
	public ArrayList contentTypeViews;
	/**
	 * Starts as an empty list and is replaced wholesale by the deserialized list when
	 * loadFavorites reads one; its index order is the slot order used by layoutItems and onTouch.
	 */
	public ArrayList favorites;
	
	/**
	 * One Rect per placed slot, appended by placeSlot in favorites order, so an index from
	 * findHitIndex is also an index into favorites.
	 */
	public ArrayList hitRects;
	private SlidingDrawer quickMenu;
	
	/**
	 * A 40 dp square centred on the latest drag point, set by moveIconTo; it stays null until the
	 * first move, and findHitIndex then tests the raw point alone.
	 */
	Rect touchArea;
	/**
	 * Home position of the calling icon, set by placeIconAt; onTouch snaps the icon back to its
	 * left and top after every release.
	 */
	Rect iconRect;
	/**
	 * Copy of the last rectangle matched by findHitIndex.
	 */
	Rect selectedRect;
	
	ContactLookup pathResolver;
	
	/**
	 * Favorite photos are scaled to this square size before rounding, the same 75 dp that
	 * placeSlot gives each slot.
	 */
	private final int bitmapSizeDp = 75;
	private final int iconSizeDp = 65; 
	private final int marginDp = 45;
	
    int itemCount = 0;		// Favorite 항목수
    int sectorAngle = 0;	// 360/itemCount
    
    float touchStartX = .0f;
    float touchStartY = .0f;
    
    int selectedIndex = 0;
    
    boolean touching = false;
    int favoriteCount = 0;				// 저장되어 있는 Favorite 항목수
    
    /**
     * initViews inflates the layout, loads the favorites and lays them out, so the instance is
     * ready for getView right after construction.
     */
    public FavoritesView(Context context)
    {
    	super(context);
    	
    	this.context = context;
    	
    	initViews();
    }
    
    /**
     * Scans every hit rectangle and keeps the last one that matches, so where slots overlap the
     * higher index wins; returns -1 when none matches, and selectedRect is left unchanged in that
     * case.
     */
    public int findHitIndex(float px, float py)
    {
    	int idx = -1;
    	
    	int count = hitRects.size();
    	
    	for(int i = 0; i < count; i++)
    	{
    		// A slot matches if it fully contains the 40 dp drag square or contains the release
    		// point itself, so a drag square straddling a slot edge counts only when the raw point
    		// lands inside the slot.
    		if((this.touchArea != null && ((Rect)hitRects.get(i)).contains(this.touchArea)) || ((Rect)hitRects.get(i)).contains((int)px, (int)py))
    		{
    			selectedRect = new Rect(((Rect)hitRects.get(i)));
    			idx = i;
    		}
    	}
    	
    	return idx;
    }
    
    /**
     * The scale is densityDpi / 160 and the result is truncated. At 480 dpi the scale is 3 and
     * 75 dp becomes 225 px; at 240 dpi the scale is 1.5 and 75 dp becomes 112 px.
     */
    public int dpToPx(int dp) 
    {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        
        return (int)(dp * (displayMetrics.densityDpi / 160.0F));
    }
    
    /**
     * Returns a new ARGB_8888 bitmap holding the source scaled to a 75 dp square, with corners
     * rounded by the given radius in pixels.
     */
    public Bitmap roundBitmap(Bitmap bitmap, int pixels) 
    {
        
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dpToPx(bitmapSizeDp), dpToPx(bitmapSizeDp), true);
        
        Log.d("bmp size","w : "+scaledBitmap.getWidth() +" h : "+ scaledBitmap.getHeight());
        
        
        Bitmap output = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The round rectangle is painted opaque first so that it acts as a mask for the next draw.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the photo's pixels only where the mask was drawn, so the cut-off corners
        // stay transparent from the cleared canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, rect, rect, paint);
        
        return output;
    }
    
    /**
     * The order matters: views are looked up before loadFavorites and layoutItems use the favName
     * and favSlot fields. favorites and hitRects are created first, so a missing or unreadable
     * data file still leaves layoutItems with lists to read.
     */
    public void initViews()
    {
    	this.context.setTheme( R.style.AppTheme );
    	
    	ScreenTimeoutHelper.showScreenOn(context);
    	
		this.rootView = View.inflate(context, R.layout.view_contents_favorites, null);
		
        mainContainer = (RelativeLayout)this.rootView.findViewById(R.id.mainContainer);
        contentsContainer = (RelativeLayout)this.rootView.findViewById(R.id.rlContents);
        
        // The background reuses the static bitmap that ZViewService holds at construction time.
        mainContainer.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
        
        favName1 = (TextView)this.rootView.findViewById(R.id.tvFav_1);
        favName2 = (TextView)this.rootView.findViewById(R.id.tvFav_2);
        favName3 = (TextView)this.rootView.findViewById(R.id.tvFav_3);
        favName4 = (TextView)this.rootView.findViewById(R.id.tvFav_4);
        favName5 = (TextView)this.rootView.findViewById(R.id.tvFav_5);
        favName6 = (TextView)this.rootView.findViewById(R.id.tvFav_6);
        
        favSlot1 = (RelativeLayout)this.rootView.findViewById(R.id.fav_1);
        favSlot2 = (RelativeLayout)this.rootView.findViewById(R.id.fav_2);
        favSlot3 = (RelativeLayout)this.rootView.findViewById(R.id.fav_3);
        favSlot4 = (RelativeLayout)this.rootView.findViewById(R.id.fav_4);
        favSlot5 = (RelativeLayout)this.rootView.findViewById(R.id.fav_5);
        favSlot6 = (RelativeLayout)this.rootView.findViewById(R.id.fav_6);
        
        contentTypeViews = new ArrayList();
        
        typeSlot1 = (RelativeLayout)this.rootView.findViewById(R.id.rlContentType_1);
        typeSlot2 = (RelativeLayout)this.rootView.findViewById(R.id.rlContentType_2);
        typeSlot3 = (RelativeLayout)this.rootView.findViewById(R.id.rlContentType_3);
        typeSlot4 = (RelativeLayout)this.rootView.findViewById(R.id.rlContentType_4);
        typeSlot5 = (RelativeLayout)this.rootView.findViewById(R.id.rlContentType_5);
        typeSlot6 = (RelativeLayout)this.rootView.findViewById(R.id.rlContentType_6);
        
        contentTypeViews.add(typeSlot1);
        contentTypeViews.add(typeSlot2);
        contentTypeViews.add(typeSlot3);
        contentTypeViews.add(typeSlot4);
        contentTypeViews.add(typeSlot5);
        contentTypeViews.add(typeSlot6);
        	
        callingIcon = (ImageView)rootView.findViewById(R.id.img_calling_area);
        
        // The icon is centred in a 330 dp square; at scale 3 this gives w = 990, cx = 495 and an
        // icon of 195 px, so left = top = 495 - 97 = 398.
        int w = dpToPx(330);
        int h = dpToPx(330);
        
        int cx = w / 2;
        int cy = h / 2;
        
        int left = (cx-(dpToPx(iconSizeDp)/2));
		int top = (cy-(dpToPx(iconSizeDp)/2));
        
        placeIconAt(left, top, callingIcon);
        
        callingIcon.setOnTouchListener(this);
        
        quickMenu = (SlidingDrawer) rootView.findViewById(R.id.quick_menu);
		QuicMenuView2 quickMenuView = ((QuicMenuView2)quickMenu.getContent().findViewById(R.id.menu_sub_view));
		
		// Quick Menu Listener 등록
		quickMenuView.setCallback(this);
		
        pathResolver = new ContactLookup();
        
        favorites = new ArrayList();
        hitRects = new ArrayList();
        
        loadFavorites();
        layoutItems();
    }
    
    /**
     * Follows a drag by laying the icon out again at a fixed 65 dp size around the raw screen
     * point, and refreshes touchArea for the later drop test.
     */
    public void moveIconTo(float x, float y, View icon)
    {
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
    	params.width = dpToPx(iconSizeDp);
    	params.height = dpToPx(iconSizeDp);
    	
    	// The offset is 65 dp minus 15 dp, i.e. 50 dp; at scale 3 a point at x = 600 gives
    	// leftMargin 600 - 150 = 450.
    	int half = dpToPx(iconSizeDp) - dpToPx(15);
        
    	params.leftMargin = (int)x-half;
    	params.topMargin = (int)y-half;
    	
        icon.setLayoutParams(params);
        
        // At scale 3 this is a 120 px square, 60 px to each side of the point.
        touchArea = new Rect(((int)x-dpToPx(20)), (int)y-dpToPx(20), 
				(int)x+dpToPx(20), (int)y+dpToPx(20));
    }
    
    /**
     * Places the icon at fixed margins and records iconRect so that onTouch can return the icon
     * here after a drag.
     */
    public void placeIconAt(int leftMargin, int topMargin, View icon)
	{
		iconRect = new Rect(leftMargin, topMargin, leftMargin+iconSizeDp, topMargin+iconSizeDp);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.width = dpToPx(iconSizeDp);
		params.height = dpToPx(iconSizeDp);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		
		icon.setLayoutParams(params);
	}
    
    /**
     * Each call appends a new hit rectangle, and hitRects is never cleared in this class. Slots
     * must therefore be placed once, in favorites order, for the indexes to line up.
     */
    public void placeSlot(int leftMargin, int topMargin, RelativeLayout view)
	{
		hitRects.add(new Rect(leftMargin, topMargin, leftMargin+dpToPx(75), topMargin+dpToPx(75)));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.width = dpToPx(75);
		params.height = dpToPx(75);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		
		view.setLayoutParams(params);
	}
    
    /**
     * Looks up a contact photo URI for the given name and, if one is found, sets the rounded photo
     * as the slot background. With no URI, or with an unreadable image, the slot keeps its layout
     * background and the exception is only printed.
     */
    public void setSlotImage(RelativeLayout view, String contactsName)
    {
    	String pathString = pathResolver.findContactPhotoUri(context, contactsName);
    	
    	if(pathString != null)
    	{
	    	Uri contactImageUri = Uri.parse(pathString);
	    	
	    	try {
				Bitmap contactImage = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), contactImageUri);
				
				// A radius of 110 px on a 75 dp square: at scale 3 the square is 225 px, so the
				// corners round almost to a circle.
				view.setBackgroundDrawable(new BitmapDrawable(roundBitmap(contactImage,110)));
			} 
	    	catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	
    }
    
    /**
     * Closes the drawer first, animated or at once, then forwards the action.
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
    	
    	// Codes 100 to 102 are passed on unchanged to HomePanel, and 103 to 105 become other
    	// ZViewService messages. Every handled code also posts 1050 to ZViewService; any other
    	// code only closes the drawer.
    	switch(actionCode)
    	{
	    	case 100:
	    		HomePanel.instance.handler.sendEmptyMessage(100);
	    		ZViewService.instance.handler.sendEmptyMessage(1050);
	    	break;
	    	
	    	case 101:
	    		HomePanel.instance.handler.sendEmptyMessage(101);
	    		ZViewService.instance.handler.sendEmptyMessage(1050);
	    	break;
	    	
	    	case 102:
	    		HomePanel.instance.handler.sendEmptyMessage(102);
	    		ZViewService.instance.handler.sendEmptyMessage(1050);
	    	break;
	    	
	    	case 103:
	    		ZViewService.instance.handler.sendEmptyMessage(1045);
	    		ZViewService.instance.handler.sendEmptyMessage(1050);
	    	break;
	    	
	    	case 104:
	    		ZViewService.instance.handler.sendEmptyMessage(1044);
	    		ZViewService.instance.handler.sendEmptyMessage(1050);
	    	break;
	    	
	    	case 105:
	    		ZViewService.instance.handler.sendEmptyMessage(1043);
	    		ZViewService.instance.handler.sendEmptyMessage(1050);
	    	break;
    	}
    	
    }
    
    /**
     * Reads favoritesData.dat under the external storage root as one serialized ArrayList. A
     * missing file leaves favorites as the empty list made in initViews, and any exception is
     * printed and swallowed.
     */
    public void loadFavorites()
    {
    	try
        {
            File selectedItemDataFile = new File(Environment.getExternalStorageDirectory(), "ZView/favoritesData.dat");
        	if(selectedItemDataFile.exists())
        	{
	        	FileInputStream fis = new FileInputStream(selectedItemDataFile);
	        	BufferedInputStream bis = new BufferedInputStream(fis);
	            // Class resolution is restricted during the read, so the stream can only yield the
	            // types allowed below.
	            ObjectInputStream in = new ObjectInputStream(bis)
	            {
	            	@Override
	            	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
	            	{
	            		String name = desc.getName();
	            		
	            		if(name.equals(ArrayList.class.getName())
	            				|| name.startsWith("java.lang.")
	            				|| name.startsWith("com.renretro.zview.")
	            				|| (name.length() == 2 && name.charAt(0) == '['))
	            		{
	            			return super.resolveClass(desc);
	            		}
	            		
	            		// Any other class stops the read with InvalidClassException, which the
	            		// outer catch swallows before favorites is reassigned.
	            		throw new InvalidClassException(name, "Unexpected class in favorites data");
	            	}
	            };
	            
	            // Assigned before the logging loop, so a later ClassCastException on an element
	            // still leaves this list in place; it skips the close and count lines below.
	            this.favorites = (ArrayList)in.readObject();
	            
	            for(int i=0; i < favorites.size(); i++)
	            {
	            	Log.e("Selected Data"," Data : "+((ClockBackgroundItem)favorites.get(i)).getImagePath());
	            }
	        	
	            in.close();
	            
	            itemCount = favorites.size();
	            // An empty list makes this division throw ArithmeticException, caught below, which
	            // leaves itemCount at 0 and sectorAngle unchanged.
	            sectorAngle = (360/itemCount);
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    /**
     * With enable true, only the guide at idx is shown and all others are hidden; an idx outside
     * 0..5, such as -1 for no favorites, hides all six. With enable false, idx is ignored.
     */
    public void setGuideVisible(boolean enable, int idx)
    {
    	int count = contentTypeViews.size();
    	
    	Log.w("Guide Type","idx : "+idx);
    	
    	if(enable == true)
    	{
	    	for(int i = 0; i < count; i++)
	    	{
	    		if(i==idx)((RelativeLayout)contentTypeViews.get(i)).setVisibility(View.VISIBLE);
	    		else ((RelativeLayout)contentTypeViews.get(i)).setVisibility(View.GONE);
	    	}
    	}
    	else
    	{
	    	for(int i = 0; i < count; i++)
	    	{
	    		((RelativeLayout)contentTypeViews.get(i)).setVisibility(View.GONE);
	    	}
    	}
    }
    
    /**
     * Fills in names and photos and positions one slot per favorite, using fixed dp offsets for
     * each count from 1 to 6; every layout puts slot 1 at (127, 21) dp. Slots beyond the count are
     * hidden.
     */
    public void layoutItems()
    {
    	// Counts of 0 or above 6 match no case, so no slot is placed and hitRects stays empty;
    	// findHitIndex then always returns -1.
    	favoriteCount = favorites.size();
    	
    	setGuideVisible(true, (favoriteCount-1));
    	
    	// Converted once up front so that every case reuses the same pixel values.
    	int dp127 = dpToPx(127);
    	int dp74 = dpToPx(74);
    	int dp21 = dpToPx(21);
    	int dp181 = dpToPx(181);
    	int dp234 = dpToPx(234);
    	int dp93 = dpToPx(93);
    	int dp216 = dpToPx(216);
    	int dp230 = dpToPx(230);
    	int dp193 = dpToPx(193);
    	int dp63 = dpToPx(63);
    	int dp35 = dpToPx(35);
    	int dp26 = dpToPx(26);
    	int dp220 = dpToPx(220);
    	int dp223 = dpToPx(223);
    	
    	switch(favoriteCount)
    	{
	    	case 1:
	    		
	    		// The label shows getImagePath, while setSlotImage and onTouch use getSummary of
	    		// the same item.
	    		favName1.setText(((ClockBackgroundItem)favorites.get(0)).getImagePath());
	    		
	    		setSlotImage(favSlot1, ((ClockBackgroundItem)favorites.get(0)).getSummary());
	    		
	    		placeSlot(dp127, dp21, favSlot1);
				
				favSlot2.setVisibility(View.GONE);
	    		favSlot3.setVisibility(View.GONE);
				favSlot4.setVisibility(View.GONE);
				favSlot5.setVisibility(View.GONE);
				favSlot6.setVisibility(View.GONE);
				
	    	break;
    	
	    	case 2:
	    		
	    		favName1.setText(((ClockBackgroundItem)favorites.get(0)).getImagePath());
	    		favName2.setText(((ClockBackgroundItem)favorites.get(1)).getImagePath());
	    		
	    		setSlotImage(favSlot1, ((ClockBackgroundItem)favorites.get(0)).getSummary());
	    		setSlotImage(favSlot2, ((ClockBackgroundItem)favorites.get(1)).getSummary());
	    		
	    		placeSlot(dp127, dp21, favSlot1);
	    		placeSlot(dp127, dp234, favSlot2);
				
	    		favSlot3.setVisibility(View.GONE);
				favSlot4.setVisibility(View.GONE);
				favSlot5.setVisibility(View.GONE);
				favSlot6.setVisibility(View.GONE);
				
	    	break;
    	
	    	case 3:
	    		
	    		favName1.setText(((ClockBackgroundItem)favorites.get(0)).getImagePath());
	    		favName2.setText(((ClockBackgroundItem)favorites.get(1)).getImagePath());
	    		favName3.setText(((ClockBackgroundItem)favorites.get(2)).getImagePath());
	    		
	    		setSlotImage(favSlot1, ((ClockBackgroundItem)favorites.get(0)).getSummary());
	    		setSlotImage(favSlot2, ((ClockBackgroundItem)favorites.get(1)).getSummary());
	    		setSlotImage(favSlot3, ((ClockBackgroundItem)favorites.get(2)).getSummary());

	    		placeSlot(dp127, dp21, favSlot1);
	    		placeSlot(dp223, dp181, favSlot2);
	    		placeSlot(dp35, dp181, favSlot3);
				
	    		favSlot4.setVisibility(View.GONE);
				favSlot5.setVisibility(View.GONE);
				favSlot6.setVisibility(View.GONE);
				
	    	break;
    	
	    	case 4:
	    		
	    		favName1.setText(((ClockBackgroundItem)favorites.get(0)).getImagePath());
	    		favName2.setText(((ClockBackgroundItem)favorites.get(1)).getImagePath());
	    		favName3.setText(((ClockBackgroundItem)favorites.get(2)).getImagePath());
	    		favName4.setText(((ClockBackgroundItem)favorites.get(3)).getImagePath());
	    		
	    		setSlotImage(favSlot1, ((ClockBackgroundItem)favorites.get(0)).getSummary());
	    		setSlotImage(favSlot2, ((ClockBackgroundItem)favorites.get(1)).getSummary());
	    		setSlotImage(favSlot3, ((ClockBackgroundItem)favorites.get(2)).getSummary());
	    		setSlotImage(favSlot4, ((ClockBackgroundItem)favorites.get(3)).getSummary());
	    		
	    		placeSlot(dp127, dp21, favSlot1);
	    		placeSlot(dp234, dp127, favSlot2);
	    		placeSlot(dp127, dp234, favSlot3);
	    		placeSlot(dp21, dp127, favSlot4);
				
				favSlot5.setVisibility(View.GONE);
				favSlot6.setVisibility(View.GONE);
				
	    	break;
    	
	    	case 5:
	    		
	    		favName1.setText(((ClockBackgroundItem)favorites.get(0)).getImagePath());
	    		favName2.setText(((ClockBackgroundItem)favorites.get(1)).getImagePath());
	    		favName3.setText(((ClockBackgroundItem)favorites.get(2)).getImagePath());
	    		favName4.setText(((ClockBackgroundItem)favorites.get(3)).getImagePath());
	    		favName5.setText(((ClockBackgroundItem)favorites.get(4)).getImagePath());

	    		setSlotImage(favSlot1, ((ClockBackgroundItem)favorites.get(0)).getSummary());
	    		setSlotImage(favSlot2, ((ClockBackgroundItem)favorites.get(1)).getSummary());
	    		setSlotImage(favSlot3, ((ClockBackgroundItem)favorites.get(2)).getSummary());
	    		setSlotImage(favSlot4, ((ClockBackgroundItem)favorites.get(3)).getSummary());
	    		setSlotImage(favSlot5, ((ClockBackgroundItem)favorites.get(4)).getSummary());
	    		
	    		placeSlot(dp127, dp21, favSlot1);
	    		placeSlot(dp230, dp93, favSlot2);
	    		placeSlot(dp193, dp216, favSlot3);
	    		placeSlot(dp63, dp216, favSlot4);
	    		placeSlot(dp26, dp93, favSlot5);
				
				favSlot6.setVisibility(View.GONE);
				
	    	break;
    	
	    	case 6:
	    		
	    		favName1.setText(((ClockBackgroundItem)favorites.get(0)).getImagePath());
	    		favName2.setText(((ClockBackgroundItem)favorites.get(1)).getImagePath());
	    		favName3.setText(((ClockBackgroundItem)favorites.get(2)).getImagePath());
	    		favName4.setText(((ClockBackgroundItem)favorites.get(3)).getImagePath());
	    		favName5.setText(((ClockBackgroundItem)favorites.get(4)).getImagePath());
	    		favName6.setText(((ClockBackgroundItem)favorites.get(5)).getImagePath());
	    		
	    		setSlotImage(favSlot1, ((ClockBackgroundItem)favorites.get(0)).getSummary());
	    		setSlotImage(favSlot2, ((ClockBackgroundItem)favorites.get(1)).getSummary());
	    		setSlotImage(favSlot3, ((ClockBackgroundItem)favorites.get(2)).getSummary());
	    		setSlotImage(favSlot4, ((ClockBackgroundItem)favorites.get(3)).getSummary());
	    		setSlotImage(favSlot5, ((ClockBackgroundItem)favorites.get(4)).getSummary());
	    		setSlotImage(favSlot6, ((ClockBackgroundItem)favorites.get(5)).getSummary());
	    		
	    		// Six slots: one at the top, one at the bottom, and two on each side on the 74 dp
	    		// and 181 dp rows.
	    		placeSlot(dp127, dp21, favSlot1);
	    		placeSlot(dp220, dp74, favSlot2);
	    		placeSlot(dp220, dp181, favSlot3);
	    		placeSlot(dp127, dp234, favSlot4);
	    		placeSlot(dp35, dp181, favSlot5);
	    		placeSlot(dp35, dp74, favSlot6);
				
	    	break;
    	}
    }
    
    
    public View getView()
    {
    	return this.rootView;
    }

	/**
	 * Returns true for every event so that the icon keeps receiving the whole gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) 
	{
		 switch (motionevent.getAction()) 
         {
             case MotionEvent.ACTION_DOWN:
            	
            	 // The touching flag ignores a second ACTION_DOWN until the gesture ends; the
            	 // guide stays hidden while dragging.
            	 if((this.touching == false))
            	 {
	            	 touchStartX = motionevent.getRawX();
	            	 touchStartY = motionevent.getRawY();
	            	 touching = true;
	            	 
	            	 setGuideVisible(false, (favoriteCount-1));
            	 }
            	
            break;
            
            case MotionEvent.ACTION_MOVE:
            	
            	// The icon moves only during an active drag, using raw screen coordinates.
            	if(touching == true) moveIconTo(motionevent.getRawX(), motionevent.getRawY(), view);
            break;
            
            case MotionEvent.ACTION_UP:
        		
        		// The release point is tested against the slot rectangles in raw coordinates,
        		// together with the touchArea left by the last move.
        		selectedIndex = findHitIndex(motionevent.getRawX(), motionevent.getRawY());
        		
        		// Both branches snap the icon back to iconRect and end the drag; only a hit goes
        		// on to act on the favorite.
        		if(selectedIndex == -1)
        		{
        			Rect r = iconRect;
        			
        			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        	                RelativeLayout.LayoutParams.WRAP_CONTENT,
        	                RelativeLayout.LayoutParams.WRAP_CONTENT);
        			
        			params.width = dpToPx(iconSizeDp);
        	    	params.height = dpToPx(iconSizeDp);
        	        
        	    	params.leftMargin = r.left;
        	    	params.topMargin = r.top;
        	    	
        	        view.setLayoutParams(params);
        			
            		this.touching = false;
            		
        		}
        		else
        		{
        			Rect r = iconRect;
        			
        			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        	                RelativeLayout.LayoutParams.WRAP_CONTENT,
        	                RelativeLayout.LayoutParams.WRAP_CONTENT);
        			
        			params.width = dpToPx(iconSizeDp);
        	    	params.height = dpToPx(iconSizeDp);
        	        
        	    	params.leftMargin = r.left;
        	    	params.topMargin = r.top;
        	    	
        	        view.setLayoutParams(params);
        	        
        	        this.touching = false;
        	        
        			// The hit index doubles as the favorites index because placeSlot added the
        			// rectangles in that order.
        			AppState.phoneNumber = ((ClockBackgroundItem)favorites.get(selectedIndex)).getSummary();
        			
        			// 1002 is posted 100 ms ahead of 1050, so ZViewService receives them in that
        			// order.
        			ZViewService.instance.handler.sendEmptyMessageDelayed(1002, 500);
        			ZViewService.instance.handler.sendEmptyMessageDelayed(1050, 600);
        			
        			
        			// Reset so that the stored index never carries over into the next gesture.
        			selectedIndex = -1;
        		}
        		
        		// The guide for the current count comes back after every release, hit or miss.
        		setGuideVisible(true, (favoriteCount-1));
            break;
        }
		
		return true;
	}
}
