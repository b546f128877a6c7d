package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import app.executor.BackgroundExecutor;
import app.state.StateHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The program's shared executors: a CPU-sized pool for background work, a second background pool
 * and the main thread handler. One instance for the process.
 */
public final class TaskExecutor {
    private static volatile TaskExecutor sInstance;

    /** The CPU pool; the other names are the same pool. */
    public final CpuThreadPool cpuPool = new CpuThreadPool();
    public final CpuThreadPool pool = cpuPool;
    public final CpuThreadPool cpuExecutor = cpuPool;
    public final CpuThreadPool delegate = cpuPool;

    /** The background pool; both names are the same pool. */
    public final BackgroundExecutor holder = new BackgroundExecutor();
    public final BackgroundExecutor executor = holder;

    /** Delayed tasks that can still be cancelled, by the runnable they run. */
    public final StateHolder stateHolder = new StateHolder();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public static TaskExecutor instance() {
        return getInstance();
    }

    public static ExecutorService getExecutor() {
        return getInstance().cpuPool.executor;
    }

    public void execute(Runnable runnable) {
        cpuPool.executor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return cpuPool.executor.submit(runnable);
    }

    public void executeOnBackgroundThread(Runnable runnable) {
        holder.executor.execute(runnable);
    }

    public void executeBackgroundPool(Runnable runnable) {
        holder.executor.execute(runnable);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /** Runs the task on the CPU pool after the delay, unless its entry is taken out of stateHolder first. */
    public void executeDelayed(Runnable runnable, long delayMillis) {
        TaskEntry entry = new TaskEntry(stateHolder, runnable);
        stateHolder.taskMap.put(runnable, entry);
        mainHandler.postDelayed(entry, delayMillis);
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs at once on the main thread, else posts there. */
    public void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
