/*
 * Turns accelerometer readings into shake events: start() registers this object with the
 * SensorManager, each reading is scaled to multiples of gravity, and a reading whose total force
 * passes the threshold fires the callback at most once per second by event time. stop()
 * unregisters it again.
 */
package com.emaoer.ashake.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，加速度超过阈值即视为一次摇晃，
 * 在主线程回调 OnShakeListener.onShake()
 */
public class ShakeListener implements SensorEventListener {

	/** 合加速度超过重力加速度的倍数时视为摇晃 */
	private static final float SHAKE_THRESHOLD = 2.0f;
	/** 两次摇晃之间的最小间隔（纳秒） */
	private static final long SHAKE_INTERVAL = 1000000000L;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	/**
	 * Starts one interval below zero so the first qualifying reading is never held back by the
	 * interval check.
	 */
	private long lastShakeTime = -SHAKE_INTERVAL;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** 开始检测，没有加速度传感器的设备不会检测到摇晃 */
	public void start() {
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/** 停止检测 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// A phone lying still gives about 1.0; readings of 15, 15 and 9.81 m/s² give about 2.38,
		// which counts as a shake.
		double gForce = Math.sqrt(x * x + y * y + z * z);
		if (gForce > SHAKE_THRESHOLD && event.timestamp - lastShakeTime >= SHAKE_INTERVAL) {
			lastShakeTime = event.timestamp;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
