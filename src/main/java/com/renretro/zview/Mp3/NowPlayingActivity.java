/*
 * Shows the song that the shared MusicController is playing: its title, artist, length, album art
 * and play state, the repeat and shuffle modes, and the playlist. Button taps and seek-bar drags
 * go to the controller, and the screen is then refreshed from it. Play, next and previous are
 * refused with a toast unless AppState.currentCallState is Idle. A NowPlayingHandler is registered
 * with the controller under id 1 in onCreate and onRestart, and id 1 is removed in onDestroy. The
 * activity and the last read position are kept in public static fields.
 */
package com.renretro.zview.Mp3;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.RepeatMode;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.Mp3.media.TimeFormatter;
import com.renretro.zview.notification.CallState;

import java.util.ArrayList;

public class NowPlayingActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, so only progress changes
	 * made while dragging move playback.
	 */
	boolean seeking = false;

	MusicController playbackManager;
	/**
	 * Read from the controller at the end of each updateNowPlaying; being static, it is shared by
	 * all instances.
	 */
	public static int currentPosition;
	Song currentTrack;
	ActionBar actionBar;

	ImageView albumArt, albumArtBg;
	SeekBar seekBar;
	ImageButton prevButton, playButton, nextButton, repeatButton, shuffleButton;
	TextView currentTimeText, durationText;

	/**
	 * List returned by getPlaylist; it is fetched again and wrapped in a new adapter each time
	 * shuffle is toggled.
	 */
	ArrayList playlist;
	SongListAdapter playlistAdapter;
	ListView playlistView;
	/**
	 * Assigned in onCreate, so it points at the most recently created activity.
	 */
	public static NowPlayingActivity instance;
	private static boolean firstRun = true;


	// 更新目前放送資訊
	final void updateNowPlaying() {
		currentTrack = playbackManager.getCurrentSong();
		actionBar.setTitle(currentTrack.title);
		actionBar.setSubtitle(currentTrack.artist);
		// The duration string is parsed twice, so a non-numeric value throws
		// NumberFormatException. It sets both the shown length and the seek bar maximum, so
		// progress values use the same unit as seekTo.
		durationText.setText(TimeFormatter.formatTime(Integer.parseInt(currentTrack.duration)));
		seekBar.setMax(Integer.parseInt(currentTrack.duration));

		Bitmap	bitmap = playbackManager.getCurrentAlbumArt();
		// The background gets the bitmap even when it is null, which clears it; only the
		// foreground falls back to the default music image.
		albumArtBg.setImageBitmap(bitmap);
		if( bitmap == null)
			albumArt.setImageResource( R.drawable.z_music);
		else
			albumArt.setImageBitmap(bitmap);

		// Shows the play icon while paused and the pause icon while playing.
		if ( playbackManager.isPlaying() == false )
			playButton.setImageResource(R.drawable.btn_control_play);
		else
			playButton.setImageResource(R.drawable.btn_control_pause);

		currentPosition = playbackManager.getPosition();
	}

	// 重覆播放
	public void updateRepeatButton() {
		// A mode that matches none of the three branches leaves the icon as it is.
		RepeatMode mode = playbackManager.getRepeatMode();

		if ( mode == RepeatMode.None ) {
			repeatButton.setImageResource(R.drawable.btn_repeat_none);
		} else if ( mode == RepeatMode.One ) {
			repeatButton.setImageResource(R.drawable.btn_repeat_one);
		} else if ( mode == RepeatMode.All ) {
			repeatButton.setImageResource(R.drawable.btn_repeat_all);
		}
	}
	
	// 亂數播放
	public void updateShuffleButton() {

		if ( playbackManager.isShuffling() == false ) {
			shuffleButton.setImageResource(R.drawable.btn_shuffle_off);
		} else {
			shuffleButton.setImageResource(R.drawable.btn_shuffle_on);
		}
	}

	public void onClick(final View button) {
		// Fetches the controller again on every tap, passing this activity and its content
		// resolver.
		playbackManager = MusicController.getInstance( this, getContentResolver() );

		switch (button.getId()) {
		case R.id.btnPlay:
			// Only play, next and previous check the call state; repeat and shuffle work during a
			// call.
			if ( AppState.currentCallState != CallState.Idle) {
				Toast.makeText(this, getResources().getString(R.string.mp3_unable_play), Toast.LENGTH_SHORT).show();	
			} else {		
				playbackManager.togglePlayback();
			}
			break;
		case R.id.btnNext:
			if ( AppState.currentCallState != CallState.Idle) {
				Toast.makeText(this, getResources().getString(R.string.mp3_unable_play), Toast.LENGTH_SHORT).show();	
			} else {
				nextButton.setEnabled(false);
				playbackManager.playNext();
				// The screen is refreshed from the controller right after the skip, and the
				// playlist rows are redrawn.
				updateNowPlaying();
				playlistAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btnPrev:
			if ( AppState.currentCallState != CallState.Idle) {
				Toast.makeText(this, getResources().getString(R.string.mp3_unable_play), Toast.LENGTH_SHORT).show();	
			} else {
				prevButton.setEnabled(false);
				playbackManager.playPrevious();
				updateNowPlaying();
				playlistAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.btnRepeat:
			// cycleRepeatMode returns the new mode, which picks the icon in the same way as
			// updateRepeatButton.
			RepeatMode mode = playbackManager.cycleRepeatMode();
			if ( mode == RepeatMode.None ) {
				repeatButton.setImageResource(R.drawable.btn_repeat_none);
			} else if ( mode == RepeatMode.One ) {
				repeatButton.setImageResource(R.drawable.btn_repeat_one);
			} else if ( mode == RepeatMode.All ) {
				repeatButton.setImageResource(R.drawable.btn_repeat_all);
			}
	        break;
		case R.id.btnShuffle:
			// toggleShuffle returns the new state. The playlist is then fetched again and given a
			// fresh adapter.
			boolean isShuffling = playbackManager.toggleShuffle();
			if ( isShuffling == false ) {
				shuffleButton.setImageResource(R.drawable.btn_shuffle_off);
			} else {
				shuffleButton.setImageResource(R.drawable.btn_shuffle_on);
			}
			// Update playlist
			playlist = playbackManager.getPlaylist();
	        playlistAdapter = new SongListAdapter( NowPlayingActivity.this, playlist, R.layout.listitem_playlist_song);
	        playlistView.setAdapter(playlistAdapter);
	        playlistAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Both are built with this activity when it is constructed; the handler gets controller
	 * messages once it is added as a listener.
	 */
	AdapterView.OnItemClickListener itemClickListener = new NowPlayingItemClickListener( this );
	private Handler handler = new NowPlayingHandler( this );
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nowplaying);
		instance = this;
		playbackManager = MusicController.getInstance(this, getContentResolver());

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		albumArtBg = (ImageView) findViewById(R.id.imgAlbumArtBg);
		albumArt = (ImageView) findViewById(R.id.imgAlbumArt);

		currentTimeText = (TextView) findViewById(R.id.tvCurrentTime);
		durationText = (TextView) findViewById(R.id.tvDuration);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);

		prevButton = (ImageButton) findViewById(R.id.btnPrev);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		nextButton = (ImageButton) findViewById(R.id.btnNext);
		repeatButton = (ImageButton) findViewById(R.id.btnRepeat);
		shuffleButton = (ImageButton) findViewById(R.id.btnShuffle);

		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		shuffleButton.setOnClickListener(this);

		// Display playlist
		playlistView = (ListView) findViewById(R.id.list);
        playlist = playbackManager.getPlaylist();

        // Create a list adapter...
        playlistAdapter = new SongListAdapter(this, playlist, R.layout.listitem_playlist_song);

        // Assign adapter to ListView
        playlistView.setAdapter(playlistAdapter);
        playlistAdapter.notifyDataSetChanged();				        
        playlistView.setOnItemClickListener( itemClickListener );

        // Id 1 is the one that onDestroy passes to removeListener.
        playbackManager.addListener(new MessageTarget(1, handler));
		updateRepeatButton();
		updateShuffleButton();
		// These run after every view field is assigned, because each of them writes to buttons,
		// text or images.
		updateNowPlaying();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.playing, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d("","Remove HANDLE_NOWPLAYING_ACTIVITY");
		playbackManager.removeListener(1); // remove the now-playing handler
		super.onDestroy();
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_list:
			// Swaps album art and playlist: whichever is GONE becomes visible and the other is
			// hidden. albumArtBg is not toggled.
			if(playlistView.getVisibility()==View.GONE) {
				albumArt.setVisibility(View.GONE);
				playlistView.setVisibility(View.VISIBLE);
			} else {
				albumArt.setVisibility(View.VISIBLE);
				playlistView.setVisibility(View.GONE);
			}
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean user) {
		// Progress set by code also arrives here, but only a drag calls seekTo. The time text
		// updates in every case.
		if ( seeking == true ) {
			playbackManager.seekTo(progress);
		}
		currentTimeText.setText(TimeFormatter.formatTime(progress));
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		updateRepeatButton();
		updateShuffleButton();
		updateNowPlaying();
		// When the activity comes back after being stopped, the display is refreshed and a new
		// handler target is added under id 1.
		playbackManager.addListener(new MessageTarget(1, handler));
		Log.d("Handler", "HANDLE_NOWPLAYING_ACTIVITY");
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		seeking = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		seeking = false;			
	}
}
