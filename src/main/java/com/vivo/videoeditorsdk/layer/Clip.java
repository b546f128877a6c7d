/*
 * Abstract base for one main-track item, holding the state its subclasses share: size, durations,
 * play switches, filters, effect and transition parameters, movie-mode settings and proxy-file
 * details. Most members are setters and getters over protected fields. Subclasses supply frames
 * through onGetRenderData, and every getRenderData and getOriginRenderData overload here ends up
 * in it. getSupportedClip picks ImageClip or MediaClip from the file header, and
 * cloneClipCommonInfo lets a subclass copy carry the shared fields across. Effect settings arrive
 * as an immutable EffectParameters built through its Builder, and the LUT texture is cached per
 * filter so it is rebuilt only when the filter changes.
 */
package com.vivo.videoeditorsdk.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.beauty.BeautyParameters;
import com.vivo.videoeditorsdk.beauty.LutMaskParameters;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderRecorder;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.ThemeLibrary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 片段基类: 主轨道上的一个素材(视频/图片/颜色...)。
 * 保存各子类共用的尺寸、时长、特效、转场、滤镜和代理信息。
 */
public abstract class Clip extends TimelineItem {
    String TAG = "Clip";

    /** LUT 纹理排布: 8x8 格 / 1x64 条 */
    public static final int LUT8x8 = 0;
    public static final int LUT1x64 = 1;

    public enum AspectMode {
        AspectMode16x9, AspectMode9x16
    }

    public enum EffectType {
        NONE, ExtensibleTheme, PicFilmTheme
    }

    /**
     * seekTo(int, listener) in this class calls this on the caller's thread, straight after
     * updateSeekPosition.
     */
    public interface OnSeekCompletelistener {
        void onSeekComplete(Clip clip);
    }

    /**
     * Reached through notifyError, which logs the code and message before calling it.
     */
    public interface OnErrorListener {
        void onError(Clip clip, int errType, String msg);
    }

    public interface EventListener {
        void handleEvent(Message msg);
    }

    public interface OnDecoderStateListener {
        void onEos(Clip clip, int pts);

        void onRelease(Clip clip, int pts);
    }

    public interface OnGetVideoClipDetailThumbnailsListener {
        void onGetDetailThumbnailResult(Clip clip, int index, Bitmap bitmap, int width, int height, int timeMs);
    }

    /**
     * setEffectParameters calls this with the clip's current duration right after installing the
     * new parameters.
     */
    public interface EffectDurationListener {
        void onEffectDurationChanged(Clip clip, int durationMs);
    }

    /**
     * 片头/片尾特效与转场的参数, 只读; 用 {@link #buildUpon()} 修改。
     */
    public static class EffectParameters {
        AspectMode mAspectMode = AspectMode.AspectMode16x9;
        String mEffectHeadPath;
        String mEffectTailPath;
        String mTransitionPath;
        /**
         * A value of -1 means unset; getTransitionPeriods then falls back to the clip's own
         * nTransitionDurationMs.
         */
        int mTransitionDurationMs = -1;
        boolean mVlog3Transition;
        /**
         * ExtendEffect and ExtendTransition are held by reference, so copies made by copyFrom,
         * buildUpon and build all share the same effect objects.
         */
        ExtendEffect mExtendEffect;
        ExtendTransition mExtendTransition;

        /**
         * Package-private, so outside the package an instance comes only from Builder.build.
         */
        EffectParameters() {
        }

        public AspectMode getAspectMode() {
            return mAspectMode;
        }

        public String getEffectHeadPath() {
            return mEffectHeadPath;
        }

        public String getEffectTailPath() {
            return mEffectTailPath;
        }

        public String getTransitionPath() {
            return mTransitionPath;
        }

        /**
         * Copies every field into a new Builder's working copy, so edits made through it leave
         * this instance untouched.
         */
        public Builder buildUpon() {
            Builder builder = new Builder();
            builder.mParams.copyFrom(this);
            return builder;
        }

        /**
         * Shallow copy of all eight fields. A field added to the class must be added here too, or
         * buildUpon and build will silently drop it.
         */
        void copyFrom(EffectParameters src) {
            mAspectMode = src.mAspectMode;
            mEffectHeadPath = src.mEffectHeadPath;
            mEffectTailPath = src.mEffectTailPath;
            mTransitionPath = src.mTransitionPath;
            mTransitionDurationMs = src.mTransitionDurationMs;
            mVlog3Transition = src.mVlog3Transition;
            mExtendEffect = src.mExtendEffect;
            mExtendTransition = src.mExtendTransition;
        }

        @Override
        public String toString() {
            return "EffectParameters aspect " + mAspectMode + " head " + mEffectHeadPath + " tail " + mEffectTailPath
                    + " transition " + mTransitionPath + " duration " + mTransitionDurationMs + " vlog3 " + mVlog3Transition;
        }

        public static class Builder {
            /**
             * Working copy changed by the setters; it is never handed out directly.
             */
            final EffectParameters mParams = new EffectParameters();

            public Builder setAspectMode(AspectMode aspectMode) {
                mParams.mAspectMode = aspectMode;
                return this;
            }

