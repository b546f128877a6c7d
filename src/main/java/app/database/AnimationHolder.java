package app.database;

/**
 * Holds what a show listener of a popup menu was registered with.
 */
public final class AnimationHolder {
    public final Object payload;

    public AnimationHolder(Object payload) {
        this.payload = payload;
    }
}
