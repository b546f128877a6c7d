package app.sizes;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Payload sizes of an upload: the size the transport makes available and the optimum size the
 * device asks for. Both start at 254, the size used when no device manager is found.
 */
public final class PayloadSizes {
    public final int kind;
    public final AtomicInteger availableSize = new AtomicInteger(254);
    public final AtomicInteger optimumSize = new AtomicInteger(254);

    public PayloadSizes(int kind) {
        this.kind = kind;
    }
}
