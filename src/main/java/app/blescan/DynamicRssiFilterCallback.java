/*
 * Logs whether the dynamic RSSI filter list was added to the scan config. On failure it resets the
 * scan state through TwsCompatUtils; on success it does nothing more.
 */
package app.blescan;

import java.util.ArrayList;

import app.compat.TwsCompatUtils;
import app.status.BoolCallback;
import logutil.TwsLogUtils;

public final class DynamicRssiFilterCallback implements BoolCallback {
    public final ArrayList filters;

    public DynamicRssiFilterCallback(ArrayList arrayList) {
        this.filters = arrayList;
    }

    @Override // app.status.BoolCallback
    public final void onResult(boolean z) {
        TwsLogUtils.logDebug("BleScanClient", "setDynamicRssiFilter==> addBleScanConfig result: " + z + ", " + this.filters);
        if (z) {
            return;
        }
        TwsCompatUtils.resetScanState();
    }
}
