/*
 * Maps each IMU record kind to its numeric code, the canonical name of its data class, its fixed
 * record length in bytes and its output file name. getDataType turns a code back into a constant.
 * A nested source-retention annotation lists the same codes for int parameters.
 */
package com.vivo.service.zendedex.dao;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum ImuDataType {
    /**
     * NULL has code -1, an empty class name, an empty file name and a length of 0. It is returned
     * for any unknown code.
     */
    NULL(-1, "", 0, ""),
    IMU_RAW_DATA(0, ImuRawData.class.getCanonicalName(), ImuRawData.IMU_RAW_DATA_UNIT_LEN, ImuRawData.IMU_RAW_DATA_FILE),
    IMU_EULER_DATA(1, ImuEulerData.class.getCanonicalName(), ImuEulerData.IMU_EULER_DATA_UNIT_LEN, ImuEulerData.IMU_EULER_DATA_FILE),
    IMU_QUATERNIONS_DATA(2, ImuQuaternionsData.class.getCanonicalName(), ImuQuaternionsData.IMU_QUATERNIONS_DATA_UNIT_LEN, ImuQuaternionsData.IMU_QUATERNIONS_DATA_FILE);

    private int mValue;
    private String mClazz;
    private int mDataLength;
    private String mFilePath;

    ImuDataType(int v, String clazz, int dataLength, String filePath) {
        this.mValue = v;
        this.mClazz = clazz;
        this.mDataLength = dataLength;
        this.mFilePath = filePath;
    }

    public String getClassName() {
        return this.mClazz;
    }

    public int getDataLength() {
        return this.mDataLength;
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public int value() {
        return this.mValue;
    }

    private static final ImuDataType[] TYPES = ImuDataType.values();

    public static ImuDataType getDataType(int dateTypeNum) {
        switch (dateTypeNum) {
            case 0: {
                return IMU_RAW_DATA;
            }
            case 1: {
                return IMU_EULER_DATA;
            }
            case 2: {
                return IMU_QUATERNIONS_DATA;
            }
            // Any code outside 0 to 2, for example 5 or -1, maps to NULL.
            default: {
                return NULL;
            }
        }
    }

    @Retention(value = RetentionPolicy.SOURCE)
    @SuppressLint("ShiftFlags")
    public @interface DataType {
        int NULL = -1;
        int IMU_RAW_DATA = 0;
        int IMU_EULER_DATA = 1;
        int IMU_QUATERNIONS_DATA = 2;
    }
}
