/*
 * Keeps one process-wide SoundPool, created by Init, that loads sound files and plays them;
 * GetInstance gives null until Init has run, and Init does not use its context.
 */
package com.dafeimobile.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

/** The one SoundPool that the game's sounds are loaded into and played from. */
public class AndroidAudio
{
	private static AndroidAudio gInstance = null;
	final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(8).build();

	public static void Init(Context context) {
		gInstance = new AndroidAudio();
	}

	public static AndroidAudio GetInstance() {
		return gInstance;
	}

	public int Load(AssetFileDescriptor fd) {
		return mSoundPool.load(fd, 1);
	}

	public void Play(int soundId) {
		// Full volume on both sides, priority 0, no loop, normal rate.
		mSoundPool.play(soundId, 1f, 1f, 0, 0, 1f);
	}

	public void dispose() {
		mSoundPool.release();
	}
}
