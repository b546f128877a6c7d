package app.callback;

/**
 * A request that a TaskDispatcher of kind 7 keeps track of; cleared once it is removed.
 */
public interface ManagedCallback {

    void clear();
}
