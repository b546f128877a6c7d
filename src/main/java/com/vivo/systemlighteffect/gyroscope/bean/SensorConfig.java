package com.vivo.systemlighteffect.gyroscope.bean;

/**
 * How the attitude sensor is read: sampling delay, sensor type and mode, the angle that counts as
 * a change, the axis, the UI frame rate the samples are thinned to, and the rotate rate above
 * which the phone counts as shaken.
 */
public final class SensorConfig {
    private int sensorDelay;
    private int sensorType;
    private int sensorMode;
    private int sensorAngle;
    private int sensorAxis;
    private int sensorUiFps;
    private int maxRotateRate;

    public int getSensorDelay() {
        return sensorDelay;
    }

    public void setSensorDelay(int sensorDelay) {
        this.sensorDelay = sensorDelay;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public int getSensorAngle() {
        return sensorAngle;
    }

    public void setSensorAngle(int sensorAngle) {
        this.sensorAngle = sensorAngle;
    }

    public int getSensorAxis() {
        return sensorAxis;
    }

    public void setSensorAxis(int sensorAxis) {
        this.sensorAxis = sensorAxis;
    }

    public int getSensorUiFps() {
        return sensorUiFps;
    }

    public void setSensorUiFps(int sensorUiFps) {
        this.sensorUiFps = sensorUiFps;
    }

    public int getMaxRotateRate() {
        return maxRotateRate;
    }

    public void setMaxRotateRate(int maxRotateRate) {
        this.maxRotateRate = maxRotateRate;
    }
}
