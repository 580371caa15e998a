// Stand-in for the game's native engine, the library that PVRShell.initialise loads, which can't
// be had here: a Robolectric shadow of PVRShell that takes its native calls, prints one line for
// each (every frame's RenderScene only once, DrawUnZip only when its progress changes), and
// succeeds.
package com.telrozo.engine;

import com.telrozo.PVRShell.PVRShell;

import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = PVRShell.class, isInAndroidSdk = false)
public class ShadowPVRShell extends ShadowActivity {
	private static boolean rendered = false;
	private static String unZipProgress = "";
	private static final Set<Integer> askedSounds = new TreeSet<Integer>();

	private static boolean call(String line) {
		System.out.println("engine: " + line);
		return true;
	}

	/** Asks for sound n (its place among the loaded sounds), as the engine does on game events. */
	public static synchronized void askSound(int n) {
		askedSounds.add(n);
	}

	@Implementation protected static synchronized boolean ProcessSound(int[] mapIds) {
		if (askedSounds.isEmpty()) return false;
		for (int n : askedSounds) mapIds[n] = 1;
		call("ProcessSound " + askedSounds);
		askedSounds.clear();
		return true;
	}

	@Implementation protected static boolean Init() {
		rendered = false;
		unZipProgress = "";
		return call("Init");
	}

	@Implementation protected static boolean RenderScene() {
		if (rendered) return true;
		rendered = true;
		return call("RenderScene, the first game frame");
	}

	@Implementation protected static void DrawUnZip(int subProgress, int totalProgress) {
		String progress = subProgress + " " + totalProgress;
		if (!progress.equals(unZipProgress)) call("DrawUnZip " + progress);
		unZipProgress = progress;
	}

	@Implementation protected static void LoadGame(byte[] pSaveData) {
		call("LoadGame " + (pSaveData == null ? "null" : pSaveData.length + " bytes " + Base64.getEncoder().encodeToString(pSaveData)));
	}

	@Implementation protected static boolean InitApplication() { return call("InitApplication"); }
	@Implementation protected static boolean SetInt(int idx, int value) { return call("SetInt " + idx + " " + value); }
	@Implementation protected static boolean SetWritePath(String s) { return call("SetWritePath " + s); }
	@Implementation protected static boolean SetReadPath(String s) { return call("SetReadPath " + s); }
	@Implementation protected static boolean InitView() { return call("InitView"); }
	@Implementation protected static boolean ReleaseView() { return call("ReleaseView"); }
	@Implementation protected static void NotifyUnZipStart() { call("NotifyUnZipStart"); }
	@Implementation protected static void NotifyUnZipOver() { call("NotifyUnZipOver"); }
	@Implementation protected static void KeyPressed(int k) { call("KeyPressed " + k); }
	@Implementation protected static void KeyReleased(int k) { call("KeyReleased " + k); }
	@Implementation protected static void OnKeyBack() { call("OnKeyBack"); }
	@Implementation protected static void SetTouchSingle(float x, float y, int tm) { call("SetTouchSingle " + x + " " + y + " " + tm); }
	@Implementation protected static void SetTouch(float x, float y, int tm) { call("SetTouch " + x + " " + y + " " + tm); }
	@Implementation protected static void SetTilt(float x, float y, float z) { call("SetTilt " + x + " " + y + " " + z); }
	@Implementation protected static void OnPause() { call("OnPause"); }
	@Implementation protected static boolean QuitApplication() { return call("QuitApplication"); }
	@Implementation protected static void NotifyItemPurchased(int idx, int nCount) { call("NotifyItemPurchased " + idx + " " + nCount); }
	@Implementation protected static void DirectAddGameCoins(int amount) { call("DirectAddGameCoins " + amount); }
}
