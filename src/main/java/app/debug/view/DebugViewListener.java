package app.debug.view;

/**
 * A listener EffectAttacher keeps for the effect debug server; each effect attached to a view
 * walks them, and the first one starts the debug IPC client when the server is enabled.
 */
public interface DebugViewListener {
}
