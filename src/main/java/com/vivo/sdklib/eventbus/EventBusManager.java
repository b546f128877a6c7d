package com.vivo.sdklib.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts events on the default bus.
 */
public final class EventBusManager {
    private EventBusManager() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
