/*
 * Builds one thread pool sized to the processor count, with an unbounded work queue, whose threads
 * all exit after 60 seconds idle; finalization shuts it down.
 */
package app.concurrent;

import app.executor.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CpuThreadPool {
    public static final int coreCount;
    public final ThreadPoolExecutor executor;

    static {
        coreCount = Runtime.getRuntime().availableProcessors();
    }

    public CpuThreadPool() {
        TimeUnit timeunit = TimeUnit.SECONDS;
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory(this);

        // Core and maximum sizes are equal, so the queue absorbs excess work and no threads beyond
        // coreCount are created.
        this.executor = new ThreadPoolExecutor(coreCount, coreCount, 60L, timeunit, workQueue, namedThreadFactory);

        // Without this, core threads would never time out and the pool would keep coreCount
        // threads alive forever.
        this.executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        this.executor.shutdown();
    }
}
