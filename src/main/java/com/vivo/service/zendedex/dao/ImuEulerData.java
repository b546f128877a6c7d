/*
 * Decodes one 10-byte Euler-angle record into fields: a 4-byte timestamp, then 2-byte pitch, roll
 * and yaw. It prints the record as one comma-separated line ending in a newline. Fields start at
 * zero. build overwrites them from the array and returns this same object, so one instance can be
 * reused for each record.
 */
package com.vivo.service.zendedex.dao;

import com.torviria.core.utils.WidgetUtils;

import annotations.ProxyFactory;

/**
 * 欧拉角数据类
 * timestamp+pitch+roll+yaw
 * 固定长度：10字节
 */
public class ImuEulerData implements ImuData {
    public static final int IMU_EULER_DATA_UNIT_LEN = 10;
    static final String IMU_EULER_DATA_FILE = "IMU_Euler_Angle_Data.txt";

    private static final int LEN_TIMESTAMP = 4;
    private static final int LEN_DATA = 2;
    private static final int INDEX_TIMESTAMP = 0;
    /**
     * The offsets follow from the lengths: pitch at 4, roll at 6 and yaw at 8. Yaw therefore ends
     * at byte 10, matching IMU_EULER_DATA_UNIT_LEN.
     */
    private static final int INDEX_PITCH = INDEX_TIMESTAMP + LEN_TIMESTAMP;
    private static final int INDEX_ROLL = INDEX_PITCH + LEN_DATA;
    private static final int INDEX_YAW = INDEX_ROLL + LEN_DATA;

    private long mTimestamp;
    private float mPitch;
    private float mRoll;
    private float mYaw;

    public ImuEulerData() {
        mTimestamp = 0L;
        mPitch = 0F;
        mRoll = 0F;
        mYaw = 0F;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public float getPitch() {
        return mPitch;
    }

    public void setPitch(float pitch) {
        this.mPitch = pitch;
    }

    public float getRoll() {
        return mRoll;
    }

    public void setRoll(float roll) {
        this.mRoll = roll;
    }

    public float getYaw() {
        return mYaw;
    }

    public void setYaw(float yaw) {
        this.mYaw = yaw;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For timestamp 100 and angles 1.5, 0 and -2 the output is "100,1.5,0.0,-2.0" followed by
        // a newline.
        sb.append(getTimestamp()).append(",").
                append(getPitch()).append(",").
                append(getRoll()).append(",").
                append(getYaw()).append("\n");
        return sb.toString();
    }

    @Override
    public ImuEulerData build(byte[] target) {
        // Reads start at the fixed offsets from index 0, so target must hold at least 10 bytes.
        setTimestamp(WidgetUtils.e0(INDEX_TIMESTAMP, true, target));
        setPitch(ProxyFactory.readFloat(target, INDEX_PITCH, LEN_DATA, true));
        setRoll(ProxyFactory.readFloat(target, INDEX_ROLL, LEN_DATA, true));
        setYaw(ProxyFactory.readFloat(target, INDEX_YAW, LEN_DATA, true));
        return this;
    }

    @Override
    public ImuDataType getType() {
        return ImuDataType.IMU_EULER_DATA;
    }
}
