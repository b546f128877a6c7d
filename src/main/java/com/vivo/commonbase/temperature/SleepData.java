/*
 * Holds minimum, maximum and average float values together with a timestamp, a size count, a
 * device string and an authorized code. The three values start at -1.0 and the size at 0 until
 * they are set.
 */
package com.vivo.commonbase.temperature;

import androidx.activity.StringConcatHelpers;

public class SleepData {
    /**
     * Public and boxed, so it may be null; toString leaves it out.
     */
    public Integer id;
    private int authorized;
    private String device;
    private float minValue = -1.0f;
    private float maxValue = -1.0f;
    private float avgValue = -1.0f;
    /**
     * isSingle is true only when this is exactly 1; both 0 and values above 1 give false.
     */
    private int size = 0;
    private long timeStamp = 0;

    public SleepData() {
    }

    public int getAuthorized() {
        return this.authorized;
    }

    public float getAvgValue() {
        return this.avgValue;
    }

    public String getDevice() {
        return this.device;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public float getMinValue() {
        return this.minValue;
    }

    public int getSize() {
        return this.size;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public boolean isSingle() {
        return this.size == 1;
    }

    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }

    public void setAvgValue(float avgValue) {
        this.avgValue = avgValue;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Prints min, max, time, avg, authorized and size, leaving out id and device.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("{min=");
        builder.append(this.minValue);
        builder.append(", max=");
        builder.append(this.maxValue);
        builder.append(", time=");
        builder.append(this.timeStamp);
        builder.append(", avg=");
        builder.append(this.avgValue);
        builder.append(", authorized=");
        builder.append(this.authorized);
        builder.append(", size=");
        return StringConcatHelpers.r(builder, this.size, '}');
    }

    /**
     * The arguments run min, max, average and then timestamp. Size stays 0, so isSingle is false
     * until setSize(1); authorized stays 0 and device null.
     */
    public SleepData(float minValue, float maxValue, float avgValue, long timeStamp) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.timeStamp = timeStamp;
        this.avgValue = avgValue;
    }
}