            public Builder setEffectHeadPath(String path) {
                mParams.mEffectHeadPath = path;
                return this;
            }

            public Builder setEffectTailPath(String path) {
                mParams.mEffectTailPath = path;
                return this;
            }

            public Builder setTransitionPath(String path) {
                mParams.mTransitionPath = path;
                return this;
            }

            public Builder setTransitionDurationMs(int durationMs) {
                mParams.mTransitionDurationMs = durationMs;
                return this;
            }

            public Builder setVlog3Transition(boolean vlog3) {
                mParams.mVlog3Transition = vlog3;
                return this;
            }

            public Builder setExtendEffect(ExtendEffect effect) {
                mParams.mExtendEffect = effect;
                return this;
            }

            public Builder setExtendTransition(ExtendTransition transition) {
                mParams.mExtendTransition = transition;
                return this;
            }

            /**
             * Returns a fresh copy, so later setter calls on this builder don't alter parameters
             * already built and given to a clip.
             */
            public EffectParameters build() {
                EffectParameters params = new EffectParameters();
                params.copyFrom(mParams);
                return params;
            }
        }
    }

    // 尺寸与时长
    protected int nWidth;
    protected int nHeight;
    protected int nDurationMs;
    /**
     * Stays -1 until a duration is set; setDuration(int, true) changes nDurationMs but leaves this
     * value alone.
     */
    protected int nUserSetDurationMs = -1;
    protected int mIndHeadDurationMs;
    protected int nFadeInDurationMs;
    protected int nFadeOutDurationMs;
    protected int nRenderFrameRate = 30;
    protected int nExtraVideoRotation;
    protected float[] mExtraRotateMatrix;
    protected float nVolume = 1.0f;
    protected float mSpeed = 1.0f;
    /**
     * Cache for getSeekPointsSync, rebuilt when its length no longer matches the duration in whole
     * seconds.
     */
    protected int[] seekPoint;
    protected long mTimeLineOffsetUs;
    protected String mFilePath;

    // 音视频开关
    protected boolean bHasAudio;
    protected boolean bHasVideo;
    /**
     * Play switches, separate from bHasAudio and bHasVideo, which describe what the media
     * contains; start, stop and setAudioVideoEnable flip these.
     */
    protected boolean bAudioEnable = true;
    protected boolean bVideoEnable = true;
    protected boolean mMediaLoop;

    // 状态
    protected boolean isMainClip;
    protected boolean isExportMode;
    protected boolean isGetThumbnail;
    protected boolean isHighlightSlowMotion;
    protected boolean isFlipHorizon;
    protected boolean isFlipVertical;
    protected boolean mHasExtractInfo;
    protected boolean mIsEdited;
    protected boolean mUpdateSignal;
    protected boolean mNeedResetMemory;
    protected boolean mFullMovieEffect;
    protected CropMode eCropMode;
    protected RectF mDisplayArea;
    protected int mDisplayAreaFromWidth = -1;
    protected int mDisplayAreaFromHeight = -1;
    protected TransformParameters mTransformParameters;
    protected EGLHolder mSharedHolder;
    protected Surface mTargetSurface;
    protected FrameBufferObjectUtils mClipFrameBufferObject;
    protected RenderRecorder mRenderRecorder;
    protected int[] mDstTexture;

    // 美颜
    protected boolean isEnableBeauty;
    protected boolean isSimpleBeauty;
    protected BeautyParameters mBeautyParameters;

    // 滤镜
    protected String mColorFilterID;
    protected String mColorFilterPath;
    protected String mVendorFilterPath;
    protected int mVendorFilterType;
    protected float nLUTTextureMixLevel = 1.0f;
    protected int nLutType = LUT8x8;
    // 当前加载的 LUT 纹理及其对应的滤镜
    protected int nLUTTextureId;
    /**
     * The filter id or path that nLUTTextureId was loaded for. It is null when nothing is loaded,
     * which forces a reload on the next getLUTTextureID call.
     */
    private String mLUTTextureFilter;

    // 文字
    protected TextOverlay mTextOverlay;
    protected TextOverlay mTitle;
    protected boolean mIsHideTextOverlay;

    // 特效与转场
    protected EffectType mEffectType = EffectType.NONE;
    protected EffectParameters mEffectParameters;
    protected String mEffectID;
    protected String mTransitionID;
    protected int nTransitionDurationMs;
    protected ExtendEffect mExtendEffect;
    protected boolean mExtendEffectHasInit;

    // 人像/电影模式
    protected MovieManager mMovieManager;
    protected boolean mEnableMoviePortrait;
    protected boolean mMovieBokehEnabled;
    protected byte mMovieBlurLevel;
    protected byte mMovieSpotShape;
    /**
     * Both maps are keyed by movie effect item type, and a later set for the same type overwrites
     * the earlier entry.
     */
    protected final Map<Integer, String> mEffectPathMap = new HashMap<>();
    protected final Map<Integer, Integer> mEffectLevelMap = new HashMap<>();

