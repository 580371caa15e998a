/*
 * Draws on GLSurfaceView's own render thread, which calls onDrawFrame over and over: the engine
 * sets up its view whenever a GL surface is made, and each frame goes to it as the game scene or
 * as the unpack screen.
 */
package com.telrozo.PVRShell;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's screen. Each frame either draws the engine's scene or, while the pak is unpacked,
 * its progress; the first such frame starts UnZipPak on a thread of its own.
 */
public class PVRShellView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public static boolean gbUnZipping = false;
	public static int gnUnZipCounter = 0;
	public static int gnUnZipProgess = 0;
	public static int gnUnZipSubProgess = 0;

	public PVRShellView(Context context) {
		super(context);
		setRenderer(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		PVRShell.InitView();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 gl) {
		if (gbUnZipping) {
			// Only the frame that finds the counter at 0 starts the unpack thread; the counter is
			// not reset here.
			if (gnUnZipCounter++ == 0) {
				new Thread(new Runnable() {
					public void run() {
						PVRShell.instance.UnZipPak();
					}
				}, "UnZipPak").start();
			}
			PVRShell.DrawUnZip(gnUnZipSubProgess, gnUnZipProgess);
		} else {
			PVRShell.RenderScene();
		}
	}

	/**
	 * The engine lets go of its view before GLSurfaceView's own teardown, which waits for the GL
	 * thread to release the surface.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		PVRShell.ReleaseView();
		super.surfaceDestroyed(holder);
	}
}
