package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charset of text subtitle files when they name none.
 */
public final class TextCharsets {

    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
