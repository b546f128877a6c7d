/*
 * Wraps a VideoClip so it can be drawn as a layer over the timeline. Timeline times become
 * clip-local times by subtracting the overlay's start time. Rendering fetches the clip's frame and
 * then does one of two things: it hands the frame to an overlay effect, or it draws an optional
 * border colour, an optional stencil cut mask and the textured quad under the overlay transform.
 * Audio from the clip is mixed into the caller's buffer in place, and one clip frame is kept
 * cached until prepareNextAudioFrame or stop clears it. Seeks go to the clip through an internal
 * listener that reports completion once to the caller's listener. release clears mVideoClip, so it
 * has to be the last call, because most other methods dereference the clip.
 */
package com.vivo.videoeditorsdk.layer;

import common.LogHelper;

import android.media.MediaCodec;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.videoeditorsdk.media.AudioMixer;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.GLObject;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 视频图层，视频作为叠加图层叠加在VideoClip之上
 */
public class VideoOverlay extends OverlayItem implements TimelineAudio, AsyncSeekItem, GLObject {
    static String TAG = "VideoOverlay";

    VideoClip mVideoClip;
    String mVideoPath;
    AsyncSeekItem.OnSeekCompleteListener mSeekDoneListener;
    int seekCount = 0;
    /**
     * Holds the clip audio frame between writeAudioFrame calls. Until it is cleared, the same
     * frame is mixed again on each call.
     */
    MediaFrame mCachedAudioFrame;
    /**
     * Created on the first mix using mSampleRate. Released and nulled by stop and release.
     */
    AudioMixer mAudioMixer;
    int mSampleRate;
    boolean mVideoLoop = false;

    /**
     * Shared by all instances and reused for every tracking event; only the "video_nums" entry is
     * written.
     */
    static HashMap<String, String> videooverlay_counter = new HashMap<>();
    static int videooverlay_count = 0;

    /**
     * Increments before returning, so the first call returns 1; the count spans all instances in
     * the process.
     */
    public static int getVideoOverlay_count() {
        videooverlay_count++;
        LogHelper.logValue(videooverlay_count, new StringBuilder("videooverlay_count "), TAG);
        return videooverlay_count;
    }

    public VideoOverlay(VideoClip clip) {
        this.mSampleRate = VideoEditorConfig.getAudioSampleRate();
        mVideoClip = clip;
        // Looping is off by default on the wrapped clip; only setVideoLoop turns it on.
        clip.setMediaLoop(false);
    }

