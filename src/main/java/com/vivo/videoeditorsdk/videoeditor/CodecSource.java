package com.vivo.videoeditorsdk.videoeditor;

import com.vivo.videoeditorsdk.render.MediaOutput;

/**
 * A MediaSource fed by writing raw frames into its codec.
 */
public interface CodecSource extends MediaSource, MediaOutput {
    int writeFrame(MediaFrame frame);

    void signalEOS();

    void flush();
}
