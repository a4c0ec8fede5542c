/*
 * Draws a radial quick menu over the pending bitmap: a brand-specific hub image at the center and,
 * around it, one icon with a label for each shortcut saved as checked in BookMarkPrefs. The
 * constructor builds three parallel lists indexed alike, itemData (images and action code),
 * labels, and menuItems (decoded bitmap, position, hit rectangle, text anchor), with index 0
 * always the hub. onTouchEvent swaps an item to its pressed image while the finger stays in its
 * rectangle and, on release inside it, reports the item through notifyMenuSelected. A release with
 * no active press that moved up far enough with little sideways travel reports the same (true, -1)
 * as the hub.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.BookMarkPrefs;

import java.util.ArrayList;

public class QuicMenuView2 extends View {

    private Resources resources;
    private float density;
    private ToggleCallback callback;

    private Context context;
    private ArrayList labels;
    private ArrayList itemData;
    private ArrayList menuItems;
    private Paint textPaint;

    private int touchDownX;
    private int touchDownY;
    private int touchSlop;

    /**
     * True from a down inside an item's rectangle until the finger leaves that rectangle or lifts.
     */
    private boolean pressed;
    /**
     * Index of the pressed item in the three parallel lists; 0 is the hub.
     */
    private int selectedIndex;
    private Rect selectedRect;
    /**
     * Upward travel, in dp scaled by density, that a release with no item pressed must exceed to
     * report (true, -1).
     */
    private final int dragThreshold;
    /**
     * Cleared once horizontal travel from the down point exceeds five touch slops; only while it
     * is set can an upward drag report (true, -1).
     */
    private boolean tracking;

    public QuicMenuView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pressed = false;
        this.dragThreshold = 130;
        this.tracking = false;
        this.context = context;
        this.resources = context.getResources();
        DisplayMetrics dpMetrics = resources.getDisplayMetrics();

        setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
        // Scale from dp to pixels: 480 dpi gives 3.0, so the text is 33 pixels and the ring radius
        // 330 pixels.
        density = (float) dpMetrics.densityDpi / 160;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        menuItems = new ArrayList();
        itemData = new ArrayList();

        // Index 0 is always the hub, picked by brand code in any letter case; its normal and
        // pressed images are the same, and touch handling never swaps index 0's image anyway.
        if (AppState.brand.toUpperCase().equals("HS")) itemData.add(new MenuItemPos(this, R.drawable.img_z_view_hyundai_color_logo, R.drawable
                .img_z_view_hyundai_color_logo));
        else if (AppState.brand.toUpperCase().equals("SO")) itemData.add(new MenuItemPos(this, R.drawable.img_z_view_so, R.drawable
                .img_z_view_so));
        else if (AppState.brand.toUpperCase().equals("HH")) itemData.add(new MenuItemPos(this, R.drawable.img_z_view_hh, R.drawable
                .img_z_view_hh));
        else if (AppState.brand.toUpperCase().equals("DS")) itemData.add(new MenuItemPos(this, R.drawable.img_z_view_ds, R.drawable
                .img_z_view_ds));
        else if (AppState.brand.toUpperCase().equals("CM")) itemData.add(new MenuItemPos(this, R.drawable.img_z_view_cm, R.drawable
                .img_z_view_cm));
        else if (AppState.brand.toUpperCase().equals("LM")) itemData.add(new MenuItemPos(this, R.drawable.img_z_view_lm, R.drawable
                .img_z_view_lm));
        else itemData.add(new MenuItemPos(this, R.drawable.img_z_view, R.drawable.img_z_view));

        labels = new ArrayList();
        // Hub label at index 0 keeps labels aligned with itemData; onDraw never draws it.
        labels.add("center");
        BookMarkPrefs bookMarkPrefs = new BookMarkPrefs(this.context, null);
        // Bookmark indices 0 to 6 match settingMenuData's cases; checked ones are appended in
        // index order, so an item's ring position depends on which others are saved.
        for (int i = 0; i < 7; i++) {
            boolean isVisible = bookMarkPrefs.isSavedChecked(i);
            // menu 2 (weather) is always hidden
            if (i == 2) isVisible = false;
            if (isVisible) {
                settingMenuData(i);
            }
        }
        textPaint = new Paint();
        textPaint.setTextSize((int) (11 * density));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // menuItems gets one entry per itemData entry, starting with the normal, unpressed image.
        for (int i = 0; i < itemData.size(); i++) {
            MenuItemInfo miInfo = new MenuItemInfo(this);
            miInfo.bitmap = BitmapFactory.decodeResource(resources, ((MenuItemPos) itemData.get(i)).normalRes);
            menuItems.add(miInfo);
        }


        // The radius is truncated to whole pixels first; the center is half the window_size
        // dimension and serves as both the x and the y of the ring's middle.
        double r = (int) (110 * density);            //distance of the items from the center
        int center = (int) resources.getDimension(R.dimen.window_size) / 2;    //center of the circle
        // Each ring item first adds 60 degrees, so the first lands at 270; with y growing downward
        // that is straight above the hub, and the rest follow clockwise at 330, 30, 90, 150 and
        // 210.
        int angle = 210;                                //start angle
        ((MenuItemInfo) menuItems.get(0)).x = center - ((MenuItemInfo) menuItems.get(0)).bitmap.getWidth() / 2;
        ((MenuItemInfo) menuItems.get(0)).y = center - ((MenuItemInfo) menuItems.get(0)).bitmap.getHeight() / 2;
        ((MenuItemInfo) menuItems.get(0)).label = (String) labels.get(0);

        //View's Rect
        int left = ((MenuItemInfo) menuItems.get(0)).x;
        int top = ((MenuItemInfo) menuItems.get(0)).y;
        int right = ((MenuItemInfo) menuItems.get(0)).x + ((MenuItemInfo) menuItems.get(0)).bitmap.getWidth();
        int bottom = ((MenuItemInfo) menuItems.get(0)).y + ((MenuItemInfo) menuItems.get(0)).bitmap.getHeight();
        Rect currentViewRect = new Rect(left, top, right, bottom);
        ((MenuItemInfo) menuItems.get(0)).bounds = currentViewRect;


        // At most six ring items exist, because bookmark 2 is always skipped, so the 60-degree
        // steps give each item its own angle.
        for (int i = 1; i < itemData.size(); i++) {
            angle = angle + 60;
            // Wraps 390 to 30 so the angle stays within 0 to 360; cosine and sine would give the
            // same result without it.
            if (angle > 360) angle = angle - 360;
            double newangle = (angle * Math.PI) / 180;

            // Top-left corner that centers the icon on the circle. Example: center 240, 60-pixel
            // icon, radius 110, angle 270: x = 240 - 30 + 0 = 210, y = 240 - 30 - 110 = 100.
            double cord_x = center - ((MenuItemInfo) menuItems.get(i)).bitmap.getWidth() / 2 + (r * Math.cos(newangle));
            double cord_y = center - ((MenuItemInfo) menuItems.get(i)).bitmap.getHeight() / 2 + (r * Math.sin(newangle));


            ((MenuItemInfo) menuItems.get(i)).x = (int) Math.abs(cord_x);
            ((MenuItemInfo) menuItems.get(i)).y = (int) Math.abs(cord_y);
            ((MenuItemInfo) menuItems.get(i)).label = (String) labels.get(i);

            // The hit rectangle covers the icon from the same rounded corner used to draw it.
            left = (int) Math.abs(cord_x);
            top = (int) Math.abs(cord_y);
            right = (int) Math.abs(cord_x) + ((MenuItemInfo) menuItems.get(i)).bitmap.getWidth();
            bottom = (int) Math.abs(cord_y) + ((MenuItemInfo) menuItems.get(i)).bitmap.getHeight();

            Rect viewRect = new Rect(left, top, right, bottom);
            ((MenuItemInfo) menuItems.get(i)).bounds = viewRect;

            // The label is anchored at the icon's horizontal middle, which textPaint's center
            // alignment uses, with its baseline 10 dp above the icon's bottom edge.
            Paint p = new Paint();
            Rect rect = new Rect();
            p.getTextBounds(((MenuItemInfo) menuItems.get(i)).label, 0, ((MenuItemInfo) menuItems.get(i)).label.length(), rect);
            rect.set((int) cord_x, (int) cord_y + rect.top, (int) cord_x + rect.width(), (int) cord_y + rect.bottom);

            ((MenuItemInfo) menuItems.get(i)).textX = ((MenuItemInfo) menuItems.get(i)).bitmap.getWidth() / 2 + (int) cord_x;
            ((MenuItemInfo) menuItems.get(i)).textY = ((MenuItemInfo) menuItems.get(i)).bitmap.getHeight() + (int) cord_y - (int) (10
                    * density);
        }

    }

    /**
     * Records any action but the hub's in AppState.screenId. Action 0 is reported as (true, -1);
     * any other action as (false, action).
     */
    private void notifyMenuSelected(int action) {
        if (action != 0) AppState.screenId = action;
        if (callback != null) {
            if (action == 0) {
                callback.onMenuAction(true, -1);
            } else {
                callback.onMenuAction(false, AppState.screenId);
            }
        }
    }


    /**
     * Only the constructor calls this, with 0 to 6; each case fills both itemData and labels so
     * the lists stay the same length.
     */
    private void settingMenuData(int num) {
        MenuItemPos menuItem = null;
        String menuLabel = null;
        switch (num) {
            case 0:
                menuItem = new MenuItemPos(this, R.drawable.btn_idle_on, R.drawable.btn_idle_off);
                menuItem.action = 100;
                menuLabel = resources.getString(R.string.quick_menu_idle);
                break;
            case 1:
                menuItem = new MenuItemPos(this, R.drawable.btn_mp3_on, R.drawable.btn_mp3_off);
                menuItem.action = 101;
                menuLabel = resources.getString(R.string.quick_menu_mp3);
                break;
            case 2:
                menuItem = new MenuItemPos(this, R.drawable.btn_weather_on, R.drawable.btn_weather_off);
                menuItem.action = 103;
                menuLabel = resources.getString(R.string.quick_menu_weather);
                break;
            case 3:
                menuItem = new MenuItemPos(this, R.drawable.btn_camera_on, R.drawable.btn_camera_off);
                menuItem.action = 105;
                menuLabel = resources.getString(R.string.quick_menu_camera);
                break;
            case 4:
                menuItem = new MenuItemPos(this, R.drawable.btn_flash_on, R.drawable.btn_flash_off);
                menuItem.action = 104;
                menuLabel = resources.getString(R.string.quick_menu_flash);
                break;
            case 5:
                menuItem = new MenuItemPos(this, R.drawable.btn_notice_on, R.drawable.btn_notice_off);
                menuItem.action = 102;
                menuLabel = resources.getString(R.string.quick_menu_noti);
                break;
            case 6:
                menuItem = new MenuItemPos(this, R.drawable.btn_contact_none_on, R.drawable.btn_contact_none_off);
                menuItem.action = 106;
                menuLabel = resources.getString(R.string.quick_menu_favorites);
                break;
        }

        itemData.add(menuItem);
        labels.add(menuLabel);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A black layer with 0x99 alpha over the whole view darkens the background bitmap before
        // the items are drawn on top.
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#99000000"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);


        for (int i = 0; i < menuItems.size(); i++) {
            canvas.drawBitmap(((MenuItemInfo) menuItems.get(i)).bitmap, (float) ((MenuItemInfo) menuItems.get(i)).x, (float) ((MenuItemInfo) menuItems.get(i)).y, null);

            if (i == 0) continue;  // hub image

            canvas.drawText(((MenuItemInfo) menuItems.get(i)).label, (float) ((MenuItemInfo) menuItems.get(i)).textX, (float) ((
                    MenuItemInfo) menuItems.get(i)).textY, textPaint);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every press starts with nothing pressed and sideways tracking re-armed.
                pressed = false;
                tracking = true;

                touchDownX = x;
                touchDownY = y;

                // Rectangles are tested in list order and the first hit wins, so the hub at index
                // 0 is checked first.
                for (int i = 0; i < menuItems.size(); i++) {
                    if (((MenuItemInfo) menuItems.get(i)).bounds.contains(x, y)) {
                        pressed = true;
                        selectedIndex = i;

                        selectedRect = ((MenuItemInfo) menuItems.get(i)).bounds;
                        // show the pressed image
                        if (selectedIndex != 0) {
                            ((MenuItemInfo) menuItems.get(selectedIndex)).bitmap = null;
                            ((MenuItemInfo) menuItems.get(selectedIndex)).bitmap = BitmapFactory.decodeResource(resources, ((
                                    MenuItemPos) itemData.get(selectedIndex)).pressedRes);

                            invalidate();
                        }
                        break;
                    }
                }


                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the pressed rectangle cancels the press for the rest of the gesture;
                // coming back does not re-press, so the release selects nothing.
                if ((pressed) && (!selectedRect.contains(x, y))) {
                    pressed = false;
                    if (selectedIndex != 0) {
                        ((MenuItemInfo) menuItems.get(selectedIndex)).bitmap = null;
                        ((MenuItemInfo) menuItems.get(selectedIndex)).bitmap = BitmapFactory.decodeResource(resources, ((
                                MenuItemPos) itemData.get(selectedIndex)).normalRes);
                        invalidate();
                    }
                }

                // Example: with a touch slop of 8 pixels, sideways travel over 40 pixels turns off
                // the upward-drag report until the next down.
                if ((tracking) && (Math.abs(touchDownX - x) > touchSlop * 5)) {
                    tracking = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The item is reported only if the press survived all moves and the release is
                // inside its rectangle; a ring item's normal image is restored either way.
                if (pressed) {
                    if (selectedRect.contains(x, y)) {
                        notifyMenuSelected(((MenuItemPos) itemData.get(selectedIndex)).action);
                    }
                    pressedMenuRelease:
                    {
                        pressed = false;
                        if (selectedIndex != 0) {
                            ((MenuItemInfo) menuItems.get(selectedIndex)).bitmap = null;
                            ((MenuItemInfo) menuItems.get(selectedIndex)).bitmap = BitmapFactory.decodeResource(resources, ((
                                    MenuItemPos) itemData.get(selectedIndex)).normalRes);
                            invalidate();
                        }

                    }
                } else {
                    if (tracking) {
                        // y shrinks as the finger moves up; at density 2 the release must be more
                        // than 260 pixels above the down point. callback must be set here, since
                        // this call has no null check.
                        if (touchDownY - y > dragThreshold * density) {
                            callback.onMenuAction(true, -1);
                        }
                    }
                }

                break;
        }
        return true;
    }

    public void setCallback(ToggleCallback callback) {
        this.callback = callback;
    }
}
