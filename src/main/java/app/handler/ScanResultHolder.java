/*
 * Per-listener scan record holding the listener, two result lists and start and last times. Its
 * helper delivers one found service to the listener and logs, rather than propagates, any
 * exception it throws.
 */
package app.handler;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;

import java.util.ArrayList;

import scan.ScanInfo;
import vivo.iot.log.IotLog;

public final class ScanResultHolder {
    public FoundDeviceApi.ScanResultListener listener;
    public ArrayList results;
    public ArrayList pendingResults;
    public long startTime;
    public long lastTime;

    public ScanResultHolder() {
    }

    /**
     * The timestamp appears only in the log lines; the listener receives just the ScanInfo.
     */
    public static void dispatchFoundService(ScanResultHolder holder, ScanInfo info, long timeStamp) {
        try {
            holder.listener.onFoundService(info);
            IotLog.logInfo("ScanResultStub", "invoke function onService end " + info.toString() + ", timeStamp = " + timeStamp);
        } catch (Exception e) {
            IotLog.logError("ScanResultStub", "invoke function onService error: " + e.toString() + ", " + info.toString() + ", timeStamp = " + timeStamp);
        }
    }
}
