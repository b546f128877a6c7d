/*
 * Creates threads for the app's executors, naming them by kind: numbered heavy-worker names,
 * numbered disk-io names, or one fixed single-thread name with normal priority.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂类，用于为线程设置统一前缀和编号
 */
public final class NamedThreadFactory implements ThreadFactory {

    /**
     * An AtomicInteger, so concurrent newThread calls still get distinct numbers.
     */
    public final Object counter;

    /**
     * 0 numbers heavy-worker threads from 1 and 2 numbers disk-io threads from 0; any other kind,
     * including 1, uses the fixed name and ignores the counter.
     */
    public final int kind;

    @Override
    public Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0: return new Thread(runnable, "HeavyWorkerTask #" + ((AtomicInteger) this.counter).getAndIncrement());
            case 2: {
                Thread thread = new Thread(runnable);
                thread.setName("arch_disk_io_" + ((AtomicInteger) this.counter).getAndIncrement());
                return thread;
            }
            default: {
                Thread singleThread = new Thread(runnable, "tws-single");
                int value = singleThread.getPriority();

                // A new thread inherits its creator's priority, so it is reset to the normal value
                // 5 here.
                if (value != 5) {
                    singleThread.setPriority(5);
                }

                return singleThread;
            }
        }
    }

    public NamedThreadFactory(int kind) {
        this.kind = kind;

        switch (this.kind) {
            case 1: {
                this.counter = new AtomicInteger(1);
                return;
            }
            case 2: {
                this.counter = new AtomicInteger(0);
                return;
            }
            default: {
                this.counter = new AtomicInteger(1);
                return;
            }
        }
    }
}
