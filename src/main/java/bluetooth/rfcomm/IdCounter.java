/*
 * One process-wide atomic counter starting at -1, so a first incrementAndGet yields 0.
 */
package bluetooth.rfcomm;

import java.util.concurrent.atomic.AtomicLong;

public abstract class IdCounter {
    public static final AtomicLong counter = new AtomicLong(-1);
}
