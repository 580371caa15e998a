/*
 * Static wrapper over the AssetManager handed to Init, which must come before any List or OpenFd
 * call.
 */
package com.dafeimobile.audio;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

/** The app's asset files, as the sound code lists and opens them. */
public class AndroidFiles
{
	private static AssetManager gAssets = null;

	public static void Init(AssetManager assets) {
		gAssets = assets;
	}

	public static String[] List(String dir) throws IOException {
		return gAssets.list(dir);
	}

	/**
	 * AssetManager.openFd only opens assets stored uncompressed in the package.
	 */
	public static AssetFileDescriptor OpenFd(String path) throws IOException {
		return gAssets.openFd(path);
	}
}
