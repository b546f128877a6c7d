package subtitle;

import androidx.media3.common.TrackFormat;

/** Picks the subtitle decoder for a track's format, by its MIME type. */
public interface SubtitleDecoderFactory {
    /** Whether a decoder exists for the format. */
    boolean isTextSubtitle(TrackFormat format);

    /** How the format's cues replace earlier ones. */
    int getCaptionType(TrackFormat format);

    SubtitleDecoder createDecoder(TrackFormat format);
}
