package app.util3;

import android.text.method.LinkMovementMethod;

/**
 * Movement method shared by texts with tappable links: taps on a link run its ClickableSpan.
 * Each screen family creates one lazily and keeps it in its field.
 */
public final class SpanHost extends LinkMovementMethod {
    /** Shared by the scan and help screens. */
    public static SpanHost sInstance;
    /** Shared by the list items with link subtitles. */
    public static SpanHost instance;
}
