/*
 * checkSelfPermission asks about this process's own pid and uid; the listeners sit in a
 * copy-on-write list, so they can be iterated while others are added or removed.
 */
package support;

import android.content.Context;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.ConfigListener;

/**
 * Permission checks and the process-wide list of configuration listeners.
 */
public final class ContextUtils {
    public static final List<ConfigListener> configListeners = new CopyOnWriteArrayList<>();

    private ContextUtils() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void addConfigListener(ConfigListener listener) {
        // Null and an already registered listener are ignored, so each listener added here appears
        // at most once.
        if (listener != null && !configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    public static void removeConfigListener(ConfigListener listener) {
        configListeners.remove(listener);
    }
}
