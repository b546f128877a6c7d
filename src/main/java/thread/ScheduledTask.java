package thread;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A delayed task waiting in a scheduler's map. When it fires it leaves the map and hands the
 * task to the executor, unless active was cleared first.
 */
public final class ScheduledTask implements Runnable {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public final ConcurrentHashMap<Runnable, Object> tasks;
    public final Runnable task;
    public final Executor executor;

    public ScheduledTask(ConcurrentHashMap<Runnable, Object> tasks, Runnable task, Executor executor) {
        this.tasks = tasks;
        this.task = task;
        this.executor = executor;
    }

    @Override
    public void run() {
        if (active.get()) {
            tasks.remove(task);
            executor.execute(task);
        }
    }
}
