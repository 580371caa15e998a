/*
 * Follows PVRShell through launch, a missing SD card, the pak unpack, the surface's life, pause
 * and resume, orientation and quit, checking engine calls, files, toasts, dialogs and the wake
 * lock.
 */
package com.telrozo.PVRShell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.dafeimobile.audio.AudioBridge;
import com.dafeimobile.tldenwy.R;
import com.wiyun.game.WiGame;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends Host {
	/** Keeps the JVM alive when the activity exits the process; Robolectric must not instrument it. */
	@DoNotInstrument
	static class NoExit extends SecurityManager {
		/**
		 * Every permission passes, so Robolectric and the JVM keep running; only the exit check
		 * below refuses.
		 */
		public void checkPermission(Permission perm) {
		}

		/**
		 * System.exit(n) then throws SecurityException with the message exit n instead of stopping
		 * the JVM.
		 */
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	/**
	 * setLength makes a file of exactly that size; only its length matters, which is what launch
	 * compares with PAK_SIZE.
	 */
	private static void writePak(long length) throws Exception {
		new File(PVRShell.PAK_PATH).getParentFile().mkdirs();
		try (RandomAccessFile pak = new RandomAccessFile(PVRShell.PAK_PATH, "rw")) {
			pak.setLength(length);
		}
	}

	@Test
	public void launchInitialisesTheEngineThenShowsTheScreen() {
		PVRShell activity = Launch.host().setup().get();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		String dataDir = activity.getApplicationInfo().dataDir;
		// The engine gets its paths and screen size before InitApplication, and only after that do
		// Tapjoy and WiGame come in.
		assertPrinted("engine: Init", "engine: SetWritePath " + dataDir + "/", "engine: SetReadPath " + dataDir + "/files/",
				"engine: SetInt 2 " + dm.widthPixels, "engine: SetInt 3 " + dm.heightPixels,
				"engine: SetInt 10 1", "engine: SetInt 9 1", "engine: InitApplication",
				"Tapjoy: getTapPoints 0", "WiGame: client added");
		assertEquals(1, WiGame.clients.size());
		assertTrue(AudioBridge.gbRunning);
		assertSame(activity.mView, shadowOf(activity).getContentView());
	}

	@Test
	public void withoutSdCardOnlyTheErrorDialogShowsAndItsOkFinishes() {
		ActivityController<PVRShell> controller = Launch.host();
		// Set after host, which mounts the card, and before setup, so onCreate sees no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PVRShell activity = controller.setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.toast_no_sdcard), shadowOf(dialog).getMessage());
		assertNull(activity.mView);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunUnpacksThePakFromTheAppPackage() throws Exception {
		PVRShell activity = Launch.host().setup().get();
		Launch.play(activity.mView);
		assertPrinted("engine: NotifyUnZipStart", "engine: InitView", "engine: DrawUnZip 0 0",
				"engine: NotifyUnZipOver", "engine: RenderScene, the first game frame");
		assertEquals(PVRShell.PAK_SIZE, new File(PVRShell.PAK_PATH).length());
		assertFalse(new File(PVRShell.ZIP_FILE_TEMP).exists());
		assertEquals(activity.getString(R.string.toast_uncompress_time, "0"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedUnpackStillEndsTheUnpackScreen() throws Exception {
		// A folder where the pak file should go makes the unpack's write fail; Host removes it
		// afterwards since it is empty.
		new File(PVRShell.PAK_PATH).mkdirs();
		Launch.play(Launch.host().setup().get().mView);
		assertFalse(PVRShellView.gbUnZipping);
		assertPrinted("engine: NotifyUnZipStart", "engine: NotifyUnZipOver", "engine: RenderScene, the first game frame");
	}

	@Test
	public void laterLaunchUnpacksOnlyWhenThePakIsShort() throws Exception {
		// A pak of exactly PAK_SIZE counts as unpacked; one byte short, at PAK_SIZE - 1, is
		// unpacked again.
		writePak(PVRShell.PAK_SIZE);
		Launch.host().setup();
		assertFalse(PVRShellView.gbUnZipping);
		assertPrinted("engine: NotifyUnZipOver");
		assertFalse(printed().contains("NotifyUnZipStart"));

		writePak(PVRShell.PAK_SIZE - 1);
		Launch.host().setup();
		assertTrue(PVRShellView.gbUnZipping);
		assertPrinted("engine: NotifyUnZipStart");
	}

	@Test
	public void gameScreenRendersOnceUnpackedAndReleasesWithTheSurface() throws Exception {
		writePak(PVRShell.PAK_SIZE);
		// With the pak complete, gbUnZipping is false, so the single frame goes straight to
		// RenderScene and no DrawUnZip appears.
		PVRShellView view = Launch.host().setup().get().mView;
		view.onSurfaceCreated(null, null);
		view.onDrawFrame(null);
		view.surfaceDestroyed(view.getHolder());
		assertPrinted("engine: InitView", "engine: RenderScene, the first game frame", "engine: ReleaseView");
		assertFalse(printed().contains("DrawUnZip"));
	}

	@Test
	public void pauseReleasesTheWakeLockAndResumeTakesANewOne() {
		ActivityController<PVRShell> controller = Launch.host().setup();
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		assertTrue(first.isHeld());
		controller.pause();
		assertPrinted("engine: OnPause");
		assertFalse(first.isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNotSame(first, ShadowPowerManager.getLatestWakeLock());
		// assertPrinted can meet two equal lines with one printed line, so this proves at least
		// one points request before the pause and one after it.
		assertPrinted("Tapjoy: getTapPoints 0", "Tapjoy: getTapPoints 0", "engine: OnPause", "Tapjoy: getTapPoints 0");
	}

	@Test
	public void staysLandscapeWhenTheConfigurationChanges() {
		ActivityController<PVRShell> controller = Launch.host().setup();
		// Asks for portrait and switches the qualifiers to portrait; after the change the activity
		// must request landscape again.
		controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		RuntimeEnvironment.setQualifiers("port");
		controller.configurationChange();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
	}

	@Test
	public void quitStopsTheEngineAndSoundThenExits() {
		ActivityController<PVRShell> controller = Launch.host().setup();
		// From Java 18 on, setSecurityManager throws UnsupportedOperationException unless the JVM
		// runs with -Djava.security.manager=allow.
		System.setSecurityManager(new NoExit());
		try {
			controller.pause().stop().destroy();
			// Reached only if destroy returns without calling System.exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removing the manager again lets later tests and the runner exit normally.
			System.setSecurityManager(null);
		}
		assertPrinted("engine: QuitApplication");
		assertFalse(AudioBridge.gbRunning);
	}
}
