/*
 * Builds a compact now-playing panel from layout_nowplaying and exposes the inflated root through
 * getView; this object only holds references and handles clicks. Button clicks call the shared
 * MusicController. Once startUpdates registers this panel's handler under id 2,
 * NowPlayingViewHandler refreshes the time, song info and button states from messages. Prev, next
 * and play act only while the app's call state is Idle; otherwise a toast is shown.
 */
package com.renretro.zview.Mp3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.R;
import com.renretro.zview.notification.CallState;

public class NowPlayingView extends View implements View.OnClickListener {
	Context context;
	ContentResolver resolver;
	ImageView albumArt;
	TextView playingTime;
	TextView songInfo;
	ImageButton prevButton;
	ImageButton nextButton;
	ImageButton playButton;
	private View rootView;
	MusicController controller;

	public NowPlayingView(Context context, ContentResolver resolver) {
		super(context);
		this.context = context;
		this.resolver = resolver;

		rootView = View.inflate(this.context, R.layout.layout_nowplaying, null);

		albumArt = (ImageView) rootView.findViewById(R.id.imgAlbumArt);
		songInfo = (TextView) rootView.findViewById(R.id.tvSongInfo);
		playingTime = (TextView) rootView.findViewById(R.id.tvTime);

		prevButton = (ImageButton) rootView.findViewById(R.id.btnPrev);
		playButton = (ImageButton) rootView.findViewById(R.id.btnPlay);
		nextButton = (ImageButton) rootView.findViewById(R.id.btnNext);

		albumArt.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Sets the play button's icon once from the current state; later changes come through
		// updatePlayButton or handler message 2.
		controller = MusicController.getInstance(this.context, resolver);

		if (!controller.isPlaying()) {
			playButton.setImageResource(R.drawable.btn_control_play);
		} else {
			playButton.setImageResource(R.drawable.btn_control_pause);
		}
	}

	/**
	 * Registers under id 2, the id that stopUpdates removes. The handler field is set by its
	 * initializer before the constructor body runs, so it is never null here.
	 */
	public void startUpdates() {
		controller.addListener(new MessageTarget(2, handler));
	}

	public void stopUpdates() {
		controller.removeListener(2);
	}

	public void updatePlayButton() {
		if (!controller.isPlaying()) {
			playButton.setImageResource(R.drawable.btn_control_play);
		} else {
			playButton.setImageResource(R.drawable.btn_control_pause);
		}
	}

	public View getView() {
		return this.rootView;
	}

	private android.os.Handler handler = new NowPlayingViewHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgAlbumArt:
			Intent intent = new Intent(context, NowPlayingActivity.class);
			context.startActivity(intent);
			break;
		case R.id.btnPrev:
			if (AppState.currentCallState == CallState.Idle) {
				// The button stays disabled until NowPlayingViewHandler receives message 1 or 2,
				// which blocks repeated taps while the track changes.
				prevButton.setEnabled(false);
				controller.playPrevious();
				setSongInfo(controller.getCurrentSong());
			} else {
				Toast.makeText(context, getResources().getString(R.string.mp3_unable_play), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnNext:
			if (AppState.currentCallState == CallState.Idle) {
				nextButton.setEnabled(false);
				controller.playNext();
				setSongInfo(controller.getCurrentSong());
			} else {
				Toast.makeText(context, getResources().getString(R.string.mp3_unable_play), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnPlay:
			if (AppState.currentCallState == CallState.Idle) {
				controller.togglePlayback();
			} else {
				Toast.makeText(context, getResources().getString(R.string.mp3_unable_play), Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	public void setPlayingTime(String time) {
		playingTime.setText(time);
	}

	/**
	 * Shows "title - artist" and falls back to the z_music drawable when getCurrentAlbumArt
	 * returns null. The art comes from the controller's current song, not from s.
	 */
	public void setSongInfo(Song s) {
		songInfo.setText(s.title + " - " + s.artist);
		songInfo.setSelected(true);
		Bitmap art = controller.getCurrentAlbumArt();
		if (art == null) {
			albumArt.setImageResource(R.drawable.z_music);
		} else {
			albumArt.setImageBitmap(art);
		}
	}
}
