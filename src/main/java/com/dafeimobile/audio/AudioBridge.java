/*
 * Runs the polling loop on its own thread; the static flag is shared by every bridge, so clearing
 * it stops them all within one 20 ms sleep, and making a new bridge sets it again.
 */
package com.dafeimobile.audio;

import com.telrozo.PVRShell.PVRShell;

/**
 * The sound thread. While gbRunning, it asks the engine every 20 ms which sounds to play: the
 * engine sets a slot non-zero for each, and each such sound is played once and its slot cleared.
 */
public class AudioBridge extends Thread
{
	public static volatile boolean gbRunning = false;
	private final int[] mSoundIds;

	public AudioBridge(int[] soundIds) {
		super("AudioBridge");
		mSoundIds = soundIds;
		gbRunning = true;
	}

	public void run() {
		// Slot i stands for mSoundIds[i], the SoundPool id of the i-th sorted sound file.
		int[] mapIds = new int[mSoundIds.length];
		while (gbRunning) {
			if (PVRShell.ProcessSound(mapIds)) {
				for (int i = 0; i < mapIds.length; i++) {
					if (mapIds[i] != 0) {
						AndroidAudio.GetInstance().Play(mSoundIds[i]);
						mapIds[i] = 0;
					}
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
