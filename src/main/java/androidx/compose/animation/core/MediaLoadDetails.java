package androidx.compose.animation.core;

/**
 * The media data a load is for, as passed through the load events: a is the data kind, d the
 * track format (null when none), b and c the media start and end times of the loaded span.
 */
public final class MediaLoadDetails {
    public final int a;
    public final Object d;
    public final long b;
    public final long c;

    public MediaLoadDetails(int a, Object d, long b, long c) {
        this.a = a;
        this.d = d;
        this.b = b;
        this.c = c;
    }
}
