/*
 * Runnable posted with a delay on the view model's main-thread handler; the type chosen at
 * construction picks the view model action that runs when it fires. Types 1 and 2 differ only in
 * their log text and both end in onBondFailed.
 */
package caltavo.scan;

import logutil.TwsLogUtils;

public final class ScanTimeoutTask implements Runnable {
    // 0: scan timeout, 1: device update timeout, 2: pair timeout, other: pair request
    public final int type;
    public final ScanViewModel viewModel;

    public ScanTimeoutTask(ScanViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (type) {
            case 0: {
                ScanViewModel scanViewModel = this.viewModel;
                // Scan state 3 also sets the pair state to 18 through setScanState, before the
                // scan is stopped.
                scanViewModel.setScanState(3);
                scanViewModel.stopScan();
                TwsLogUtils.logDebug("ScanViewModel", "mScanTimeoutHandler: " + scanViewModel.scanState.get());
                break;
            }
            case 1: {
                ScanViewModel scanViewModel = this.viewModel;
                TwsLogUtils.logDebug("ScanViewModel", "Update Device Timeout!");
                scanViewModel.onBondFailed();
                break;
            }
            case 2: {
                ScanViewModel scanViewModel = this.viewModel;
                TwsLogUtils.logDebug("ScanViewModel", "pair timeout!");
                scanViewModel.onBondFailed();
                break;
            }
            default: {
                ScanViewModel scanViewModel = this.viewModel;
                // Pair state 20 is the value onPause checks before pausing a later scan phase; the
                // selected device is then handed to pairRequest.
                scanViewModel.setPairState(20);
                scanViewModel.pairRequest.k(scanViewModel.selectedDevice);
                break;
            }
        }
    }
}
