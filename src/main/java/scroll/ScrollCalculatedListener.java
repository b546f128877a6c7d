package scroll;

/**
 * Told how far a list is scrolled from its top and bottom edges, as ratios from 0 to 1, so a
 * blurred bar can fade in with the content under it.
 */
public interface ScrollCalculatedListener {
    void onScrollTopCalculated(float ratio);

    void onScrollBottomCalculated(float ratio);
}
