package app.ui.adapter;

/**
 * Marks the owner of an earphone settings list adapter. It declares no methods.
 */
public interface AdapterCallback {
}
