/*
 * Draws an analog clock into a square of R.dimen.window_size pixels. It paints a stretched face
 * image, a date plate with the weekday on a curve and the day of month, a second hand on its own
 * sub-dial below the center, then the hour and minute hands. Each onDraw reads the current time,
 * so the display only moves when something invalidates the view. The WatchHandler built with it
 * does that every 500 ms. The handler also swaps minuteHand between handBitmaps[1] and [3], and it
 * stops reposting once recycleBitmaps has set minuteHand to null.
 */
package com.renretro.zview.View.watch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.renretro.zview.R;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Analog clock face built from bitmaps. A WatchHandler invalidates it every 500 ms until
 * recycleBitmaps runs.
 */
public class WatchView extends View {	
	
	int hour;
	int minute;
	int second;
	
	/**
	 * Index order matters to WatchHandler and onDraw: 0 hour, 1 minute, 2 second, 3 red minute.
	 */
	Bitmap[] handBitmaps = new Bitmap[4];
	/**
	 * Always handBitmaps[1] or handBitmaps[3] until recycleBitmaps sets it to null, and that null
	 * is what ends the tick loop.
	 */
	Bitmap minuteHand;

	float hourAngle;
	float minuteAngle;
	float secondAngle;

	private Context context;
	private DisplayMetrics metrics;
	private float density;
	
	private int centerX;
	private int centerY;
	
	private int secondPivotX;
	private int secondPivotY;
	
	private int dateX;
	private int dateY;
	
	private Bitmap dateImage;
	private Bitmap faceBackground;
	
	private int hourOffsetX;
	private int hourOffsetY;
	private int minuteOffsetX;
	private int minuteOffsetY;
	private int secondOffsetX;
	private int secondOffsetY;
	private int dateOffsetX;
	private int dateOffsetY;	
	
	private Paint textPaint;
	private Paint redPaint;
	
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat weekdayFormat;
	
	boolean redToggle = false;

	/**
	 * Created in a field initializer, so it already exists when the constructor posts the first
	 * tick.
	 */
	Handler handler = new WatchHandler(this);

