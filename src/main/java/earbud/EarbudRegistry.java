package earbud;

import android.util.SparseArray;

/**
 * Earbud states known to the program, by key, shared by the screens that query the earbud status.
 */
public final class EarbudRegistry {
    public static final SparseArray states = new SparseArray();
}
