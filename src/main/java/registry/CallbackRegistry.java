package registry;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks of the service requests that are waiting for their answer. Reading callbacks makes
 * sure the registry is set up before a request goes out.
 */
public final class CallbackRegistry {
    public static final CopyOnWriteArrayList<Object> callbacks = new CopyOnWriteArrayList<>();

    private CallbackRegistry() {
    }
}
