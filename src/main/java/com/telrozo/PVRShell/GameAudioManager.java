/*
 * Loads every asset under SOUND_DIR into the shared SoundPool and hands the ids, in sorted name
 * order, to a new AudioBridge thread; AndroidFiles.Init and AndroidAudio.Init must have run.
 */
package com.telrozo.PVRShell;

import android.content.res.AssetFileDescriptor;

import com.dafeimobile.audio.AndroidAudio;
import com.dafeimobile.audio.AndroidFiles;
import com.dafeimobile.audio.AudioBridge;

import java.io.IOException;
import java.util.Arrays;

/** Loads the game's sounds and starts the thread that plays what the engine asks for. */
public class GameAudioManager
{
	static final String SOUND_DIR = "sound";

	/** A sound's place in the name order of the files under SOUND_DIR is its number for the engine. */
	public static void PreLoad() {
		try {
			String[] names = AndroidFiles.List(SOUND_DIR);
			// With b.ogg and a.ogg, a.ogg becomes sound 0 and b.ogg sound 1, whatever order list
			// returns them in.
			Arrays.sort(names);
			int[] soundIds = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				try (AssetFileDescriptor fd = AndroidFiles.OpenFd(SOUND_DIR + "/" + names[i])) {
					soundIds[i] = AndroidAudio.GetInstance().Load(fd);
				}
			}
			new AudioBridge(soundIds).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
