package eventdata;

import android.util.SparseArray;

/**
 * The table of known events, keyed by event id.
 */
public final class EventTable {
    public static final SparseArray entries = new SparseArray();

    private EventTable() {
    }
}
