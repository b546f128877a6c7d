/*
 * Holds one shared DataHolder, built with argument 3 when the class is first loaded.
 */
package databus;

import app.tws.DataHolder;

public abstract class BusDefaults {
    public static final DataHolder DEFAULT_POSTER = new DataHolder(3);
}
