/*
 * Keeps one helper per view in a static map, watches the system setting realtime_blur_state, and
 * holds the material-state listeners to notify. The first addListener call registers a
 * SettingsObserver on the main looper. On each change that observer compares the new value with
 * the static blurState and calls every listener.
 */
package render.effect;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BlurStateHelper {
    /**
     * The last seen setting value, shared by all helpers. It starts at 1, the same default the
     * observer uses when the setting is absent.
     */
    public static int blurState = 1;
    public static final ConcurrentHashMap viewHelpers = new ConcurrentHashMap();
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public SettingsObserver observer = null;
    public View view;

    public BlurStateHelper(View view) {
        this.view = view;
    }

    public final synchronized void addListener(MaterialStateHolder materialStateHolder) {
        if (materialStateHolder == null) {
            return;
        }
        if (this.observer == null) {
            ContentResolver contentResolver = this.view.getContext().getContentResolver();
            this.observer = new SettingsObserver(this, new Handler(Looper.getMainLooper()), 0);
            contentResolver.registerContentObserver(Settings.System.getUriFor("realtime_blur_state"), false, this.observer);
        }
        // addIfAbsent makes adding the same holder twice a no-op, so each holder is notified once
        // per change.
        this.listeners.addIfAbsent(materialStateHolder);
    }

    public static BlurStateHelper getOrCreate(View view) {
        ConcurrentHashMap concurrentHashMap = viewHelpers;
        if (!concurrentHashMap.containsKey(view)) {
            // The second containsKey check, made under the lock, stops two threads that both
            // missed the first check from each creating a helper for the same view.
            synchronized (concurrentHashMap) {
                if (!concurrentHashMap.containsKey(view)) {
                    BlurStateHelper blurStateHelper = new BlurStateHelper(view);
                    concurrentHashMap.put(view, blurStateHelper);
                    return blurStateHelper;
                }
            }
        }
        return (BlurStateHelper) concurrentHashMap.get(view);
    }
}
