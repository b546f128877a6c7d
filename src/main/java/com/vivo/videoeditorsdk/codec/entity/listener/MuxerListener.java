/*
 * Single callback reporting recording progress as a timestamp.
 */
package com.vivo.videoeditorsdk.codec.entity.listener;

public interface MuxerListener {
    //视频录制进度返回
    void onRecordTime(long timestamp);
}
