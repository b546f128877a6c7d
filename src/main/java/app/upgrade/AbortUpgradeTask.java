/*
 * Request2 built with 11 and a listener that stops upgrade-related work when its context is
 * attached, with kind2 choosing what to stop: kind 0 puts TransportManager into mode 0, and any
 * other kind logs the current UploadHelper state and aborts the upload with no error info. Both
 * branches call onComplete right after, so the request finishes within attachContext itself.
 */
package app.upgrade;

import android.content.Context;
import android.support.v4.media.DeviceScreenShortcuts;

import androidx.compose.ui.node.UpgradeEventBus;
import androidx.compose.ui.node.GaiaClient;

import app.callback3.TaskCallback;
import app.transport.TransportManager;
import app.upload.UploadHelper;

import io.messages.Request2;

import pool.Pair2;

import upgrade.UpgradeStep;

public final class AbortUpgradeTask extends Request2 {
    public final int kind2;

    public AbortUpgradeTask(TaskCallback requestListener, int i) {
        super(11, requestListener);
        this.kind2 = i;
    }

    private final void reset() {
    }

    private final void release() {
    }

    @Override
    public final void attachContext(Context context) {
        switch (this.kind2) {
            case 0:
                ((TransportManager) GaiaClient.g().target).getClass();
                TransportManager.setMode(0);
                onComplete();
                return;
            default:
                UploadHelper uploadHelper = (UploadHelper) UpgradeEventBus.getUpgradeHolder().helper;
                DeviceScreenShortcuts.F("UpgradeHelper", "abort", new Pair2("state", (UpgradeStep) uploadHelper.state));
                // Null error info, unlike the connection-loss aborts that pass an
                // UpgradeErrorInfo.
                uploadHelper.abort(null);
                onComplete();
                return;
        }
    }

    @Override
    public final void finish() {
        int i = this.kind2;
    }
}
