package codec;

import android.media.MediaCodecInfo;

/**
 * The list of media codecs that decoders are picked from.
 */
public interface MediaCodecListCompat {

    int getCodecCount();

    MediaCodecInfo getCodecInfoAt(int index);

    boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities capabilities);

    /** Whether secure decoders are listed under their own names. */
    boolean secureDecodersExplicit();
}
