package vendor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Vendor packet handlers of a GAIA manager, keyed by vendor id, with the handshake state they
 * share. reset() returns to the state before the first handshake.
 */
public final class VendorHandler {
    public final Map<Object, Object> handlers = new ConcurrentHashMap<>();
    /** 0 until the vendor handshake completes. */
    public int state;

    public final void reset() {
        state = 0;
    }
}
