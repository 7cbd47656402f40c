/*
 * Drives the detector through Robolectric's shadow sensor manager: an accelerometer is registered
 * on it, readings are pushed to every listener it holds, and the counter field records each
 * onShake call. Readings are spaced with Thread.sleep, so the run waits in real time between them.
 */
package com.dangdang.reader.find.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Shake to find a book: the detector listens to the accelerometer and calls its listener for a fast
 * enough movement, drops readings that come within 300 ms of the last one, and lets go of the
 * sensor when stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

	/**
	 * Counts onShake calls; JUnit makes a fresh instance for each test method, so it starts at 0.
	 */
	private int shakes;

	@Test
	public void fastMovementIsAShake() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);

		ShakeDetector detector = new ShakeDetector(context);
		detector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				shakes++;
			}
		});
		// The detector is itself the sensor listener, and it is registered without any start call
		// by the time its shake listener is set.
		assertTrue(sensors.hasListener(detector));

		send(sensors, accelerometer, 0f);       // first reading: the starting point
		// 350 ms is past the 300 ms window, so the next reading is weighed and not dropped.
		Thread.sleep(350);
		send(sensors, accelerometer, 1f);       // slow: no shake
		assertEquals(0, shakes);
		Thread.sleep(350);
		send(sensors, accelerometer, 30f);      // fast: a shake
		assertEquals(1, shakes);
		send(sensors, accelerometer, 0f);       // within 300 ms: dropped
		assertEquals(1, shakes);

		// Once stopped, the shadow manager no longer holds the detector, so later readings would
		// not reach it.
		detector.stop();
		assertFalse(sensors.hasListener(detector));
	}

	/**
	 * Delivers one reading, moving on the x axis only, to the listeners at once; the asserts right
	 * after each call rely on that.
	 */
	private static void send(ShadowSensorManager sensors, Sensor sensor, float x) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {x, 0f, 0f}).build());
	}
}
