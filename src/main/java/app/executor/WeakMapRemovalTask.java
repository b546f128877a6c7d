/*
 * Wraps a task so that, when run, it first removes the task as a key from the holder's secondary
 * map and then hands it to UpgradeManager to execute.
 */
package app.executor;

import app.core2.DispatchHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WeakMapRemovalTask implements Runnable {
    public final Runnable task;
    public final AtomicBoolean active;
    public final WeakReference<ConcurrentHashMap> mapRef;
    public final DispatchHolder holder;

    public WeakMapRemovalTask(DispatchHolder dispatchHolder, Runnable runnable) {
        this.holder = dispatchHolder;
        // Starts true; since the field is public, another owner can set it false, after which run
        // does nothing.
        this.active = new AtomicBoolean(true);
        // secondary is read and cast once, here; a non-ConcurrentHashMap throws ClassCastException
        // at construction, and if secondary is later replaced, removal still targets this map.
        this.mapRef = new WeakReference<>((ConcurrentHashMap) dispatchHolder.secondary);
        this.task = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.active.get()) {
            ConcurrentHashMap concurrentHashMap = this.mapRef.get();
            Runnable runnable = this.task;
            if (concurrentHashMap != null) {
                // If the map has been garbage collected, removal is skipped but the task still
                // executes.
                concurrentHashMap.remove(runnable);
            }
            UpgradeManager.getInstance().execute(runnable);
        }
    }
}
