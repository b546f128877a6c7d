package com.vivo.videoeditorsdk.editor.api.entity.listener;

/**
 * 播放状态接口
 */
public interface VMPlayerListener {
    /**
     * 播放状态变化，播放器当前播放内容发生变化。
     */
    void onVideoContentChanged();

    /**
     * 播放状态变化，播放器第一帧返回。
     */
    void onFirstFrameShown();

    /**
     * 播放状态变化，播放器正在播放。
     */
    void onPlayStart();

    /**
     * 播放状态变化，播放器已停止播放。
     */
    void onPlayEnd();

    /**
     * 播放状态变化，播放器正在播放。
     *
     * @param timeMs 时间轴当前播放位置，单位：ms
     */
    void onTimeChange(int timeMs);

    /**
     * 播放失败
     */
    void onPlayFail(int i, int i1);

    /**
     * 播放器状态变化，默认不处理
     * @param state 状态
     */

    public default void onCameraStateChanged(int state){

    }
}
