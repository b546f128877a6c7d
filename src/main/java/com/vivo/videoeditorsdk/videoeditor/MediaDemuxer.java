/*
 * Declares the base demuxer. setDataSource fills mVideoFromat, mAudioFromat and the two exist
 * flags, and the getters only read back what it left, so they give null and false until a subclass
 * has run it. Callers then start, seek and pull frames, either one after another or by a target
 * time.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaFormat;

import com.vivo.videoeditorsdk.utils.ReturnCode;

/**
 * Reads the video and audio frames of a media file. Subclasses fill the track formats and flags in
 * setDataSource; both tracks are enabled unless setVideoAudioEnable says otherwise.
 */
public abstract class MediaDemuxer {
    protected MediaFormat mVideoFromat;
    protected MediaFormat mAudioFromat;
    protected boolean bVideoExist = false;
    protected boolean bAudioExist = false;
    protected boolean bEnableVideo = true;
    protected boolean bEnableAudio = true;

    /**
     * An AndroidDemuxer opened on the given path.
     */
    public static MediaDemuxer createDemuxer(String path) {
        // setDataSource runs before prepare so the path is known when preparing. The demuxer is
        // returned whether or not either step worked, since both return nothing.
        MediaDemuxer demuxer = new AndroidDemuxer();
        demuxer.setDataSource(path);
        demuxer.prepare();
        return demuxer;
    }

    public boolean hasVideo() {
        return bVideoExist;
    }

    public boolean hasAudio() {
        return bAudioExist;
    }

    public MediaFormat getVideoFormat() {
        return mVideoFromat;
    }

    public MediaFormat getAudioFormat() {
        return mAudioFromat;
    }

    /**
     * Only stores the two flags; nothing here applies them to tracks already opened.
     */
    public void setVideoAudioEnable(boolean enableVideo, boolean enableAudio) {
        bEnableVideo = enableVideo;
        bEnableAudio = enableAudio;
    }

    public abstract void setDataSource(String file);

    public abstract void prepare();

    public abstract void release();

    public abstract void disableTrack(boolean bDisableVideo);

    public abstract void start();

    public abstract void stop();

    public abstract void seekTo(int time);

    public abstract MediaFrame getVideoFrame();

    public abstract MediaFrame getAudioFrame();

    /**
     * The timed variants take a target time and report their status through ret instead of the
     * returned frame.
     */
    public abstract MediaFrame getVideoFrame(int time, ReturnCode ret);

    public abstract MediaFrame getAudioFrame(int time, ReturnCode ret);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getDuration();
}
