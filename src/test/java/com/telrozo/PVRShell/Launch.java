/*
 * Sets up the simulated device and, in play, drives PVRShellView from the test thread in the order
 * GLSurfaceView would; launch prints the toasts and dialogs a full start leaves, with no
 * assertions, for reading by hand.
 */
package com.telrozo.PVRShell;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric hosts PVRShell on a device with its SD card mounted at /sdcard, an
 * accelerometer and multitouch, and this class plays the GL thread. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/** The device; the activity is made but not yet created. */
	public static ActivityController<PVRShell> host() {
		// A real folder on the machine running the tests, so the pak can be written there.
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		// Moves Robolectric's clock to the current wall time.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		return Robolectric.buildActivity(PVRShell.class);
	}

	/** The GL thread: the surface comes, then a frame at a time until the unpack ends and a few after. */
	static void play(PVRShellView view) throws InterruptedException {
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		// Frames come every 16 ms while the unpack runs, at most 1000 of them, about 16 s.
		for (int i = 0; PVRShellView.gbUnZipping && i < 1000; i++) {
			view.onDrawFrame(null);
			Thread.sleep(16);
		}
		// Waits for any thread named UnZipPak to finish before the closing frames, which then draw
		// the game scene once gbUnZipping is clear.
		for (Thread unZipPak : Thread.getAllStackTraces().keySet())
			if (unZipPak.getName().equals("UnZipPak")) unZipPak.join();
		for (int i = 0; i < 3; i++) view.onDrawFrame(null);
		// Runs whatever has been posted to the main looper meanwhile.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launch() throws InterruptedException {
		// setup runs create, start, post-create and resume and makes the activity visible.
		play(host().setup().get().mView);
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
	}
}