    /**
     * Forwards the clip's completion to the pending overlay listener, then clears it, so each seek
     * reports at most once. A completion that arrives with no pending listener is dropped.
     */
    Clip.OnSeekCompletelistener mClipSeekCompletelistener = new Clip.OnSeekCompletelistener() {

        @Override
        public void onSeekComplete(Clip clip) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "onSeekComplete");
            }
            if (mSeekDoneListener != null) {
                mSeekDoneListener.onSeekComplete(VideoOverlay.this);
                mSeekDoneListener = null;
            }
        }
    };

    public VideoOverlay(String path) {
        mSampleRate = VideoEditorConfig.getAudioSampleRate();
        mVideoPath = path;
        mVideoClip = new VideoClip(path);
        mVideoClip.setMediaLoop(false);
    }

    /**
     * 根据视频文件创建视频图层
     *
     * @param path 视频文件路径
     * @return 视频图层
     */
    public static VideoOverlay createOverlay(String path) {
        Logger.i(TAG, "createOverlay " + path);
        VideoOverlay videoOverlay = new VideoOverlay(path);
        // A tracking event is sent only when enabled and only from this path-based factory,
        // carrying the running overlay count.
        if (VideoEditorConfig.isEnableVCode()) {
            int videooverlay_count = VideoOverlay.getVideoOverlay_count();
            videooverlay_counter.put("video_nums", String.valueOf(videooverlay_count));
            SingleEvent singleEvent = new EventTracker().createSingleEvent(10024, videooverlay_counter);
            Logger.i(TAG, "video_nums " + videooverlay_count);
            Tracker.onSingleEvent(singleEvent);
        }
        return videoOverlay;
    }

    /**
     * 根据视频Clip创建视频叠加图层
     *
     * @param videoClip 视频图层
     * @return 视频图层
     */
    public static VideoOverlay createOverlay(VideoClip videoClip) {

        // A null clip gives null. This factory does not count overlays or send a tracking event.
        if (videoClip == null) {
            return null;
        }

        VideoOverlay videoOverlay = new VideoOverlay(videoClip);
        return videoOverlay;
    }

    /**
     * 设置采样率
     *
     * @param samplerate 采样率
     */
    public void setSampleRate(int samplerate) {
        this.mSampleRate = samplerate;
        if (mVideoClip != null) {
            mVideoClip.setSampleRate(samplerate);
        }
    }

    /**
     * 设置是否循环播放
     *
     * @param loop 是否循环播放
     */
    public void setVideoLoop(boolean loop) {
        if (Logger.getIsDebug())
            Logger.d(TAG, "set the video looping " + loop);
        mVideoLoop = loop;
        // Unlike setSampleRate, this writes to mVideoClip without a null check.
        mVideoClip.setMediaLoop(loop);
    }

    public VideoClip getClip() {
        return mVideoClip;
    }

    @Deprecated
    public VideoClip getVideoClip() {
        return mVideoClip;
    }


    @Override
    public int renderFrame(LayerRender render, int ptsMs, int timelineDuration, int layer) {
        Logger.i(TAG, hashCode() + " renderFrame " + ptsMs + ", timelineDurationMs " + timelineDuration + ", mVideoClip.nDuration " + mVideoClip.getDuration());

        mVideoClip.start();
        int overlyPtsMs = ptsMs;
        // Only a positive start time shifts the time, e.g. start 2000, ptsMs 5000 gives 3000. The
        // result is not clamped here, so times before the start reach the clip as negative values.
        if (nStartTimeMs > 0) {
            overlyPtsMs = ptsMs - nStartTimeMs;
        }

        LogHelper.logValue(overlyPtsMs, new StringBuilder().append(hashCode()).append(" render ").append(render.toString()).append(", overlyPtsMs "), TAG);

        RenderData data = mVideoClip.getRenderData(render, overlyPtsMs, layer);
        if (data == null) {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "RenderData data null");
            }
            // -1 tells the caller that no frame was available for this time.
            return -1;
        }

        // An overlay effect takes over all drawing, so the border, cut mask and default quad are
        // skipped.
        if (mVideoOverlayEffect != null) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, new StringBuilder("VideoOverlay@").append(hashCode()).append(" ").append(mVideoOverlayEffect.toString()).toString());
            }
            return mVideoOverlayEffect.renderFrame(render, data, ptsMs, timelineDuration, layer);
        }

        if (mBorderSizeX != 0 || mBorderSizeY != 0) {
            // Border half-extents: the x terms are scaled by the surface ratio, the y terms are
            // not. Example: ratio 2, width 1, scaleX 1, mBorderSizeX 0.1 gives 2*0.5*1 + 2*0.1 =
            // 1.2; height 1, scaleY 1, mBorderSizeY 0.1 gives 0.6.
            float borderWidth = render.getSurfaceRatio() * (mOverlayParameters.getOverlayWidth() / 2.0f) * mOverlayParameters.scaleX + render.getSurfaceRatio() * mBorderSizeX;
            float borderHeight = mOverlayParameters.getOverlayHeight() / 2.0f * mOverlayParameters.scaleY + mBorderSizeY;

            RenderParam renderParam = new RenderParam();
            renderParam.setFullScreenRectangleVertex(borderWidth, borderHeight);

            render.getRenderMatrix().pushMatrix();
            render.getRenderMatrix().applyTransform(mOverlayParameters, true, false, true);

            RenderData renderData = new RenderData();
            renderData.setColor(mBorderColor);
            render.drawColor(renderParam, renderData);

            render.getRenderMatrix().popMatrix();

        }

        // Draws the cut rectangle into the stencil under mCutParameters, then enables the stencil
        // so that the texture drawn next shows only inside that rectangle.
        if (isCutMode) {

            RenderParam renderParam = new RenderParam();

            float overlayWidth = mCutParameters.getOverlayWidth();
            float overlayHeight = mCutParameters.getOverlayHeight();

            float cutWidth = render.getSurfaceRatio() * overlayWidth / 2.0f;
            float cutHeight = overlayHeight / 2.0f;

            int mask = 0xffffff;
            renderParam.setFullScreenRectangleVertex(cutWidth, cutHeight);
            render.getRenderMatrix().pushMatrix();
            render.getRenderMatrix().applyTransform(mCutParameters, true, true, true);

            render.drawStencilStart();

            RenderData renderData = new RenderData();
            renderData.setColor(mask);

            render.drawColor(renderParam, renderData);

            render.drawStencilEnd();

            render.getRenderMatrix().popMatrix();
            render.useStencil();
        }

        RenderParam renderParam = new RenderParam();

        float overlayWidth = mOverlayParameters.getOverlayWidth();
        float overlayHeight = mOverlayParameters.getOverlayHeight();

        // Half-extents of the frame quad: width is scaled by the surface ratio, height is not. The
        // push/pop pair keeps the overlay transform from leaking into later layers.
        float renderWidth = render.getSurfaceRatio() * overlayWidth / 2.0f;
        float renderHeight = overlayHeight / 2.0f;
        renderParam.setFullScreenRectangleVertex(renderWidth, renderHeight);

        render.getRenderMatrix().pushMatrix();
        render.getRenderMatrix().applyTransform(mOverlayParameters, true, true, true);

        render.drawTexture(renderParam, data);

        // The stencil test ends before the matrix is popped, closing what useStencil opened in cut
        // mode.
        if (isCutMode) {
            render.stencilEnd();
        }
        render.getRenderMatrix().popMatrix();

        return 0;
    }

    @Override
    public void prepareVideoFrame(int ptsMs, boolean forceSeek) {
        int overlyPtsMs = ptsMs;
        if (nStartTimeMs > 0) {
            overlyPtsMs = ptsMs - nStartTimeMs;
        }

        if (Logger.getIsDebug()) {
            LogHelper.logDebugValue(nStartTimeMs, new StringBuilder().append(hashCode()).append(" prepareVideoFrame pts ").append(ptsMs).append(" overlyPtsMs ").append(overlyPtsMs).append(" nStartTimeMs "), TAG);
        }

        // Times before the overlay starts prepare the clip's first frame instead of a negative
        // position.
        if (overlyPtsMs <= 0) {
            overlyPtsMs = 0;

        }
        mVideoClip.prepareVideoFrame(overlyPtsMs);
    }

    @Override
    public void prepareNextAudioFrame() {
        // Clearing the cache makes the next writeAudioFrame pull a fresh frame from the clip.
        mCachedAudioFrame = null;
        mVideoClip.startAudio();
    }

    @Override
    public int writeAudioFrame(int pts, MediaFrame buffer) {
        // With no clip audio or zero volume, the caller's buffer is left untouched and 0 is
        // returned.
        if (mVideoClip.hasAudio() && mVideoClip.getVolume() != 0) {
            if (mCachedAudioFrame == null) {
                MediaFrame mainFrame = mVideoClip.getAudioFrame(buffer.sampleCount, 20);
                if (mainFrame == null) {
                    // Returns -1 when no clip frame is ready and 1 at end of stream. The
                    // end-of-stream frame is not cached.
                    return -1;
                }
                if ((mainFrame.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.i(TAG, "writeAudioFrame EOF");
                    return 1;
                }
                mCachedAudioFrame = mainFrame;
            }

            // Both buffers must be array-backed ByteBuffers, since array() throws for buffers
            // without an accessible array.
            ByteBuffer backgroundMediaBuffer = (ByteBuffer) buffer.mediaBuffer;
            byte[] backgroundByte = backgroundMediaBuffer.array();

            ByteBuffer foregroundMediaBuffer = (ByteBuffer) mCachedAudioFrame.mediaBuffer;
            byte[] foregroundBytet = foregroundMediaBuffer.array();

            // The destination is the background array itself, so the mixed result is written in
            // place into the caller's buffer. The mix covers the shorter array in 16-bit samples:
            // 4096 and 3000 bytes give 1500 samples.
            byte[] destByte = backgroundByte;

            if (mAudioMixer == null) {
                mAudioMixer = new AudioMixer(mSampleRate);
            }

            // sample count in 16-bit samples
            mAudioMixer.doMixer(backgroundByte, 1.0f, foregroundBytet, mVideoClip.getVolume(), destByte, Math.min(backgroundByte.length, foregroundBytet.length) / 2);
        }

        return 0;
    }

    @Override
    public void stopAudio() {
        mVideoClip.stopAudio();
    }

    @Override
    public int seekToAsync(int ptsMs, AsyncSeekItem.OnSeekCompleteListener listener) {
        // The listener is stored before seeking; a second seek before completion replaces it, so
        // only the latest caller is told.
        mSeekDoneListener = listener;
        int overlyPtsMs = ptsMs;
        // Here the start time is subtracted whenever it is not -1, unlike the positive-only check
        // in renderFrame and prepareVideoFrame.
        if (nStartTimeMs != -1) {
            overlyPtsMs = ptsMs - nStartTimeMs;
        }

        if (Logger.getIsDebug()) {
            Logger.d(TAG, "seek start!" + " And ptsMs " + ptsMs + " seekTimeMs " + overlyPtsMs);
        }
        // Completion arrives through mClipSeekCompletelistener; this method returns 0 whatever the
        // clip does.
        mVideoClip.seekTo(overlyPtsMs, mClipSeekCompletelistener);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "clip seek done!");
        }
        return 0;
    }


    @Override
    public void updateSeekPosition(int ptsMs) {
        int overlyPtsMs = ptsMs;
        if (nStartTimeMs != -1) {
            overlyPtsMs = ptsMs - nStartTimeMs;
        }
        mVideoClip.updateSeekPosition(overlyPtsMs);
    }

    @Override
    public void stop() {
        Logger.i(TAG, "stop hash:" + hashCode());
        // stop drops the cached frame and the mixer; the next mix creates a new mixer.
        mCachedAudioFrame = null;
        if (mAudioMixer != null) {
            mAudioMixer.release();
            mAudioMixer = null;
        }
        mVideoClip.stop();
    }

    @Override
    public void stopVideo() {
        Logger.i(TAG, "stopVideo hash:" + hashCode());
        mVideoClip.stopVideo();
    }

    @Override
    public void release() {
        mCachedAudioFrame = null;
        mVideoClip.release();
        // After this, every method that uses mVideoClip, including clone and stop, cannot be
        // called.
        mVideoClip = null;
        if (mAudioMixer != null) {
            mAudioMixer.release();
            mAudioMixer = null;
        }
    }

    @Override
    public VideoOverlay clone() {
        VideoClip cloneClip = (VideoClip) mVideoClip.cloneClip();
        VideoOverlay result = new VideoOverlay(cloneClip);
        result.mVideoPath = mVideoPath;
        result.mVideoLoop = mVideoLoop;
        // The constructor forces looping off, so the source's loop flag is applied again to the
        // cloned clip.
        cloneClip.setMediaLoop(mVideoLoop);

        result.cloneOverlayItemCommonInfo(this);
        return result;
    }

    @Override
    public String toString() {
        String info = "VideoOverlay " + super.toString() + "\n";
        info += " filepath: " + mVideoPath;
        info += " OverlayClipInfo:" + mVideoClip.toString();
        return info;
    }

    @Override
    public void setSharedEGLHolder(EGLHolder eglHolder) {
        super.setSharedEGLHolder(eglHolder);
        // Passes the same EGL holder down to the wrapped clip as well as to the overlay's own
        // base.
        mVideoClip.setSharedEGLHolder(eglHolder);
    }
}
