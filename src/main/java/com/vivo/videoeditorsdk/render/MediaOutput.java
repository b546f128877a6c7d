package com.vivo.videoeditorsdk.render;

import com.vivo.videoeditorsdk.videoeditor.MediaFrame;

/**
 * Where decoded frames are played out.
 */
public interface MediaOutput {
    void start();

    int writeFrame(MediaFrame frame);

    void signalEOS();

    void flush();
}
