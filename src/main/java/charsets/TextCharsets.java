package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets of text in subtitle files and caption data.
 */
public final class TextCharsets {

    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    /** Three-letter language codes in caption descriptors. */
    public static final Charset LANGUAGE = StandardCharsets.US_ASCII;

    private TextCharsets() {
    }
}
