package com.vivo.videoeditorsdk.editor.api.entity.listener;

import android.graphics.Bitmap;

/**
 * 缩略图进度回调监听器
 */
public interface VMThumbnailsListener {
    /**
     * 缩略图回调
     *
     * @param event        {@link Event}
     * @param bitmap       缩略图数据
     * @param index        当前缩略图索引
     * @param totalNum     缩略图总个数
     * @param relativeTime 缩略图相对时间
     */
    void onGetVideoThumbnailResult(Event event, Bitmap bitmap, int index, int totalNum, int relativeTime);

    /**
     * Tells the callback why it fired: EVENT_OK hands over one thumbnail, while the others report
     * completion, failure, a system error or cancellation.
     */
    enum Event {
        /**
         * 回调缩略图
         */
        EVENT_OK,
        /**
         * 回调所有缩略图完成
         */
        EVENT_COMPLETED,

        /**
         * 回调所有缩略图失败
         */
        EVENT_FAIL,

        /**
         * 系统异常，抽帧失败
         */
        EVENT_SYSTEM_ERROR,

        /**
         * 用户取消，不再回调
         */
        EVENT_USER_CANCEL

    }
}
