package androidx.media3.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import U0.FormatBuilder;

/**
 * An immutable media format (track label, language, mime type, initialization data, video and
 * audio properties). Built from a {@link FormatBuilder} builder; {@link #a()} returns a builder
 * holding the same values, so a copy with one value changed can be built.
 */
public final class TrackFormat {

    /** The track label. */
    public final String b;
    /** The language code. */
    public final String d;
    /** The role flags. */
    public final int f;
    /** The sample mime type. */
    public final String m;
    /** The initialization data, never null (empty when the builder held none). */
    public final List<byte[]> p;
    /** The DRM data, or null when the samples are not encrypted. */
    public final DrmInitData q;
    /** The offset added to sample times, Long.MAX_VALUE when unset. */
    public final long sampleOffsetUs;
    /** The video height, -1 when unknown. */
    public final int t;
    /** The audio channel count, -1 when unknown. */
    public final int A;
    /** The audio sample rate, -1 when unknown. */
    public final int B;
    /** The PCM encoding, -1 when unknown. */
    public final int C;
    /** The caption accessibility channel, -1 when unknown. */
    public final int F;

    public TrackFormat(FormatBuilder builder) {
        b = builder.b;
        d = builder.d;
        f = builder.f;
        m = builder.l;
        p = builder.o == null ? Collections.emptyList() : builder.o;
        q = builder.p;
        sampleOffsetUs = builder.q;
        t = builder.s;
        A = builder.z;
        B = builder.A;
        C = builder.B;
        F = builder.E;
    }

    /** Returns a builder that holds this format's values. */
    public FormatBuilder a() {
        FormatBuilder builder = new FormatBuilder();
        builder.b = b;
        builder.d = d;
        builder.f = f;
        builder.l = m;
        builder.o = p;
        builder.p = q;
        builder.q = sampleOffsetUs;
        builder.s = t;
        builder.z = A;
        builder.A = B;
        builder.B = C;
        builder.E = F;
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackFormat)) {
            return false;
        }
        TrackFormat other = (TrackFormat) obj;
        if (f != other.f || sampleOffsetUs != other.sampleOffsetUs || t != other.t || A != other.A || B != other.B
                || C != other.C || F != other.F || !Objects.equals(b, other.b)
                || !Objects.equals(d, other.d) || !Objects.equals(m, other.m)
                || !Objects.equals(q, other.q) || p.size() != other.p.size()) {
            return false;
        }
        for (int i = 0; i < p.size(); i++) {
            if (!Arrays.equals(p.get(i), other.p.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(b, d, f, m, q, sampleOffsetUs, t, A, B, C, F);
    }
}
