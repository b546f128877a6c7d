/*
 * An audio source on the timeline: it mixes audio into frames, prepares the next frame, follows
 * seeks and stops.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.videoeditor.MediaFrame;

/**
 * 时间线上提供音频的图层
 */
public interface TimelineAudio {
    /** 把当前位置的音频混入 frame, 返回 -1 表示失败 */
    int writeAudioFrame(int time, MediaFrame frame);

    void prepareNextAudioFrame();

    void updateSeekPosition(int ptsMs);

    void stopAudio();
}
