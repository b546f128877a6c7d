package app.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定大小线程池
 */
public final class FixedPool {

    public final ExecutorService executor;

    /**
     * The pool keeps exactly the given number of threads; extra tasks wait in an unbounded queue.
     */
    public FixedPool(int threads) {
        this.executor = Executors.newFixedThreadPool(threads);
    }
}
