package utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The earbud settings' listeners and last known values, dropped when the settings manager goes. */
public final class SettingsStateUtils {

    public static final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static final Map<String, Object> state = new ConcurrentHashMap<>();

    private SettingsStateUtils() {
    }

    public static void resetListeners() {
        listeners.clear();
    }

    public static void resetState() {
        state.clear();
    }
}
