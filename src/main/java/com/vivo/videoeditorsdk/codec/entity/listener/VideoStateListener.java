/*
 * Receives finished, or failed; VideoCodecEncoder sends -108, -109 or -110.
 */
package com.vivo.videoeditorsdk.codec.entity.listener;

public interface VideoStateListener {

    //结束
    void finished();

    //失败
    void failed(int errorCode, String errorMessage);
}
