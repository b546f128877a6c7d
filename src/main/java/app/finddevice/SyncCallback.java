/*
 * Binder callback that passes the service's "K_RESULT_BOOL" result (false when absent) to a
 * BoolCallback, and does nothing when no callback was given.
 */
package app.finddevice;

import android.os.Bundle;

import com.vivo.aiengine.find.device.sdk.MessageCallback;

import app.status.BoolCallback;

public final class SyncCallback extends MessageCallback.Stub {
    public final BoolCallback cb;

    public SyncCallback(BoolCallback callback) {
        this.cb = callback;
    }

    @Override
    public final void onComplete(Bundle result) {
        if (this.cb != null) {
            this.cb.onResult(result.getBoolean("K_RESULT_BOOL", false));
        }
    }
}
