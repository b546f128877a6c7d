package com.vivo.weldezo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the tone generator of the native native-vafx library (a phone's native code, not in
 * this tree), which plays the hearing test's tones: under Robolectric the library loads and the
 * generator fills 16-bit stereo PCM with a sine of the test frequency at the level of each ear
 * (dB below full scale). Registered for every test in robolectric.properties.
 */
@Implements(className = "com.vivo.audiofx.earadaptor.utils.SineGenUtil", isInAndroidSdk = false)
public class VafxToneGenerator {
    static int sampleRate;
    static int frequency;
    static double leftLevel;
    static double rightLevel;
    static long frame;

    @Implementation
    protected static void __staticInitializer__() {
        // The library is loaded.
    }

    @Implementation
    protected static void nativeInit(Object weakThis, int duration, int rate, int startFrequency, int left,
            int right, int endFrequency, int ramp) {
        sampleRate = rate;
        frequency = startFrequency;
        frame = 0;
        setVolume(left, right);
    }

    @Implementation
    protected static void setVolume(int left, int right) {
        leftLevel = Math.pow(10, left / 20.0);
        rightLevel = Math.pow(10, right / 20.0);
    }

    /** Writes count samples (left and right in turn) to the buffer, and gives how many it wrote. */
    @Implementation
    protected static int getSamples(byte[] buffer, int count) {
        int samples = Math.min(count, buffer.length / 2) & ~1;
        for (int i = 0; i < samples; i += 2, frame++) {
            double wave = Math.sin(2 * Math.PI * frequency * frame / sampleRate) * Short.MAX_VALUE;
            put(buffer, i, wave * leftLevel);
            put(buffer, i + 1, wave * rightLevel);
        }
        return samples;
    }

    static void put(byte[] buffer, int sample, double value) {
        short pcm = (short) Math.round(value);
        buffer[2 * sample] = (byte) pcm;
        buffer[2 * sample + 1] = (byte) (pcm >> 8);
    }
}
