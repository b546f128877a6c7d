/*
 * Holds one ViewHelper built once at class load, plus a mutable shared slot left unassigned here.
 */
package coroutines;

import app.database.ViewHelper;

public abstract class CoroutineDefaults {

    public static final ViewHelper defaultContext;
    public static ViewHelper sharedContext;

    static {
        defaultContext = new ViewHelper(null, null, 17, null);
    }

}
