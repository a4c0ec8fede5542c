/*
 * Background service that owns the single MediaPlayer and the playlist state. Other code drives it
 * through start intents and through direct calls on its static instance. onCreate builds the
 * player, restores the saved list, index, shuffle and repeat settings from a private file and
 * shared preferences, and registers for headset and audio-focus changes. onStartCommand maps the
 * action strings from MediaButtonReceiver to play, pause, next and previous. Playback changes
 * notify the registered MessageTarget handlers with small message codes, and state changes are
 * written back through savePlaylist. Once assigned, playlist is either originalPlaylist or a
 * shuffled copy of it, depending on shuffle.
 */
package com.renretro.zview.Mp3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.util.Log;

import com.renretro.zview.AppState;
import com.renretro.zview.Mp3.media.TimeFormatter;
import com.renretro.zview.Mp3.model.MessageTarget;
import com.renretro.zview.Mp3.model.RepeatMode;
import com.renretro.zview.Mp3.model.Song;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MusicService extends Service implements OnCompletionListener, OnErrorListener {
	/**
	 * Created in onCreate, then stopped, released and set to null in onDestroy.
	 */
	MediaPlayer mediaPlayer;

	NotificationManager notificationManager;

	AudioManager audioManager;

	/**
	 * Set in onCreate and cleared in onDestroy. Other classes test it for null to see whether the
	 * service exists, and onStartCommand ignores intents while it is null.
	 */
	static MusicService instance;

	/**
	 * Stored by getInstance only while no instance exists, for startIfNotRunning to use.
	 */
	static Context appContext;

	static ContentResolver contentResolver;

	private static final Object[] EMPTY_ARRAY = new Object[0];

	private WakeLock wakeLock;

	/**
	 * Returns null until the service has been created. startService is asynchronous, so a caller
	 * gets the instance only on a later call, after onCreate has run.
	 */
	public static MusicService getInstance(Context _appContext, ContentResolver _contentResolver) {
		if (instance == null) {
			contentResolver = _contentResolver;
			appContext = _appContext;
			startIfNotRunning();
		}
		return instance;
	}

	/**
	 * Looks for this class among the running services. A match counts as running only if it was
	 * started, not merely bound. The intent carries no action, so onStartCommand plays nothing but
	 * still registers the media button and sends the first-start message. appContext must already
	 * have been set by getInstance.
	 */
	public static void startIfNotRunning() {
		ActivityManager activityManager = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		boolean running = false;
		for (RunningServiceInfo service : services) {
			if (MusicService.class.getName().equals(service.service.getClassName())) {
				running = service.started;
				break;
			}
		}
		if (!running) {
			if (instance == null) {
				appContext.startService(new Intent(appContext, MusicService.class));
			}
		}
	}

	/**
	 * True only after playTrack's prepare has succeeded. play, pause, next, previous and
	 * setRepeatMode do nothing while it is false.
	 */
	boolean prepared = false;

	boolean shuffle = false;

	/**
	 * Index into the active playlist, which is the shuffled copy when shuffle is on. It is
	 * persisted as MusicIndex.
	 */
	int currentIndex = -1;

	RepeatMode repeatMode = RepeatMode.None;

	ArrayList playlist, originalPlaylist, shuffledPlaylist;

	/**
	 * MessageTarget entries, unique by messageCode. onCreate creates the list before
	 * restorePlaylist needs it.
	 */
	ArrayList listeners = null;

	String currentTimeText = "";

	SharedPreferences preferences = null;

	/**
	 * Lets the handler's message 0 go out only on the first non-null start command. onDestroy
	 * resets it.
	 */
	boolean started = false;

	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

	public Handler handler = new PlaybackHandler(this);

	// Listen to headset status changes
	public BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);

	/**
	 * Resets the player and prepares playlist[track] synchronously without starting it. If any
	 * caught exception occurs, prepared stays false, so later play calls do nothing. Listeners
	 * receive message 1 whether or not preparing worked, and then the state is saved. track must
	 * be a valid index into playlist.
	 */
	public void playTrack(int track) {
		currentIndex = track;
		prepared = false;
		Song item = (Song) playlist.get(track);
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(item.path);
			mediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (SecurityException se) {
			se.printStackTrace();
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		if (listeners.size() != 0) {
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
				MessageTarget t = (MessageTarget) iterator.next();
				t.handler.sendEmptyMessage(1);
			}
		}
		savePlaylist();
	}

	/**
	 * Ignored while nothing is prepared, so the mode cannot change before a track is loaded.
	 */
	public void setRepeatMode(RepeatMode repeat) {
		if (prepared) {
			repeatMode = repeat;
			savePlaylist();
		}
	}

	/**
	 * Listeners are matched by messageCode. A second target with the same code is dropped; it does
	 * not replace the first one.
	 */
	public void addListener(MessageTarget target) {
		boolean found = false;
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			MessageTarget mt = (MessageTarget) listeners.get(i);
			if (target.messageCode == mt.messageCode) {
				found = true;
				break;
			}
		}
		if (!found)
			listeners.add(target);
	}

	/**
	 * With shuffle on, a fresh shuffled copy becomes the active list while originalPlaylist keeps
	 * the given order. currentIndex is left unchanged.
	 */
	public void setPlaylist(ArrayList pl) {
		originalPlaylist = pl;
		if (!this.shuffle) {
			playlist = this.originalPlaylist;
		} else {
			this.shuffledPlaylist = (ArrayList) originalPlaylist.clone();
			Collections.shuffle(shuffledPlaylist);
			playlist = this.shuffledPlaylist;
		}
		savePlaylist();
	}

	/**
	 * Rebuilds the active list for the new mode and moves currentIndex to the current song's
	 * position in it, found by matching Song.id. Example: the song at index 3 lands at index 7 of
	 * the new copy, so currentIndex becomes 7. The current song is read before the switch, so a
	 * playlist must already exist.
	 */
	public void setShuffle(boolean shuffle) {
		this.shuffle = shuffle;
		Song cs = getCurrentSong();
		if (!this.shuffle) {
			playlist = this.originalPlaylist;
		} else {
			this.shuffledPlaylist = (ArrayList) originalPlaylist.clone();
			Collections.shuffle(shuffledPlaylist);
			playlist = this.shuffledPlaylist;
		}
		int size = playlist.size();
		for (int i = 0; i < size; i++) {
			if (((Song) playlist.get(i)).id.equals(cs.id)) {
				currentIndex = i;
				break;
			}
		}
		savePlaylist();
	}

	/**
	 * Points playlist back at the list chosen by the shuffle flag before returning it.
	 */
	public ArrayList getPlaylist() {
		if (!this.shuffle) {
			this.playlist = originalPlaylist;
		} else {
			playlist = shuffledPlaylist;
		}
		return playlist;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void seekTo(int position) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(position);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void play() {
		if (prepared) {
			try {
				// The wake lock exists only for the "SA" variant. It is counted, so it is taken only
				// when not yet held and one pause releases it. A SecurityException is ignored, so
				// playback starts without the lock.
				if (AppState.brand.equals("SA") && wakeLock != null && !wakeLock.isHeld())
					wakeLock.acquire();
			} catch (SecurityException se) {
			}
			mediaPlayer.start();
			if (listeners.size() != 0) {
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					MessageTarget t = (MessageTarget) iterator.next();
					t.handler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * Removes the target whose messageCode equals targetId; addListener keeps codes unique, so
	 * there is at most one. Unknown ids are ignored.
	 */
	public void removeListener(int targetId) {
		int index = -1;
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			MessageTarget mt = (MessageTarget) listeners.get(i);
			if (targetId == mt.messageCode) {
				index = i;
				break;
			}
		}
		if (index != -1)
			listeners.remove(index);
	}

	@SuppressWarnings("deprecation")
	public void pause() {
		if (prepared) {
			if (AppState.brand.equals("SA") && wakeLock != null && wakeLock.isHeld())
				wakeLock.release();
			mediaPlayer.pause();

			if (listeners.size() != 0) {
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					MessageTarget t = (MessageTarget) iterator.next();
					t.handler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * Sets the system music stream volume with no flags, so no volume UI or sound is triggered.
	 */
	public void setVolume(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * Wraps past the last track to index 0; for example, with 5 songs index 4 becomes 0. The new
	 * track is prepared and started even if playback was paused.
	 */
	public void next() {
		if (prepared) {
			currentIndex = currentIndex + 1;
			if (currentIndex >= playlist.size())
				currentIndex = 0;
			playTrack(currentIndex);
			play();
		}
	}

	/**
	 * Wraps from index 0 to the last index; for example, with 5 songs index 0 becomes 4. The new
	 * track then starts playing.
	 */
	public void previous() {
		if (prepared) {
			currentIndex = currentIndex - 1;
			if (currentIndex < 0)
				currentIndex = playlist.size() - 1;
			playTrack(currentIndex);
			play();
		}
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public boolean hasPlaylist() {
		return playlist == null ? false : true;
	}

	public boolean isPlaying() {
		if (mediaPlayer != null)
			return mediaPlayer.isPlaying();
		return false;
	}

	/**
	 * currentIndex must be within the playlist whenever playlist is set.
	 */
	public Song getCurrentSong() {
		if (playlist != null) {
			return (Song) playlist.get(currentIndex);
		}
		return null;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * While playing, formats the live position and caches it in currentTimeText. When paused it
	 * returns the cached text, or time zero if nothing is cached yet, so the display keeps the
	 * last value it showed. Without a player it returns 00:00.
	 */
	public String getCurrentTime() {
		String time = "00:00";
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				currentTimeText = TimeFormatter.formatTime(mediaPlayer.getCurrentPosition());
				time = currentTimeText;
			} else {
				if (currentTimeText.compareTo("") == 0)
					time = TimeFormatter.formatTime(0);
				else
					time = currentTimeText;
			}
		}
		return time;
	}

	public int getPosition() {
		if (mediaPlayer != null)
			return mediaPlayer.getCurrentPosition();
		return 0;
	}

	public void clearListeners() {
		listeners.clear();
	}

	public boolean isShuffle() {
		return shuffle;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (this.repeatMode == RepeatMode.None) {
			if (currentIndex == playlist.size() - 1) {
				playTrack(currentIndex);
				currentTimeText = "00:00";
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					MessageTarget t = (MessageTarget) iterator.next();
					t.handler.sendEmptyMessage(0);
				}
			} else {
				currentIndex = currentIndex + 1;
				playTrack(currentIndex);
				play();
			}
		} else if (this.repeatMode == RepeatMode.One) {
			playTrack(currentIndex);
			play();
		} else if (this.repeatMode == RepeatMode.All) {
			if (currentIndex == playlist.size() - 1) {
				currentIndex = 0;
			} else {
				currentIndex = currentIndex + 1;
			}
			playTrack(currentIndex);
			play();
		}
	}

	@Override
	public void onCreate() {
		// instance and listeners are set first because restorePlaylist calls playTrack, which
		// iterates listeners. preferences must also be assigned before that call.
		instance = this;
		listeners = new ArrayList();
		Log.d("Service", "onCreate Music Service");
		HandlerThread thread = new HandlerThread("MusicService", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		preferences = this.getSharedPreferences("com.renretro.zview.mp3", MODE_PRIVATE);
		restorePlaylist();
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		headsetFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		headsetFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
		getApplicationContext().registerReceiver(headsetReceiver, headsetFilter);
		// Focus is requested once at creation and given up in onDestroy. Focus changes go to
		// AudioFocusListener.
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if (AppState.brand.equals("SA"))
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZMusicLock");
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Clearing instance first makes null checks elsewhere treat the service as gone while it
		// shuts down.
		instance = null;
		stopForeground(true);
		MediaButtonReceiver.unregisterMediaButton(MusicService.this);
		getApplicationContext().unregisterReceiver(headsetReceiver);
		audioManager.abandonAudioFocus(audioFocusListener);
		started = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		MusicController.stopService();
		if (AppState.brand.equals("SA") && wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (MusicService.instance == null)
			return START_STICKY_COMPATIBILITY;
		Log.d("Service", "onStartCommand Music Service");
		if (intent != null) {
			String action = intent.getAction();
			Log.d("Service", "Music Service Action : " + action);

			if ("com.renretro.zview.mp3.PLAYPUASE".equals(action)) {
				if (prepared) {
					if (!isPlaying())
						play();
					else
						pause();
				}
			} else if ("com.renretro.zview.mp3.PLAY".equals(action))
				play();
			else if ("com.renretro.zview.mp3.PAUSE".equals(action))
				pause();
			else if ("com.renretro.zview.mp3.NEXT".equals(action))
				next();
			else if ("com.renretro.zview.mp3.PREV".equals(action))
				previous();
			// Every non-null intent registers the media button again.
			MediaButtonReceiver.registerMediaButton(MusicService.this);
			if (!started) {
				handler.sendEmptyMessage(0);
				started = true;
			}
		}
		return START_STICKY;
	}

	@SuppressWarnings({ "deprecation" })
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@SuppressLint("NewApi")
	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Loads the index, repeat mode and shuffle flag from preferences, then deserializes the saved
	 * original list and rebuilds the active list before preparing the saved index. Any exception
	 * inside the try, such as no saved file yet, is caught and logged, and no track is prepared.
	 */
	public void restorePlaylist() {
		currentIndex = preferences.getInt("MusicIndex", 0);
		repeatMode = RepeatMode.valueOf(preferences.getString("MusicRepeat", "None"));
		shuffle = preferences.getBoolean("MusicShuffle", false);
		try {
			FileInputStream fis = this.openFileInput("playlist");
			ObjectInputStream is = new ObjectInputStream(fis);
			Object object = is.readObject();
			is.close();
			this.originalPlaylist = (ArrayList) object;
			if (!this.shuffle) {
				this.playlist = originalPlaylist;
			} else {
				this.shuffledPlaylist = (ArrayList) originalPlaylist.clone();
				Collections.shuffle(shuffledPlaylist);
				this.playlist = this.shuffledPlaylist;
			}
			playTrack(currentIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes originalPlaylist rather than the shuffled copy, so restorePlaylist shuffles again on
	 * load. Every Song must be serializable for the file write to succeed. A failed write is only
	 * logged, and the preferences are still committed synchronously.
	 */
	public void savePlaylist() {
		try {
			FileOutputStream fos = openFileOutput("playlist", Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(originalPlaylist);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Editor editor = preferences.edit();
		editor.putInt("MusicIndex", currentIndex);
		editor.putBoolean("MusicShuffle", shuffle);
		editor.putString("MusicRepeat", repeatMode.toString());
		editor.commit();
	}
}
