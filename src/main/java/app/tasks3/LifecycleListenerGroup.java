/*
 * Fans each lifecycle event out to a weakly held set of listeners. Each callback walks the list
 * that ThreadChecker.snapshot returns for the set, not the live set. A listener drops out of the
 * group once nothing else holds it strongly.
 */
package app.tasks3;

import com.bumptech.glide.manager.LifecycleListener;
import app.util4.ThreadChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerGroup implements LifecycleListener {

    /**
     * WeakHashMap keys make membership weak, so callers need not remove listeners they have
     * discarded; duplicates collapse to one entry.
     */
    public final Set targets = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public final void onDestroy() {
        // Iterating the snapshot, not the set, keeps the loop off the live set while listeners
        // react.
        for (LifecycleListener lifecycleListener : (ArrayList<LifecycleListener>) ThreadChecker.snapshot(this.targets)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public final void onStart() {
        for (LifecycleListener lifecycleListener : (ArrayList<LifecycleListener>) ThreadChecker.snapshot(this.targets)) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public final void onStop() {
        for (LifecycleListener lifecycleListener : (ArrayList<LifecycleListener>) ThreadChecker.snapshot(this.targets)) {
            lifecycleListener.onStop();
        }
    }
}
