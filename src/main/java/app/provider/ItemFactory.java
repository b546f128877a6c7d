/*
 * Builds a ViewHelper on each call with its own new pool of the given capacity, while all helpers
 * share one static GridSystemFactory.
 */
package app.provider;

import app.database.ViewHelper;
import app.grid.GridSystemFactory;
import pool.SynchronizedPool;

public abstract class ItemFactory {
    public static final GridSystemFactory sharedPool = new GridSystemFactory(1);

    public static ViewHelper create(int capacity, CollapsibleView source) {
        SynchronizedPool pool = new SynchronizedPool(capacity);
        return new ViewHelper(pool, source, sharedPool);
    }
}
