/*
 * Builds a fixed 5-byte payload from a type and an integer temperature value: toByteArray writes
 * the type into byte 0 and the temperature into bytes 1 to 4 through ByteUtils.putInt. A private
 * convert helper turns a float into an integer scaled by 100 after rounding to one decimal place.
 */
package com.vivo.tws.bean;

import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;

import com.torviria.core.utils.ByteUtils;

import logutil.TwsLogUtils;

import java.util.Locale;

public class Reminder {

    /**
     * Stays -1 until setTemperature is called, and toByteArray writes it as it stands.
     */
    private int temperatureTransmission = -1;
    private String temperatureReal = "";
    private int type;

    /**
     * PAYLOAD_SIZE equals LEN_TYPE + LEN_DATA (1 + 4) and INDEX_DATA equals INDEX_TYPE + LEN_TYPE,
     * so changing one length means updating these together.
     */
    public static final int PAYLOAD_SIZE = 5;
    public static final int CONVERSION_MULTIPLE = 100;

    public static final int INDEX_TYPE = 0;
    public static final int INDEX_DATA = 1;

    public static final int LEN_TYPE = 1;
    public static final int LEN_DATA = 4;


    // 保留一位小数后放大 CONVERSION_MULTIPLE 倍，失败时按 -1 处理
    private int convert(float f) {
        float res;
        try {
            // Locale.US keeps the decimal separator a dot so Float.parseFloat can read the text
            // back; the pattern .0 requires no integer digit, giving .5 for 0.5, which parseFloat
            // still accepts.
            final DecimalFormat sdf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            sdf.applyPattern(".0");
            res = Float.parseFloat(sdf.format(f));
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable("ICUUtil", "formatPrecision float ", ex);
            res = -1.0F;
        }
        // Example: 36.54f formats to 36.5 and returns 3650; on any exception res is -1.0F and the
        // result is -100.
        return (int) ((res) * CONVERSION_MULTIPLE);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTemperature(int temp) {
        this.temperatureTransmission = temp;
    }

    public int getTemperature() {
        return temperatureTransmission;
    }

    public byte[] toByteArray() {
        byte[] payload = new byte[PAYLOAD_SIZE];
        // The cast keeps only the low 8 bits of type, so 257 becomes 1.
        payload[INDEX_TYPE] = (byte) type;
        ByteUtils.putInt(temperatureTransmission, INDEX_DATA, LEN_DATA, payload);
        return payload;
    }

    @Override
    public String toString() {
        return "Reminder{" +
                "type=" + type  +
                ", temperatureTransmission=" + temperatureTransmission +
                '}';
    }
}
