/*
 * Full-screen incoming-call control that turns drags of up to three image buttons into numbered
 * gesture codes, posted to a Handler given through setHandler, and can send a canned SMS reply.
 * The constructor inflates the layout and calls applyType, which uses type to choose which buttons
 * show and which get this class as touch listener. onTouch saves the start position on ACTION_DOWN
 * and moves the button by its margins on ACTION_MOVE until a threshold fires sendGesture. It puts
 * the button back on ACTION_UP. The message buttons go through onClick to sendMissedMessage, which
 * also posts gesture 1.
 */
package com.renretro.zview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.gsm.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.notification.ContactMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class CallGestureView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
	Context context;

	public ImageButton leftButton, rightButton, bottomButton;
	ImageView rejectUpImage, rejectDownImage;
	public ImageView leftSwipeImage, rightSwipeImage, upSwipeImage;
	SlidingDrawer slidingDrawer;
	LinearLayout rejectLayout;
	RelativeLayout contentLayout;
	Button messageButton1, messageButton2, messageButton3, messageButton4, messageButton5;
	
	/**
	 * Set on ACTION_DOWN for each button and cleared when its gesture fires or the finger lifts.
	 * ACTION_MOVE ignores a button whose flag is false, so a swipe that has fired does nothing
	 * until the next press.
	 */
	boolean bottomPressed = false, leftPressed = false, rightPressed = false;
	/**
	 * The DownX/DownY pairs hold the raw screen point of the press. leftMargin/leftMarginTop,
	 * rightMargin/rightMarginTop and bottomLeft/bottomTop hold the button's layout position at
	 * that moment and are used to put it back. type selects the mode read by applyType and by the
	 * swipe branches.
	 */
	int bottomDownX = 0, bottomDownY = 0,
		leftDownX = 0, leftDownY = 0,
		rightDownX = 0, rightDownY = 0,
		bottomLeft = 0, bottomTop = 0,
		leftMargin = 0, leftMarginTop = 0,
		rightMargin = 0, rightMarginTop = 0,
		type = 0,
		unusedInt1 = 0,
		unusedInt2 = 0;
	/**
	 * buttonWidth is read again from leftButton on every ACTION_DOWN and used as the finger offset
	 * for all three buttons.
	 */
	int halfWidth = 480, buttonWidth = 0;
	boolean unusedFlag1 = false;
	Handler gestureHandler;
	/**
	 * Its top is the line the bottom button must be dragged above to fire gesture 3.
	 */
	Rect originRect;
	boolean unusedFlag2 = false;
	boolean unusedFlag3 = false;
	private Resources resources;
	String missedMessage;
	boolean unusedFlag4 = false;
	/**
	 * Guards sendMissedMessage so that only the first chosen reply is sent from this view.
	 */
	boolean messageSent = false;
	String incomingNumber;
	/**
	 * Screen-x limits in pixels. The left button fires once its new left edge passes
	 * leftSwipeThreshold, and the right button once its left edge drops below rightSwipeThreshold.
	 */
	int rightSwipeThreshold = 0, leftSwipeThreshold = 0;

	public CallGestureView(Context context, int type)
	{
		super(context);
		
		this.context = context;
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view must come before the findViewById calls below, which search the
		// inflated children.
		li.inflate(R.layout.incoming_calling_gestrue, this);

		leftButton = (ImageButton)findViewById(R.id.btnLeft);
		rightButton = (ImageButton)findViewById(R.id.btnRight);
		bottomButton = (ImageButton)findViewById(R.id.btnBottom);
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slide);
		rejectLayout = (LinearLayout)findViewById(R.id.btnRejectedCall);
		rejectUpImage = (ImageView)findViewById(R.id.imgReject_up);
		rejectDownImage = (ImageView)findViewById(R.id.imgReject_down);
		leftSwipeImage = (ImageView)findViewById(R.id.imgLeftSwipe);
		rightSwipeImage = (ImageView)findViewById(R.id.imgRightSwipe);
		upSwipeImage = (ImageView)findViewById(R.id.imgUpSwipe);
		
		this.type = type;
		// applyType needs the button and drawer fields looked up above.
		applyType();
		
		contentLayout = (RelativeLayout)findViewById(R.id.content);
		contentLayout.setBackground(new BitmapDrawable(ZViewService.pendingBitmap));
		
		messageButton1 = (Button)findViewById(R.id.btnMsgType_1);
		messageButton2 = (Button)findViewById(R.id.btnMsgType_2);
		messageButton3 = (Button)findViewById(R.id.btnMsgType_3);
		messageButton4 = (Button)findViewById(R.id.btnMsgType_4);
		messageButton5 = (Button)findViewById(R.id.btnMsgType_5);
		
		messageButton1.setOnClickListener(this);
		messageButton2.setOnClickListener(this);
		messageButton3.setOnClickListener(this);
		messageButton4.setOnClickListener(this);
		messageButton5.setOnClickListener(this);
		
		resources = this.getResources();
		
		Log.w( "WIDTH", "Parent Width : " + getWidth());
		
		// With xdpi 320 the dpToPx factor is 2, so 330dp is 660px and 120dp is 240px, which gives
		// originX = originY = 330 - 120 = 210.
		int originX = (dpToPx(330) / 2) - (dpToPx(120) / 2);
		int originY = (dpToPx(330) / 2) - (dpToPx(120) / 2);
		
		originRect = new Rect(originX, originY, dpToPx(120), dpToPx(120));
		
		// With the same numbers originRect.right is 240, so halfWidth becomes 120.
		halfWidth = originRect.right / 2;
		
		Log.e( "origin point", " x : " + originRect.left + " y : " + originRect.right + " -- " + "left : " + rightButton.getLeft());
		Log.e( "origin point", "top margin : " + (originRect.top + originRect.bottom));
		
		messageSent = false;
		// At xdpi 320 these become 140px and 520px.
		rightSwipeThreshold	= dpToPx(70);
		leftSwipeThreshold	= dpToPx(260);
	}
	
	/**
	 * Type 0 shows the right button and the message drawer, and listens on the left and right
	 * buttons and the drawer's close image. Type 1 swaps the drawer for the bottom button and
	 * listens on all three buttons. Type 2 hides everything except the left button. Any other
	 * value changes nothing, and listeners set by an earlier call stay in place.
	 */
	public void applyType()
	{
		switch( type)
		{
			// 거절
			case 0:
				
				rightButton.setVisibility(View.VISIBLE);
				rightSwipeImage.setVisibility(View.VISIBLE);
				bottomButton.setVisibility(View.GONE);
				upSwipeImage.setVisibility(View.GONE);
				slidingDrawer.setVisibility(View.VISIBLE);
				
				leftButton.setOnTouchListener(this);
				rightButton.setOnTouchListener(this);
				
				rejectDownImage.setOnClickListener(this);
				break;
			
			// 수락
			case 1:
			
				rightButton.setVisibility(View.VISIBLE);
				rightSwipeImage.setVisibility(View.VISIBLE);
				bottomButton.setVisibility(View.VISIBLE);
				upSwipeImage.setVisibility(View.VISIBLE);
				slidingDrawer.setVisibility(View.GONE);
				
				leftButton.setOnTouchListener(this);
				rightButton.setOnTouchListener(this);
				bottomButton.setOnTouchListener(this);
				break;
				
			case 2:
			
				rightButton.setVisibility(View.GONE);
				rightSwipeImage.setVisibility(View.GONE);
				bottomButton.setVisibility(View.GONE);
				upSwipeImage.setVisibility(View.GONE);
				
				slidingDrawer.setVisibility(View.GONE);
				leftButton.setOnTouchListener(this);
				break;
		}
	}
	
	/**
	 * Codes sent are 0 or 2 from the left swipe, 1 from the right swipe or a sent reply, and 3
	 * from the bottom drag. setHandler must have been called first, because gestureHandler is used
	 * without a null check.
	 */
	public void sendGesture( int gestureType)
	{
		Log.e( "gesture", "gestrue type : " + gestureType);
		gestureHandler.sendEmptyMessage(gestureType);
	}
	
	public int dpToPx(int dp) 
	{
	    // Scales by the horizontal physical dpi over the 160 baseline and rounds to the nearest
	    // pixel. For example, 70dp at xdpi 240 gives round(70 * 1.5) = 105.
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	/**
	 * Sends missedMessage by SMS to incomingNumber, so onClick must set the text and
	 * setIncomingNumber must have run before this.
	 */
	public void sendMissedMessage()
	{
		if( messageSent == false)
		{
			// Set before sending, so a second tap on any reply button does nothing.
			messageSent = true;
			
			SmsManager.getDefault().sendTextMessage(this.incomingNumber, null, missedMessage, null, null);
			
			sendGesture(1);
			
			slidingDrawer.animateClose();
			
			// The shared remind list is created on first use, even when the preference below is
			// off.
			if( AppState.remindList == null)
				AppState.remindList = new ArrayList<ContactMessage>();

			// Timestamp in local time: year-month-day, an @ sign, then 24-hour hours and minutes.
			String timeString = new SimpleDateFormat("yyyy-MM-dd@HH:mm").format(new Date());

			Log.e( "Add Remind", "time : " + timeString);
			
			SharedPreferences mPreference = PreferenceManager.getDefaultSharedPreferences(context);
    		
    		// Only when the remind-call preference is on (it defaults to off) is the caller queued
    		// as a ContactMessage and ZViewService's handler sent message 1051.
    		if( mPreference.getBoolean(context.getResources().getString(R.string.pref_phone_key_use_remind_call), false))
    		{
    			AppState.remindList.add( new ContactMessage(context, incomingNumber, timeString));
	    		ZViewService.instance.handler.sendEmptyMessage(1051);
    		}
		}
	}

	@Override
	public void onClick(View v)
	{
		 switch( v.getId())
		 {
			// send message down
			case R.id.imgReject_down:
				
				// Only type 0 registers this image's click listener in applyType.
				slidingDrawer.animateClose();
				break;
			
			// Each reply button loads its own string resource into missedMessage, then sends
			// through the shared messageSent guard.
			case R.id.btnMsgType_1:
			{
				missedMessage = resources.getString( R.string.missed_message_1);
				sendMissedMessage();
				
				break;
			}
			
			case R.id.btnMsgType_2:
			{
				missedMessage = resources.getString( R.string.missed_message_2);
				sendMissedMessage();
				
				break;
			}
			
			case R.id.btnMsgType_3:
			{
				missedMessage = resources.getString( R.string.missed_message_3);
				sendMissedMessage();
				
				break;
			}
			
			case R.id.btnMsgType_4:
			{
				missedMessage = resources.getString( R.string.missed_message_4);
				sendMissedMessage();
				
				break;
			}

			case R.id.btnMsgType_5:
			{
				missedMessage = resources.getString( R.string.missed_message_5);
				sendMissedMessage();
				
				break;
			}
		 }
	}
	
	/**
	 * Returns true for every event, so this view takes the whole touch stream; any exception
	 * inside is printed and swallowed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		try
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					// The width comes from leftButton even when the pressed button is another one.
					buttonWidth = leftButton.getWidth();
					
					Log.e( "btnWidth", "btnWidth : " + buttonWidth);

					switch( v.getId())
					{
						// left button
						case R.id.btnLeft:
							
							// The pressed flag keeps a repeated DOWN from overwriting the saved
							// start position.
							if( leftPressed == false)
							{
								leftSwipeImage.setVisibility(View.GONE);
								
								leftMargin = leftButton.getLeft();
								leftMarginTop = leftButton.getTop();
								
								leftDownX = (int)event.getRawX();
								leftDownY = (int)event.getRawY();
								
								leftPressed = true;
							}
							
							break;
							
						// right button
						case R.id.btnRight:
							
							if( rightPressed == false)
							{
								rightSwipeImage.setVisibility(View.GONE);
								
								rightMargin = rightButton.getLeft();
								rightMarginTop = rightButton.getTop();
								
								rightDownX = (int)event.getRawX();
								rightDownY = (int)event.getRawY();
								
								rightPressed = true;
							}
								
							break;
							
						// buttom button
						case R.id.btnBottom:
							
							if( bottomPressed == false)
							{
								upSwipeImage.setVisibility(View.GONE);
								
								bottomLeft = bottomButton.getLeft();
								bottomTop = bottomButton.getTop();
								
								bottomDownX = (int)event.getRawX();
								bottomDownY = (int)event.getRawY();
								
								bottomPressed = true;
							}
							
							break;
					}
					
					break;
				}
				 
				case MotionEvent.ACTION_MOVE:
				{
					switch( v.getId())
					{
						case R.id.btnLeft:
						
							if( leftPressed == true)
							{
								// The new left margin trails the finger by one button width.
								// Example at xdpi 320 with buttonWidth 160: rawX 700 gives
								// position 540, which is past the 520 threshold, so the gesture
								// fires.
								int position = (int) event.getRawX() - buttonWidth;
								int positionY = (int) event.getRawY();
								int dragX = Math.abs( leftDownX - position);
								
								// left btn swipe
								if( position > leftSwipeThreshold)
								{
									// Type 1 reports the left swipe as code 2, while types 0 and 2
									// report code 0.
									switch( type)
									{
										case 0:
											sendGesture(0);
											break;
											
										case 1:
											sendGesture(2);
											break;
											
										case 2:
											sendGesture(0);
											break;
									}
									
									// Wrapping the copied margins in RelativeLayout.LayoutParams
									// places the button by its left and top margins; here it goes
									// back to the spot saved on ACTION_DOWN.
									MarginLayoutParams maker = new MarginLayoutParams(leftButton.getLayoutParams());
									maker.setMargins(leftMargin, leftMarginTop, 0, 0);
									RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
									leftButton.setLayoutParams( rl);
										
									leftSwipeImage.setVisibility(View.VISIBLE);
									// Clearing the flag stops later moves from dragging or firing
									// again until the next press.
									leftPressed = false;
								}
								else
								{
									// Below the threshold only the horizontal position follows the
									// finger, and top stays at the saved value.
									MarginLayoutParams maker = new MarginLayoutParams(leftButton.getLayoutParams());
									maker.setMargins(position, leftMarginTop, 0, 0);
									RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
									leftButton.setLayoutParams( rl);
								}
							}
							
							break;
							
						case R.id.btnRight:
						
							if( rightPressed == true)
							{
								int position = (int) event.getRawX() - buttonWidth;
								int positionY = (int) event.getRawY();
								int dragX = Math.abs( rightDownX - position);
								
								// Fires when the button is dragged left until its left edge falls
								// below rightSwipeThreshold. Types 0 and 1 both send code 1; any
								// other type resets the button without a gesture.
								if( position < rightSwipeThreshold)
								{
									switch( type)
									{
										case 0:
											sendGesture(1);
											break;
										case 1:
											sendGesture(1);
											break;
									}
									
									MarginLayoutParams maker = new MarginLayoutParams(rightButton.getLayoutParams());
									maker.setMargins(rightMargin, rightMarginTop, 0, 0);
									RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
									rightButton.setLayoutParams( rl);
										
									rightSwipeImage.setVisibility(View.VISIBLE);
									rightPressed = false;
								}
								else
								{
									MarginLayoutParams maker = new MarginLayoutParams(rightButton.getLayoutParams());
									maker.setMargins(position, rightMarginTop, 0, 0);
									RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
									rightButton.setLayoutParams( rl);
								}
							}
							
							break;
						
						case R.id.btnBottom:
						{
							if( bottomPressed == true)
							{
								// In type 0 a move just drops the press, and only type 1 drags the
								// button vertically. Other types leave it pressed.
								switch( type)
								{
									case 0:
										bottomPressed = false;
										break;
										
									case 1:
									{
										int left = (int) event.getRawX();
										int top = (int) event.getRawY() - buttonWidth;
										
										Log.e( "Pos", "left : " + left + " top : " + top);

										int dragY = Math.abs(bottomDownY - top);
										
										// Simplifies to top + buttonWidth/2 < originRect.top. With
										// originRect.top 210 and buttonWidth 160, the swipe fires
										// once top is below 130, that is, rawY below 290.
										if( (top + (buttonWidth/2) + buttonWidth) < (originRect.top + buttonWidth))
										{
								    		MarginLayoutParams maker = new MarginLayoutParams(bottomButton.getLayoutParams());
											maker.setMargins(bottomLeft, bottomTop, 0, 0);
											RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
											bottomButton.setLayoutParams( rl);
												
											upSwipeImage.setVisibility(View.VISIBLE);
											bottomPressed = false;
											sendGesture(3);
										}
										else
										{
											MarginLayoutParams maker = new MarginLayoutParams(bottomButton.getLayoutParams());
											// Only the vertical position follows the finger; the
											// left edge stays at the saved bottomLeft.
											maker.setMargins(bottomLeft, top, 0, 0);
											RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
											bottomButton.setLayoutParams( rl);
										}
									}
								}
							}
						}
					}
					
					break;
				}
				
				// On lift, each button still pressed gets its hint image back and returns to its
				// saved position. A swipe that already fired has cleared its flag and is skipped.
				case MotionEvent.ACTION_UP:
				{
					switch( v.getId())
					{
					
						case R.id.btnLeft:
						
							Log.w( "Gestrue Touch", " Up Left");
						
							if( leftPressed == true)
							{
								leftSwipeImage.setVisibility(View.VISIBLE);
								leftPressed = false;
								
								MarginLayoutParams maker = new MarginLayoutParams(leftButton.getLayoutParams());
								maker.setMargins(leftMargin, leftMarginTop, 0, 0);
								RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
								leftButton.setLayoutParams( rl);
							}
							
							break;
							
						case R.id.btnRight:
						
							Log.w( "Gestrue Touch", " Up Right");
						
							if( rightPressed == true)
							{
								rightSwipeImage.setVisibility(View.VISIBLE);
								rightPressed = false;
								
								MarginLayoutParams maker = new MarginLayoutParams(rightButton.getLayoutParams());
								maker.setMargins(rightMargin, rightMarginTop, 0, 0);
								RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
								rightButton.setLayoutParams( rl);
							}
							
							break;
							
						case R.id.btnBottom:
						
							Log.w( "Gestrue Touch", " Up Down");
						
							if( bottomPressed == true)
							{
								upSwipeImage.setVisibility(View.VISIBLE);
								bottomPressed = false;
								
								int left = (int) event.getRawX();
								int top = (int) event.getRawY();
								// These measure how far the finger moved from the press point.
								// Under 20px on both axes counts as a tap, which is only logged.
								int dragX = Math.abs( bottomDownX - left);
								int dragY = Math.abs( bottomDownY - top);
								
								// 상용구 표시
								if( (dragX < 20) && (dragY < 20))
								{
									Log.w( "ButtonPress", "상용구 표시");
								}
								
								MarginLayoutParams maker = new MarginLayoutParams(bottomButton.getLayoutParams());
								maker.setMargins(bottomLeft, bottomTop, 0, 0);
								RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( maker);
								bottomButton.setLayoutParams( rl);
							}
							
							break;
					}
					
					break;
				}
			}
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	public void setHandler(Handler handler)
	{
		this.gestureHandler = handler;
	}
	
	/**
	 * Destination number for sendMissedMessage's SMS and for the remind entry.
	 */
	public void setIncomingNumber( String number)
	{
		this.incomingNumber = number;
	}
}
