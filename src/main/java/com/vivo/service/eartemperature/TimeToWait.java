/*
 * Holds a wait-time unit of type 2 and size 4, reading its value with CommonUtils from offset 0 of
 * the data; toString emits the type, two zeros, then the value.
 */
package com.vivo.service.eartemperature;

import app.util2.CommonUtils;

public class TimeToWait extends TemperatureDataUnit {
    static final int TYPE = 2;
    static final int SIZE = 4;
    private final long timeToWait;

    public TimeToWait(byte[] data) {
        super(data);
        timeToWait = CommonUtils.getLongFromByteArray(0, data);
    }

    public long getTimeToWait() {
        return timeToWait;
    }

    @Override
    public String toString() {
        return TYPE + "," + 0
                + ","
                + 0
                + ","
                + timeToWait;
    }
}
