/*
 * Encoder session callbacks: started, stopped with a path, failed with a code, and optional
 * progress.
 */
package com.vivo.videoeditorsdk.codec.entity.listener;

public interface VMEncoderStateListener {
    // 结束
    void stoped(String path);

    // 已开始编码
    void started();

    // 失败
    void failed(int errorCode, String errorMessage);

    //视频录制进度返回
    default void onRecordTime(long timestamp){
    }
}
