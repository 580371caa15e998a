/*
 * Listens to the default accelerometer when one exists and hands each reading to the engine;
 * instance holds the most recently made listener.
 */
package com.telrozo.PVRShell;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Passes the accelerometer's readings to the engine as tilt, where the device has one. */
public class ISensorInput implements SensorEventListener
{
	public static ISensorInput instance = null;
	private final Sensor mAccelerometer;

	public ISensorInput(Context context) {
		instance = this;
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing registers, and IsSensorAvaliable reports false.
		if (mAccelerometer != null)
			sm.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public boolean IsSensorAvaliable() {
		return mAccelerometer != null;
	}

	/**
	 * The values are x, y and z acceleration in m/s², gravity included, delivered on the main
	 * thread since no handler is given.
	 */
	public void onSensorChanged(SensorEvent event) {
		PVRShell.SetTilt(event.values[0], event.values[1], event.values[2]);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
