/*
 * Wraps a task so that running it first removes the task from the holder's pending-task map, then
 * hands it to the shared TaskExecutor. The active flag starts true and gates both steps.
 */
package app.concurrent;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.animation6.EffectStateHolder;

public final class MapCleanupTask implements Runnable {
    public final EffectStateHolder holder;
    public final AtomicBoolean active;
    public final WeakReference mapRef;
    public final Runnable task;

    public MapCleanupTask(EffectStateHolder holderInstance, Runnable taskInstance) {
        this.holder = holderInstance;
        this.active = new AtomicBoolean(true);
        // A weak reference means this wrapper does not keep the map alive; if the map is
        // collected, removal is skipped but the task still runs.
        this.mapRef = new WeakReference((ConcurrentHashMap)holderInstance.pendingTasks);
        this.task = taskInstance;
    }

    @Override
    public void run() {
        if(this.active.get()) {
            ConcurrentHashMap map = (ConcurrentHashMap)this.mapRef.get();
            Runnable taskToRemove = this.task;
            if(map != null) {
                map.remove(taskToRemove);
            }

            // The task is executed even when the map is gone, so dispatch does not depend on the
            // map.
            TaskExecutor.getInstance().execute(taskToRemove);
        }
    }
}
