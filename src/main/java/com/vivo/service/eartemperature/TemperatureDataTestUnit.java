/*
 * Decodes a 16-byte sensor report into seven fields read at offsets 0 through 14; the manager
 * forwards and stores these units but never shows a user notification for them.
 */
package com.vivo.service.eartemperature;

import app.util2.CommonUtils;

/**
 * 体温报告包类型-传感器数据
 * 长度16字节
 */
public class TemperatureDataTestUnit extends TemperatureDataUnit {
    static final int TYPE = 1 ;
    static final int SIZE = 16;

    public long timestamp = 0;
    public float ntc1 = 0f;
    public float ntc2 = 0f;
    public int state = 0;
    public int reliable = 0;
    public float fast = 0f;
    public float stable = 0f;

    public TemperatureDataTestUnit(byte[] raw) {
        super(raw);
        timestamp = CommonUtils.getLongFromByteArray(0, raw);
        stable = CommonUtils.getShortFromByteArray(4, raw);
        ntc1 = CommonUtils.getShortFromByteArray(6, raw);
        ntc2 = CommonUtils.getShortFromByteArray(8, raw);
        state = CommonUtils.getShortFromByteArray(10, raw);
        reliable = CommonUtils.getShortFromByteArray(12, raw);
        fast = CommonUtils.getShortFromByteArray(14, raw);
    }

    @Override
    public String toString() {

        // Starts with the same four fields as the other records, with type 1 first, then appends
        // ntc1, ntc2, state, reliable and fast in that order.
        return "1" + "," + timestamp + "," + stable + "," + 0
                + "," + ntc1 + "," + ntc2 + "," + state + "," + reliable + "," + fast;

    }
}
