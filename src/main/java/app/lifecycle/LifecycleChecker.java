/*
 * Listens to every lifecycle event of a MainThreadRegistry's owner. For start, resume, pause, stop
 * and destroy it scans the registry's observers list and throws ClassCastException at the first
 * non-null entry. The registry builds this checker in its own constructor and passes itself in, so
 * both work on one shared list. An ANY event only logs a warning.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Lifecycle;
import java.util.ArrayList;

import logutil.TwsLogUtils;

public final class LifecycleChecker implements LifecycleObserver {
    /**
     * Set once by the registry that created this checker; each event below reads its observers
     * list afresh.
     */
    public final MainThreadRegistry registry;

    public LifecycleChecker(MainThreadRegistry registry) {
        this.registry = registry;
    }

    /**
     * With ON_ANY, the library delivers every event to this one method and passes the real event
     * as the second argument.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onLifecycleEvent(LifecycleOwner observer, Lifecycle.Event event) {
        switch (event) {
            // An empty or all-null list returns quietly. With size 3 and a non-null entry at index
            // 1, the loop throws on its second pass.
            case ON_START:
                ArrayList arrayList = registry.observers;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    if (arrayList.get(i) != null) {
                        throw new ClassCastException();
                    }
                }
                return;
            // Resume, pause, stop and destroy repeat the same scan, each re-reading the list
            // rather than reusing an earlier result.
            case ON_RESUME:
                ArrayList arrayList2 = registry.observers;
                int size2 = arrayList2.size();
                for (int j = 0; j < size2; j++) {
                    if (arrayList2.get(j) != null) {
                        throw new ClassCastException();
                    }
                }
                return;
            case ON_PAUSE:
                ArrayList arrayList3 = registry.observers;
                int size3 = arrayList3.size();
                for (int k = 0; k < size3; k++) {
                    if (arrayList3.get(k) != null) {
                        throw new ClassCastException();
                    }
                }
                return;
            case ON_STOP:
                ArrayList arrayList4 = registry.observers;
                int size4 = arrayList4.size();
                for (int l = 0; l < size4; l++) {
                    if (arrayList4.get(l) != null) {
                        throw new ClassCastException();
                    }
                }
                return;
            case ON_DESTROY:
                ArrayList arrayList5 = registry.observers;
                int size5 = arrayList5.size();
                for (int m = 0; m < size5; m++) {
                    if (arrayList5.get(m) != null) {
                        throw new ClassCastException();
                    }
                }
                return;
            // The argument carries the concrete event, so ON_ANY itself is not expected here; it
            // is only logged, not thrown.
            case ON_ANY:
                TwsLogUtils.logWarning("Lifecycle", "Should not receive an 'ANY' event!");
                return;
            // ON_CREATE lands here and does nothing; the fragment runs its own scan before it
            // passes that event to e.
            default:
                return;
        }
    }
}
