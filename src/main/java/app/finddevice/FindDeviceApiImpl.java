/*
 * Keeps a scan-result listener registered in the shared FoundDeviceStub.listeners list. A new
 * listener is wrapped in a ScanResultHolder with empty result and pending-result lists. Replacing
 * a listener drops the old entry first. Passing null only drops the current entry.
 */
package app.finddevice;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;

import java.util.ArrayList;
import java.util.Objects;

import app.handler.FoundDeviceStub;
import app.handler.ScanResultHolder;
import vivo.iot.log.IotLog;

public final class FindDeviceApiImpl extends FoundDeviceApi {
    public FoundDeviceApi.ScanResultListener listener;

    /**
     * Each instance keeps at most one ScanResultHolder in FoundDeviceStub.listeners. The old
     * listener's entry is removed before the new one is added, and both steps run under that
     * list's lock.
     */
    @Override
    public final void setResultListener(FoundDeviceApi.ScanResultListener listener2) {
        Objects.toString(listener2);
        int logLevel = IotLog.logLevel;
        // Setting the same listener again, null again included, changes nothing.
        if (this.listener != listener2) {
            ScanResultListener old;
            // The outer else covers only the case of a current listener being replaced by null,
            // which just unregisters.
            if (this.listener == null || listener2 != null) {
                if (this.listener == listener2 || listener2 == null) {
                    Objects.toString(listener2);
                } else {
                    synchronized (FoundDeviceStub.listeners) {
                        old = this.listener;
                        FoundDeviceStub.removeListener(old);
                        ScanResultHolder holder = new ScanResultHolder();
                        holder.listener = listener2;
                        holder.results = new ArrayList();
                        holder.pendingResults = new ArrayList();
                        FoundDeviceStub.listeners.add(holder);
                        listener2.toString();
                    }
                }
            } else {
                synchronized (FoundDeviceStub.listeners) {
                    old = this.listener;
                    FoundDeviceStub.removeListener(old);
                }
            }
            // The field is updated after the list has changed and outside the lock, so the next
            // call removes the entry added here.
            this.listener = listener2;
        }
    }
}