    // log 视频
    protected boolean mIsLogVideo;
    protected int mLogVideoVersion;
    protected String mLogXmlPath;
    protected FileDescriptorWrapper mYuvMetaInfo;
    protected LutMaskParameters mFilterStyleParams;
    protected int mColorRestorationType;

    // 代理文件
    protected boolean mProxyEditor;
    protected String mProxyFilePath;
    protected String mProxyMimeType;
    protected int nProxyWidth;
    protected int nProxyHeight;
    protected int nProxyFrameRate;
    protected int nProxyVideoRotation;
    protected int nProxyVideoTrackId = -1;
    protected int nProxyVideoHevcTrackId = -1;
    protected int nProxyVideoDvTrackId = -1;
    protected int nProxyAudioTrackId = -1;

    protected String mExData;
    protected int nBackgroundMode;
    protected int nBackgroundBlendType;
    protected int nSourceSizeType;
    protected float[] mCompositionPoints;
    protected boolean mProxyHasAudio;

    // 监听
    protected EventListener mEventListener;
    protected OnErrorListener mOnErrorListener;
    protected OnDecoderStateListener mOnDecoderStateListener;

    /**
     * 按文件内容创建片段: 能解出图片尺寸的是图片片段, 其余按音视频片段处理; 文件不存在返回 null。
     */
    public static Clip getSupportedClip(String path) {
        return getSupportedClip(path, null);
    }

    /**
     * A null path or a missing file returns null before any decoding. inJustDecodeBounds reads
     * only the header, so width and height come back positive only when BitmapFactory recognises
     * an image; anything else, such as a video or audio file, falls through to MediaClip. The
     * param constructors are used only when param is non-null.
     */
    public static Clip getSupportedClip(String path, ClipConstructorParam param) {
        if (path == null || !new File(path).exists()) {
            Logger.e("Clip", "getSupportedClip file not exist " + path);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return param != null ? new ImageClip(path, param) : new ImageClip(path);
        }
        return param != null ? new MediaClip(path, param) : new MediaClip(path);
    }

    public abstract Clip cloneClip();

    /**
     * The single frame source that every render-data overload reaches. flag carries the force
     * argument of getOriginRenderData and is false from the plain getRenderData calls.
     */
    public abstract RenderData onGetRenderData(LayerRender render, int timeMs, int timeoutMs, boolean flag);

    /**
     * Fragment-aware form. By default it drops fragmentDuration and renders with flag false, so
     * only an overriding subclass makes use of the fragment length.
     */
    public RenderData onGetRenderData(LayerRender render, int timeMs, int timeoutMs, int fragmentDuration) {
        return onGetRenderData(render, timeMs, timeoutMs, false);
    }

    public abstract void onStopAudio();

    public abstract void onStopVideo();

    /** 复制各子类共有的信息(尺寸、时长、滤镜、特效、转场) */
    protected void cloneClipCommonInfo(Clip src) {
        nWidth = src.nWidth;
        nHeight = src.nHeight;
        nDurationMs = src.nDurationMs;
        nUserSetDurationMs = src.nUserSetDurationMs;
        nVolume = src.nVolume;
        mSpeed = src.mSpeed;
        isFlipHorizon = src.isFlipHorizon;
        isFlipVertical = src.isFlipVertical;
        eCropMode = src.eCropMode;
        mColorFilterID = src.mColorFilterID;
        mColorFilterPath = src.mColorFilterPath;
        mVendorFilterPath = src.mVendorFilterPath;
        mVendorFilterType = src.mVendorFilterType;
        nLUTTextureMixLevel = src.nLUTTextureMixLevel;
        nLutType = src.nLutType;
        mEffectType = src.mEffectType;
        mEffectID = src.mEffectID;
        mTransitionID = src.mTransitionID;
        nTransitionDurationMs = src.nTransitionDurationMs;
        mEffectParameters = src.mEffectParameters;
        mIndHeadDurationMs = src.mIndHeadDurationMs;
        setPlayTime(src.nStartTimeMs, src.nEndTimeMs);
    }

    // ---- 渲染 ----

    public RenderData getRenderData(LayerRender render, int timeMs, int timeoutMs) {
        return onGetRenderData(render, timeMs, timeoutMs, false);
    }

    public RenderData getRenderData(LayerRender render, int timeMs, int timeoutMs, boolean flag) {
        return onGetRenderData(render, timeMs, timeoutMs, flag);
    }

    /**
     * Converts timeline time into fragment-local time first: timeMs 5000 with startPosInFragment
     * 3000 asks the clip for 2000.
     */
    public RenderData getRenderData(LayerRender render, int timeMs, int timeoutMs, int startPosInFragment, int fragmentDuration) {
        return onGetRenderData(render, timeMs - startPosInFragment, timeoutMs, fragmentDuration);
    }

    /**
     * tickStep and useBlur are passed along, but getOriginRenderData in this class uses neither,
     * so this renders exactly like getRenderData with flag false.
     */
    public RenderData getRenderData(LayerRender render, int timeMs, int timeoutMs, int tickStep, boolean useBlur) {
        return getOriginRenderData(render, timeMs, timeoutMs, tickStep, useBlur, false, false);
    }

