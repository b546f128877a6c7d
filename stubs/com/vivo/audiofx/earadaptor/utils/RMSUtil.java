// Stand-in for the level meter of the ear-adaptation audio library, whose native code (the
// native-vafx library) only runs on the phone. It measures 16-bit little-endian PCM in Java.
package com.vivo.audiofx.earadaptor.utils;

public class RMSUtil {
    /** Lowest level reported, in dB full scale; silence reads as this. */
    private static final double MIN_DB = -60.0d;

    private static final Object LOCK = new Object();
    private static double sPowerSum;
    private static long sBlockCount;

    /** Starts a new measurement: the score covers only blocks measured after this. */
    public RMSUtil() {
        synchronized (LOCK) {
            sPowerSum = 0.0d;
            sBlockCount = 0;
        }
    }

    /**
     * Level of the first sampleCount samples of buffer in dB full scale, at least -60. The block
     * also counts toward the score.
     */
    public static double calculate(byte[] buffer, int sampleCount) {
        int count = Math.min(sampleCount, buffer.length / 2);
        if (count <= 0) {
            return MIN_DB;
        }
        double sum = 0.0d;
        for (int i = 0; i < count; i++) {
            int sample = (short) ((buffer[2 * i] & 0xFF) | (buffer[2 * i + 1] << 8));
            double normalized = sample / 32768.0d;
            sum += normalized * normalized;
        }
        double power = sum / count;
        synchronized (LOCK) {
            sPowerSum += power;
            sBlockCount++;
        }
        return toDb(power);
    }

    /** Level of all blocks measured since the last reset, averaged by power, in dB full scale. */
    public static double getScoreDouble() {
        synchronized (LOCK) {
            if (sBlockCount == 0) {
                return MIN_DB;
            }
            return toDb(sPowerSum / sBlockCount);
        }
    }

    private static double toDb(double power) {
        if (power <= 0.0d) {
            return MIN_DB;
        }
        return Math.max(MIN_DB, 10.0d * Math.log10(power));
    }
}
