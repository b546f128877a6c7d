/*
 * Handles the result of setting the general RSSI. It always logs the result first. On success it
 * starts the bond monitor with the device list it holds; on failure it resets the scan state.
 */
package app.blescan;

import bond.BondStateMonitor;

import java.util.ArrayList;

import app.compat.TwsCompatUtils;
import app.status.BoolCallback;
import logutil.TwsLogUtils;

public final class RssiSetCallback implements BoolCallback {
    public final BondStateMonitor monitor;
    public final ArrayList devices;

    public RssiSetCallback(BondStateMonitor bondStateMonitor, ArrayList arrayList) {
        this.monitor = bondStateMonitor;
        this.devices = arrayList;
    }

    @Override // app.status.BoolCallback
    public final void onResult(boolean z) {
        TwsLogUtils.logDebug("BleScanClient", "setGeneralRssi() called with: result = [" + z + "]");
        if (z) {
            this.monitor.startMonitoring(this.devices);
        } else {
            TwsCompatUtils.resetScanState();
        }
    }
}
