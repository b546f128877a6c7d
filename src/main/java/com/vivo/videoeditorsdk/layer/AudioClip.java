/*
 * An audio-only clip: each constructor builds the media clip and then keeps audio on and video
 * off.
 */
package com.vivo.videoeditorsdk.layer;

import java.io.FileDescriptor;

/**
 * 只播放音频的片段(背景音乐等): 媒体片段关掉视频
 */
public class AudioClip extends MediaClip {

    public AudioClip(String path) {
        super(path);
        setAudioVideoEnable(true, false);
    }

    public AudioClip(FileDescriptor fileDescriptor) {
        super(fileDescriptor);
        setAudioVideoEnable(true, false);
    }

    /**
     * Copy constructor used by cloneClip; it switches video off again after the media-clip copy.
     */
    AudioClip(AudioClip clip) {
        super(clip);
        setAudioVideoEnable(true, false);
    }

    @Override
    public Clip cloneClip() {
        return new AudioClip(this);
    }
}
