/*
 * Thread factory naming threads rfcomm<priority>-<n>, with n counting from 1 per factory; a
 * factory built with 3 gives rfcomm3-1, then rfcomm3-2.
 */
package bluetooth.rfcomm;

import logutil.TwsLogUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class RfcommThreadFactory implements ThreadFactory {
    public final AtomicInteger threadNumber;
    public final int priority;

    public RfcommThreadFactory(int priority) {
        this.priority = priority;
        this.threadNumber = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        int priority = this.priority;
        TwsLogUtils.logDebug("RfcommThreadExecutor", "newThread: " + priority);
        Thread thread = new Thread(runnable, "rfcomm" + priority + "-" + this.threadNumber.getAndIncrement());
        // A new thread inherits its creator's priority; this resets it to 5 whatever the
        // constructor argument, which only labels the name.
        if (thread.getPriority() != 5) {
            thread.setPriority(5);
        }
        return thread;
    }
}
