package tracker;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the fast-pair window tracks while it shows, by key; emptied once the window has finished.
 */
public final class FastPairUiTracker {

    private static final FastPairUiTracker INSTANCE = new FastPairUiTracker();

    public final ConcurrentHashMap<String, Object> tracked = new ConcurrentHashMap<>();

    private FastPairUiTracker() {
    }

    public static FastPairUiTracker getInstance() {
        return INSTANCE;
    }

    public void clearFinished() {
        tracked.clear();
    }
}
