package app.dispatch;

import android.os.IInterface;

/**
 * Binder interface of the scan session ("ICalreNorSession") that a client registers with the
 * handler; the handler only keeps the binder, so no calls are declared here.
 */
public interface CalreNorSession extends IInterface {
}
