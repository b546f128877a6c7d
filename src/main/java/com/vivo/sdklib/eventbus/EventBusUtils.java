package com.vivo.sdklib.eventbus;

/**
 * Posts events on the default bus, through EventBusManager.
 */
public final class EventBusUtils {
    private EventBusUtils() {
    }

    public static void post(Object event) {
        EventBusManager.post(event);
    }
}
