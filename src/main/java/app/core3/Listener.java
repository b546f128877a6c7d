package app.core3;

/**
 * The home screen's view, as its presenter holds it; callers cast it to the fragment.
 */
public interface Listener {
}
