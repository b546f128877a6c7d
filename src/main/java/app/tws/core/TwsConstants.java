/*
 * Holds one static BleScanClient, built once with argument 5.
 */
package app.tws.core;

import app.bluetooth3.BleScanClient;

public abstract class TwsConstants {
    public static final BleScanClient pool = new BleScanClient(5);
}
