/*
 * Runnable that lets VMediaEncoder run one lifecycle step on another thread. stop() posts actions
 * 0 and 1 through the encoders' postEncodeThread. sendMessage posts action 2 to the callback
 * handler for the started notification.
 */
package com.vivo.videoeditorsdk.codec;

/**
 * action 0: stop audio encoder, 1: stop video encoder and muxer, other: notify started
 */
public final class EncoderActionTask implements Runnable {
    public final int action;
    public final VMediaEncoder encoder;

    public EncoderActionTask(VMediaEncoder encoder, int action) {
        this.action = action;
        this.encoder = encoder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                VMediaEncoder.stopAudioEncoder(encoder);
                break;
            case 1:
                VMediaEncoder.stopVideoEncoder(encoder);
                break;
            default:
                VMediaEncoder.notifyStarted(encoder);
                break;
        }
    }

}
