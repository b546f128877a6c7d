package extractorutil;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Reads track formats from a MediaExtractor.
 */
public final class ExtractorUtils {

    private ExtractorUtils() {
    }

    /**
     * The format of the first track whose mime type starts with "video/", or null when there is
     * no video track.
     */
    public static MediaFormat getVideoTrackFormat(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                return format;
            }
        }
        return null;
    }
}
