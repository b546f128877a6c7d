package com.vivo.videoeditorsdk.videoeditor;

/**
 * A MediaSource fed by writing raw frames into its codec.
 */
public interface CodecSource extends MediaSource {
    int writeFrame(MediaFrame frame);

    void signalEOS();

    void flush();
}
