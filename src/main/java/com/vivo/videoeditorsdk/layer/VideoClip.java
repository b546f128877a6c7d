/*
 * Video form of MediaClip that adds only constructors and two ways to copy. One is a full copy
 * through the copy constructor. The other is a new clip on another file that takes over this
 * clip's settings.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;

public class VideoClip extends MediaClip {

    public VideoClip(String strVideoPath) {
        super(strVideoPath);
    }

    public VideoClip(FileDescriptorWrapper fd) {
        super(fd);
    }
    public VideoClip(String strVideoPath, ClipConstructorParam param) {
        super(strVideoPath, param);
    }

    public VideoClip(MediaClip videoClip) {
        super(videoClip);
    }

    public VideoClip(VideoClip videoClip) {
        super(videoClip);
    }

    @Override
    public Clip cloneClip() {
        Clip clip = new VideoClip(this);
        return clip;
    }

    @Override
    public Clip cloneClip(String videoPath){
        // Builds a fresh clip from the new path, then carries over the play window, speed, volume,
        // common info, transform, voice-change parameters, head duration and effect parameters.
        VideoClip videoClip = new VideoClip(videoPath);
        videoClip.setPlayTime(nStartTimeMs, nEndTimeMs);
        videoClip.setSpeed(nSpeed);
        videoClip.setVolume(getVolume());
        videoClip.cloneClipCommonInfo(this);

        TransformParameters params = this.mTransformParameters;

        if (params != null) {
               // The same transform object is handed to setTransformParameters.
               videoClip.setTransformParameters(params);
        }

        if (getVoiceChangeParams() != null)
            videoClip.setVoiceChangeParams(getVoiceChangeParams().clone());

        videoClip.mIndHeadDurationMs = this.mIndHeadDurationMs;
        //设置增强效果
        Clip.EffectParameters effectParameters = getEffectParameters();
        if (effectParameters != null) {
            // The effect parameters are rebuilt through buildUpon, so the new clip gets its own
            // parameter object.
            videoClip.setEffectParameters(effectParameters.buildUpon().build(), null);
        }
        return videoClip;
    }
}
