/*
 * Decodes one 12-byte quaternion record into fields: a 4-byte timestamp followed by four 2-byte
 * components, q0 to q3. It prints the record as one comma-separated line ending in a newline. All
 * fields start at zero. build overwrites them from the array and returns this same instance, so a
 * caller can reuse one object per record. getType ties the class to IMU_QUATERNIONS_DATA, which
 * takes its length and file name from the constants here.
 */
package com.vivo.service.zendedex.dao;

import com.torviria.core.utils.WidgetUtils;

import annotations.ProxyFactory;

/**
 * 四元数 数据类
 * timestamp+q0+q1+q2+q3
 * 固定长度：12字节
 */
public class ImuQuaternionsData implements ImuData {
    /**
     * Package-private, and read by ImuDataType for the record length and file name.
     */
    static final int IMU_QUATERNIONS_DATA_UNIT_LEN = 12;
    static final String IMU_QUATERNIONS_DATA_FILE = "IMU_Quaternions_Data.txt";

    private static final int LEN_TIMESTAMP = 4;
    private static final int LEN_DATA = 2;

    private static final int INDEX_TIMESTAMP = 0;
    /**
     * Offsets: q0 at 4, q1 at 6, q2 at 8 and q3 at 10. q3 therefore ends at byte 12, the unit
     * length.
     */
    private static final int INDEX_Q0 = INDEX_TIMESTAMP + LEN_TIMESTAMP;
    private static final int INDEX_Q1 = INDEX_Q0 + LEN_DATA;
    private static final int INDEX_Q2 = INDEX_Q1 + LEN_DATA;
    private static final int INDEX_Q3 = INDEX_Q2 + LEN_DATA;

    private long mTimestamp;
    private float mQ0;
    private float mQ1;
    private float mQ2;
    private float mQ3;

    public ImuQuaternionsData() {
        this.mTimestamp = 0L;
        this.mQ0 = 0F;
        this.mQ1 = 0F;
        this.mQ2 = 0F;
        this.mQ3 = 0F;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public float getQ0() {
        return mQ0;
    }

    public void setQ0(float mQ0) {
        this.mQ0 = mQ0;
    }

    public float getQ1() {
        return mQ1;
    }

    public void setQ1(float mQ1) {
        this.mQ1 = mQ1;
    }

    public float getQ2() {
        return mQ2;
    }

    public void setQ2(float mQ2) {
        this.mQ2 = mQ2;
    }

    public float getQ3() {
        return mQ3;
    }

    public void setQ3(float mQ3) {
        this.mQ3 = mQ3;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTimestamp()).append(",").
                append(getQ0()).append(",").
                append(getQ1()).append(",").
                append(getQ2()).append(",").
                append(getQ3()).append("\n");
        return sb.toString();
    }

    @Override
    public ImuQuaternionsData build(byte[] target) {
        // build takes no start offset, so the record must begin at index 0 of target, and target
        // needs at least 12 bytes.
        setTimestamp(WidgetUtils.e0(INDEX_TIMESTAMP, true, target));
        setQ0(ProxyFactory.readFloat(target, INDEX_Q0, LEN_DATA, true));
        setQ1(ProxyFactory.readFloat(target, INDEX_Q1, LEN_DATA, true));
        setQ2(ProxyFactory.readFloat(target, INDEX_Q2, LEN_DATA, true));
        setQ3(ProxyFactory.readFloat(target, INDEX_Q3, LEN_DATA, true));
        return this;
    }

    @Override
    public ImuDataType getType() {
        return ImuDataType.IMU_QUATERNIONS_DATA;
    }
}
