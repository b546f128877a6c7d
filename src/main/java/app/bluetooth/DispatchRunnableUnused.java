/*
 * Handles the timeout of an SDP record fetch. It logs the device address and unregisters the UUID
 * receiver from the context. If the fetcher was still waiting, it clears the pending flag and
 * reports a TIME_OUT failure to the connection request behind the fetcher's listener.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.media.DeviceScreenShortcuts;

import app.upgrade.ConnectionRequest;
import connection.FailReason;
import logutil.TwsLogUtils;
import pool.Pair2;
import request.UuidFetcherListener;
import uuid.UuidFetcher;

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DispatchRunnableUnused {

    // case 4
    private static void run4(Object first, Object second, Object third, Object fourth) {
        switch (4) {
            case 4:
                UuidFetcher appHandlers = (UuidFetcher) first;
                Pair2[] entries = new Pair2[1];
                entries[0] = new Pair2("device", ((BluetoothDevice) second).getAddress());
                DeviceScreenShortcuts.F("UuidFetcher", "fetchSdpRecord->TimeOutRunnable", entries);

                // The receiver is unregistered before the pending check, so it is removed whether
                // or not the fetch had already ended.
                BluetoothReceiver uuidReceiver = (BluetoothReceiver) fourth;
                ((Context) third).unregisterReceiver(uuidReceiver);

                // A fetch that already ended has pending false, so no failure is sent. Clearing
                // the flag first keeps a second run of this step from reporting again.
                if (appHandlers.pending) {
                    appHandlers.pending = false;

                    TwsLogUtils.logWarning("UuidFetcher", "[fetchSdpRecord] time out.");

                    UuidFetcherListener uuidFetcherListener = (UuidFetcherListener) appHandlers.listener;
                    FailReason timeOut = FailReason.TIME_OUT;

                    DeviceScreenShortcuts.F("ConnectionRequest", "UuidFetcherListener->onFailed", new Pair2("reason", timeOut));
                    ((ConnectionRequest) uuidFetcherListener.secondary).onUuidFetchFailed(timeOut);
                }
                return;
        }
    }
}
