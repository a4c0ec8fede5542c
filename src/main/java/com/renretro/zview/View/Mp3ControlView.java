/*
 * Builds and drives a music control panel on the shared MusicController: the constructor inflates
 * the layout, wires the buttons and volume bar, and loads the current song. getSongInfo registers
 * this view's handler with the player under listener id 4 and refreshes title, artist and play
 * image; it runs again on each getView. Prev and next clicks disable their button until the
 * handler re-enables it, and a plain tap on the panel sends message 5 to the callback handler.
 */
package com.renretro.zview.View;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.Mp3.MusicController;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.Song;

public class Mp3ControlView extends View implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener  {
	
	ImageButton prevButton;
	ImageButton nextButton;
	ImageButton playButton;
	SeekBar volumeBar;
	TextView titleText;
	TextView artistText;

    MusicController player;
	Handler callbackHandler;
	/**
	 * Initialized as a field, so it already exists when the constructor reaches getSongInfo and
	 * registers it with the player.
	 */
	private Handler handler = new Mp3ControlHandler(this);
	
	private View rootView;
	
	ContentResolver contentResolver;
	
	Context context;
	
	boolean seeking = false;
	
	private int touchSlop;
	private int downX;
	private int downY;

    private boolean isSwipe = false;

    /**
     * Raw-pixel horizontal distance from the down point; a move this far or farther marks the
     * gesture as a swipe.
     */
    private final int swipeThreshold = 300;

	public Mp3ControlView(Context context, ContentResolver resolver, Handler handler) {
		super(context);
		this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
		this.callbackHandler = handler;
		this.contentResolver = resolver;
        player = MusicController.getInstance(context, resolver);

        rootView = View.inflate(this.context, R.layout.view_mp3_control, null);

        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
		artistText = (TextView) rootView.findViewById(R.id.tvArtist);
		
		volumeBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		volumeBar.setOnSeekBarChangeListener(this);
		// The seek bar is the music volume: its range is the stream's maximum volume (getMaxVolume)
		// and its position the current volume. onEarphoneChanged reapplies both values.
		volumeBar.setMax(player.getMaxVolume());
		volumeBar.setProgress(player.getVolume());
		
		prevButton = (ImageButton) rootView.findViewById(R.id.btnPrev);
		playButton = (ImageButton) rootView.findViewById(R.id.btnPlay);
		nextButton = (ImageButton) rootView.findViewById(R.id.btnNext);
		
		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		getSongInfo();
		rootView.setOnTouchListener(this);
	}
	
	final void getSongInfo() {
		// Clears the registration under id 4 before adding a new one, as this runs from the
		// constructor, every getView and handler message 1.
		removeControlMessage();
		this.player.addListener(new MessageTarget(4, handler));
    	
    	Song song = this.player.getCurrentSong();
    	if( song != null ) {
    		titleText.setText(song.title);
    		titleText.setSelected(true);
    		artistText.setText(song.artist);
    	}

        if (!player.isPlaying()) playButton.setImageResource(R.drawable.btn_control_play);
        else playButton.setImageResource(R.drawable.btn_control_pause);
	}
	
	public void onEarphoneChanged() {
		Log.e("Mp3Ctrl", "MP3 earPhone");
		volumeBar.setMax(player.getMaxVolume());
		volumeBar.setProgress(player.getVolume());
	}
	
	public void removeControlMessage() {
		Log.d("Handler", "Remove HANDLE_MP3_CONTROL_VIEW");
		this.player.removeListener(4);
	}
	
	public View getView() {
		getSongInfo();
		return rootView;
	}
	
	@Override
	public void onClick(View view) {
        MusicController player = MusicController.getInstance(context, contentResolver);
		switch (view.getId()) {
		case R.id.btnPlay:
			player.togglePlayback();
			break;
		case R.id.btnPrev:
			player.playPrevious();
			// Stays disabled until the handler gets message 1 or 2, which re-enable all three
			// buttons.
			prevButton.setEnabled(false);
			break;
		case R.id.btnNext:
			player.playNext();
			nextButton.setEnabled(false);
			break;

		default:
			break;
		}
		
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
		// Only changes made during a user drag set the volume; setProgress from the constructor or
		// onEarphoneChanged happens outside a drag and is not written back.
		if(seeking){
			this.player.setVolume(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.seeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.seeking = false;
	}


	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int)ev.getRawX();
			downY = (int)ev.getRawY();
            isSwipe = false;
			break;
		case MotionEvent.ACTION_MOVE:
            Log.w("Touch ***", Math.abs(downX - ev.getRawX()) + " : " + (touchSlop * 6));
            // Each move re-measures from the down point: down at 100, move to 450 gives 350, a
            // swipe; a later move to 200 gives 100 and clears it.
            if (Math.abs(downX - ev.getRawX()) < swipeThreshold) isSwipe = false;
            else isSwipe = true;
			break;
		// Example: down at 100, last move and release at 250 leave isSwipe false, but the
		// 150-pixel gap fails the under-10 test, so no message 5 is sent.
		case MotionEvent.ACTION_UP:
              Log.w("Touch ***", "isSwipe : " + isSwipe);
			// a tap without horizontal movement is reported as a click
			if(!isSwipe && Math.abs(downX - ev.getRawX()) < 10){
				Message message = Message.obtain();
				message.what = 5;
				callbackHandler.sendMessage(message);
			}

            break;
		}
		// Consuming every event, including the down, keeps the move and up events of the gesture
		// coming to this listener.
		return true;
	}
}
