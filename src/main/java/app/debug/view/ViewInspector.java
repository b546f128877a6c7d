package app.debug.view;

/**
 * The debug listener ViewDumper.install adds once to EffectAttacher's listeners, so attaching an
 * effect starts the debug IPC client when the debug server is enabled.
 */
public final class ViewInspector implements DebugViewListener {
}
