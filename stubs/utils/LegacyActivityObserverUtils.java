// Stand-in for the system's older (accessibility-enhance) activity-observer registration, a ROM
// service that Robolectric's android-all lacks: keeps the registered observers so that the same
// observer is held once and can be removed again.
package utils;

import java.util.concurrent.CopyOnWriteArrayList;

import vivo.accessibilityenhance.IActivityObserverCompat;

public final class LegacyActivityObserverUtils {
    public static final CopyOnWriteArrayList<IActivityObserverCompat> observers = new CopyOnWriteArrayList<>();

    private LegacyActivityObserverUtils() {
    }

    public static void register(IActivityObserverCompat observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public static void unregister(IActivityObserverCompat observer) {
        observers.remove(observer);
    }
}
