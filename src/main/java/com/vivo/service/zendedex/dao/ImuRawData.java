/*
 * Decodes one 16-byte IMU record into fields: a 4-byte timestamp followed by 2-byte accelerometer
 * x, y and z values and gyroscope x, y and z values. It prints the record as one comma-separated
 * line ending in a newline. Fields start at zero. build overwrites all seven from the array and
 * returns this same instance, so one object can be reused across records. getType ties the class
 * to IMU_RAW_DATA, and ImuDataType reads the record length and file name from the constants here.
 */
package com.vivo.service.zendedex.dao;

import com.torviria.core.utils.WidgetUtils;

import annotations.ProxyFactory;

/**
 * IMU 数据类
 * timestamp+acc_x+acc_y+acc_z+gyr_x+gyr_y+gyr_z
 * 固定长度：16字节
 */
public class ImuRawData implements ImuData {
    /**
     * 16 is the 4 timestamp bytes plus six 2-byte values. Changing any field length means changing
     * this value too.
     */
    static final int IMU_RAW_DATA_UNIT_LEN = 16;
    static final String IMU_RAW_DATA_FILE = "IMU_Raw_Data.txt";

    private static final int LEN_TIMESTAMP = 4;
    private static final int LEN_DATA = 2;

    private static final int INDEX_TIMESTAMP = 0;
    /**
     * Offsets: acc x at 4, y at 6, z at 8, then gyr x at 10, y at 12 and z at 14. Gyr z therefore
     * ends at byte 16.
     */
    private static final int INDEX_ACCX = INDEX_TIMESTAMP + LEN_TIMESTAMP;
    private static final int INDEX_ACCY = INDEX_ACCX + LEN_DATA;
    private static final int INDEX_ACCZ = INDEX_ACCY + LEN_DATA;
    private static final int INDEX_GYRX = INDEX_ACCZ + LEN_DATA;
    private static final int INDEX_GYRY = INDEX_GYRX + LEN_DATA;
    private static final int INDEX_GYRZ = INDEX_GYRY + LEN_DATA;

    private long mTimestamp;
    private float mAccX;
    private float mAccY;
    private float mAccZ;
    private float mGyrX;
    private float mGyrY;
    private float mGyrZ;

    public ImuRawData() {
        this.mTimestamp = 0L;
        this.mAccX = 0F;
        this.mAccY = 0F;
        this.mAccZ = 0F;
        this.mGyrX = 0F;
        this.mGyrY = 0F;
        this.mGyrZ = 0F;
    }

    public float getAccX() {
        return mAccX;
    }

    public void setAccX(float accX) {
        this.mAccX = accX;
    }

    public float getAccY() {
        return mAccY;
    }

    public void setAccY(float accY) {
        this.mAccY = accY;
    }

    public float getAccZ() {
        return mAccZ;
    }

    public void setAccZ(float accZ) {
        this.mAccZ = accZ;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public float getGyrX() {
        return mGyrX;
    }

    public void setGyrX(float gyrX) {
        this.mGyrX = gyrX;
    }

    public float getGyrY() {
        return mGyrY;
    }

    public void setGyrY(float gyrY) {
        this.mGyrY = gyrY;
    }

    public float getGyrZ() {
        return mGyrZ;
    }

    public void setGyrZ(float gyrZ) {
        this.mGyrZ = gyrZ;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The line lists timestamp, acc x, y, z, then gyr x, y, z. For example, a timestamp of 7
        // with acc y of 1 prints "7,0.0,1.0,0.0,0.0,0.0,0.0".
        sb.append(getTimestamp()).append(",").
                append(getAccX()).append(",").
                append(getAccY()).append(",").
                append(getAccZ()).append(",").
                append(getGyrX()).append(",").
                append(getGyrY()).append(",").
                append(getGyrZ()).append("\n");
        return sb.toString();
    }

    @Override
    public ImuRawData build(byte[] target) {
        // The record must start at index 0 of target, and target must hold at least 16 bytes.
        setTimestamp(WidgetUtils.e0(INDEX_TIMESTAMP, true, target));
        setAccX(ProxyFactory.readFloat(target, INDEX_ACCX, LEN_DATA, true));
        setAccY(ProxyFactory.readFloat(target, INDEX_ACCY, LEN_DATA, true));
        setAccZ(ProxyFactory.readFloat(target, INDEX_ACCZ, LEN_DATA, true));
        setGyrX(ProxyFactory.readFloat(target, INDEX_GYRX, LEN_DATA, true));
        setGyrY(ProxyFactory.readFloat(target, INDEX_GYRY, LEN_DATA, true));
        setGyrZ(ProxyFactory.readFloat(target, INDEX_GYRZ, LEN_DATA, true));
        return this;
    }

    @Override
    public ImuDataType getType() {
        return ImuDataType.IMU_RAW_DATA;
    }
}
