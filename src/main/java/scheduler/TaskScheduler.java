package scheduler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs delayed tasks. tasks maps each pending runnable to the wrapper that will run it, so a
 * caller can take the wrapper out and switch it off before it fires.
 */
public final class TaskScheduler {
    public final ConcurrentHashMap<Runnable, Object> tasks = new ConcurrentHashMap<>();
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
}