    public RenderData getOriginRenderData(LayerRender render, int timeMs, int timeoutMs, int tickStep, boolean useBlur, boolean forSave) {
        return getOriginRenderData(render, timeMs, timeoutMs, tickStep, useBlur, forSave, false);
    }

    /**
     * The base version uses only force, passing it as onGetRenderData's flag; tickStep, useBlur
     * and forSave matter only to overriding subclasses.
     */
    public RenderData getOriginRenderData(LayerRender render, int timeMs, int timeoutMs, int tickStep, boolean useBlur, boolean forSave, boolean force) {
        return onGetRenderData(render, timeMs, timeoutMs, force);
    }

    /**
     * Applies no further processing by default and returns the source frame as given.
     */
    public RenderData buildRenderData(LayerRender render, RenderData srcRenderData, int ptsMs, int timelineDuration, int tickStep, int layer) {
        return srcRenderData;
    }

    /** 无美颜参数时原样返回 */
    public RenderData buildBeautyData(LayerRender render, RenderData srcRenderData, int ptsMs) {
        return srcRenderData;
    }

    /**
     * 滤镜 LUT 纹理: 按滤镜 id 从主题包取, 或按 LUT 图片路径加载; 换了滤镜才重新加载, 没有滤镜返回 0。
     * 需在 GL 线程调用。
     */
    public int getLUTTextureID() {
        // The filter id wins over the LUT path. Since setColorFilterID and setColorFilterLUTPath
        // each clear the other, at most one of them is set.
        String filter = mColorFilterID != null ? mColorFilterID : mColorFilterPath;
        // Reloads when the filter has changed or there is none. With no filter, the release finds
        // nothing to free after the first call and nLUTTextureId stays 0.
        if (filter == null || !filter.equals(mLUTTextureFilter)) {
            releaseLUTTexture();
            if (mColorFilterID != null) {
                nLUTTextureId = ThemeLibrary.getColorFilterLUTTexture(mColorFilterID);
            } else if (mColorFilterPath != null) {
                Bitmap bitmap = FileUtil.loadBitmap(mColorFilterPath);
                if (bitmap != null) {
                    nLUTTextureId = GlUtil.initTexture(bitmap);
                    // The bitmap is recycled right after upload, since the GL texture now holds
                    // the pixels.
                    bitmap.recycle();
                }
            }
            // Recorded even when loading failed, so a bad path isn't retried until the filter
            // changes; the method then keeps returning 0.
            mLUTTextureFilter = filter;
        }
        // A texture id of 0 or below from either source is reported as 0, meaning no LUT.
        return nLUTTextureId > 0 ? nLUTTextureId : 0;
    }

    /**
     * Deletes the GL texture only if one was created, and clears the cached filter so the next
     * getLUTTextureID loads afresh.
     */
    private void releaseLUTTexture() {
        if (nLUTTextureId > 0) {
            GlUtil.removeTexutre(nLUTTextureId);
        }
        nLUTTextureId = 0;
        mLUTTextureFilter = null;
    }

    public void setLutType(int lutType) {
        nLutType = lutType;
    }

    /**
     * Also drops the LUT texture, so both are rebuilt lazily on the next render. Like
     * getLUTTextureID, it belongs on the GL thread.
     */
    public void releaseFrameBufferObject() {
        if (mClipFrameBufferObject != null) {
            mClipFrameBufferObject.release();
            mClipFrameBufferObject = null;
        }
        releaseLUTTexture();
    }

    public void setSharedEGLHolder(EGLHolder shared) {
        mSharedHolder = shared;
    }

    public void setTargetSurface(Surface targetSurface) {
        mTargetSurface = targetSurface;
    }

    public void setRenderFrameRate(int frameRate) {
        nRenderFrameRate = frameRate;
    }

    public void setTransformParameters(TransformParameters transform) {
        mTransformParameters = transform;
    }

    public void setFlipHorizon(boolean flip) {
        isFlipHorizon = flip;
    }

    public void setExportMode(boolean exportMode) {
        isExportMode = exportMode;
    }

    public void setMainClip(boolean mainClip) {
        isMainClip = mainClip;
    }

    public void setUpdateSignal(boolean update) {
        mUpdateSignal = update;
    }

    public boolean getUpdateSignal() {
        return mUpdateSignal;
    }

    public void markResetMemory(boolean reset) {
        mNeedResetMemory = reset;
    }

    /** 释放缓存的渲染资源, 下次渲染时重建 */
    public void resetMemory() {
        // Does nothing unless markResetMemory(true) was called. The mark is cleared after
        // releasing, so a second call does nothing.
        if (mNeedResetMemory) {
            releaseFrameBufferObject();
            mNeedResetMemory = false;
        }
    }

    public boolean isEdited() {
        return mIsEdited;
    }

    public void setEdited(boolean edited) {
        mIsEdited = edited;
    }

    // ---- 基本信息 ----

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public int getWidth() {
        return nWidth;
    }

    public int getHeight() {
        return nHeight;
    }

    public int getRotate() {
        return 0;
    }

    public boolean hasAudio() {
        return bHasAudio;
    }

    public boolean hasVideo() {
        return bHasVideo;
    }

