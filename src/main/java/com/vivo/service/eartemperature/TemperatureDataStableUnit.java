/*
 * Decodes a 6-byte successful report into a timestamp and a stable temperature in hundredths of a
 * degree.
 */
package com.vivo.service.eartemperature;

import app.util2.CommonUtils;

/**
 * 体温报告包类型-正确体温
 * 长度6字节
 */
public class TemperatureDataStableUnit extends TemperatureDataUnit {
    static final int TYPE = 0;
    static final int SIZE = 6;

    public long timestamp = 0;
    private float stable = 0f;

    public TemperatureDataStableUnit(byte[] raw) {
        super(raw);
        timestamp = CommonUtils.getLongFromByteArray(0, raw);
        stable = CommonUtils.getShortFromByteArray(4, raw);
    }

    /**
     * 返回稳定温度值，单位为0.01摄氏度
     * @return
     */
    public float getStable() {
        return stable;
    }

    @Override
    public String toString() {
        // Example: stable 3650 with timestamp t yields "0,t,3650.0,0", because the float prints
        // with one decimal place.
        return "0" + "," + timestamp + "," + stable + "," + 0;
    }
}
