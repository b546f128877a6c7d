package tabpadding;

import app.core.TypedHolder;

/**
 * The padding override sets of a tab layout, each a TypedHolder of four ints (0 start, 1 top,
 * 2 end, 3 bottom): primary for tab mode 0, cache for the other modes, secondary as the second
 * set of mode 0. A slot of 0 means no override.
 */
public final class TabPaddingConfig {
    /** The tab layout the sets belong to. */
    public final Object source;
    public Object primary;
    public Object secondary;
    public Object cache;

    public TabPaddingConfig(Object source) {
        this.source = source;
    }

    /**
     * The override for the slot in the set that the tab mode and origin choose, or the fallback
     * when that set is missing or holds no positive value.
     */
    public int pickValue(int slot, int tabMode, int origin, int fallback) {
        Object set = tabMode != 0 ? this.cache : (origin == 1 ? this.secondary : this.primary);
        if (set == null) {
            return fallback;
        }
        int value = ((int[]) ((TypedHolder) set).getTarget())[slot];
        return value > 0 ? value : fallback;
    }
}
