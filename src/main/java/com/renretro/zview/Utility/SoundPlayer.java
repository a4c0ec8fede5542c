/*
 * Plays a short sound once. Each call builds a new SoundPool and starts loading the clip, and the
 * load listener then plays it, unloads it and clears the shared soundPool field.
 */
package com.renretro.zview.Utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.renretro.zview.R;

/**
 * 사운드 플레이어 클래스 입니다.
 *
 */
public class SoundPlayer {
	static SoundPool soundPool=null;
	static int soundId;
	
	/**
	 * tring 사운드를 로드한 뒤 재생합니다.
	 */
	public static void playTringSound(Context context){
		soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		soundId = soundPool.load(context, R.raw.tring, 1);
		soundPool.setOnLoadCompleteListener(new TringSoundLoadListener());
	}
	/**
	 * swipe 사운드를 로드한 뒤 재생합니다.
	 */
	public static void playSwipeSound(Context context){
		// Uses the system stream, while the tring sound uses the music stream.
		soundPool = new SoundPool(5,AudioManager.STREAM_SYSTEM,0);
		soundId = soundPool.load(context,R.raw.swipe, 1); 
		soundPool.setOnLoadCompleteListener(new SwipeSoundLoadListener());
	}
}
