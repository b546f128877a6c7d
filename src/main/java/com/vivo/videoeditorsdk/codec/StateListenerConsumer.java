/*
 * Consumer that VMediaEncoder's handle methods pass to Optional.ifPresent, so a callback runs only
 * when a state listener is set. It unpacks the stored Message into the chosen listener callback.
 */
package com.vivo.videoeditorsdk.codec;

import android.os.Message;

import com.vivo.videoeditorsdk.codec.entity.listener.VMEncoderStateListener;

import java.util.function.Consumer;

/**
 * action 0: record time, 1: failed, other: stopped
 */
public final class StateListenerConsumer implements Consumer {

    public final Message message;
    public final int action;

    public StateListenerConsumer(Message message, int action) {
        this.action = action;
        this.message = message;
    }

    @Override
    public final void accept(Object listener) {
        int action = this.action;
        Message message = this.message;
        // The raw Consumer type delivers an Object, hence the cast. handleFailed passes 1,
        // handleRecordTime passes 0 and handleStopped passes 2, so the default branch means
        // stopped.
        VMEncoderStateListener realListener = (VMEncoderStateListener) listener;
        switch (action) {
            case 1:
                VMediaEncoder.notifyFailed(message, realListener);
                break;
            case 0:
                VMediaEncoder.notifyRecordTime(message, realListener);
                break;
            default:
                VMediaEncoder.notifyStopped(message, realListener);
                break;
        }
        return;
    }

}
