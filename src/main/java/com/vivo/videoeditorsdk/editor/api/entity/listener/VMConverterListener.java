package com.vivo.videoeditorsdk.editor.api.entity.listener;

/**
 * Callbacks for transcoding progress and success, and for failure with an integer error code.
 */
public interface VMConverterListener {
    /**
     * 转码成功回调
     */
    void onCompletion();

    /**
     * 转码失败回调
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);

    /**
     * 转码进度回调
     *
     * @param current   当前进度
     * @param totalTime 总时长
     */
    void onProgressChanged(int current, int totalTime);
}
