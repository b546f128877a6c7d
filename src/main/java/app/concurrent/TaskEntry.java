package app.concurrent;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.state.StateHolder;

/**
 * A delayed task of StateHolder: when its time comes it leaves the map and runs its task on the
 * executor, unless it was cancelled first.
 */
public final class TaskEntry implements Runnable {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public final WeakReference<ConcurrentHashMap<Runnable, TaskEntry>> mapRef;
    public final Runnable task;

    public TaskEntry(StateHolder holder, Runnable task) {
        // Held weakly so a pending entry does not keep the map alive.
        this.mapRef = new WeakReference<>(holder.taskMap);
        this.task = task;
    }

    @Override
    public void run() {
        if (!active.get()) {
            return;
        }
        ConcurrentHashMap<Runnable, TaskEntry> map = mapRef.get();
        if (map != null) {
            map.remove(task);
        }
        TaskExecutor.getInstance().execute(task);
    }
}
