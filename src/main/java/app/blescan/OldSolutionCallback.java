/*
 * Logs the result of switching to the old scan solution. A false result resets the scan state; a
 * true result does nothing more.
 */
package app.blescan;

import app.compat.TwsCompatUtils;
import app.status.BoolCallback;

import logging.LogHelper;

public final class OldSolutionCallback implements BoolCallback {
    @Override // app.status.BoolCallback
    public final void onResult(boolean z) {
        LogHelper.logBoolean("switch to old solution result=", "BleScanClient", z);
        if (z) {
            return;
        }
        TwsCompatUtils.resetScanState();
    }
}
