/*
 * Holds per-packet audio fields alongside a fixed table of sample rates.
 */
package media;

import io.messages.Request2;

public final class AudioTag extends Request2 {
    /**
     * Indexed from 0 to 3, so index 2 maps to 22050 Hz.
     */
    public static final int[] SAMPLE_RATES = new int[]{5512, 11025, 22050, 44100};
    public boolean isStereo;
    public boolean hasHeader;
    public int format;

    public AudioTag(int id, Object data) {
        super(id, data);
    }
}
