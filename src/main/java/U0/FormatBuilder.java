package U0;

import java.util.List;

import androidx.media3.common.DrmInitData;

/**
 * The builder of a media format ({@link androidx.media3.common.TrackFormat}): it holds the values
 * the format copies. Values not set stay unknown (-1), the sample offset unset (Long.MAX_VALUE).
 */
public final class FormatBuilder {

    /** The track label. */
    public String b;
    /** The language code. */
    public String d;
    /** The role flags. */
    public int f;
    /** The sample mime type. */
    public String l;
    /** The initialization data, or null for none. */
    public List<byte[]> o;
    /** The DRM data, or null when the samples are not encrypted. */
    public DrmInitData p;
    /** The offset added to sample times. */
    public long q = Long.MAX_VALUE;
    /** The video height. */
    public int s = -1;
    /** The audio channel count. */
    public int z = -1;
    /** The audio sample rate. */
    public int A = -1;
    /** The PCM encoding. */
    public int B = -1;
    /** The caption accessibility channel. */
    public int E = -1;
}
