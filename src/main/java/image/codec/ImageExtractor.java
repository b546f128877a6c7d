/*
 * Wraps a single m_2 delegate chosen at construction and forwards each m_2 call to it. The flags
 * constructor sets kind 2 and builds an A_2 for "image/jpeg" when bit 0 is set, otherwise an
 * x1.a_2. The other constructor builds an A_2 for "image/bmp" when kind is 1 and for "image/png"
 * otherwise. The wrapper keeps no state beyond kind and delegate.
 */
package image.codec;

import U0.o_2;

import java.io.EOFException;
import java.io.IOException;

import p1.A_2;
import p1.m_2;
import p1.n_2;

public final class ImageExtractor implements m_2 {
    public final int kind;
    public final m_2 delegate;

    public ImageExtractor(int flags) {
        this.kind = 2;
        // Example: flags 1 or 3 select the JPEG delegate, and flags 0 or 2 select x1.a_2.
        if ((flags & 1) != 0) {
            this.delegate = new A_2(65496, 2, "image/jpeg");
        } else {
            this.delegate = new x1.a_2();
        }
    }

    @Override // p1.m_2
    public final boolean a(n_2 input) throws EOFException {
        // Kinds 0 and 1 cast to A_2 first, which holds because the second constructor always
        // builds an A_2. Kind 2 calls through the interface, since its delegate may be x1.a_2.
        int kind = this.kind;
        m_2 delegate = this.delegate;
        switch (kind) {
            case 0:
                return ((A_2) delegate).a(input);
            case 1:
                return ((A_2) delegate).a(input);
            default:
                return delegate.a(input);
        }
    }

    @Override // p1.m_2
    public final void b(long position, long time) {
        int kind = this.kind;
        m_2 delegate = this.delegate;
        switch (kind) {
            case 0:
                ((A_2) delegate).b(position, time);
                return;
            case 1:
                ((A_2) delegate).b(position, time);
                return;
            default:
                delegate.b(position, time);
                return;
        }
    }

    @Override // p1.m_2
    public final int g(n_2 input, o_2 position) throws IOException {
        int kind = this.kind;
        m_2 delegate = this.delegate;
        switch (kind) {
            case 0:
                return ((A_2) delegate).g(input, position);
            case 1:
                return ((A_2) delegate).g(input, position);
            default:
                return delegate.g(input, position);
        }
    }

    @Override // p1.m_2
    public final void l(p1.o_2 output) {
        int kind = this.kind;
        m_2 delegate = this.delegate;
        switch (kind) {
            case 0:
                ((A_2) delegate).l(output);
                return;
            case 1:
                ((A_2) delegate).l(output);
                return;
            default:
                delegate.l(output);
                return;
        }
    }

    @Override // p1.m_2
    public final void release() {
        int kind = this.kind;
        m_2 delegate = this.delegate;
        // release reaches the delegate only for kinds other than 0 and 1; for those two it does
        // nothing.
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                delegate.release();
                return;
        }
    }

    public ImageExtractor(byte marker, int kind) {
        this.kind = kind;
        // Kind 1 selects the BMP delegate; every other kind, 0 included, selects PNG, and kind is
        // stored as given.
        switch (kind) {
            case 1:
                this.delegate = new A_2(16973, 2, "image/bmp");
                return;
            default:
                this.delegate = new A_2(35152, 2, "image/png");
                return;
        }
    }

    private final void finish() {
    }

    private final void prepare() {
    }
}
