package subtitle;

import androidx.media3.common.b_2;

/** Picks the subtitle decoder for a track's format, by its MIME type. */
public interface SubtitleDecoderFactory {
    /** Whether a decoder exists for the format. */
    boolean isTextSubtitle(b_2 format);

    /** How the format's cues replace earlier ones. */
    int getCaptionType(b_2 format);

    SubtitleDecoder createDecoder(b_2 format);
}
