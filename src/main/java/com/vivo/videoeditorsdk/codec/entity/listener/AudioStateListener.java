/*
 * Callbacks telling an audio encoder's owner it finished or failed.
 */
package com.vivo.videoeditorsdk.codec.entity.listener;

public interface AudioStateListener {

    //结束
    void finished();

    //失败
    void failed(int errorCode, String errorMessage);
}
