/*
 * Handles message code 100 by sending on the Message carried inside a WebViewTransportWrapper; any
 * other code throws IllegalStateException.
 */
package com.vivo.v5.webkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util3.CommonUtils;

public final class TargetMessageHandler extends Handler {

    public TargetMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 100) {
            // msg.obj must be a WebViewTransportWrapper; a null inner message is skipped.
            Message target = ((WebViewTransportWrapper) msg.obj).message;
            if (target != null) {
                try {
                    target.sendToTarget();
                } catch (Exception e) {
                    // A failed send is logged rather than thrown, so the exception does not escape
                    // handleMessage.
                    CommonUtils.logError("WebViewV5", "sendToTarget ERROR " + e);
                }
            }
        } else {
            throw new IllegalStateException();
        }
    }
}
