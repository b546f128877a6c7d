/*
 * Runnable that carries a callback Message onto the callback handler's thread and passes it to the
 * matching VMediaEncoder handle method. sendMessage posts it with 0 for STOPPED, 1 for FAILED and
 * 2 for RECORD_TIME.
 */
package com.vivo.videoeditorsdk.codec;

import android.os.Message;

/**
 * action 0: stopped, 1: failed, other: record time
 */
public final class MessageDispatchTask implements Runnable {
    public final int action;
    public final VMediaEncoder encoder;
    public final Message message;

    public MessageDispatchTask(VMediaEncoder encoder, Message message, int action) {
        this.action = action;
        this.encoder = encoder;
        this.message = message;
    }

    @Override
    public final void run() {
        // These action numbers differ from both StateListenerConsumer's and the Message what
        // codes, so all three mappings must be changed together.
        switch (action) {
            case 1:
                VMediaEncoder.handleFailed(encoder, message);
                break;
            case 0:
                VMediaEncoder.handleStopped(encoder, message);
                break;
            default:
                VMediaEncoder.handleRecordTime(encoder, message);
                break;
        }
        return;
    }


}
