/*
 * Base for device-API scan listeners, holding a callback handler and a volatile scanning flag.
 */
package app.blescan;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;

import app.delegate2.DelegatingHandler;

public abstract class BleScanResultListener extends FoundDeviceApi.ScanResultListener {
    public DelegatingHandler callback;
    public volatile boolean scanning;
}