	public WatchView(Context context) {
		super(context);
		this.context = context;
		
		Resources resources = this.context.getResources();
		metrics = resources.getDisplayMetrics();
		// Converts dp to pixels: 480 dpi gives 3.0, so every "n*density" below means n dp.
		density = metrics.densityDpi / 160f;
		
		centerX = (int) resources.getDimension(R.dimen.window_size) / 2;
		centerY = (int) resources.getDimension(R.dimen.window_size) / 2;
		secondPivotX = centerX;
		// The second-hand pivot sits halfway between the center and the bottom edge, raised 10 dp.
		// With a 300 px window and density 2: 150 + 75 - 20 = 205. dateY is a quarter of the way
		// down, 75 here.
		secondPivotY = centerY + (centerY / 2) - (int) (10*density);
		dateX = centerX;
		dateY = centerY - (centerY / 2);

		dateImage = BitmapFactory.decodeResource(resources, R.drawable.img_watch_date);
		faceBackground = BitmapFactory.decodeResource(resources, R.drawable.img_watch_bg);
		// The face is scaled to exactly the window square so that its middle lines up with centerX
		// and centerY.
		faceBackground = Bitmap.createScaledBitmap(faceBackground, (int) resources.getDimension(R.dimen.window_size), (int) resources.getDimension(R.dimen.window_size), true);
		handBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.img_watch_h);
		handBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.img_watch_m);
		handBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.img_watch_s);
		handBitmaps[3] = BitmapFactory.decodeResource(resources, R.drawable.img_watch_m_red);
		minuteHand = handBitmaps[1];
		
		// Hand bitmaps point up. The X offset centers each one on its pivot, and the Y offset puts
		// the pivot a few dp above the bitmap's bottom edge. For example, hourOffsetY = height -
		// 11 dp leaves the bottom edge 11 dp below the center.
		hourOffsetX = handBitmaps[0].getWidth() / 2;
		hourOffsetY = handBitmaps[0].getHeight() - (int) (11*density);
		minuteOffsetX = handBitmaps[1].getWidth() / 2;
		minuteOffsetY = handBitmaps[1].getHeight() - (int) (12*density);
		secondOffsetX = handBitmaps[2].getWidth() / 2;
		secondOffsetY = handBitmaps[2].getHeight() - (int) (7*density);
		dateOffsetX = dateImage.getWidth() / 2;
		dateOffsetY = dateImage.getHeight() / 2;
		
		// Only the first tick is posted here; WatchHandler reposts every later one.
		handler.sendEmptyMessageDelayed(0, 500);
		
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);

		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setStyle(Style.STROKE);

		// "dd" gives a zero-padded day such as 07. The weekday is the English three-letter form,
		// upper-cased later, such as MON.
		dayFormat = new SimpleDateFormat("dd");
		weekdayFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
	}
	
	
	private int tickCounter = 0;
	private void updateTime() {
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		// HOUR runs 0 to 11, so hourAngle stays within one turn.
		hour = gregorianCalendar.get(GregorianCalendar.HOUR);
		minute = gregorianCalendar.get(GregorianCalendar.MINUTE);
		second = gregorianCalendar.get(GregorianCalendar.SECOND);

		// Each term adds the fraction of the next-larger hand. At 3:30:15 this gives second 90,
		// minute 180 + 1.5 = 181.5, and hour 90 + 181.5 / 12 = 105.125 degrees.
		secondAngle = second * 6;
		minuteAngle = minute * 6 + (secondAngle / 60f);
		hourAngle = hour * 30 + (minuteAngle / 12f);
	}

	/**
	 * After this runs, the view must not be drawn again, because the hand bitmaps that onDraw
	 * reads are null.
	 */
	public void recycleBitmaps() {
		for (int index = 0; index < handBitmaps.length; index++) {
			handBitmaps[index].recycle();
			handBitmaps[index] = null;
		}
		minuteHand.recycle();
		minuteHand = null;
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateTime();
		// Layers go back to front (face, date, second, hour, minute), so the minute hand ends up
		// on top.
		canvas.drawBitmap(faceBackground, 0, 0, null);
		canvas.drawBitmap(dateImage, centerX - dateOffsetX, (int) (50*density), null);
		setDayInfo(canvas);
		
		// Each hand rotates the canvas about its pivot, draws the upright bitmap, then rotates
		// back by the same angle so the next layer starts unrotated.
		canvas.rotate(secondAngle, secondPivotX, secondPivotY);
		canvas.drawBitmap(handBitmaps[2], secondPivotX - secondOffsetX, secondPivotY - secondOffsetY, null);
		canvas.rotate(-secondAngle, secondPivotX, secondPivotY);
		
		canvas.rotate(hourAngle, centerX, centerY);
		canvas.drawBitmap(handBitmaps[0], centerX - hourOffsetX, centerY - hourOffsetY, null);
		canvas.rotate(-hourAngle, centerX, centerY);
		
		canvas.rotate(minuteAngle, centerX, centerY);
		canvas.drawBitmap(minuteHand, centerX - minuteOffsetX, centerY - minuteOffsetY, null);
		canvas.rotate(-minuteAngle, centerX, centerY);
	}
	
	public void setDayInfo(Canvas canvas) {
		String weekday = (weekdayFormat.format(System.currentTimeMillis()).toUpperCase());
		Rect weekdayRect = new Rect();
		textPaint.getTextBounds(weekday, 0, weekday.length(), weekdayRect);
		weekdayRect.set(dateX, dateY + (weekdayRect.top), dateX + (weekdayRect.width()), dateY + (weekdayRect.bottom));

		Path weekdayPath = new Path();
		// The weekday follows a cubic curve from 30 dp left to 30 dp right of dateX, with both
		// ends at dateY - 6 dp and both control points 7 dp higher. The curve therefore bows
		// upward, and the paint's center alignment centers the text on it.
		weekdayPath.moveTo(dateX - (int) (30*density), dateY - (int) (6*density));
		weekdayPath.cubicTo(dateX, dateY - (int) (6*density) - (int) (7*density), dateX, dateY - (int) (6*density) - (int) (7*density), dateX + (int) (30*density), dateY - (int) (6*density));
		// The same paint draws both lines, so its size is set right before each draw: 14 dp for
		// the weekday, 12 dp for the day.
		textPaint.setTextSize((int) (14*density));
		canvas.drawTextOnPath(weekday, weekdayPath, 0, 0, textPaint);

		String day = (dayFormat.format(System.currentTimeMillis()));

		Rect dayRect = new Rect();
		textPaint.getTextBounds(day, 0, day.length(), dayRect);
		dayRect.set(dateX, dateY + (dayRect.top), dateX + (dayRect.width()), dateY + (dayRect.bottom));

		Path dayPath = new Path();
		dayPath.moveTo(dateX - (int) (10*density), dateY + (int) (28*density));
		dayPath.cubicTo(dateX, dateY + (int) (28*density) - (int) (3*density), dateX, dateY + (int) (28*density) - (int) (3*density), dateX + (int) (10*density), dateY + (int) (28*density));
		textPaint.setTextSize((int) (12*density));
		// The day number is drawn straight, centered on dateX, with its baseline 23 dp below
		// dateY.
		canvas.drawText(day, dateX, dateY + (int) (28*density) - (int) (5*density), textPaint);
	}
}
