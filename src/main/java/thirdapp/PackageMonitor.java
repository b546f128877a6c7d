package thirdapp;

import android.os.Handler;

import app.compat.UpdateDownloadCallback;
import app.earbud.control.TouchActionController;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * One object in one of three roles, picked by the constructor:
 * <ul>
 * <li>a download watcher that passes progress and the result of resource download requestArg
 * (tagged requestTag) to updateCallback;</li>
 * <li>the package monitor of the privacy switch: handler receives its messages, listener and
 * notifier are told of changes;</li>
 * <li>the answer to a touch controller's volume-adjust request for one side (1 left, 2 right).</li>
 * </ul>
 */
public final class PackageMonitor implements ResponseCallback2 {
    public final int kind;

    // download watcher
    public Object updateCallback;
    public int requestArg;
    public Object requestTag;

    // package monitor
    public boolean enabled;
    public Handler handler;
    public Object listener;
    public Object notifier;

    // volume-adjust answer
    public TouchActionController controller;
    public String value;
    public int keptPart;
    public int side;

    public PackageMonitor(UpdateDownloadCallback updateCallback, int requestArg, String requestTag) {
        this.kind = 0;
        this.updateCallback = updateCallback;
        this.requestArg = requestArg;
        this.requestTag = requestTag;
    }

    public PackageMonitor(int kind, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
    }

    public PackageMonitor(TouchActionController controller, String value, int keptPart, int side) {
        this.kind = 1;
        this.controller = controller;
        this.value = value;
        this.keptPart = keptPart;
        this.side = side;
    }

    private UpdateDownloadCallback downloadCallback() {
        return (UpdateDownloadCallback) updateCallback;
    }

    /** The download could not start or failed before it finished. */
    public final void onFailed() {
        UpdateDownloadCallback callback = downloadCallback();
        if (callback != null) {
            callback.notifyDownloadFinished(false, requestArg, (String) requestTag);
        }
    }

    public final void onProgress(float progress) {
        UpdateDownloadCallback callback = downloadCallback();
        if (callback != null) {
            callback.notifyDownloadPrograssChanged(progress, requestArg, (String) requestTag);
        }
    }

    public final void updateProgress(float progress) {
        onProgress(progress);
    }

    public final void notifyResult(boolean success) {
        UpdateDownloadCallback callback = downloadCallback();
        if (callback != null) {
            callback.notifyDownloadFinished(success, requestArg, (String) requestTag);
        }
    }

    /** The earbuds' answer to a volume-adjust request; the local setting was already changed. */
    @Override
    public void onResponse(String str) {
        String tag = side == 2 ? "com.vivo.tws.touch.controller.SlideRightEarController"
                : "com.vivo.tws.touch.controller.SlideLeftEarController";
        TwsLogUtils.logDebug(tag, "set_volume_adjust " + value + " + " + keptPart + " response: " + str);
    }
}
