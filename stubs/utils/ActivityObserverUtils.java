// Stand-in for the system's content-catcher activity-observer registration (a ROM service that
// Robolectric's android-all lacks): keeps the registered observers so that the same observer is
// held once and can be removed again.
package utils;

import java.util.concurrent.CopyOnWriteArrayList;

import vivo.contentcatcher.IActivityObserver;

public final class ActivityObserverUtils {
    public static final CopyOnWriteArrayList<IActivityObserver> observers = new CopyOnWriteArrayList<>();

    private ActivityObserverUtils() {
    }

    public static void register(IActivityObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public static void unregister(IActivityObserver observer) {
        observers.remove(observer);
    }
}
