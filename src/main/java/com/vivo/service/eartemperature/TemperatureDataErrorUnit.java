/*
 * Decodes a 16-byte error report into a stable temperature, two sensor readings and a state word.
 * The state's low four bits, plus the stable value for states 3 and 4, are mapped to an
 * ErrorStatus. The manager shows NONE results like normal readings and other statuses as error
 * notifications.
 */
package com.vivo.service.eartemperature;

import app.util2.CommonUtils;

import logutil.TwsLogUtils;

/**
 * 体温报告包类型-异常
 * 长度16字节
 */
public class TemperatureDataErrorUnit extends TemperatureDataUnit {
    private static final String TAG = "TemperatureDataErrorUnit";
    static final int TYPE = 3;
    static final int SIZE = 16;

    /**
     * 温度下限 35.80° 转为3580，不高于该值视为测量失败
     */
    private final float LIMIT_TEMPERATURE = 35.80f * 100;

    private final long timestamp;
    private final float stable;
    private final float ntc1;
    private final float ntc2;
    private final int state;
    /**
     * Starts as NONE because field initialisers run before the constructor body, so low nibbles 9
     * to 15, which checkStatus leaves unmatched, report no error.
     */
    private ErrorStatus error = ErrorStatus.NONE;

    public TemperatureDataErrorUnit(byte[] raw) {
        super(raw);
        timestamp = CommonUtils.getLongFromByteArray(0, raw);
        stable = CommonUtils.getShortFromByteArray(4, raw);
        ntc1 = CommonUtils.getShortFromByteArray(6, raw);
        ntc2 = CommonUtils.getShortFromByteArray(8, raw);
        state = CommonUtils.getShortFromByteArray(10, raw);

        checkStatus();
        TwsLogUtils.logDebug(TAG, "stable temperature statue: " + error + ", ntc1: " + ntc1 + ", " + ntc2
            + ", stable: " + stable);
    }

    /**
     * 根据state及stable结果判断是否错误
     */
    private void checkStatus() {
        TwsLogUtils.logDebug(TAG, "state: " + state + ", Binary: " + Integer.toBinaryString(state));

        //低4位为测量状态
        switch (state & 0x0F) {
            case 0:
            case 1:
                error = ErrorStatus.TEST_ERROR;
                break;
            case 2:
                error = ErrorStatus.NONE;
                break;
            case 3:
            case 4:
                if (stable <= LIMIT_TEMPERATURE) {
                    error = ErrorStatus.TEST_ERROR;
                } else {
                    error = ErrorStatus.NONE;
                }
                break;
            case 5:
            case 6:
                error = ErrorStatus.ENVIRONMENT_ERROR;
                break;
            case 7:
            case 8:
                error = ErrorStatus.WEAR_ERROR;
                break;
            default:
        }
    }

    public ErrorStatus getError() {
        return error;
    }
    public float getStable() {return stable;}

    @Override
    public String toString() {
        // The first field is the status code, 0 for NONE and near Integer.MAX_VALUE for failures,
        // so a NONE record starts like a stable-unit record.
        return error.code + "," + timestamp + "," + stable + ",0";
    }

    /**
     * error错误状态
     */
    public enum ErrorStatus {
        NONE(0),
        TEST_ERROR(Integer.MAX_VALUE),
        WEAR_ERROR((Integer.MAX_VALUE - 1)),
        ENVIRONMENT_ERROR((Integer.MAX_VALUE - 2));
        private final int code;
        ErrorStatus(int err) {
            code = err;
        }
    }
}
