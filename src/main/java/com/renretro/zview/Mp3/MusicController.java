/*
 * Gives screens one shared handle on the playback service. getInstance creates the singleton once,
 * and that instance caches the application context, its content resolver, the shared BitmapLoader
 * and the MusicService. Later calls only fetch the service again if stopService has set it to
 * null. Every playback method forwards to the service. While the service is null, each one does
 * nothing or returns a fixed default (false, 0, -1, null, None, Pause or "00:00").
 */
package com.renretro.zview.Mp3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.renretro.zview.Mp3.media.BitmapLoader;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.PlayState;
import com.renretro.zview.Mp3.model.RepeatMode;
import com.renretro.zview.Mp3.model.Song;

import java.util.ArrayList;

public class MusicController {

	private static MusicController instance = null;
	private static BitmapLoader imageLoader = null;
	MusicService service = null;
	Context context = null;
	ContentResolver resolver = null;
	boolean flag = false;

	/**
	 * Publishes the instance and the shared BitmapLoader before the service is fetched. Keeps the
	 * application's context and resolver, not those of the screen that came first.
	 */
	private MusicController(Context ctx, ContentResolver resolver) {
		this.resolver = ctx.getApplicationContext().getContentResolver();
		context = ctx.getApplicationContext();
		MusicController.instance = this;
		MusicController.imageLoader = BitmapLoader.getInstance(this.resolver);
		this.service = MusicService.getInstance(context, this.resolver);
	}

	/**
	 * Only the first call's context is cached. When the service has been set to null, this branch
	 * fetches it again with the caller's ctx and resolver rather than the cached application ones.
	 */
	public static MusicController getInstance(Context ctx, ContentResolver resolver) {
		if (MusicController.instance == null) {
			MusicController.instance = new MusicController(ctx, resolver);
		} else if (MusicController.instance.service == null) {
			MusicController.instance.service = MusicService.getInstance(ctx, resolver);
		}
		return instance;
	}

	/**
	 * Stops the service through the cached application context and drops the reference, so the
	 * wrappers fall back to their defaults until getInstance fetches a service again. Any
	 * exception is swallowed, including the one thrown when no instance exists yet.
	 */
	public static void stopService() {
		try {
			Intent i = new Intent(MusicController.instance.context, MusicService.class);
			MusicController.instance.context.stopService(i);
			MusicController.instance.service = null;
		} catch (Exception ex) {

		}
	}

	public Bitmap getAlbumArt(String id) {
		String albumArt = "content://media/external/audio/albumart/" + id;
		MusicController.imageLoader = BitmapLoader.getInstance(this.resolver);
		return MusicController.imageLoader.loadBitmap(albumArt);
	}

	public Song getCurrentSong() {
		Song result = null;

		if (this.service != null) {
			result = this.service.getCurrentSong();
		}
		return result;
	}

	public void playAt(int position) {
		if (this.service != null) {
			this.service.playTrack(position);
			this.service.play();
		}
	}

	public void addListener(MessageTarget listener) {
		if (this.service != null) {
			this.service.addListener(listener);
		}
	}

	public void setPlaylist(ArrayList list) {
		if (this.service != null) {
			this.service.setPlaylist(list);
		}
	}

	public int getPosition() {
		// -1 stands for no service.
		int result = -1;

		if (this.service != null) {
			result = this.service.getCurrentIndex();
		}
		return result;
	}

	public void seekTo(int time) {
		if (this.service != null) {
			this.service.seekTo(time);
		}
	}

	public Bitmap getCurrentAlbumArt() {
		Bitmap result = null;

		if (this.service != null) {
			// A null current song and a failed load both end in the catch, which returns null.
			try {
				Song s = this.service.getCurrentSong();
				result = MusicController.imageLoader.loadBitmap(s.albumArt);
			} catch (Exception ex) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Forwards to service.removeListener; NowPlayingView passes 2 here to drop the target it
	 * registered with id 2.
	 */
	public void removeListener(int id) {
		if (this.service != null) {
			this.service.removeListener(id);
		}
	}

	public void setVolume(int volume) {
		if (this.service != null) {
			this.service.setVolume(volume);
		}
	}

	public boolean isPrepared() {
		return (this.service != null) ? this.service.prepared : false;
	}

	public boolean isPlaying() {
		return (this.service != null) ? this.service.isPlaying() : false;
	}

	public PlayState togglePlayback() {
		// Returns the state after the toggle: Pause when it was playing or no service exists, Play
		// when playback was started.
		PlayState result = PlayState.Pause;

		if (this.service != null) {
			if (this.service.isPlaying()) {
				this.service.pause();
				result = PlayState.Pause;
			} else {
				this.service.play();
				result = PlayState.Play;
			}
		}
		return result;
	}

	public void play() {
		if (this.service != null) {
			this.service.play();
		}
	}

	public void pause() {
		if (this.service != null) {
			this.service.pause();
		}
	}

	public void playNext() {
		if (this.service != null) {
			this.service.next();
		}
	}

	public void playPrevious() {
		if (this.service != null) {
			this.service.previous();
		}
	}

	public RepeatMode getRepeatMode() {
		return (this.service != null) ? this.service.getRepeatMode() : RepeatMode.None;
	}

	public RepeatMode cycleRepeatMode() {
		// Advances None to One, One to All and All back to None, then stores the new mode in the
		// service and returns it. For example, from One it stores and returns All; with no service
		// it returns None and stores nothing.
		RepeatMode result = RepeatMode.None;

		if (this.service != null) {
			result = this.service.getRepeatMode();
			if (result == RepeatMode.None) {
				result = RepeatMode.One;
			} else if (result == RepeatMode.One) {
				result = RepeatMode.All;
			} else if (result == RepeatMode.All) {
				result = RepeatMode.None;
			}
			this.service.setRepeatMode(result);
		}
		return result;
	}

	public boolean isShuffling() {
		return (this.service != null) ? this.service.isShuffle() : false;
	}

	public boolean toggleShuffle() {
		boolean result = false;

		if (this.service != null) {
			// Stores and returns the inverted flag, so true means shuffle is now on.
			result = (this.service.isShuffle()) ? false : true;
			this.service.setShuffle(result);
		}
		return result;
	}

	public ArrayList getPlaylist() {
		return (this.service != null) ? this.service.getPlaylist() : null;
	}

	public String getTimeText() {
		return (this.service != null) ? this.service.getCurrentTime() : "00:00";
	}

	public int getProgress() {
		return (this.service != null) ? this.service.getPosition() : 0;
	}

	public void clearListeners() {
		if (this.service != null) {
			this.service.clearListeners();
		}
	}

	public int getMaxVolume() {
		return (this.service != null) ? this.service.getMaxVolume() : 0;
	}

	public int getVolume() {
		return (this.service != null) ? this.service.getVolume() : 0;
	}

}
