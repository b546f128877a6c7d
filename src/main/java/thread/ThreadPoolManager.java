package thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import scheduler.TaskScheduler;

/**
 * The process-wide threads: a pool for independent work, one serial thread for work that must
 * keep its order, the main thread, and a scheduler for delayed work.
 */
public final class ThreadPoolManager {
    private static volatile ThreadPoolManager instance;

    public final ExecutorService pool = Executors.newCachedThreadPool();
    public final ExecutorService serial = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Object scheduler = new TaskScheduler();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /** Runs after everything queued before it, one at a time. */
    public void executeSerial(Runnable runnable) {
        serial.execute(runnable);
    }

    public void enqueue(Runnable runnable) {
        serial.execute(runnable);
    }

    /** Runs on the main thread. */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs on the pool after delayMillis, unless its scheduler entry is switched off first. */
    public void postDelayed(Runnable runnable, long delayMillis) {
        TaskScheduler taskScheduler = (TaskScheduler) scheduler;
        ScheduledTask task = new ScheduledTask(taskScheduler.tasks, runnable, pool);
        taskScheduler.tasks.put(runnable, task);
        taskScheduler.executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
