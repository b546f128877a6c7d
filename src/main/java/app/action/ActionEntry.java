package app.action;

/**
 * One preset entry of the action table that TypedHolder kind 7 keeps in a SparseArray keyed by
 * action id (10, 27 and 29). The entries carry no data of their own yet.
 */
public final class ActionEntry {
    public ActionEntry() {
    }
}
