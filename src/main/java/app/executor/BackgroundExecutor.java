/*
 * Owns a thread pool sized to the processor count, whose threads come from NamedThreadFactory type
 * 0 with names tws-bg-1, tws-bg-2 and so on.
 */
package app.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor {

    public final ThreadPoolExecutor executor;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public BackgroundExecutor() {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
        NamedThreadFactory threadFactory = new NamedThreadFactory(this);
        int i = CPU_COUNT;
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // CPU_COUNT; on 8 cores a ninth concurrent task waits in the queue. Core timeout lets
        // threads idle for 60 s exit, down to zero.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(i, i, 60L, timeUnit, linkedBlockingQueue, threadFactory);
        this.executor = threadPoolExecutor;
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        // Runs only when the object is garbage collected. shutdown() stops new submissions but
        // lets queued tasks finish.
        this.executor.shutdown();
    }
}
