package com.vivo.videoeditorsdk.editor.api.entity.listener;

/**
 * 导出进度回调监听器
 */
public interface VMExportListener {
    /**
     * 编码完成回调
     *
     * @param isAuthenticationSuccess true:鉴权成功; false：鉴权失败。
     * @param err 错误码
     */
    void onEncodingDone(boolean isAuthenticationSuccess, int err);

    /**
     * 编码进度回调
     *
     * @param current   当前编码时间
     * @param totalTime 编码总时间
     */
    void onEncodingProgress(int current, int totalTime);
}
