package app.effect;

/**
 * Told when a feature flag it follows changes, or handed a pair of effect values.
 */
public interface EffectSetter {
    void onFlagChanged(boolean flag);

    void setValues(int type, int value);
}
