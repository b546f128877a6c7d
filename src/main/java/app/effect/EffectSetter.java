package app.effect;

/**
 * Told when a feature flag it follows changes.
 */
public interface EffectSetter {
    void onFlagChanged(boolean flag);
}
