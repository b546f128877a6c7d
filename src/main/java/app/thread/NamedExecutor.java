package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单线程执行器，线程使用给定名称
 */
public final class NamedExecutor {

    public final ExecutorService executor;

    /**
     * One thread runs the tasks in submission order; it is named after the given name, for
     * example "tws-single".
     */
    public NamedExecutor(String name) {
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable, name));
    }
}
