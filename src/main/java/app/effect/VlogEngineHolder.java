/*
 * Holds one process-wide VlogEngineManager, built at class load with no engine.
 */
package app.effect;

public abstract class VlogEngineHolder {
    public static final VlogEngineManager engine;

    static {
        VlogEngineManager manager = new VlogEngineManager();
        manager.offscreen = null;
        engine = manager;
    }
}
