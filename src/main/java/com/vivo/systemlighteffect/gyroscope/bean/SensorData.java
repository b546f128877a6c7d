package com.vivo.systemlighteffect.gyroscope.bean;

import java.util.Arrays;

/**
 * One attitude of the phone in degrees (roll, pitch, yaw) with its quaternion and sensor timestamp
 * in ns, plus how far each angle moved from the attitude it replaced.
 */
public final class SensorData {
    /**
     * A move of more than this many degrees on any axis counts as a changed angle.
     */
    private static final float CHANGED_ANGLE = 3.0f;

    private float roll;
    private float pitch;
    private float yaw;
    private float[] quaternion;
    private long timestamp;
    private float deltaRoll;
    private float deltaPitch;
    private float deltaYaw;

    public SensorData(float roll, float pitch, float yaw, float[] quaternion, long timestamp) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
        this.quaternion = quaternion;
        this.timestamp = timestamp;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float[] getQuaternion() {
        return quaternion;
    }

    public void setQuaternion(float[] quaternion) {
        this.quaternion = quaternion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeltaRoll(float deltaRoll) {
        this.deltaRoll = deltaRoll;
    }

    public void setDeltaPitch(float deltaPitch) {
        this.deltaPitch = deltaPitch;
    }

    public void setDeltaYaw(float deltaYaw) {
        this.deltaYaw = deltaYaw;
    }

    /**
     * Whether the last move went more than 3 degrees on any axis.
     */
    public boolean isChangedAngle() {
        return Math.abs(deltaRoll) > CHANGED_ANGLE || Math.abs(deltaPitch) > CHANGED_ANGLE
                || Math.abs(deltaYaw) > CHANGED_ANGLE;
    }

    /**
     * The direction the phone tilted in, in degrees 0 to 360: 0 is a roll to the right, 90 a pitch
     * forward. No tilt gives 0.
     */
    public float getRotateAngle() {
        if (deltaRoll == 0.0f && deltaPitch == 0.0f) {
            return 0.0f;
        }
        float angle = (float) Math.toDegrees(Math.atan2(deltaPitch, deltaRoll));
        return angle < 0.0f ? angle + 360.0f : angle;
    }

    @Override
    public String toString() {
        return "SensorData{roll=" + roll + ", pitch=" + pitch + ", yaw=" + yaw + ", quaternion="
                + Arrays.toString(quaternion) + ", timestamp=" + timestamp + "}";
    }
}
