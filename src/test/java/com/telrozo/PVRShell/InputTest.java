/*
 * Drives key, touch and sensor events through a launched PVRShell and checks the engine calls that
 * ShadowPVRShell prints for them.
 */
package com.telrozo.PVRShell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

public class InputTest extends Host {
	private PVRShell activity;

	/** A touch event with one pointer at (10 * id, 20 * id) for each id, down in that order. */
	private void touch(int action, int index, int... ids) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			// The coordinates are 10 and 20 times id + 1: id 0 lands at (10, 20), id 1 at (20,
			// 40), id 2 at (30, 60).
			coords[i].x = 10 * (ids[i] + 1);
			coords[i].y = 20 * (ids[i] + 1);
		}
		// The acting pointer's index goes in the bits above ACTION_POINTER_INDEX_SHIFT:
		// ACTION_POINTER_DOWN with index 1 becomes 5 | 1 << 8 = 261.
		int masked = action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Times, meta and button state, device, edge flags, source and flags are all 0, and both
		// precisions are 1.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, masked, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void keysReachTheEngineWithTheirCodesAndBackOnlyOnFirstKeyUp() {
		activity = Launch.host().setup().get();
		int[][] keys = { { KeyEvent.KEYCODE_DPAD_CENTER, PVRShell.KeyNameSELECT }, { KeyEvent.KEYCODE_DPAD_UP, PVRShell.KeyNameUP },
				{ KeyEvent.KEYCODE_DPAD_DOWN, PVRShell.KeyNameDOWN }, { KeyEvent.KEYCODE_DPAD_LEFT, PVRShell.KeyNameLEFT },
				{ KeyEvent.KEYCODE_DPAD_RIGHT, PVRShell.KeyNameRIGHT }, { KeyEvent.KEYCODE_SPACE, PVRShell.KeyNameACTION1 },
				{ KeyEvent.KEYCODE_SHIFT_LEFT, PVRShell.KeyNameACTION2 }, { KeyEvent.KEYCODE_S, PVRShell.KeyNameScreenshot } };
		for (int[] key : keys) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key[0]));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key[0]));
			assertPrinted("engine: KeyPressed " + key[1], "engine: KeyReleased " + key[1]);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The last argument of this constructor is the repeat count; an up with repeat 1 must not
		// reach OnKeyBack, only the plain up below, whose repeat is 0.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 1));
		assertFalse(printed().contains("OnKeyBack"));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertPrinted("engine: OnKeyBack");
	}

	@Test
	public void touchesReachTheEngineAsSingleAndTrackedPointers() {
		activity = Launch.host().setup().get();
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_MOVE, 0, 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
		// A lone pointer gets both a SetTouchSingle and a SetTouch per event, with the last number
		// 0 for down, 2 for move and 1 for up.
		assertPrinted("engine: SetTouchSingle 10.0 20.0 0", "engine: SetTouch 10.0 20.0 0",
				"engine: SetTouchSingle 10.0 20.0 0", "engine: SetTouch 10.0 20.0 2",
				"engine: SetTouchSingle 10.0 20.0 1", "engine: SetTouch 10.0 20.0 1");

		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 1);
		touch(MotionEvent.ACTION_MOVE, 0, 0, 1);
		touch(MotionEvent.ACTION_POINTER_UP, 1, 0, 1);
		assertPrinted("engine: SetTouch 10.0 20.0 0", "engine: SetTouch 20.0 40.0 0",
				"engine: SetTouch 10.0 20.0 2", "engine: SetTouch 20.0 40.0 2", "engine: SetTouch 20.0 40.0 1");

		// Three fingers, the middle one lifts untracked; then the tracked third, now at index 1, lifts.
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 1);
		touch(MotionEvent.ACTION_POINTER_DOWN, 2, 0, 1, 2);
		touch(MotionEvent.ACTION_POINTER_UP, 1, 0, 1, 2);
		touch(MotionEvent.ACTION_POINTER_UP, 1, 0, 2);
		// Both lines can only come from id 2: its up, at index 1 once id 1 is gone, still reports
		// id 2's place, (30, 60).
		assertPrinted("engine: SetTouch 30.0 60.0 0", "engine: SetTouch 30.0 60.0 1");
	}

	@Test
	public void tiltReachesTheEngineWhereThereIsAnAccelerometer() {
		ActivityController<PVRShell> controller = Launch.host();
		SensorManager sm = controller.get().getSystemService(SensorManager.class);
		// The accelerometer is removed before setup, so the first launch sees none and must send
		// SetInt 10 0.
		shadowOf(sm).removeSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		controller.setup();
		assertPrinted("engine: SetInt 10 0");

		// Launch.host adds an accelerometer again, so the second launch registers a listener that
		// receives the event sent below.
		activity = Launch.host().setup().get();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
		assertPrinted("engine: SetInt 10 0", "engine: SetInt 10 1", "engine: SetTilt 1.0 2.0 3.0");
	}
}
