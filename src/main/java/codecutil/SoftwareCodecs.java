package codecutil;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.compat.SWDecoder;

/**
 * Opens the software video decoders by name.
 */
public final class SoftwareCodecs {

    private SoftwareCodecs() {
    }

    /**
     * The first decoder of SWDecoder.SW_DECODER_NAMES that the phone can open, or null when none
     * opens. The caller configures it with the format.
     */
    public static MediaCodec createSoftwareDecoder(MediaFormat format) {
        for (String name : SWDecoder.SW_DECODER_NAMES) {
            try {
                return MediaCodec.createByCodecName(name);
            } catch (Exception e) {
                // This decoder is missing on the phone; the next one is tried.
            }
        }
        return null;
    }
}
