/*
 * Tests ShakeListener against Robolectric's shadow SensorManager with a plain Application. The
 * accelerometer is added before the listener is built, because the assertion at 907 shows that the
 * constructor alone registers it. A resting reading counts as no shake. Two strong readings in
 * opposite x directions count as exactly one. stop unregisters the listener, and two calls to
 * start still leave it registered.
 */
package com.lormevel.qt.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The shake screens: listening starts with the listener, only a real shake counts, stop holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShakeListenerTest {

	private static SensorEvent event(float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).build();
	}

	@Test
	public void aShakeIsReportedOnceWhileListening() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// An array so the anonymous callback can increment the count.
		final int[] shakes = { 0 };

		ShakeListener listener = new ShakeListener(ctx);
		listener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				shakes[0]++;
			}
		});
		assertTrue(sensors.hasListener(listener));

		// About 9.8 on z and little on x and y, as a device lying still would read, so no shake is
		// reported.
		sensors.sendSensorEventToListeners(event(0.5f, 0.3f, 9.8f));
		assertEquals(0, shakes[0]);
		sensors.sendSensorEventToListeners(event(28f, 6f, 9.8f));
		sensors.sendSensorEventToListeners(event(-27f, 4f, 9.8f));
		// Two strong readings in a row, first one way and then the other, give a single onShake,
		// not one per reading.
		assertEquals(1, shakes[0]);

		listener.stop();
		assertFalse(sensors.hasListener(listener));
		listener.start();
		// Calling start twice leaves the listener registered; stop had removed it.
		listener.start();
		assertTrue(sensors.hasListener(listener));
	}
}
