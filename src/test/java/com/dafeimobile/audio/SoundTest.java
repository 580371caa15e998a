/*
 * Asks ShadowPVRShell for sound 1 and then sound 0, expects exactly two plays and two matching
 * ProcessSound lines, then stops the bridge and waits for its thread to end.
 */
package com.dafeimobile.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.telrozo.PVRShell.Host;
import com.telrozo.PVRShell.Launch;
import com.telrozo.engine.ShadowPVRShell;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SoundTest extends Host {
	@Test
	public void eachSoundTheEngineAsksForIsPlayedOnceUntilTheThreadStops() throws Exception {
		Launch.host().setup();
		// Robolectric's SoundPool shadow records plays in a private list, read here by reflection;
		// the reference is to that live list, so it grows as the bridge plays.
		List<?> played = ReflectionHelpers.getField(shadowOf(AndroidAudio.GetInstance().mSoundPool), "playedSounds");
		ShadowPVRShell.askSound(1);
		for (int i = 0; i < 100 && played.isEmpty(); i++) Thread.sleep(20);
		ShadowPVRShell.askSound(0);
		for (int i = 0; i < 100 && played.size() < 2; i++) Thread.sleep(20);
		// A further 100 ms, five polling rounds, lets any repeated play show before the count of 2
		// is checked.
		Thread.sleep(100);
		assertEquals(2, played.size());
		assertPrinted("engine: ProcessSound [1]", "engine: ProcessSound [0]");

		AudioBridge.gbRunning = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof AudioBridge) {
				t.join(1000);
				assertFalse(t.isAlive());
			}
		}
	}
}
