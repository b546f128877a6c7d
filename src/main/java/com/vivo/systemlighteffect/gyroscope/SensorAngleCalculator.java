package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;

/**
 * Turns rotation-vector samples into an attitude: euler angles in degrees ordered pitch, roll,
 * yaw, the quaternion (w, x, y, z), the sample time in ns and a shake state (0 calm, 3 shaken).
 * Samples closer together than one UI frame are skipped.
 */
final class SensorAngleCalculator implements SensorEventListener {
    private static final int SHAKE_NONE = 0;
    private static final int SHAKE_VIOLENT = 3;

    private AttitudeListener listener;
    private SensorManager sensorManager;
    private long frameIntervalNs;
    private int maxRotateRate;
    private long lastTimestamp;
    private float[] lastEuler;

    public void setListener(AttitudeListener listener) {
        this.listener = listener;
    }

    /**
     * Registers for the configured sensor type, or the game rotation vector when the device has
     * no such sensor. Starting again re-registers with the new config.
     */
    public void start(Context context, SensorConfig config) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensorManager = manager;
        Sensor sensor = manager.getDefaultSensor(config.getSensorType());
        if (sensor == null) {
            sensor = manager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        }
        if (sensor == null) {
            return;
        }
        frameIntervalNs = config.getSensorUiFps() > 0 ? 1000000000L / config.getSensorUiFps() : 0L;
        maxRotateRate = config.getMaxRotateRate();
        lastTimestamp = 0L;
        lastEuler = null;
        manager.registerListener(this, sensor, config.getSensorDelay());
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null || event.values == null || event.values.length < 3) {
            return;
        }
        if (lastTimestamp != 0L && event.timestamp - lastTimestamp < frameIntervalNs) {
            return;
        }
        float[] quaternion = new float[4];
        SensorManager.getQuaternionFromVector(quaternion, event.values);
        float[] matrix = new float[9];
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        float[] orientation = new float[3];
        SensorManager.getOrientation(matrix, orientation);
        // getOrientation gives azimuth, pitch, roll in radians.
        float[] euler = new float[]{
                (float) Math.toDegrees(orientation[1]),
                (float) Math.toDegrees(orientation[2]),
                (float) Math.toDegrees(orientation[0])};
        int shakeState = SHAKE_NONE;
        if (lastEuler != null && maxRotateRate > 0) {
            float seconds = (event.timestamp - lastTimestamp) / 1.0E9f;
            float moved = Math.max(Math.abs(euler[0] - lastEuler[0]), Math.abs(euler[1] - lastEuler[1]));
            if (seconds > 0.0f && moved / seconds > maxRotateRate) {
                shakeState = SHAKE_VIOLENT;
            }
        }
        lastTimestamp = event.timestamp;
        lastEuler = euler;
        listener.onAttitudeUpdate(euler, quaternion, event.timestamp, shakeState);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
