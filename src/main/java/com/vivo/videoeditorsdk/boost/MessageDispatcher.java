/*
 * Handler callback that routes every message by a mode fixed at construction: mode 0 goes to this
 * package's VBoostFrameworkManager, and any other mode goes to the business package's manager.
 */
package com.vivo.videoeditorsdk.boost;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher implements Handler.Callback {
    public final int mode;

    public MessageDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (mode) {
            case 0:
                return VBoostFrameworkManager.handleMessage(message);
            default:
                return com.vivo.videoeditorsdk.business.boost.VBoostFrameworkManager.dispatchMessage(message);
        }
    }
}
