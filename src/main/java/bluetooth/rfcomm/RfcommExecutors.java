/*
 * Shared holder whose createExecutor() builds each connection's thread pool.
 */
package bluetooth.rfcomm;

import app.core.TypedHolder;

public abstract class RfcommExecutors {
    public static final TypedHolder executor = new TypedHolder(5);
}