    public boolean isHighRes() {
        // Long arithmetic keeps the product from overflowing int on very large frames. Exactly
        // 3840x2160, which is 8294400 pixels, is not high-res; anything above it is.
        return (long) nWidth * nHeight > 3840L * 2160;
    }

    public boolean needDownscaleForHighResPreview() {
        // Export always renders at full size, whatever the resolution.
        return !isExportMode && isHighRes();
    }

    /** 高分辨率预览时缩到 4K 像素数以内 */
    public float getHighResPreviewScaleFactor() {
        if (!isHighRes()) {
            return 1.0f;
        }
        // The square root scales both sides so the area lands on 3840x2160. For example, 7680x4320
        // has four times the pixels, which gives sqrt(0.25) = 0.5.
        return (float) Math.sqrt((3840.0 * 2160) / ((double) nWidth * nHeight));
    }

    public void setDuration(int durationMs) {
        // Sets both the working duration and the user-set duration; the two-argument form with
        // fromTransition true changes only the working one.
        nDurationMs = durationMs;
        nUserSetDurationMs = durationMs;
    }

    /** 用户设置的时长, 同时设置独立片头的时长 */
    public void setDurationMs(int durationMs, int indHeadDurationMs) {
        setDuration(durationMs);
        mIndHeadDurationMs = indHeadDurationMs;
    }

    public int getDuration() {
        return nDurationMs;
    }

    public int getUserSetDurationMs() {
        return nUserSetDurationMs;
    }

    public void setIndHeadDuration(int durationMs) {
        mIndHeadDurationMs = durationMs;
    }

