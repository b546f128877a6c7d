package sine;

import app.equalizer.EqualizerTables;

/**
 * What the hearing test's sine player plays: the level of each ear in dB (0 down to -90), the
 * AudioTrack buffer size in bytes and in 16-bit samples, and the thread playing it, if any.
 */
public final class SineParams {
    /** Level of the left ear in dB. */
    public int leftFrequency;
    /** Level of the right ear in dB. */
    public int rightFrequency;
    public int bufferSize;
    /** Number of 16-bit samples in one buffer, both channels together. */
    public int halfBufferSize;
    public Thread playbackThread;

    /**
     * The level to play a test tone at: the test gain plus the calibration offset of the band the
     * frequency belongs to; a frequency outside the bands gets no offset.
     */
    public static int computeFrequency(int frequency, int gain) {
        int[] bands = EqualizerTables.BAND_FREQS;
        for (int i = 0; i < bands.length; i++) {
            if (bands[i] == frequency) {
                return gain + EqualizerTables.GAIN_OFFSETS[i];
            }
        }
        return gain;
    }
}
