/*
 * Listens to one Activity's lifecycle on behalf of a GridManager and holds the grid views created
 * in that activity. Configuration changes are debounced onto the main thread. Destruction
 * unregisters the listener and removes each tracked view from the manager's three registries. Once
 * no view grids remain, it clears every registry and drops the GridManager singleton.
 */
package grid;

import app.menu.SwitchRunnable;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torviria.core.utils.WidgetLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class WeakActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final GridManager manager;
    /**
     * Backed by a WeakHashMap, so a view that is no longer strongly reachable drops out of the set
     * without being removed explicitly.
     */
    public final Set views;
    public final Handler handler;
    public final SwitchRunnable configChangeRunnable;

    public WeakActivityLifecycleCallbacks(GridManager manager) {
        this.manager = manager;
        this.views = Collections.newSetFromMap(new WeakHashMap<>());
        // Bound to the main looper, so the delayed runnable runs on the UI thread whichever thread
        // delivers the callback.
        this.handler = new Handler(Looper.getMainLooper());
        // Created once and reused, so removeCallbacks can cancel a pending post of this same
        // object.
        this.configChangeRunnable = new SwitchRunnable(7, this);
    }

    @Override
    public final void onActivityConfigurationChanged(Activity activity) {
        // Cancelling before posting collapses a burst of changes into one run 100 ms after the
        // last change; changes at 0, 40 and 90 ms give a single run at about 190 ms.
        this.handler.removeCallbacks(this.configChangeRunnable);
        this.handler.postDelayed(this.configChangeRunnable, 100L);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        WidgetLogUtils.b("WeakActivityLifecycleCallbacks", "onActivityCreated activity=" + activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        WidgetLogUtils.b("WeakActivityLifecycleCallbacks", "onActivityDestroyed activity=" + activity);
        GridManager viewManager = this.manager;
        int activityId = System.identityHashCode(activity);

        WidgetLogUtils.b("GridManager", "unbindActivity activity=" + activity + ",activityId=" + activityId);
        ConcurrentHashMap callbackMap = viewManager.activityCallbacks;
        WeakActivityLifecycleCallbacks callbacks = (WeakActivityLifecycleCallbacks) callbackMap.get(activityId);
        if (activity != null) {
            activity.unregisterActivityLifecycleCallbacks(callbacks);
        }
        callbackMap.remove(activityId);

        // For each tracked view, the delegate is looked up in viewGrids and removed from grids
        // before the viewGrids entry is deleted. Reversing that order would leave the delegate in
        // grids.
        for (View view : (Set<View>) this.views) {
            GridManager viewManager2 = this.manager;
            ConcurrentHashMap gridMap = viewManager2.viewGrids;
            if (view != null) {
                viewManager2.viewConfigs.remove(view);
                viewManager2.grids.remove(gridMap.get(view));
                gridMap.remove(view);
                WeakActivityLifecycleCallbacks findCallbacks = viewManager2.getCallbacksFor(view.getContext());
                if (findCallbacks != null) {
                    findCallbacks.views.remove(view);
                }
            }
        }
        // Once no grid views remain, release all state and the singleton
        if (this.manager.viewGrids.isEmpty()) {
            GridManager clearManager = this.manager;

            ConcurrentHashMap configMap;
            // Each clear holds the monitor of the collection being cleared.
            synchronized (configMap = clearManager.viewConfigs) {
                configMap.clear();
            }
            ConcurrentHashMap gridMap;
            synchronized (gridMap = clearManager.viewGrids) {
                gridMap.clear();
            }
            ArrayList gridList;
            synchronized (gridList = clearManager.grids) {
                gridList.clear();
            }
            ConcurrentHashMap allCallbacks = clearManager.activityCallbacks;
            // Walks a copy, so removing keys from the live map does not disturb the loop; each
            // callbacks object's view set is emptied first.
            for (Object element : new ConcurrentHashMap(allCallbacks).entrySet()) {
                Map.Entry entry = (Map.Entry) element;
                Integer key = (Integer) entry.getKey();
                WeakActivityLifecycleCallbacks value = (WeakActivityLifecycleCallbacks) entry.getValue();
                if (value != null) {
                    Set set = value.views;
                    set.clear();
                }
                allCallbacks.remove(key);
            }
            // Clears once more after the loop, dropping any entry put while the copy was being
            // walked.
            allCallbacks.clear();
            clearManager.gridContainer = null;
            // The next getInstance call will build a new manager.
            GridManager.instance = null;
        }
    }

    /**
     * The remaining lifecycle events need no work.
     */
    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