    public void setTimeLineOffsetUs(long timeUs) {
        mTimeLineOffsetUs = timeUs;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getVolume() {
        return nVolume;
    }

    public void setVolume(float volume) {
        nVolume = volume;
    }

    public void setMediaLoop(boolean loop) {
        mMediaLoop = loop;
    }

    // ---- 播放 ----

    public void start() {
        // Video is started before audio, and stop below follows the same order.
        startVideo();
        startAudio();
    }

    public void stop() {
        stopVideo();
        stopAudio();
    }

    public void startVideo() {
        bVideoEnable = true;
    }

    public void startAudio() {
        bAudioEnable = true;
    }

    public void stopVideo() {
        // The flag is cleared before the subclass hook runs, so onStopVideo already sees video
        // disabled; stopAudio works the same way.
        bVideoEnable = false;
        onStopVideo();
    }

    public void stopAudio() {
        bAudioEnable = false;
        onStopAudio();
    }

    public void seekTo(int timeMs) {
        // The base class only records the position through updateSeekPosition, which does nothing
        // here.
        updateSeekPosition(timeMs);
    }

    public void seekTo(int timeMs, OnSeekCompletelistener listener) {
        // The listener fires synchronously, right after the seek is requested and on the same
        // thread.
        seekTo(timeMs);
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    public void updateSeekPosition(int timeMs) {
    }

    /** 没有音频的片段没有音频帧 */
    public MediaFrame getAudioFrame(int sampleCount, int timeoutMs) {
        return null;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnDecoderStateListener(OnDecoderStateListener listener) {
        mOnDecoderStateListener = listener;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    protected void notifyError(int errCode, String msg) {
        Logger.e(TAG, "notifyError " + errCode + " " + msg);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, errCode, msg);
        }
    }

    /** 只有视频片段能取缩略图序列, 其余返回 null */
    public VideoThumbnailDecodThread getVideoClipDetailThumbnails(int startTime, int endTime, int interval,
            int thumbnailWidth, int thumbnailHeight, int frameRate, boolean bAccurateSeek, int[] indexOfThumbnails,
            OnGetVideoClipDetailThumbnailsListener listener) {
        return getVideoClipDetailThumbnails(startTime, endTime, interval, thumbnailWidth, thumbnailHeight, frameRate,
                bAccurateSeek, indexOfThumbnails, 0.0f, 0.0f, 1.0f, 1.0f, listener);
    }

    public VideoThumbnailDecodThread getVideoClipDetailThumbnails(int startTime, int endTime, int interval,
            int thumbnailWidth, int thumbnailHeight, int frameRate, boolean bAccurateSeek, int[] indexOfThumbnails,
            float left, float top, float right, float bottom, OnGetVideoClipDetailThumbnailsListener listener) {
        return null;
    }

    public void seekTo(int format, int timeMs, OnSeekCompletelistener listener) {
        // format is not used in the base class.
        seekTo(timeMs, listener);
    }

    public boolean isSeekdone() {
        // Always true here, because the base seek finishes inside seekTo.
        return true;
    }

    /** 每秒一个 seek 点 */
    public int[] getSeekPointsSync() {
        // The array is rebuilt only when its length no longer matches the duration in whole
        // seconds. A duration of 3500 ms gives {0, 1000, 2000}, and anything under 1000 ms gives
        // an empty array. The cached array itself is returned, so callers share it.
        if (seekPoint == null || seekPoint.length != nDurationMs / 1000) {
            int num = nDurationMs / 1000;
            seekPoint = new int[num];
            for (int i = 0; i < num; i++) {
                seekPoint[i] = i * 1000;
            }
        }
        return seekPoint;
    }

    public void prepare() {
    }

    public Clip cloneClip(String filePath) {
        // Clones first, then points the copy at the new file; the source clip's path is unchanged.
        Clip clip = cloneClip();
        clip.setFilePath(filePath);
        return clip;
    }

    public int getAudioDuration() {
        // Returns 0 when the media has no audio track, and getVideoDuration below does the same
        // for video.
        return bHasAudio ? nDurationMs : 0;
    }

    public int getVideoDuration() {
        return bHasVideo ? nDurationMs : 0;
    }

    public int getOriginalDuration() {
        return nDurationMs;
    }

    public long getMacroBlocks() {
        // Rounds each side up to whole 16-pixel blocks: 1920x1080 gives 120 x 68 = 8160.
        return (long) ((getWidth() + 15) / 16) * ((getHeight() + 15) / 16);
    }

    /**
     * The fade durations are read and written under the clip's monitor, unlike most fields here.
     */
    public synchronized void setFadeInDuration(int time) {
        nFadeInDurationMs = time;
    }

    public synchronized void setFadeOutDuration(int time) {
        nFadeOutDurationMs = time;
    }

    public synchronized int getFadeInDuration() {
        return nFadeInDurationMs;
    }

    public synchronized int getFadeOutDuration() {
        return nFadeOutDurationMs;
    }

    public boolean isNeedBeauty(boolean isForceDetect) {
        // The base version ignores isForceDetect and returns the user's beauty switch.
        return isEnableBeauty;
    }

    // ---- 文字 ----

    public TextOverlay getTextOverlay() {
        return mTextOverlay;
    }

    public TextOverlay getTitle() {
        return mTitle;
    }

    public boolean getIsHideTextOverlay() {
        return mIsHideTextOverlay;
    }

    /** 文字在片段内从 start 显示到 end */
    public void setTextOverlayOffset(int startMs, int endMs) {
        // Ignored when the clip has no text overlay.
        if (mTextOverlay != null) {
            mTextOverlay.setPlayTime(startMs, endMs);
        }
    }

    // ---- 滤镜 ----

    public void setColorFilterID(String filterId) {
        // Choosing a filter id clears any LUT path, and setColorFilterLUTPath does the reverse, so
        // getLUTTextureID sees one source at most.
        mColorFilterID = filterId;
        mColorFilterPath = null;
    }

    public void setColorFilterLUTPath(String path) {
        mColorFilterPath = path;
        mColorFilterID = null;
    }

    public void setColorFilterLevel(float level) {
        nLUTTextureMixLevel = level;
    }

    public void setVendorFilterLUTPath(String path, int type) {
        // The type is stored together with the path; the one-argument overload reuses the current
        // type.
        mVendorFilterPath = path;
        mVendorFilterType = type;
    }

    // ---- 特效与转场 ----

    public void setEffectType(EffectType type) {
        mEffectType = type;
    }

    public void setEffect(String effectId) {
        mEffectID = effectId;
    }

    public String getEffectID() {
        return mEffectID;
    }

    public void resetEffect() {
        mEffectID = null;
    }

    public void setTransition(String transitionId, int durationMs) {
        mTransitionID = transitionId;
        nTransitionDurationMs = durationMs;
    }

    public String getTransitionID() {
        return mTransitionID;
    }

    public void resetTransition() {
        mTransitionID = null;
        nTransitionDurationMs = 0;
    }

    public boolean isTransitionOn() {
        // Any of three sources turns the transition on: a transition id, a path in the effect
        // parameters, or an extend transition.
        return getTransitionID() != null || getTransitionPath() != null || getExtendTransition() != null;
    }

    public boolean isTransitionByPath() {
        return mEffectParameters != null && mEffectParameters.mTransitionPath != null;
    }

    public String getTransitionPath() {
        return mEffectParameters != null ? mEffectParameters.mTransitionPath : null;
    }

    /** 转场时长: 特效参数里设置的优先 */
    public int getTransitionPeriods() {
        // The duration from the effect parameters wins when it is set, meaning 0 or more. With 800
        // there and setTransition(id, 500), the result is 800; left at -1, the result is 500.
        if (mEffectParameters != null && mEffectParameters.mTransitionDurationMs >= 0) {
            return mEffectParameters.mTransitionDurationMs;
        }
        return nTransitionDurationMs;
    }

    public boolean isVlog3Transition() {
        return mEffectParameters != null && mEffectParameters.mVlog3Transition;
    }

    public ExtendTransition getExtendTransition() {
        return mEffectParameters != null ? mEffectParameters.mExtendTransition : null;
    }

    public void initExtendTransition() {
        ExtendTransition transition = getExtendTransition();
        // Does nothing when the parameters carry no extend transition.
        if (transition != null) {
            transition.init();
        }
    }

    public EffectParameters getEffectParameters() {
        return mEffectParameters;
    }

    public void setEffectParameters(EffectParameters parameters, EffectDurationListener listener) {
        // Null clears both the parameters and the extend effect. The extend effect comes from the
        // parameters and is marked uninitialised, and mUpdateSignal is raised so getUpdateSignal
        // reports the change. The listener gets the current duration, which this call leaves
        // unchanged.
        mEffectParameters = parameters;
        mExtendEffect = parameters != null ? parameters.mExtendEffect : null;
        mExtendEffectHasInit = false;
        mUpdateSignal = true;
        if (listener != null) {
            listener.onEffectDurationChanged(this, getDuration());
        }
    }

    /** 每个片段持有自己的扩展特效对象, 换了特效后要重新 init */
    public void setExtendEffect(ExtendEffect extendEffect) {
        // Releases the previous effect only when a different object replaces it; passing the same
        // instance keeps it but still marks it for init.
        if (mExtendEffect != null && mExtendEffect != extendEffect) {
            mExtendEffect.release();
        }
        mExtendEffect = extendEffect;
        mExtendEffectHasInit = false;
    }

    public boolean hasHeadEffect() {
        return mEffectParameters != null && mEffectParameters.mEffectHeadPath != null;
    }

    public boolean hasTailEffect() {
        return mEffectParameters != null && mEffectParameters.mEffectTailPath != null;
    }

    public boolean isVlog3Head() {
        // Same test as hasHeadEffect: any head path counts, and isVlog3Tail mirrors hasTailEffect.
        return hasHeadEffect();
    }

    public boolean isVlog3Tail() {
        return hasTailEffect();
    }

    public String getVlog3ThemePath() {
        if (mEffectParameters == null) {
            return null;
        }
        // The head path wins when both a head and a tail path are set.
        return mEffectParameters.mEffectHeadPath != null ? mEffectParameters.mEffectHeadPath : mEffectParameters.mEffectTailPath;
    }

    /** 片头/片尾特效的时长由扩展特效决定, 没有扩展特效时为 0 */
    public int getHeadDurationMs() {
        // Each head, tail and overlap duration comes from the extend effect, and each is 0 when
        // there is none.
        return mExtendEffect != null ? mExtendEffect.getHeadDurationMs() : 0;
    }

    public int getOverlapHeadDurationMs() {
        return mExtendEffect != null ? mExtendEffect.getOverlapHeadDurationMs() : 0;
    }

    public int getOverlapTailDurationMs() {
        return mExtendEffect != null ? mExtendEffect.getOverlapTailDurationMs() : 0;
    }

    public int getTailDurationMs() {
        return mExtendEffect != null ? mExtendEffect.getTailDurationMs() : 0;
    }

    // ---- 人像/电影模式 ----

    public MovieManager getMovieManager() {
        return mMovieManager;
    }

    public void setMovieManager(MovieManager manager) {
        // Keeps the current portrait flag. Because setMovieManager(null) forces the flag false, a
        // later call here with a manager leaves portrait off until the two-argument form turns it
        // on.
        setMovieManager(manager, mEnableMoviePortrait);
    }

    public void setMovieManager(MovieManager manager, boolean enableMoviePortrait) {
        mMovieManager = manager;
        // Portrait can be on only while a manager is present.
        mEnableMoviePortrait = manager != null && enableMoviePortrait;
    }

    public int getMoviePortraitVersion() {
        return mMovieManager != null ? mMovieManager.getMoviePortraitVersion() : 0;
    }

    public boolean isSupportMovieEffect(int itemType) {
        // The base class supports no movie effect types.
        return false;
    }

    public int getMovieEffectLevel(int itemType) {
        Integer level = mEffectLevelMap.get(itemType);
        // A type that was never set reports level 0.
        return level != null ? level : 0;
    }

    public int getMovieLensFlareMaxLevelPts() {
        return 0;
    }

    public boolean isEnableMoviePortrait() {
        return mEnableMoviePortrait;
    }

    public boolean isSupportMovieBokehEdit() {
        // True only with portrait enabled and a manager set.
        return mEnableMoviePortrait && mMovieManager != null;
    }

    public void setMovieBokehEnable(boolean enable) {
        mMovieBokehEnabled = enable;
    }

    public void setMovieBlurLevel(byte level) {
        mMovieBlurLevel = level;
    }

    public byte getMovieBlurLevel() {
        return mMovieBlurLevel;
    }

    public void setMovieSpotShape(byte shape) {
        mMovieSpotShape = shape;
    }

    public byte getMovieSpotShape(boolean fromMeta) {
        // fromMeta is not used in the base class.
        return mMovieSpotShape;
    }

    public void setFullMovieEffect(boolean full) {
        mFullMovieEffect = full;
    }

    public void setMovieEffectPath(int itemType, String path) {
        mEffectPathMap.put(itemType, path);
    }

    public void setMovieEffectLevel(int itemType, int level) {
        mEffectLevelMap.put(itemType, level);
    }

    public void setMovieEffectLevel(int itemType, byte level) {
        // Widening a byte to int keeps its sign, so a negative byte is stored as the same negative
        // int.
        mEffectLevelMap.put(itemType, (int) level);
    }

    // ---- 代理文件 ----

    public void setProxyEditor(boolean proxyEditor) {
        mProxyEditor = proxyEditor;
    }

    public void setProxyFilePath(String proxyPath) {
        mProxyFilePath = proxyPath;
    }

    public boolean isNeedProxyEditor(int proxyWidth, int proxyHeight, int proxyFrameRate) {
        // The base class never asks for a proxy file.
        return false;
    }

    public String getProxyMimeType() {
        return mProxyMimeType;
    }

    public int getProxyWidth() {
        // Falls back to the source size until a proxy size above 0 is set, and getProxyHeight
        // below does the same.
        return nProxyWidth > 0 ? nProxyWidth : nWidth;
    }

    public int getProxyHeight() {
        return nProxyHeight > 0 ? nProxyHeight : nHeight;
    }

    public int getProxyFrameRate() {
        return nProxyFrameRate;
    }

    public int getProxyVideoRotation() {
        return nProxyVideoRotation;
    }

    /** 16x16 宏块数 */
    public long getProxyMacroBlocks() {
        // 1280x720 gives 80 x 45 = 3600 blocks.
        return (long) ((getProxyWidth() + 15) / 16) * ((getProxyHeight() + 15) / 16);
    }

    public void setDuration(int durationMs, boolean fromTransition) {
        // With fromTransition true, only the working duration changes, so getUserSetDurationMs
        // still reports the user's value after a transition-driven change.
        nDurationMs = durationMs;
        if (!fromTransition) {
            nUserSetDurationMs = durationMs;
        }
    }

    public void setVendorFilterLUTPath(String path) {
        // Changes the path and keeps the type last set.
        setVendorFilterLUTPath(path, mVendorFilterType);
    }

    public boolean getFlipHorizon() {
        return isFlipHorizon;
    }

    public boolean isFlipHorizon() {
        return isFlipHorizon;
    }

    public void setCropMode(CropMode cropMode) {
        eCropMode = cropMode;
    }

    public void setExtraVideoRotation(int rotation) {
        nExtraVideoRotation = rotation;
    }

    public void setEnableBeauty(boolean enable) {
        isEnableBeauty = enable;
    }

    public BeautyParameters getBeautyParams() {
        return mBeautyParameters;
    }

    public void setExData(String exData) {
        mExData = exData;
    }

    public String getExData() {
        return mExData;
    }

    /** 背景模式: 片段比画面小时的背景填充方式 */
    public void setBackgroundMode(int enable, int backgroundBlendType, int sourceSizeType) {
        nBackgroundMode = enable;
        nBackgroundBlendType = backgroundBlendType;
        nSourceSizeType = sourceSizeType;
    }

    /** 画面四个角在输出中的位置(归一化坐标): 左上, 右上, 左下, 右下 */
    public void setCompositionPoints(float leftTopX, float leftTopY, float rightTopX, float rightTopY,
            float leftBottomX, float leftBottomY, float rightBottomX, float rightBottomY) {
        mCompositionPoints = new float[]{leftTopX, leftTopY, rightTopX, rightTopY,
                leftBottomX, leftBottomY, rightBottomX, rightBottomY};
    }

    public void setProxyMimeType(String mimeType) {
        mProxyMimeType = mimeType;
    }

    public void setProxyWidth(int width) {
        nProxyWidth = width;
    }

    public void setProxyHeight(int height) {
        nProxyHeight = height;
    }

    public void setProxyVideoRotation(int rotation) {
        nProxyVideoRotation = rotation;
    }

    public void setProxyFrameRate(int frameRate) {
        nProxyFrameRate = frameRate;
    }

    public void setProxyHasAudio(boolean hasAudio) {
        mProxyHasAudio = hasAudio;
    }

    public void setAudioVideoEnable(boolean audioEnable, boolean videoEnable) {
        // Sets only the play switches; bHasAudio and bHasVideo, which say what the media contains,
        // stay as they are.
        bAudioEnable = audioEnable;
        bVideoEnable = videoEnable;
    }

    public TransformParameters getTransformParameters() {
        return mTransformParameters;
    }

    public float getColorFilterLevel() {
        return nLUTTextureMixLevel;
    }

    public void setFlipVertical(boolean flip) {
        isFlipVertical = flip;
    }

    public void setFilterStyleParams(LutMaskParameters styleParams) {
        mFilterStyleParams = styleParams;
    }

    /** log 视频的还原表; 设了还原表的片段按 log 视频处理 */
    public void setCubeBytePath(String cubeBytePath) {
        // Passing null clears both the path and the log-video flag.
        mLogXmlPath = cubeBytePath;
        mIsLogVideo = cubeBytePath != null;
    }

    public void setLogVideo(boolean logVideo) {
        // Sets the flag on its own: a clip can be marked as log video with no table path, or have
        // the flag cleared while keeping the path.
        mIsLogVideo = logVideo;
    }

    public void setYuvMetaInfo(FileDescriptorWrapper yuvMetaInfo) {
        mYuvMetaInfo = yuvMetaInfo;
    }

    @Override
    public String toString() {
        return "path " + mFilePath + " size " + nWidth + "x" + nHeight + " duration " + nDurationMs
                + " userSetDuration " + nUserSetDurationMs + " playTime " + nStartTimeMs + " - " + nEndTimeMs;
    }
}
