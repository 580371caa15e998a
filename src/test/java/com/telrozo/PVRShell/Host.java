/*
 * Every test class extends this, so each test starts with WiGame's client list emptied, the Tapjoy
 * point count at -1 and System.out captured.
 */
package com.telrozo.PVRShell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dafeimobile.audio.AudioBridge;
import com.wiyun.game.WiGame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the tests share: each starts as a new process would, on the host that Launch sets up,
 * reads what the stand-ins printed, and leaves nothing under /sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream console;

	@Before
	public void newProcess() {
		removeSdcardFiles();
		WiGame.clients.clear();
		PVRShell.gnLocalTapjoyPoints = -1;
		console = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void endProcess() {
		AudioBridge.gbRunning = false;
		System.setOut(console);
		removeSdcardFiles();
	}

	private static void removeSdcardFiles() {
		new File(PVRShell.ZIP_FILE_TEMP).delete();
		// Walks up from PAK_PATH deleting each level; File.delete fails on a non-empty folder, so
		// only folders left empty go, and PAK_PATH must lie under /sdcard or the walk reaches a
		// null parent.
		for (File f = new File(PVRShell.PAK_PATH); !f.getPath().equals("/sdcard"); f = f.getParentFile())
			f.delete();
	}

	protected String printed() {
		return printed.toString();
	}

	/** Each line was printed, in this order. */
	protected void assertPrinted(String... lines) {
		int at = 0;
		for (String line : lines) {
			// Each search starts at the previous match, not after it, so two equal lines in a row
			// can both be met by one printed line.
			at = printed().indexOf(line + "\n", at);
			assertTrue("no \"" + line + "\" in order in:\n" + printed(), at >= 0);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
