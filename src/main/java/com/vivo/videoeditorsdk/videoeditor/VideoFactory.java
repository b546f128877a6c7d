/*
 * Plays, seeks and exports a video project through a state machine run from one event thread:
 * public calls post numbered messages to EventHandler, which hands each to the current VideoState,
 * and changeToState runs exitState on the old state and enterState on the new. VideoRenderThread
 * draws the layers into a display or encoder surface and AudioThread mixes and writes audio, paced
 * against each other by AVSyncer. Seeks fan out through LayerSeekAction, then to both worker
 * threads, and finish when both tracks report back. Export wires MediaCodecSource encoders into
 * MediaFileWriter outputs whose callbacks return as messages. Listeners hear results through
 * EventNotify.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;
import app.effect.PicFilmTheme;
import app.effect.SameStyleTheme;
import app.effect.VendorVideoTheme;
import app.effect.VideoCustomEffect;
import app.effect.VlogEngineHolder;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.business.temperature.TemperatureStrategyManager;
import com.vivo.videoeditorsdk.computervision.FaceLibrary;
import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.effect.VideoTheme;
import com.vivo.videoeditorsdk.effect.WaterMarkEngine;
import com.vivo.videoeditorsdk.effect.WaterMarkParams;
import com.vivo.videoeditorsdk.layer.AsyncSeekItem;
import com.vivo.videoeditorsdk.layer.AudioClip;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.TextOverlay;
import com.vivo.videoeditorsdk.layer.TimelineAudio;
import com.vivo.videoeditorsdk.layer.TimelineItem;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.layer.VideoEndingClip;
import com.vivo.videoeditorsdk.layer.VideoHeadClip;
import com.vivo.videoeditorsdk.layer.VideoOverlay;
import com.vivo.videoeditorsdk.media.AudioEditor;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.motioneffect.api.editor.base.TemplateEffectManager;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.render.AudioPlayer;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.MediaOutput;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.render.VivoEGLExtension;
import com.vivo.videoeditorsdk.render.YUVP010Reader;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.themeloader.ExtensibleTheme;
import com.vivo.videoeditorsdk.utils.CodecResult;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.CollageCodecResult;
import com.vivo.videoeditorsdk.utils.ErrorCodeUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StateMachine;
import com.vivo.videoeditorsdk.videoeditor.reporter.VideoFactoryReporter;
import logging.LogHelper;
import logs.LogConcat;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Drives playback, seeking and export through a state object whose handlers run on one event
 * thread; outside callers post messages to EventHandler and do not call the states directly.
 * <p>
 * Every playback state is an inner VideoState, so states read and write the factory's fields
 * directly. The current state is held in mState.
 * <p>
 * 视频编辑主工厂类
 * 负责视频处理的主要逻辑
 * <p>
 * Render a project into external surface
 * <p>
 * Connects a VideoProject to a render surface, keeping the playback window (duration, trim range,
 * preview range) and the last presented time in nVideoOutputPtsMs. A value of -1 in nStartTime,
 * nPreviewStartTimeMs or nPreviewEndtimeMs means that bound is not set.
 */
public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {

    // 公有变量
    //记录当前输出到画面的视频时间戳（毫秒）
    /*
    目前输出PTS
     */
    int nVideoOutputPtsMs;

    /**
     * Interface definition for a callback to be invoked when a cover image is saved.<br>
     */
    public interface OnCoverSavedListener {
        /**
         * Called to notify the cover image is saved.
         *
         * @param bitmap the cover image.
         * @param ptsMs the cover image's timestamp in milliseconds.
         * @param path the cover image's save path.
         */
        void onBitMapSaved(Bitmap bitmap, int ptsMs, String path);
    }

    /**
     * Receives the frame chosen for setCoverGenInfoEx during export; saveToFrameInfo passes the
     * FrameInfo with 0 and "success", or null with the GL error code and "glReadError" when
     * conversion fails.
     */
    public interface OnCoverSavedListenerEx {
        void onFrameInfoSaved(FrameInfo frameInfo, int ptsMs, String path);
    }

    /**
     * Interface definition for a callback to be invoked when a blur image got.
     */
    public interface BlurImageNotify {
        /**
         * Called on the render thread for each frame rendered in preview while a notify is set
         * through captureBlurImage, with that frame blurred at level 100 and its timeline time in
         * ms.
         */
        void onBlurImageGenerated(Bitmap bitmap, int ptsMs);
    }

    /**
     * Interface definition for a callback to be invoked to get current frame.<br>
     */
    public interface BitmapCaptureNotify {
        /**
         * Called to notify get current frame done.
         *
         * <p>
         * Receives the fast-seek result bitmap, which may be null, and the position in ms it was
         * taken at.
         * @param bitmap the current frame.
         * @param ms the target time in milliseconds.
         */
        void onBitmapCaptureNotify(Bitmap bitmap, int ms);
    }

    /**
     * Interface definition for a callback to be invoked to render.<br>
     */
    public interface VideoRenderListener {
        /**
         * Called to notify render start.
         */
        void onRenderStart();


        /**
         * Called to notify render stop.
         */
        void onRenderStop();
    }

    /**
     * Interface definition for a callback to be invoked when the surface changes.<br>
     * <p>
     * onSurfaceChanged监听，用于在onSurfaceChanged后触发
     */
    public interface OnSurfaceChangeListener {
        /**
         * Called to notify surface change completed
         */
        public void onSurfaceChanged();
    }

    /**
     * The state before any project is loaded and the state onRelease returns to; loadProject
     * inherited from VideoState still works here and moves on to the prepared state once the main
     * layer is built.
     */
    public class InitSate extends VideoState {
        private final String TAG = VideoFactory.TAG + "_InitSate";

        public InitSate() {
            super();
            mStateName = "Init";
        }

        @Override
        public void onPrepare() {
            // Moves on without loading anything; PreparedState.enterState then reads whatever
            // duration the main layer currently has.
            changeToState(VideoFactory.this.mPrepareSate);
        }

        @Override
        public void onPreview() {
            // play() posts EventStartPreview, which lands here when no project has been loaded
            // yet, so nothing starts.
            Logger.e(TAG, "onPreview project not loaded");
        }

        @Override
        public void onStop(boolean stopFlag) {
            // Overrides the default onStop, which would tear down threads and switch to the
            // prepared state; a stop in the init state keeps the factory in init.
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "onStop in Init state");
            }
        }
    }

    /**
     * Message codes for EventHandler; handleMessage and several call sites use the bare numbers,
     * so a renumbering must be matched there. Code 14 is handled as releasing the project's GL
     * objects.
     */
    static final int EventCancelFastSeek = 26;
    static final int EventClipFastSeek = 24;
    static final int EventClipFastSeekComplete = 25;
    static final int EventDecoderError = 19;
    static final int EventEncoderError = 20;
    static final int EventExport = 8;
    static final int EventExportComplete = 7;
    static final int EventLoadProject = 9;
    static final int EventPause = 17;
    /**
     * Handled by forwarding arg1 to the listener as an encoding percentage with a total of 0.
     */
    static final int EventPercentChanged = 11;
    static final int EventPlayComplete = 2;
    /**
     * Carries a preview start and end in arg1 and arg2; the handler stores them and asks the state
     * to seek to the start with playback afterwards.
     */
    static final int EventPlaybackTimeline = 15;
    static final int EventPrepare = 4;
    static final int EventRefreshVideo = 14;
    static final int EventRelease = 21;
    static final int EventReleasePorjectGLObjects = 14;
    static final int EventResume = 18;
    static final int EventSeeK = 1;
    /**
     * Handling it only reports SeekTimeoutCheck; SeekingState removes any queued one when a seek
     * completes.
     */
    static final int EventSeekTimeoutCheck = 28;
    static final int EventSetMute = 27;
    /**
     * arg1 and arg2 carry the trim start and end; the handler reloads the project so the range
     * applies.
     */
    static final int EventSetTrimTime = 16;
    static final int EventSourceSeekComplete = 12;
    static final int EventStartPreview = 10;
    static final int EventStop = 5;
    static final int EventSurfaceDestroy = 23;
    static final int EventTimeChange = 6;
    /**
     * arg1 0 reports the video track finished seeking, any other value the audio track.
     */
    static final int EventTrackSeekComplete = 3;
    static final int EventUpdateDisplaySurface = 22;
    static final int EventUpdateEffect = 13;
    static final int EventUpdateEffectWithoutRefreshVideo = 29;
    static final int EventUpdateWaterMark = 30;

    //当前状态
    VideoState mState;
    //初始化状态
    InitSate mInitSate;
    //具备了播放条件的状态，工程加载完成后
    /*
    准备状态
     */
    PreparedState mPrepareSate;
    /**
     * Entered from prepared, paused or seeking; its enterState builds any missing worker threads
     * and starts both.
     */
    PlayState mPlayState;
    /**
     * Takes its ExportParam from the message object passed through changeToState.
     */
    ExportState mExportState;
    /*
    暂停状态
     */
    PauseState mPauseState;
    /*
    Seek状态
     */
    SeekingState mSeekingState;
    /**
     * Renders a single clip's frame into a bitmap for BitmapCaptureNotify rather than playing the
     * timeline.
     */
    ClipFastSeekingState mClipFastSeekingState;

    /**
     * Not final; each inner state builds its own tag from this value when the state object is
     * created.
     */
    static String TAG = "VideoFactory";

    //视频工程数据
    /*
    整体工程
     */
    VideoProject mVideoProject;
    // project data
    /**
     * 主轴上对应的主混音流类MainLayer
     */
    MainLayer mMainlayer;      //主图层（放置所有主图片／视频）
  /*
    音频图层列表
     */
    List<AudioLayer> mAudioLayers;
    //内部音频，主要用于背景音乐
    /*
    背景音乐对应的BGM混音流
     */
    AudioLayer mBGMLayer;

    // event handler
    private EventHandler mEventHandler;
    /**
     * Set to null by onRelease, so code that may run after release reads it into a local and
     * checks it first.
     */
    EventNotify mEventNotify;
    /**
     * Set to null when the release message has been handled, together with mEventHandler.
     */
    private EventHandleThread mHanlderThread;
    /**
     * Created once in setClipListener and attached to each primary clip; it turns one clip event
     * code into a focus-point change notice of type 1.
     */
    Clip.EventListener mEventObserver;
    /**
     * Created once in setClipListener; turns a clip error into an EventDecoderError message
     * carrying the clip's index among the primary items.
     */
    Clip.OnErrorListener mMainListner;
    /**
     * Used by clipFastSeekSource so that the sought clip reports through EventSourceSeekComplete,
     * which ClipFastSeekingState answers.
     */
    Clip.OnSeekCompletelistener mClipSeekCompleteListener;

    // audio player
    /*
    音频播放类
     */
    AudioPlayer mAudioPlayer;
    /*
    视频画面对应的Surface
     */
    Surface mSurface;
    /**
     * Surface size last reported by the view, 0 once the surface is destroyed; the render thread
     * compares it with its own target before showing a refreshed frame.
     */
    int nSurfaceWidth;
    int nSurfaceHeight;
    /**
     * OnSurfaceChanged监听
     */
    OnSurfaceChangeListener mOnSurfaceChangeListener;

    // video
    /**
     * 视频渲染线程
     */
    VideoRenderThread mRenderThread; // Thread for video rendering
    // audio
    /*
    音频渲染流水线-线程类
     */
    AudioThread mAudioThread;
    // 录像/导出相关
    /*
     视频编码器
     */
    MediaCodecSource mVideoEncoder;
    /**
     * Created by setupFileWriter for each export; AudioThread writes into it during export and
     * stopSourceAndThreads drops the reference.
     */
    MediaCodecSource mAudioEncoder;
    /**
     * Optional encoder settings from setEncoderParams, handed to createVideoSource on the next
     * export.
     */
    EncoderParams mEncoderParams;

    /*
    主混音流的剪辑结果写入
     */
    MediaFileWriter mFileRecorder; // File recorder for encoding
    /*
     音频的剪辑结果写入
     */
    MediaFileWriter mAudioFileRecorder;
    /**
     * Trim start in timeline ms, -1 when unset; bSetTrimTime says whether the start and end form a
     * usable range.
     */
    int nStartTime;
    /**
     * Trim end in timeline ms, -1 when unset; the audio thread ends output once its position
     * reaches it.
     */
    int nEndTime;
    /**
     * Target of the seek under way, -1 once SeekingState has finished it so getCurrentPosition
     * falls back to the output time.
     */
    int nSeekTimeMs;
    /**
     * Frames per second requested for movie export; 0 or less leaves the choice to
     * getMovieExportRate.
     */
    private int mMovieExportRate;
    /**
     * Last target given to seekTo; getCurrentPosition returns it while that seek is still queued.
     */
    int nLatestSeekTime;
    /**
     * Only passed to the reporter when EventSeekTimeoutCheck is handled.
     */
    static int SeekTimeoutCheck;

    //nDurationMs为主线时长
    /**
     * 本次prepare的时长
     */
    int nDurationMs;
    /** background full screen color */
    int nBackgroundColor;
    /**
     * Set by setLocation; setupFileWriter writes the latitude and longitude into the export file
     * only when this is true.
     */
    boolean hasLocation;
    float mLongitude;
    float mLatitude;
    /**
     * When set, stopRender also releases the shared VideoCustomEffect instance under its class
     * lock.
     */
    boolean bReleaseImageProcess;
    /**
     * Lets the preview render thread skip frames when video lags the audio clock; loadProject
     * clears it in movie portrait mode.
     */
    boolean bEnableVideoDrop;
    /**
     * End-of-stream flags for each track, cleared when playback or export starts; setEos reads
     * both to decide when playback has completed.
     */
    boolean bVideoEos;
    boolean bAudioEos;
    /**
     * Chooses the EGL holder type and whether rendering is HDR; isHDR is true only for the 10-bit
     * RGBA config.
     */
    VE.SurfaceConfig mSurfaceConfig;
    /**
     * Sent as arg2 of EventSeeK; SeekingState treats param2 equal to 1 as a request to start
     * playing once the seek completes.
     */
    private static final int START_AFTER_SEEK_FLAG = 1;

    /**
     * External state codes reported to the listener through onStateChange; the constructor sets
     * them to 0 through 3.
     */
    public int StateNone;
    public int StateIdle;
    public int StateRun;
    public int StateRecord;
    //preview startTime point
    int nPreviewStartTimeMs;
    //preview endtime point
    int nPreviewEndtimeMs;
    /**
     * Last external state handed out by changeExternalState; it changes even when the notice
     * itself is held back.
     */
    private int mExternalState;

    // 音画同步
    AVSyncer mSyncer;
    // 音画同步时间源
    TimeSource mTimeSource;
    /**
     * The view that reports surfaces to this factory; getCover reads bitmaps from it when it is a
     * VideoEditorView.
     */
    VideoRenderView mThemeView;

    //当前主题
    Theme mTheme;
    /**
     * Passed as an EGL surface attribute by initRender, only in preview and only when it differs
     * from the default color space.
     */
    VivoEGLExtension.ColorSpace mColorSpace;
    /**
     * Pbuffer context made current on the event thread and shared with the main layer, overlays
     * and clips so their textures can be used by the render thread's context.
     */
    EGLHolder mMainEGLHolder;
    // 用于判断启动东邪，还是全程编解码流程
    boolean bFullDolbyEdit;
    //标记当前是否处于加载工程状态
    boolean mLoadProjecting;
    boolean bSyncEventHandler;
    /**
     * True only when the last trim range had a start of at least 0 that is below its end; export
     * and preview start there and the render thread stops at nEndTime.
     */
    boolean bSetTrimTime;
    // playback was running when pause(true) left the screen
    boolean bPlayingOnLeave;
    /**
     * In export the render thread sleeps this many ms after each shown frame; 0 or less means no
     * sleep.
     */
    private int mDelayMs;
    //主要的模板效果
    private TemplateEffectManager mTemplateEffectManager;

    //记录最终导出视频编码信息
    //渲染帧率
    /*
    视频渲染的FPS
     */
    int nVideoFrameRate;
    /**
     * Export video MIME type; ExportState switches it to HEVC when a Dolby Vision export cannot be
     * done with the current clips.
     */
    String mVideoMime;
    /**
     * Wall-clock time export() was called, used by ExportState.onPlayEnd to report how long export
     * took.
     */
    long mExportStartTime;
    /**
     * Enables the audio fade-out at the end of the output; its length comes from mFadeOutDuration.
     */
    boolean isNeedAudioFadeOut;
    int mFadeOutDuration;
    /**
     * Filled from the writer when it completes: the duration and frame count it reports.
     */
    int mEncoderVideoDuration;
    int mEncoderVideoFrameCount;

    /** Whether full preview is used in preview mode */
    boolean enableFullPreview;
    /**
     * Whole-frame transform created by getTransformParameters; once it exists renderFrame draws
     * the background to its size and applies it with rotation negated.
     */
    TransformParameters mVideoFactoryParameters;

    /**
     * Set through setBitmapCaptureNotify; ClipFastSeekingState hands each finished fast-seek
     * bitmap to it.
     */
    BitmapCaptureNotify mBitmapCaptureNotify;
    BlurImageNotify mBlurImageNotify;
    private OnCoverSavedListener mOnCoverSavedListener;
    private OnCoverSavedListenerEx mOnCoverSavedListenerEx;
    /**
     * Requested cover time for setCoverGenInfo, -1 once the render thread has saved a cover; only
     * checked in export.
     */
    private long mCoverSaveTimeStampMs;
    /**
     * Requested time for setCoverGenInfoEx, -1 once saveToFrameInfo has produced a frame.
     */
    private long mCoverSavePtsMsEx;

    /**
     * Uses the 8-bit RGBA surface config and an asynchronous event handler.
     */
    public VideoFactory() {
        this(VE.SurfaceConfig.SURFACE_RGBA_8_BIT, false);
    }

    public VideoFactory(VE.SurfaceConfig surfaceConfig) {
        this(surfaceConfig, false);
    }

    /**
     * Builds the states, the main layer and the event thread. The factory starts in the init
     * state with no trim or preview range; the constructor returns once the event handler exists.
     */
    public VideoFactory(VE.SurfaceConfig surfaceConfig, boolean syncEventHandler) {
        // mSurfaceConfig is assigned before MainLayer is built because isHDR reads it to decide
        // the layer's HDR mode.
        Logger.i(TAG, "VideoFactory surfaceConfig " + surfaceConfig + " hashcode " + hashCode());
        mSurfaceConfig = surfaceConfig;
        bSyncEventHandler = syncEventHandler;
        StateNone = 0;
        StateIdle = 1;
        StateRun = 2;
        StateRecord = 3;
        mExternalState = StateNone;
        // All four bounds start at -1, so neither a trim range nor a preview range applies until
        // one is set.
        nStartTime = -1;
        nEndTime = -1;
        nPreviewStartTimeMs = -1;
        nPreviewEndtimeMs = -1;
        nVideoFrameRate = 30;
        mVideoMime = MediaFormat.MIMETYPE_VIDEO_AVC;
        mFadeOutDuration = 2000;
        mAudioLayers = new ArrayList<>();
        mMainlayer = new MainLayer(isHDR());
        mEventNotify = new EventNotify();
        mInitSate = new InitSate();
        mPrepareSate = new PreparedState();
        mPlayState = new PlayState();
        mExportState = new ExportState();
        mPauseState = new PauseState();
        mSeekingState = new SeekingState();
        mClipFastSeekingState = new ClipFastSeekingState();
        mState = mInitSate;
        // A clip sought for a fast seek reports through the source seek completion.
        mClipSeekCompleteListener = new Clip.OnSeekCompletelistener() {
            @Override
            public void onSeekComplete(Clip clip) {
                // Read once into a local because the event thread clears mEventHandler when it
                // handles the release message.
                EventHandler eventHandler = mEventHandler;
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(EventSourceSeekComplete);
                }
            }
        };
        // The EventHandleThread constructor blocks until the new thread has built its handler, so
        // getHandler returns it here unless that wait was interrupted.
        mHanlderThread = new EventHandleThread();
        mEventHandler = mHanlderThread.getHandler();
    }

    /**
     * True as soon as any overlay is a VideoOverlay; an empty list gives false.
     */
    private boolean checkHasVideoOverlay(List<OverlayItem> overlays) {
        for (OverlayItem overlay : overlays) {
            if (overlay instanceof VideoOverlay) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides proxy editing for a clip in a 4K or 8K export from the decoder check: result 0 gives
     * no proxy, result 1 gives a proxy only when there is no transition into a following video
     * clip and no video overlay, and on a platform whose name starts with the checked prefix also
     * needs the recommended height to reach the proxy width; any other result gives a proxy.
     */
    private boolean checkProxyEditorFor4K8K(Clip clip, int index, List<Clip> clips, boolean hasVideoOverlay) {
        CodecResult result = CodecUtils.isSupportVideoDecoder(clip.getProxyMimeType(), clip.getProxyWidth(), clip.getProxyHeight(), clip.getProxyVideoRotation(), clip.getProxyFrameRate());
                    
        if ( result.getResult() == 0 ) {
            return false;
        } 

        if (result.getResult() == 1 ) {
            // The last clip has no next clip, so it never counts as having a transition.
            Clip next = (index == clips.size() - 1) ? null: clips.get(index + 1);

            // A transition counts only when the clip has a transition ID or path and the following
            // clip has video.
            boolean hasTransition = (!TextUtils.isEmpty(clip.getTransitionID()) || !TextUtils.isEmpty(clip.getTransitionPath())) && next != null && next.hasVideo();
            if (hasTransition || hasVideoOverlay  ) {
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "setProxyEditor false. hasTransition=" + hasTransition + " hasVideoOverlay=" + hasVideoOverlay
                        + " mimeType " + clip.getProxyMimeType() + " width " + clip.getProxyWidth()
                        + " height " + clip.getProxyHeight() + " rotation " + clip.getProxyVideoRotation()
                        + " frameRate " + clip.getProxyFrameRate() + " result " + result);
                }
                return false;
            } else {
                if (result.getRecommendHeight() < clip.getProxyWidth() && VideoEditorConfig.getPlatformName().startsWith("SM7550")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False unless export asks for editing and the clip itself needs a proxy at this size; only 4K
     * and 8K sizes go through the decoder capability check, any smaller size turns proxy editing
     * on directly.
     */
    private boolean calcPrimaryClipProxyEditor(Clip clip, int index, List<Clip> clips, boolean isNeedEditor, int encodeWidth, int
    encodeHeight, int rotate, boolean hasVideoOverlay) {
        // 4K/8K exports need an extra decoder capability check
        boolean setEditor = false;
        if (isNeedEditor) {
            if (clip.isNeedProxyEditor(encodeWidth, encodeHeight, rotate)) {
                if (CodecUtils.is4KResolution(encodeWidth, encodeHeight) || CodecUtils.is8KResolution(encodeWidth, encodeHeight)) { 
                    setEditor = checkProxyEditorFor4K8K(clip, index, clips, hasVideoOverlay);
                } else {
                    setEditor = true;
                }
            }
        }
        return setEditor;
    }

    /**
     * Puts every overlay in or out of export mode; with export on, a video overlay's clip gets
     * proxy editing only when checkProxySize holds and its proxy is wider or taller than the
     * encode size, e.g. a 3840x2160 proxy for a 1920x1080 export. With export off the proxy flags
     * are left as they were.
     */
    private void applyOverlayExportMode(List<OverlayItem> overlays, boolean isEnabled, boolean checkProxySize, int encodeWidth, int encodeHeight) {
        for (int i = 0; i < overlays.size(); ++i) {
            OverlayItem overlay = overlays.get(i);
            overlay.setExportMode(isEnabled);
            if (isEnabled && overlay instanceof VideoOverlay) {
                VideoClip clip = ((VideoOverlay)overlay).getClip();
                if (clip != null) {
                    boolean shouldSetProxyEditor = checkProxySize
                        && (clip.getProxyWidth() > encodeWidth || clip.getProxyHeight() > encodeHeight);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "VideoOverlay setProxyEditor=" + shouldSetProxyEditor + " mimeType " + clip.getProxyMimeType() + " proxySize " + clip.getProxyWidth() + "x" + clip.getProxyHeight() 
                            + " exportSize " + encodeWidth + "x" + encodeHeight);
                    }
                    clip.setProxyEditor(shouldSetProxyEditor);
                }
            }
        }
    }

    /**
     * Returns false at once when isOTTSupport is false; otherwise collects a decoder spec for each
     * video overlay clip and is true only when the collage decoder check gives an overall result
     * of 3. No video overlay clips gives false.
     */
    private boolean evaluateOverlayCollageSupport(List<OverlayItem> overlays, boolean isOTTSupport) {
        boolean useCollageForOverlay = false;
        if (!isOTTSupport) return useCollageForOverlay;
        java.util.ArrayList<CodecUtils.VideoSpec> overlaySpecs = new java.util.ArrayList<>();
        for (OverlayItem overlay : overlays) {
            if (overlay instanceof VideoOverlay) {
                VideoClip overlayClip = ((VideoOverlay)overlay).getClip();
                if (overlayClip != null) {
                    overlaySpecs.add(new CodecUtils.VideoSpec(
                        overlayClip.getProxyMimeType(),
                        overlayClip.getProxyWidth(),
                        overlayClip.getProxyHeight(),
                        overlayClip.getProxyVideoRotation(),
                        overlayClip.getProxyFrameRate()
                    ));
                }
            }
        }
        if (!overlaySpecs.isEmpty()) {
            CollageCodecResult collageResult = CodecUtils.isSupportCollageDecoder(overlaySpecs.toArray(new CodecUtils.VideoSpec[0]));
            useCollageForOverlay = (collageResult.getOverallResult() == 3);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "VideoOverlay collageResult=" + collageResult + " overlayCollageSupport=" + useCollageForOverlay);
            }
        }
        return useCollageForOverlay;
    }

    /**
     * Forwards to the three-argument form with isLastFrame false; callers pass the track flag
     * first and the end flag second, e.g. setEos(false, true) when audio ends.
     */
    private synchronized void setEos(boolean eos, boolean videoEos) {
        setEos(eos, videoEos, false);
    }

    /**
     * The first flag tells the video track (true) from the audio track (false), the second sets
     * its end of stream. Outside export, playback completes once the video has ended and the audio
     * has too, or there is no audio thread; in export the writers report completion, and the video
     * encoder is told its input has ended. isLastFrame is true when the video ran past the
     * timeline rather than stopping at a trim or preview end point.
     */
    private synchronized void setEos(boolean isVideo, boolean eos, boolean isLastFrame) {
        if (isVideo) {
            bVideoEos = eos;
        } else {
            bAudioEos = eos;
        }
        Logger.i(TAG, "setEos video " + bVideoEos + " audio " + bAudioEos + " isLastFrame " + isLastFrame);
        // In export the writers report completion, so no EventPlayComplete is sent from here.
        if (mState == mExportState) {
            if (isVideo && eos && mVideoEncoder != null) {
                mVideoEncoder.signalEOS();
            }
            return;
        }
        if (bVideoEos && (bAudioEos || mAudioThread == null) && mEventHandler != null) {
            mEventHandler.sendEmptyMessage(EventPlayComplete);
        }
    }

    /**
     * Forwards to the render thread, which applies it on its own handler; nothing happens when no
     * render thread is running.
     */
    private void setMovieBokehEnable(boolean enable) {
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread != null) {
            renderThread.setBokehEnable(enable);
        }
    }

    /**
     * Told once per render thread when the first frame is shown outside export, and again when
     * that thread's loop ends after such a start.
     */
    VideoRenderListener mVideoRenderListener;

    /**
     * Cover time in timeline ms set by export(); while it is above 0 the first export frame is
     * rendered at that time, after which the render thread resets it to 0 and seeks back to the
     * start.
     */
    int nFirstFrameptsMS;
    /**
     * Reset by initRender and set by the first showFrame outside export, which also sends
     * onFirstFrameShown.
     */
    boolean isFirstFrameShown;
    /**
     * Options for the setCoverGenInfoEx frame; saveToFrameInfo skips the capture while this is
     * null.
     */
    private FrameInfo.FrameInfoOpts mFrmInfoOpts;

    /**
     * A size of 0 x 0 keeps the frame's own size, and isOriginData 0 asks for the edited frame.
     */
    public void clipFastSeekTo(Clip clip, int ptsMs) {
        clipFastSeekTo(clip, ptsMs, 0, 0);
    }

    public void clipFastSeekTo(Clip clip, int ptsMs, int outWidth, int outHeight) {
        clipFastSeekTo(clip, ptsMs, outWidth, outHeight, 0);
    }

    /**
     * Shows the clip's frame at ptsMs as a bitmap of outWidth x outHeight; a non-positive size
     * keeps the frame's own. isOriginData -1 asks for the frame without the movie effect. Only
     * the newest queued fast seek is kept.
     */
    public void clipFastSeekTo(Clip clip, int ptsMs, int outWidth, int outHeight, int isOriginData) {
        EventHandler eventHandler = mEventHandler;
        if (clip == null || eventHandler == null) {
            return;
        }
        eventHandler.removeMessages(EventClipFastSeek);
        // arg1 is the clip time, arg2 the isOriginData flag and obj the size and clip pair; the
        // handler hands all three to the current state's onClipFastSeek.
        eventHandler.sendMessage(eventHandler.obtainMessage(EventClipFastSeek, ptsMs, isOriginData,
                new Pair<Size, Clip>(new Size(outWidth, outHeight), clip)));
    }

    /**
     * Starts the clip's video and seeks it; mClipSeekCompleteListener then posts
     * EventSourceSeekComplete, which ClipFastSeekingState answers by asking the render thread to
     * draw the clip.
     */
    public void clipFastSeekSource(final int ptsMs, Clip clip) {
        if (clip == null)
            return;

        Logger.i(TAG, "clipFastSeekSource ptsMs " + ptsMs +" clip@"+clip.hashCode());

        clip.startVideo();
        clip.seekTo(ptsMs, mClipSeekCompleteListener);
    }

    /**
     * Queued fast seeks are dropped and the state is told to forget a deferred one; a fast seek
     * already being carried out still completes.
     */
    public void cancelClipFastSeek(){
        if(mEventHandler == null){
            return;
        }

        mEventHandler.removeMessages(EventClipFastSeek);
        mEventHandler.sendEmptyMessage(EventCancelFastSeek);

    }

    /**
     * While set, the preview render thread calls it for every frame it renders; setting null stops
     * the calls. The render thread reads the field without this lock.
     */
    public void captureBlurImage(BlurImageNotify notify) {
        synchronized (this) {
            mBlurImageNotify = notify;
        }
    }

    /**
     * The listener only hears real changes; mExternalState is updated even when the notice is held
     * back, e.g. a switch to StateRun while an EventPause is queued changes the field silently.
     */
    public void changeExternalState(int state) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "changeExternalState from " + mExternalState + " to " + state);
        }
        int oldState = mExternalState;
        if (oldState != state && mEventNotify != null) {
            mExternalState = state;
            // a pending pause suppresses the switch to the running state
            if (state != StateRun || !mEventHandler.hasMessages(EventPause)) {
                mEventNotify.notifyStateChange(oldState, state);
            }
        }
    }

    /**
     * Reports type 0 to the listener and returns 0.
     */
    public int checkDirectExport() {
        mEventNotify.notifyDirectExport(0);
        return 0;
    }

    /**
     * Kept for callers; it only logs.
     */
    @Deprecated
    public void clearProject() {
        Logger.i(TAG, "clearProject");
    }

    public void enableFullPreview(boolean enable) {
        LogJoiner.v("enableFullPreview enable = ", TAG, enable);
        enableFullPreview = enable;
    }

    /**
     * Runs on the caller's thread: records the start time, works out the cover time, sets
     * StateRecord and posts EventExport with the param. A project must already be set, since
     * mVideoProject is read here.
     */
    public void export(ExportParam param) {
        mExportStartTime = System.currentTimeMillis();
        Logger.i(TAG, "export size " + param.getEncodeWidth() + "x" + param.getEncodeHeight() + " bitrate "
                + param.getEncodeBitrate() + " iRotate " + param.getRotate() + " iSamplingRate "
                + param.getSamplingRate() + " path1 " + param.getStrExportFile() + " path2 "
                + param.getStrExportAudioFile());
        if (mEventHandler == null) {
            return;
        }
        // A cover time of 0 falls back to the cover clip's index and pts, converted to a timeline
        // time by the main layer; with neither, export starts from the normal start point.
        nFirstFrameptsMS = mVideoProject.getCoverByTime();
        if (nFirstFrameptsMS == 0) {
            Pair coverClipIndexAndPts = mVideoProject.getCoverClipIndexAndPts();
            if (coverClipIndexAndPts != null) {
                nFirstFrameptsMS = mMainlayer.convertClipPtsToTimeline((Integer) coverClipIndexAndPts.first,
                        (Integer) coverClipIndexAndPts.second);
            }
        }
        changeExternalState(StateRecord);
        // round odd encode dimensions up to even
        if (param.getEncodeWidth() % 2 == 1) {
            Logger.e(TAG, "export width error " + param.getEncodeWidth() + " correct to " + (param.getEncodeWidth() + 1));
            param.setEncodeWidth(param.getEncodeWidth() + 1);
        }
        if (param.getEncodeHeight() % 2 == 1) {
            Logger.e(TAG, "export height error " + param.getEncodeHeight() + " correct to " + (param.getEncodeHeight() + 1));
            param.setEncodeHeight(param.getEncodeHeight() + 1);
        }
        Message message = mEventHandler.obtainMessage(EventExport, param);
        mEventHandler.sendMessage(message);
        VideoFactoryReporter.reportExportCount();
    }

    /**
     * Export pause and resume reuse the general pause and resume events; ExportState answers by
     * pausing or restarting both worker threads without leaving export.
     */
    public int exportPause() {
        if (mEventHandler != null) {
            mEventHandler.sendEmptyMessage(EventPause);
        }
        return 0;
    }

    public int exportResume() {
        if (mEventHandler != null) {
            mEventHandler.sendEmptyMessage(EventResume);
        }
        return 0;
    }

    /**
     * Clip index on the main layer that covers the given timeline time, 0 when there is no main
     * layer.
     */
    public int getTargetClipIndexOnMainLayer(final int ms)
    {
        if (mMainlayer != null)
        {
            return mMainlayer.getTargetClipIndex(ms);
        }
        return 0;
    }

    public int getClipCountOnMainLayer()
    {
        if (mMainlayer != null)
        {
            return mMainlayer.getClipCount();
        }
        return 0;
    }

    public int getClipStartTimeMs(Clip clip)
    {
        int time = 0;
        if (mMainlayer != null)
        {
            time = mMainlayer.getClipStartTimeMs(clip);
        }
        // Logs the result before returning it.
        LogJoiner.x(time, "getClipStartTimeMs time = ", TAG);
        return time;
    }

    /**
     * Only a VideoEditorView can supply a cover; any other view gives null. -1 for either
     * dimension asks for the view's own size.
     */
    public Bitmap getCover(int width, int height) {
        Bitmap bitmap = null;
        if (mThemeView instanceof VideoEditorView) {
            if (width != -1 && height != -1) {
                bitmap = ((VideoEditorView) mThemeView).getBitmap(width, height);
            } else {
                bitmap = ((VideoEditorView) mThemeView).getBitmap();
            }
        }
        Logger.i(TAG, "getCover width x height:" + width + " x " + height + " bitmap:" + bitmap);
        return bitmap;
    }

    public long getCoverSaveTimeStampMs() {
        return mCoverSaveTimeStampMs;
    }

    /**
     * True when the main layer has video, any video overlay's clip has video, or any image overlay
     * exists; needs a project to be set.
     */
    public boolean hasVideo()
    {
        if (mMainlayer != null && mMainlayer.hasVideo())
        {
            return true;
        }

        List<OverlayItem> overlayItemList = mVideoProject.getOverlayItemList();
        int itemCount = overlayItemList.size();
        for (int index = 0; index < itemCount; index++)
        {
            OverlayItem overLayItem = overlayItemList.get(index);
            if (overLayItem instanceof VideoOverlay)
            {
                VideoOverlay videoOverlay = (VideoOverlay)overLayItem;
                if (videoOverlay.getClip().hasVideo())
                {
                    return true;
                }
            }
            else if (overLayItem instanceof ImageOverlay)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Blocks the caller for up to 100 ms while the render thread converts the frame at the current
     * output time; null when no render thread runs.
     */
    public FrameInfo getCurrentFrameInfo(final FrameInfo.FrameInfoOpts opts) {
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread != null) {
            return renderThread.getCurrentFrameInfo(opts);
        }

        Logger.w(TAG, "ignore getCurrentFrameInfo render thread stoped");
        return null;
    }

    /**
     * The position listeners should see: a queued seek's target first, then the state's own
     * position, never below 0.
     */
    public int getCurrentPosition() {
        if (mState != mSeekingState) {
            // a queued seek wins over the state's own position
            if (mEventHandler != null && mEventHandler.hasMessages(EventSeeK)) {
                LogConcat.appendIntAndLog(nLatestSeekTime,
                        new StringBuilder("getCurrentPosition return pending seek time "), TAG);
                return nLatestSeekTime;
            }
        }
        // SeekingState answers with a pending or current target, other states with
        // nVideoOutputPtsMs.
        int currentPosition = mState.getCurrentPosition();
        if (currentPosition < 0) {
            LogJoiner.s(currentPosition, "getCurrentPosition reuturn ", TAG);
            currentPosition = 0;
        }
        return currentPosition;
    }

    /**
     * Duration of the loaded timeline in ms, set by loadProject, updateEffect and
     * PreparedState.enterState.
     */
    public int getDuration() {
        if (Logger.getIsDebug()) {
            LogConcat.appendIntAndLogDebug(nDurationMs, new StringBuilder("getDuration: "), TAG);
        }
        return nDurationMs;
    }

    /**
     * Both values come from the writer when it reports completion and are 0 until the first export
     * finishes.
     */
    public int getEncoderVideoDuration() {
        return mEncoderVideoDuration;
    }

    public int getEncoderVideoFrameCount() {
        return mEncoderVideoFrameCount;
    }

    /**
     * Current frame with both flags off.
     */
    public Bitmap getCurrentFrame() {
        return getCurrentFrame(0, 0);
    }

    /**
     * Current frame without forcing the original data.
     */
    public Bitmap getHDRCover(int width, int height) {
        return getHDRCover(width, height, false);
    }

    /**
     * -1 makes the render thread use its default blur level.
     */
    public Bitmap getCurrentBlurFrame() {
        return getCurrentBlurFrame(-1);
    }

    /**
     * A non-zero needContent composes the whole frame, a non-zero forceOriginal takes the clip's
     * unedited data. Null once the render thread is gone or when no frame comes within 100 ms.
     */
    public Bitmap getCurrentFrame(int needContent, int forceOriginal) {
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread == null) {
            return null;
        }
        return renderThread.getCurrentFrame(needContent, forceOriginal);
    }

    /**
     * The cover of an HDR surface is read from the render thread instead of the view, scaled to
     * width x height when both are positive.
     */
    public Bitmap getHDRCover(int width, int height, boolean forceOriginal) {
        // Example: a 1920x1080 frame asked for at 960x540 is scaled down; asked for at 0x0 or at
        // its own size it is returned as is.
        Bitmap frame = getCurrentFrame(1, forceOriginal ? 1 : 0);
        if (frame == null || width <= 0 || height <= 0
                || (frame.getWidth() == width && frame.getHeight() == height)) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    /**
     * A positive blur level is used as given; otherwise the default level applies.
     */
    public Bitmap getCurrentBlurFrame(int blurLevel) {
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread == null) {
            return null;
        }
        // The level travels as the first message argument and 0 as the second; the render thread
        // reads a positive first argument as the blur level and the second as a flag for
        // getCurrentRenderData.
        return renderThread.getCurrentBlurFrame(blurLevel, 0);
    }

    /**
     * Waits up to 100 ms for the render thread to read the list; null when no render thread runs.
     */
    public LinkedList<FocusPoint> getMovieFocusPointList() {
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread != null) {
            return renderThread.getFocusPointList();
        }
        return null;
    }

    public VideoProject getProject() {
        return mVideoProject;
    }

    public VivoEGLExtension.ColorSpace getSurfaceColorSpace() {
        return mColorSpace;
    }

    /**
     * With recreate set the current manager is released first; a new manager is built with the
     * current project, so setProject must have run before.
     */
    public TemplateEffectManager getTemplateEffectManager(boolean recreate, Context context, VEResource resource) {
        if (recreate && mTemplateEffectManager != null) {
            mTemplateEffectManager.release();
            mTemplateEffectManager = null;
        }
        if (mTemplateEffectManager == null) {
            mTemplateEffectManager = new TemplateEffectManager();
            mTemplateEffectManager.init(context, mVideoProject, this, resource);
        }
        return mTemplateEffectManager;
    }

    /**
     * Created on first use; once it exists renderFrame applies it to every frame.
     */
    public TransformParameters getTransformParameters() {
        if (mVideoFactoryParameters == null) {
            mVideoFactoryParameters = new TransformParameters();
        }
        return mVideoFactoryParameters;
    }

    public String getVideoEncoderFormat() {
        return mVideoMime;
    }

    public VideoRenderListener getVideoRenderListener() {
        return mVideoRenderListener;
    }

    /**
     * False whenever no render thread runs, even if one showed frames before.
     */
    public boolean isFirstFrameShown() {
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread != null) {
            return renderThread.isFirstFrameShown();
        }
        return false;
    }

    public boolean isFullPreview() {
        return enableFullPreview;
    }
	
	/**
	 * ClipFastSeekingState calls it on the event thread with each finished fast-seek bitmap.
	 */
	public void setBitmapCaptureNotify(BitmapCaptureNotify bitmapNotify){
		synchronized(this){
			mBitmapCaptureNotify = bitmapNotify;
		}
	}
	
	/**
	 * Queued to the render thread, which applies it only while playback is stopped or at end of
	 * stream and in movie portrait or broken-decoder mode.
	 */
	public void setMovieFocusPoint(int x, int y) {
		if (mRenderThread != null) {
			mRenderThread.setFocusPoint(x, y);
		}
	}

	public void removeMovieFocusPoint(FocusPoint point) {
		if (mRenderThread != null) {
			mRenderThread.removeFocusPoint(point);
		}
	}
	
	/**
	 * Non-positive values and repeats are ignored; the render thread reads the rate when it is
	 * created, so this must be set before export begins.
	 */
	public void setMovieExportRate(int fps)
	{
		if (fps > 0 && fps != mMovieExportRate) {
			LogJoiner.x(fps, "setMovieExportFps:", TAG);
			mMovieExportRate = fps;
		}
	}

	/**
	 * Builds the error and event listeners once, then attaches both to every primary clip of the
	 * current project on each call; a project must be set.
	 */
	public void setClipListener() {
		if (mMainListner == null) {
			mMainListner = new Clip.OnErrorListener() {
				@Override
				public void onError(Clip clip, int errType, String msg) {
					Logger.e(TAG, "Clip error " + clip.getFilePath() + " errorCode: " + errType);
					if (mVideoProject != null && mEventHandler != null) {
						List<Clip> clips = mVideoProject.getPrimaryItems();
						// The index is found by identity and stays -1 when the clip is not a
						// primary item; it travels as arg2 of EventDecoderError.
						int idx = -1;
						for (int i=0; i<clips.size(); i++) {
							if (clip == clips.get(i)) {
								idx = i;
								break;
							}
						}
						// Code 19 is EventDecoderError: errType in arg1, the clip index in arg2,
						// the message in obj; the current state handles it in onError.
						mEventHandler.sendMessage(mEventHandler.obtainMessage(19,
								errType, idx, msg));
					} else {
						Logger.e(TAG, "Clip error mVideoProject " + mVideoProject + " mEventHandler " + mEventHandler);
						if(mEventHandler != null)
							mEventHandler.sendMessage(mEventHandler.obtainMessage(19,
									errType, -1, StringUtils2.concat(msg, ", mVideoProject == null")));
					}
				}
			};
		}

		if (mEventObserver == null) {
			mEventObserver = new Clip.EventListener() {
				@Override
				public void handleEvent(com.vivo.videoeditorsdk.base.Message msg) {
					int msType = msg.what();
					switch (msType) {
						// Only this event code is handled; it reports the project's focus points
						// as a change of type 1.
						case 4156:
							if (mVideoProject != null && mEventNotify != null) {
								LinkedList<FocusPoint> list = mVideoProject.getMovieFocusPoint();
								if (list != null) {
									mEventNotify.notifyMovieFocusPointChanged(1, list);
								}
							}
							break;
					}
				}
			};
		}

		List<Clip> mainClips = mVideoProject.getPrimaryItems();
		for (Clip clip : mainClips) {
			clip.setOnErrorListener(mMainListner);
			clip.setEventListener(mEventObserver);
		}
	}

	/**
	 * Only the 10-bit RGBA config counts; the 10-bit log config is not HDR here, though the
	 * watermark engine checks it separately.
	 */
	public boolean isHDR() {
		return this.mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT;
	}

	public boolean isPlaying() {
		if (Logger.getIsDebug()) {
			Logger.v(TAG, "isPlaying state: " + mState.mStateName);
		}
		// True only in PlayState; seeking with a pending start or a fast seek reports false.
		return mState == mPlayState;
	}

	/**
	 * Called by the view through the surface listener; forwarded to the factory's listener when
	 * one is set.
	 */
	@Override
	public void onCameraStateChanged(int state) {
		EventNotify eventNotify = mEventNotify;
		if (eventNotify != null) {
			eventNotify.notifyCameraState(state);
		}
	}

	/**
	 * Any data change means a reload, so queued seeks (1), source seek completions (12) and track
	 * seek completions (3) for the old layout are dropped, and one load is queued unless one is
	 * already waiting.
	 */
	@Override
	public void onDataChanged(VideoProject project) {
		Logger.i(TAG, "onDataChanged " + hashCode());
		Handler eventHandler = mEventHandler;
		if (eventHandler == null) {
			Logger.e(TAG, "onDataChanged mEventHandler not ready");
			return;
		}
		eventHandler.removeMessages(1);
		mEventHandler.removeMessages(12);
		mEventHandler.removeMessages(3);
		if (!mEventHandler.hasMessages(9)) {
			mLoadProjecting = true;
			mEventHandler.sendEmptyMessage(9);
		}
	}

	@Override
	public void onMainEffectChanged(VideoProject project) {
		// Code 13 reloads effects, redraws the current frame and notifies the listener.
		mEventHandler.sendEmptyMessage(13);
	}

	/**
	 * Message 13 also refreshes the shown frame; message 29 only reloads the effects.
	 */
	@Override
	public void onMainEffectChanged(VideoProject project, boolean needRefreshVideo) {
		mEventHandler.sendEmptyMessage(needRefreshVideo ? 13 : 29);
	}

	/**
	 * Resolves every clip's effect and transition again on the main layer and takes the duration
	 * that follows from them.
	 */
	void updateEffect() {
		mMainlayer.loadEffect();
		nDurationMs = mMainlayer.getDuration();
	}

	@Override
	public void onNeedReleaseGLObjects(VideoProject project) {
		// Posted after 1 ms and only while none is pending, so bursts of requests release the
		// project's GL objects once.
		if (!mEventHandler.hasMessages(14)) {
			mEventHandler.sendEmptyMessageDelayed(14, 1L);
		}
	}

	/**
	 * Keeps the audio layer list free of duplicates; a null layer or a layer without a clip is
	 * ignored. loadProject rebuilds this list from the project, so changes made here last until
	 * the next load.
	 */
	@Override
	public void onTTSChange(AudioLayer layer, boolean isAdd) {
		if (layer != null && layer.getClip() != null) {
			LogConcat.logWithSuffix(new StringBuilder("onTTSChange audioLayer hashCode:").append(layer.hashCode()).append(" path:")
					.append(layer.getClip().getFilePath()), isAdd ? " add" : " remove", TAG);
			if (isAdd) {
				if (!mAudioLayers.contains(layer)) {
					mAudioLayers.add(layer);
				}
			} else {
				mAudioLayers.remove(layer);
			}
		}
	}

	@Override
	public void onWaterMarkChanged(VideoProject project) {
		// Code 30 makes the current state ask the render thread to rebuild its watermark engine
		// and redraw.
		mEventHandler.sendEmptyMessage(30);
	}

	public void pause() {
		pause(false);
	}

	public void resume() {
		resume(false);
	}

	public void seekTo(int seekTimeMs) {
		seekTo(seekTimeMs, false);
	}

	public void setAudioFadeOut(boolean showAudioFadeOut) {
		setAudioFadeOut(showAudioFadeOut, 2000);
	}

	/**
	 * Uses a fresh LayerSeekAction and seeks both video and audio, the value SeekingState's own
	 * field comment names as video and audio; completion posts EventSourceSeekComplete.
	 */
	public void seekSource(int nStartTime) {
		seekSource(new LayerSeekAction(), nStartTime, 1610612736);
	}

	/**
	 * onLeave is set when the screen is being left: a queued resume is dropped first, and whether
	 * playback was running is kept for resume(true) when the screen comes back.
	 */
	public void pause(boolean onLeave) {
		EventHandler eventHandler = mEventHandler;
		if (eventHandler == null) {
			return;
		}
		if (onLeave) {
			bPlayingOnLeave = isPlaying();
			eventHandler.removeMessages(EventResume);
		}
		eventHandler.sendEmptyMessage(EventPause);
	}

	/**
	 * onResume is set when the screen comes back: playback starts again only if it was running
	 * when pause(true) left the screen, so a clip the user paused stays paused.
	 */
	public void resume(boolean onResume) {
		EventHandler eventHandler = mEventHandler;
		if (eventHandler == null) {
			return;
		}
		if (onResume) {
			if (!bPlayingOnLeave) {
				return;
			}
			bPlayingOnLeave = false;
			eventHandler.removeMessages(EventPause);
		}
		eventHandler.sendEmptyMessage(EventResume);
	}

	/**
	 * With startAfterSeek set, playback starts once the seek completes. The target is kept in
	 * nLatestSeekTime so getCurrentPosition reports it while the seek is queued.
	 */
	public void seekTo(int seekTimeMs, boolean startAfterSeek) {
		EventHandler eventHandler = mEventHandler;
		if (eventHandler == null) {
			return;
		}
		// Stored before posting, so getCurrentPosition can report it while the message waits.
		nLatestSeekTime = seekTimeMs;
		eventHandler.sendMessage(eventHandler.obtainMessage(EventSeeK, seekTimeMs,
				startAfterSeek ? START_AFTER_SEEK_FLAG : 0));
	}

	/**
	 * AudioThread turns the duration into a sample count when the thread object is built, so a
	 * change applies from the next AudioThread.
	 */
	public void setAudioFadeOut(boolean showAudioFadeOut, int fadeOutDurationMs) {
		isNeedAudioFadeOut = showAudioFadeOut;
		mFadeOutDuration = fadeOutDurationMs;
	}

	/**
	 * Seeks the main layer, and the video overlays, to ptsMs; a pass with the audio bit
	 * (536870912) also seeks the audio layers. The main layer seeks only the tracks in format.
	 * action reports EventSourceSeekComplete once every layer is done.
	 */
	void seekSource(LayerSeekAction action, int ptsMs, int format) {
		Logger.i(TAG, "seekSource " + ptsMs + " format " + format);
		// Layers from an earlier pass are dropped so the action waits only for the layers sought
		// now.
		action.clear();
		// The main layer is always waited on, so the action's list is never empty and completion
		// is always reported.
		action.addSeekingLayer(mMainlayer);
		if (mVideoProject != null) {
			for (OverlayItem item : mVideoProject.getOverlayItemList()) {
				if (item instanceof VideoOverlay) {
					action.addSeekingLayer((VideoOverlay) item);
				}
			}
		}
		// Audio layers join only on passes that include audio, and contain() stops a layer being
		// added twice; the background music layer is not sought here.
		if (VE.formatContain(format, 536870912) && mAudioLayers != null) {
			for (AudioLayer layer : mAudioLayers) {
				if (!action.contain(layer)) {
					action.addSeekingLayer(layer);
				}
			}
		}
		action.startSeek(ptsMs);
		// The main layer resets its track format on each seek, so this one applies to this seek.
		mMainlayer.setSeekTrackFormat(format);
	}

	/**
	 * Creates only what is missing, so calling it again keeps running threads: audio player,
	 * syncer, render thread in preview mode, audio thread. It clears export mode on clips, shares
	 * the main EGL context and starts the main layer; a project must be set.
	 */
	public void prepareThreads() {
		Logger.i(TAG, "startThreads");
		setExportMode2Clip(false, 0, 0, 0);
		setSharedEGLHolder(mMainEGLHolder);
		if (mAudioPlayer == null) {
			mAudioPlayer = new AudioPlayer();
			mAudioPlayer.configure(2, VideoEditorConfig.nAudioSampleRate);
			// In preview the audio player is the time source.
			mTimeSource = mAudioPlayer;				
		}
		
		if (mSyncer == null) {
			mSyncer = new AVSyncer();
		}

		mMainlayer.start();
		
		if (mRenderThread == null) {
			mRenderThread = new VideoRenderThread(true);
			// A new render thread takes the surface last reported by the view.
			mRenderThread.setupSurface(mSurface, nSurfaceWidth, nSurfaceHeight);
		}

		if (mAudioThread == null) {
			mAudioThread = new AudioThread(mAudioPlayer);
		}
		
		// In preview the audio thread is the sync master, so video frames are timed against audio.
		mSyncer.setMaster(mAudioThread);
	}
	
	/**
	 * Blocks the caller for up to 100 ms while the render thread redraws the frame at
	 * nVideoOutputPtsMs.
	 */
	public void refreshVideo() {
		Logger.i(TAG, "refreshVideo");
		if (mRenderThread != null) {
			mRenderThread.refreshVideo();
		} else {
			Logger.w(TAG, "ignore refreshVideo render thread stoped");
		}
		Logger.i(TAG, "refreshVideo done");
	}

	public void play() {
		Logger.i(TAG, "play");
		if (mVideoProject == null) {
			Logger.i(TAG, "play when no video project");			
			return;
		}
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// Code 10 clears any preview range and calls the state's onPreview.
			eventHandler.sendEmptyMessage(10);
		}
	}

	public void playBackTimeLine(int startTime, int endTime) {
		LogJoiner.g(startTime, endTime, "playBackTimeLine startTime ", " endTime ", TAG);
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// Code 15 stores the range and seeks to its start with playback afterwards; video and
			// audio then end at the first position past the end.
			eventHandler.sendMessage(eventHandler.obtainMessage(15, startTime, endTime));
		}
	}

	/**
	 * When the event thread runs, blocks up to 3 s while it handles the release message, which
	 * releases the project and quits the thread; the vlog engine is released in every case.
	 */
	public void release() {
		Logger.i(TAG, "release hashcode " + hashCode());
        if (mHanlderThread.isAlive()) {
            if (mEventHandler != null) {
                mEventHandler.release();
            }
        } else {
            Logger.i(TAG, "release Thread is dead --------- nobody exit");
        }
        VlogEngineHolder.engine.releaseEngine();
    }

	/**
	 * Called from stopRender on the render thread; covers the main layer and the clips of every
	 * image and video overlay, and does nothing without a project.
	 */
	public void releaseClipFBO() {
		Logger.i(TAG, "releaseClipFBO");
		if (mVideoProject == null) {
			return;
		}
		mMainlayer.releaseClipFBO();
		List<OverlayItem> list = mVideoProject.getOverlayItemList();
		for (int i=0; i<list.size(); i++) {
			OverlayItem item = list.get(i);
			Clip clip = null;
			if (item instanceof ImageOverlay) {
				clip = ((ImageOverlay)item).getClip();
			} else if (item instanceof VideoOverlay) {
				clip = ((VideoOverlay)item).getClip();
			}
			
			if (clip != null) {
				clip.releaseFrameBufferObject();
			}
		}

	}

	/**
	 * The project's own background clip wins over filePath; a file is used only when it is at
	 * least 1000 ms long and startTime falls before its end, e.g. an 800 ms file or a start of
	 * 5000 in a 4000 ms file leaves no music. The old layer is stopped first, and the new one is
	 * placed at the project's timeline position.
	 */
	public void setBackGroundMusicSource(String filePath, int startTime, boolean bLoop)
	{
		Logger.i(TAG, "setBackGroundMusicSource: " + filePath + " starttime " + startTime);
		if (mBGMLayer != null) {
			mBGMLayer.stop();
		}
		AudioClip audioClip = mVideoProject.getBackgroundClip();
		if (audioClip != null) {
			mBGMLayer = new AudioLayer();
			mBGMLayer.setClip(audioClip);
			mBGMLayer.start();
		} else {
			// A null path with no project clip clears the background music.
			if(filePath==null){
				mBGMLayer = null;
				return;
			}
			audioClip = new AudioClip(filePath);
			int duration = audioClip.getDuration();
			if(duration<1000 || startTime >= duration){
				Logger.e(TAG, "setBackGroundMusicSource failed! duration " + duration + " starttime " + startTime);
				mBGMLayer = null;
				return;
			}

			// Volume, source start and loop come from the project, then the layer seeks to
			// startTime within the file.
			audioClip.setVolume(mVideoProject.getBackgroundMusicVolume());
			audioClip.setPlayTime(mVideoProject.getBackgroundMusicStartTime(), -1);
			audioClip.setMediaLoop(bLoop);
			mBGMLayer = new AudioLayer();
			mBGMLayer.setClip(audioClip);
			mBGMLayer.start();
			mBGMLayer.seekTo(startTime);
		}

		mBGMLayer.setPlayTime(mVideoProject.getBackgroundMusicTimeLinePos(), -1);
	}

	public void setBackgroundColor(int nBackgroundColor) {
		this.nBackgroundColor = nBackgroundColor;
	}

	/**
	 * Applies only to MediaClip items; SeekingState turns it on while another target is waiting
	 * and off when it exits.
	 */
	public void setContinuousSeekIntermediateOnClips(boolean continuousSeekIntermediate) {
		VideoProject videoProject = mVideoProject;
		if (videoProject != null) {
			List<Clip> primaryItems = videoProject.getPrimaryItems();
			for (int i = 0; i < primaryItems.size(); i++) {
				Clip clip = primaryItems.get(i);
				if (clip instanceof MediaClip) {
					((MediaClip) clip).setContinuousSeekIntermediate(continuousSeekIntermediate);
				}
			}
		}
	}

	// Keeps the cover time inside the trimmed range (or the duration when no trim is set)
	public void setCoverGenInfo(long coverSaveTimeStampMs, OnCoverSavedListener listener) {
		this.mCoverSaveTimeStampMs = coverSaveTimeStampMs;
		int startTime = this.nStartTime;
		// Example with a trim of 2000-8000: a request of 1000 becomes 2005 and 9000 becomes 7995.
		// A trim start of 0 never moves the time forward.
		if (startTime >= 0 && this.nEndTime > 0) {
			if (startTime > 0 && coverSaveTimeStampMs <= startTime) {
				this.mCoverSaveTimeStampMs = startTime + 5;
				LogConcat.logWithValue(StringConcatHelpers.y("setCoverGenInfo time ", coverSaveTimeStampMs, " less than startTime")
						.append(this.nStartTime).append(", change to "), TAG, this.mCoverSaveTimeStampMs);
			}
			int endTime = this.nEndTime;
			if (endTime > 0 && coverSaveTimeStampMs >= endTime) {
				this.mCoverSaveTimeStampMs = endTime - 5;
				LogConcat.logWithValue(StringConcatHelpers.y("setCoverGenInfo time ", coverSaveTimeStampMs, " greater than EndTime")
						.append(this.nEndTime).append(", change to "), TAG, this.mCoverSaveTimeStampMs);
			}
		} else {
			// Without a trim, a time past the duration moves half a frame rate before the end:
			// with 30 fps and 10000 ms, 12000 becomes 10000 - 15 = 9985.
			int durationMs = this.nDurationMs;
			if (coverSaveTimeStampMs > durationMs) {
				this.mCoverSaveTimeStampMs = durationMs - nVideoFrameRate / 2;
				LogConcat.logWithValue(StringConcatHelpers.y("setCoverGenInfo time ", coverSaveTimeStampMs, " greater than DurationMs")
						.append(this.nDurationMs).append(", change to "), TAG, this.mCoverSaveTimeStampMs);
			}
		}
		this.mOnCoverSavedListener = listener;
		LogConcat.logWithValue(new StringBuilder("setCoverGenInfo time:"), TAG, this.mCoverSaveTimeStampMs);
	}

	/**
	 * Same clamping as setCoverGenInfo; during export the render thread captures the nearest frame
	 * as a FrameInfo using frameInfoOpts.
	 */
	public void setCoverGenInfoEx(long coverSavePtsMsEx, FrameInfo.FrameInfoOpts frameInfoOpts,
			OnCoverSavedListenerEx listener) {
		this.mFrmInfoOpts = frameInfoOpts;
		this.mCoverSavePtsMsEx = coverSavePtsMsEx;
		int startTime = this.nStartTime;
		if (startTime >= 0 && this.nEndTime > 0) {
			if (startTime > 0 && coverSavePtsMsEx <= startTime) {
				this.mCoverSavePtsMsEx = startTime + 5;
				LogConcat.logWithValue(StringConcatHelpers.y("setCoverGenInfoEx time ", coverSavePtsMsEx, " less than startTime")
						.append(this.nStartTime).append(", change to "), TAG, this.mCoverSavePtsMsEx);
			}
			int endTime = this.nEndTime;
			if (endTime > 0 && coverSavePtsMsEx >= endTime) {
				this.mCoverSavePtsMsEx = endTime - 5;
				LogConcat.logWithValue(StringConcatHelpers.y("setCoverGenInfoEx time ", coverSavePtsMsEx, " greater than EndTime")
						.append(this.nEndTime).append(", change to "), TAG, this.mCoverSavePtsMsEx);
			}
		} else {
			int durationMs = this.nDurationMs;
			if (coverSavePtsMsEx > durationMs) {
				this.mCoverSavePtsMsEx = durationMs - nVideoFrameRate / 2;
				LogConcat.logWithValue(StringConcatHelpers.y("setCoverGenInfoEx time ", coverSavePtsMsEx, " greater than DurationMs")
						.append(this.nDurationMs).append(", change to "), TAG, this.mCoverSavePtsMsEx);
			}
		}
		LogConcat.logWithValue(new StringBuilder("setCoverGenInfoEx opts:").append(this.mFrmInfoOpts).append("; time:"), TAG,
				this.mCoverSavePtsMsEx);
		this.mOnCoverSavedListenerEx = listener;
	}

	public void setEncoderParams(EncoderParams mEncoderParams) {
		this.mEncoderParams = mEncoderParams;
		Logger.i(TAG, "setEncoderParams " + mEncoderParams);
	}

	/**
	 * The listener for all factory notices; ignored after release, when mEventNotify is null.
	 */
	public void setEventHandler(VideoFactoryListener listener) {
		Logger.i(TAG, "setEventHandler mEventNotify " + this.mEventNotify + " listener " + listener);
		EventNotify eventNotify = mEventNotify;
		if (eventNotify != null) {
			eventNotify.setVideoFactoryListener(listener);
		}
	}

	public void setExportParameterListener(ListenerFactory.ExportParameterListener listener) {
		EventNotify eventNotify = mEventNotify;
		if (eventNotify != null) {
			eventNotify.setExportParameterListener(listener);
		}
	}

	public void setLocation(float mLatitude, float mLongitude) {
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		hasLocation = true;
	}

	public void setMute(boolean mute) {
		LogJoiner.v("setMute ", TAG, mute);
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// Code 27 goes to the state's onSetMute: muting pauses the audio thread, unmuting
			// seeks to the current output time and plays.
			eventHandler.sendMessage(eventHandler.obtainMessage(27, mute ? 1 : 0, 0));
		}
	}

	/**
	 * Called on the event thread after the current state has taken a new surface.
	 */
	public void setOnSurfaceChangeListener(OnSurfaceChangeListener mOnSurfaceChangeListener) {
		this.mOnSurfaceChangeListener = mOnSurfaceChangeListener;
	}

	/**
	 * The view reports its surface to this factory; a view set earlier is detached first.
	 */
	public void setVideoView(VideoRenderView view) {
		// The old view is detached first so it no longer reports surfaces here.
		if (mThemeView != null && mThemeView != view) {
			mThemeView.setVideoSurfaceListener(null);
		}
		mThemeView = view;
		if (view != null) {
			view.setVideoSurfaceListener(this);
		}
	}

	/**
	 * The current state takes the new surface on the event thread.
	 */
	@Override
	public void setVideoSurface(Surface surface, int width, int height) {
		EventHandler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// Handled by the state's onSurfaceChanged; the export state only records the surface
			// while the render thread keeps drawing into the encoder.
			eventHandler.sendMessage(eventHandler.obtainMessage(EventUpdateDisplaySurface, width, height, surface));
		}
	}

	@Override
	public void surfaceDestroyed() {
		EventHandler eventHandler = mEventHandler;
		if (eventHandler != null) {
			eventHandler.sendEmptyMessage(EventSurfaceDestroy);
		}
	}

	/**
	 * Replaces the project, drops seeks queued for the old one, queues a load unless one is
	 * waiting and registers this factory for data changes; the project must not be null.
	 */
	public void setProject(VideoProject mVideoProject) {
		Logger.i(TAG, "setProject " + mVideoProject.hashCode());
		this.mVideoProject = mVideoProject;
		mEventHandler.removeMessages(1);
		mEventHandler.removeMessages(12);
		mEventHandler.removeMessages(3);
		if (!mEventHandler.hasMessages(9)) {
			mLoadProjecting = true;
			mEventHandler.sendEmptyMessage(9);
		}
		this.mVideoProject.addDataChangeListener(this);
	}

	/**
	 * Read by clips during load and export, and by each new render thread as its frame rate.
	 */
	public void setVideoFrameRate(int frameRate) {
		nVideoFrameRate = frameRate;
	}

	/**
	 * Stops playback on the event thread and waits (at most 2 s) until it has stopped.
	 */
	public void stopSync() {
		if (mEventHandler != null) {
			mEventHandler.stopSync();
		}
	}

	/**
	 * Reloads the project set by setProject, for changes made to it (such as added clips) without a
	 * data-change callback.
	 */
	public void updateProject() {
		if (mVideoProject != null) {
			onDataChanged(mVideoProject);
		}
	}

	/**
	 * Gives the main layer and every overlay the shared EGL holder; a project must be set.
	 */
	public void setSharedEGLHolder(EGLHolder shared) {
		Logger.i(TAG, "setSharedEGLHolder " + shared);
		mMainlayer.setSharedEGLHolder(shared);
		List<OverlayItem> list = mVideoProject.getOverlayItemList();
		for (int i=0; i<list.size(); i++) {
			list.get(i).setSharedEGLHolder(shared);
		}
	}
	
	public void setReleaseImageProcess(boolean bReleaseImageProcess) {
		LogJoiner.v("setReleaseImageProcess ", VideoFactory.TAG, bReleaseImageProcess);					
		this.bReleaseImageProcess = bReleaseImageProcess;
	}
	
	/**
	 * ExportState passes the encode width, height and frame rate as the last three arguments,
	 * prepareThreads passes zeros. Each primary clip gets export mode and a proxy decision, then
	 * the overlays through applyOverlayExportMode; with export off every primary clip's proxy flag
	 * is cleared.
	 */
	public void setExportMode2Clip(boolean exportMode, int type, int frameRate, int realFrameRate) {
		LogJoiner.v("setExportMode2MediaClip ", VideoFactory.TAG, exportMode);					
		VideoProject videoProject = mVideoProject;
		if(videoProject != null) {
			List<Clip> primaryItems = videoProject.getPrimaryItems();
			boolean overlayVideoExists = checkHasVideoOverlay(mVideoProject.getOverlayItemList());
			for (int i = 0; i < primaryItems.size(); i++) {
				 Clip clip = primaryItems.get(i);
				clip.setExportMode(exportMode);
				boolean isProxyEditor = calcPrimaryClipProxyEditor(clip, i, primaryItems, exportMode, type, frameRate, realFrameRate, overlayVideoExists);
				clip.setProxyEditor(isProxyEditor);
			}
		}
		List<OverlayItem> list = mVideoProject.getOverlayItemList();
		applyOverlayExportMode(list, exportMode, evaluateOverlayCollageSupport(list, exportMode), type, frameRate);
	}

	public void setSurfaceColorSpace(VivoEGLExtension.ColorSpace mColorSpace) {
		this.mColorSpace = mColorSpace;
	}

	public void setSurfaceConfig(VE.SurfaceConfig mSurfaceConfig) {
		this.mSurfaceConfig = mSurfaceConfig;
	}

	public void setTrimTime(int startTime, int endTime) {
		LogJoiner.g(startTime, endTime, "setTrimTime startTime ", " endTime ", TAG);
		Handler eventHandler = mEventHandler;
		if (eventHandler != null) {
			// Code 16 sets bSetTrimTime only when 0 <= start < end, e.g. (3000, 1000) is stored
			// but not applied, then reloads the project.
			eventHandler.sendMessage(eventHandler.obtainMessage(16, startTime, endTime));
		}
	}

	public void setVideoEncoderFormat(String mVideoMime) {
		this.mVideoMime = mVideoMime;
	}

	public void setVideoExportDelay(int mDelayMs) {
		this.mDelayMs = mDelayMs;
	}

    /**
     * The project is loaded and no threads run; start and resume either seek to the trim start
     * with playback afterwards or start playing at once.
     */
    public class PreparedState extends VideoState{
        private final String TAG = VideoFactory.TAG + "_PreparedState";
        public PreparedState() {
            mStateName = "Prepared";
        }

        @Override
        public void enterState(StateParam param) {
            super.enterState(param);
            // The main layer's duration is read again on every entry, after loads and stops alike.
            nDurationMs = mMainlayer.getDuration();
            changeExternalState(StateIdle);
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "Prepare done duration" + nDurationMs);
            }
        }

        @Override
        public void onPreview() {
            Logger.v(TAG, "startPreview in state " + mStateName);
            if(bSetTrimTime){
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "start seek " + nStartTime);
                }
                // param2 1 asks SeekingState to start playing once the seek to the trim start
                // completes.
                changeToState(mSeekingState, nStartTime, 1 ,null);
            } else {
                changeToState(mPlayState);
            }
        }

        @Override
        public void onResume() {
            Logger.w(TAG, "Resume in state " + mStateName);
            if (bSetTrimTime) {
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "start seek " + nStartTime);
                }
                changeToState(mSeekingState, nStartTime, 1, null);
            } else {
                changeToState(mPlayState);
            }
        }
    }

    /**
     * Both worker threads run; it ends through pause, a seek, a stop, export or the end of the
     * timeline.
     */
    public class PlayState extends VideoState{
        private final String TAG = VideoFactory.TAG + "_PlayState";

        public PlayState() {
            mStateName = "Playing";
        }
        
        @Override
        public void enterState(StateParam param) {
            Logger.i(TAG, "start play");
            super.enterState(param);
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PLAYING);
            // The end flags are cleared before the threads start so an old end cannot complete the
            // new playback at once.
            bVideoEos = false;
            bAudioEos = false;
            prepareThreads();
            mRenderThread.startProcess();
            mAudioThread.startProcess();
            // The play-start notice is sent only when not already running, so resuming after a
            // seek that began while playing stays quiet.
            if (mExternalState != StateRun) {
                mEventNotify.notifyPlayStart();
            }
            // The syncer is reset so the first frame after starting re-anchors the clock.
            mSyncer.reset();
            changeExternalState(StateRun);
        }

        @Override
        public void exitState() {
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PLAYING, VE.VideoFactoryState.PAUSE);
            super.exitState();
        }
        
        @Override
        public void onPause() {
            changeToState(mPauseState);
        }

        @Override
        public void onPreview() {
            Logger.w(TAG, "onPreview in play state");
        }   
    }

    /**
     * Export flow: enterState prepares clips, decides on fast export, builds encoders and writers
     * and seeks the sources; onSourceSeekComplete starts the threads; writer completion posts
     * EventExportComplete, handled as onPlayEnd then onStop(true). An error while fast export is
     * on retries once without it.
     */
    public class ExportState extends VideoState {


        private final String TAG = VideoFactory.TAG + "_ExportState";
        // 录像参数，在点击录像取参数正式开始录像
        ExportParam mExportParam = null;
        /**
         * Uptime at entry, reset to 0 on exit.
         */
        long mTimeMS;
        /**
         * Passed to createVideoSource; turned off by any video overlay, by the hardware checks,
         * above 2073600 encode pixels, or after a first error.
         */
        boolean bTryFastExport = true;
        // 录制点击后，文件准备完成后，使用的surface
        Surface mEncoderSurface;
        /**
         * Set by startExport once the threads run, cleared on errors and exit.
         */
        boolean bExporting = false;
        /**
         * Set after a failure that could not be retried, so a late source seek completion does not
         * start export again.
         */
        boolean mExportError = false;
        public ExportState() {
            mExportParam = null;
            bExporting = false;
            mExportError = false;
            mStateName="Export";
        }

        /**
         * True only when every primary clip is a MediaClip with the first clip's width, height and
         * rotation; then, for 90 or 270, the encode size is swapped, e.g. 1080x1920 becomes
         * 1920x1080, and the rotation goes into the param. An empty list gives false.
         */
        public boolean checkDVExport(){
            int rotate;
            List<Clip> layers = mVideoProject.getPrimaryItems();
            if (!(layers != null && layers.size() > 0)) {
                return false;
            }
            Clip layer = layers.get(0);
            int width = layer.getWidth();
            int height = layer.getHeight();
            rotate = layer.getRotate();
            Logger.v(TAG, "checkDVExport width " + width + " height " + height + " rotate " + rotate);
            boolean fastExport = false;
            for (int index = 0; index < layers.size(); index++) {
                layer = layers.get(index);
                if (!(layer instanceof MediaClip) ||
                        width != layer.getWidth() ||
                        height != layer.getHeight() ||
                        rotate != layer.getRotate()) {
                    break;
                }
                // Reaching the last index without a break means every clip matched.
                if (index == (layers.size() - 1)) {
                    fastExport = true;
                }
            }
            if (fastExport) {
                if (rotate == 90 || rotate == 270) {
                    int tmp = mExportParam.getEncodeWidth();
                    mExportParam.setEncodeWidth(mExportParam.getEncodeHeight());
                    mExportParam.setEncodeHeight(tmp);
                }
                mExportParam.setRotate(rotate);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void enterState(StateMachine.StateParam param) {
            VE.releaseCameraSession();
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.EXPROT);
            this.mTimeMS = SystemClock.uptimeMillis();
            // The movie portrait effect parameter is turned off for export and turned back on by
            // onStop when export is stopped early.
            if (VideoEditorConfig.isEnableMoviePortrait()) {
                VideoFactory.this.mVideoProject.updateMovieICEffectParam(false);
            }
            // Projects that pace export get the temperature strategy set up; the render thread
            // then spaces frames by mExportInterVal.
            if (VideoFactory.this.mVideoProject.isNeedExportInterval()) {
                TemperatureStrategyManager.getInstance().initialize();
            }
            VideoFactory.this.setSharedEGLHolder(VideoFactory.this.mMainEGLHolder);
            Logger.d(this.TAG, "enterState: ExportState " + VideoFactory.this.mSurfaceConfig);
            this.mExportParam = (ExportParam) param.object;
            // Export starts at the trim start when a trim applies, otherwise at 0.
            int seekTime = VideoFactory.this.bSetTrimTime ? VideoFactory.this.nStartTime : 0;
            this.bTryFastExport = true;
            for (Clip clip : VideoFactory.this.mVideoProject.getPrimaryItems()) {
                clip.setExportMode(true);
                clip.setRenderFrameRate(VideoFactory.this.nVideoFrameRate);
            }
            Logger.i(this.TAG, "ExportState enter seek time " + seekTime);
            List<OverlayItem> overlayList = VideoFactory.this.mVideoProject.getOverlayItemList();
            int size = overlayList.size();
            // Any video overlay rules out fast export.
            for (int i = 0; i < size; i++) {
                if (((OverlayItem) overlayList.get(i)) instanceof VideoOverlay) {
                    this.bTryFastExport = false;
                    break;
                }
            }
            size = overlayList.size();
            for (int i2 = 0; i2 < size; i2++) {
                OverlayItem item = (OverlayItem) overlayList.get(i2);
                if (item instanceof ImageOverlay) {
                    item.setExportMode(true);
                    ((ImageOverlay) item).getClip().setExportMode(true);
                }
            }
            String hardware = Build.HARDWARE;
            // Fast export is ruled out on hardware names starting with "mt", on "qcom" when the
            // platform is low level, and above 2073600 encode pixels.
            if (hardware.toLowerCase().startsWith("mt") || (hardware.equalsIgnoreCase("qcom") && VideoEditorConfig.isLowLevelPlatform())) {
                this.bTryFastExport = false;
            } else if (this.mExportParam.getEncodeWidth() * this.mExportParam.getEncodeHeight() > 2073600) {
                this.bTryFastExport = false;
            }
            // Preview threads and any old writers are torn down before the export ones are built.
            stopSourceAndThreads();
            VideoFactory.this.setExportMode2Clip(true, this.mExportParam.getEncodeWidth(), this.mExportParam.getEncodeHeight(), VideoFactory.this.nVideoFrameRate);
            // Falls back to HEVC only when not fully Dolby-editing, the MIME is Dolby Vision and
            // the clips fail checkDVExport; checkDVExport runs only in that case and may swap the
            // encode size.
            if (!(VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) || checkDVExport())) {
                Logger.w(this.TAG, "export to dolby-vision fail. convert to hevc.");
                VideoFactory.this.mVideoMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
            }
            VE.reopenCameraSession();
            this.bExporting = false;
            this.mExportError = false;
            // A failure posts EventEncoderError, which comes back to onError and may retry without
            // fast export.
            ErrorCode ret = setupFileWriter(this.mExportParam, this.bTryFastExport);
            if (ret != ErrorCode.NONE) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("setupFileWriter failed ");
                stringBuilder.append(ret.getValue());
                Logger.e(this.TAG, stringBuilder.toString());
                VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                return;
            }
            // The render thread draws into this surface; without it export cannot run.
            this.mEncoderSurface = VideoFactory.this.mVideoEncoder.getInputSurface();
            if (this.mEncoderSurface == null) {
                Logger.e(this.TAG, "get encoder surface failed");
                VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                return;
            }
            // Writers start before the sources are sought, so encoded output has somewhere to go
            // as soon as frames arrive.
            VideoFactory.this.mFileRecorder.start();
            if (VideoFactory.this.mAudioFileRecorder != null) {
                VideoFactory.this.mAudioFileRecorder.start();
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("iEncodeWidth x iEncodeHeight: ");
            stringBuilder.append(this.mExportParam.getEncodeWidth());
            stringBuilder.append("x");
            stringBuilder.append(this.mExportParam.getEncodeHeight());
            stringBuilder.append(" iRotate ");
            stringBuilder.append(this.mExportParam.getRotate());
            Logger.i(this.TAG, stringBuilder.toString());
            if (VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                // With a cover time the sources are sought there first; the render thread shows
                // that frame and then seeks back to the start point itself.
                if (VideoFactory.this.nFirstFrameptsMS > 0) {
                    VideoFactory.this.seekSource(VideoFactory.this.nFirstFrameptsMS);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("enterState setCoverByTime seek to frameTime ");
                    stringBuilder.append(VideoFactory.this.nFirstFrameptsMS);
                    Logger.i(this.TAG, stringBuilder.toString());
                } else {
                    Logger.i(this.TAG, "ExportState enter seek time " + seekTime);
                    VideoFactory.this.seekSource(seekTime);
                }
            } else {
                // Dolby Vision clips decode straight into the encoder surface
                MediaClipOnDecoderStateListener listener = new MediaClipOnDecoderStateListener();
                for (int i3 = 0; i3 < VideoFactory.this.mVideoProject.mMainCliplist.size(); i3++) {
                    Clip clip3 = VideoFactory.this.mVideoProject.mMainCliplist.get(i3);
                    clip3.setTargetSurface(this.mEncoderSurface);
                    clip3.setOnDecoderStateListener(listener);
                    if (i3 == 0) {
                        clip3.startVideo();
                    }
                }
                Logger.i(this.TAG, "ExportState sends EventSourceSeekComplete directly for " + VideoFactory.this.mVideoMime);
                VideoFactory.this.mEventHandler.sendEmptyMessage(12);
            }
            VideoFactoryReporter.reportExportEffect(VideoFactory.this.mVideoProject);
        }

        /**
         * Clears the export flags so a later export starts clean.
         */
        @Override
        public void exitState() {
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PAUSE);
            super.exitState();
            this.bExporting = false;
            this.mExportError = false;
            this.mTimeMS = 0L;
        }

        @Override
        public void onError(int msgType, int iError, String errorMessage) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onRecordError ");
            stringBuilder.append(msgType);
            stringBuilder.append(" clip ID ");
            stringBuilder.append(iError);
            stringBuilder.append(" need retry ");
            stringBuilder.append(this.bTryFastExport);
            Logger.e(this.TAG, stringBuilder.toString());
            this.bExporting = false;
            if (this.bTryFastExport) {
                // Fast export failed: retry once without it
                this.bTryFastExport = false;
                // The retry restarts from the trim start or 0; it does not render the cover frame
                // again.
                int seekTime = VideoFactory.this.bSetTrimTime ? VideoFactory.this.nStartTime : 0;
                stopSourceAndThreads();
                // Errors and source seek completions queued by the failed attempt are dropped
                // before the retry.
                VideoFactory.this.mEventHandler.removeMessages(19);
                VideoFactory.this.mEventHandler.removeMessages(20);
                VideoFactory.this.mEventHandler.removeMessages(12);
                if (!(VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) || checkDVExport())) {
                    Logger.w(this.TAG, "export to dolby-vision fail. convert to hevc.");
                    VideoFactory.this.mVideoMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                }
                this.bExporting = false;
                this.mExportError = false;
                ErrorCode ret = setupFileWriter(this.mExportParam, this.bTryFastExport);
                if (ret != ErrorCode.NONE) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("setupFileWriter failed ");
                    stringBuilder2.append(ret.getValue());
                    Logger.e(this.TAG, stringBuilder2.toString());
                    VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                    return;
                }
                this.mEncoderSurface = VideoFactory.this.mVideoEncoder.getInputSurface();
                if (this.mEncoderSurface == null) {
                    Logger.e(this.TAG, "get encoder surface failed");
                    VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                    return;
                }
                VideoFactory.this.mFileRecorder.start();
                if (VideoFactory.this.mAudioFileRecorder != null) {
                    VideoFactory.this.mAudioFileRecorder.start();
                }
                stringBuilder = new StringBuilder();
                stringBuilder.append("iEncodeWidth x iEncodeHeight: ");
                stringBuilder.append(this.mExportParam.getEncodeWidth());
                stringBuilder.append("x");
                stringBuilder.append(this.mExportParam.getEncodeHeight());
                stringBuilder.append(" iRotate ");
                stringBuilder.append(this.mExportParam.getRotate());
                Logger.i(this.TAG, stringBuilder.toString());
                if (VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                    Logger.i(this.TAG, "ExportState enter seek time " + seekTime);
                    VideoFactory.this.seekSource(seekTime);
                    return;
                }
                MediaClipOnDecoderStateListener listener = new MediaClipOnDecoderStateListener();
                for (int i = 0; i < VideoFactory.this.mVideoProject.mMainCliplist.size(); i++) {
                    Clip clip = VideoFactory.this.mVideoProject.mMainCliplist.get(i);
                    clip.setTargetSurface(this.mEncoderSurface);
                    clip.setOnDecoderStateListener(listener);
                    if (i == 0) {
                        clip.startVideo();
                    }
                }
                Logger.i(this.TAG, "ExportState sends EventSourceSeekComplete directly for " + VideoFactory.this.mVideoMime);
                VideoFactory.this.mEventHandler.sendEmptyMessage(12);
                return;
            }
            // With no retry left, the error is kept and EventExportComplete is posted with the
            // error type in arg1 and the text in obj.
            this.mExportError = true;
            VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(7, msgType, 0, errorMessage));
        }

        @Override
        public void onSourceSeekComplete() {
            // After a final failure, a late completion must not start export again.
            if (this.mExportError) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onSourceSeekComplete in export state with bExporting ");
                stringBuilder.append(this.bExporting);
                stringBuilder.append(" mExportError ");
                stringBuilder.append(this.mExportError);
                Logger.e(this.TAG, stringBuilder.toString());
                return;
            }
            // startExport also runs again after the cover frame, when the render thread seeks back
            // to the start point.
            ErrorCode ret = startExport();
            if (ret != ErrorCode.NONE) {
                Logger.e(this.TAG, "startExport failed");
                VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0));
            }
        }

        /**
         * Reports the time since export() and finishes through onStop(true), which tears down
         * writers and threads and returns to the prepared state.
         */
        @Override
        public void onPlayEnd() {
            VideoFactoryReporter.reportExportCost(VideoFactory.this.mExportStartTime, System.currentTimeMillis());
            Logger.i(this.TAG, "export complete");
            onStop(true);
        }

        /**
         * Stays in the export state; only the worker threads stop, and onResume restarts them.
         */
        @Override
        public void onPause() {
            Logger.i(this.TAG, "Pause export");
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.pause();
            }
            if (VideoFactory.this.mAudioThread != null) {
                VideoFactory.this.mAudioThread.pause();
            }
        }

        @Override
        public void onResume() {
            Logger.i(this.TAG, "resume export");
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.startProcess();
            }
            if (VideoFactory.this.mAudioThread != null) {
                VideoFactory.this.mAudioThread.startProcess();
            }
        }

        @Override
        public void onSeek(int iPTS, int iFlag) {
            Logger.i(this.TAG, "Seek in export state pts " + iPTS);
        }

        @Override
        public void onExport(ExportParam param) {
            Logger.i(this.TAG, "exporting, ignore export event!");
        }

        /**
         * isFinish is true on normal completion; a stop request passes false, which also restores
         * the movie portrait parameter after the teardown.
         */
        @Override
        public void onStop(boolean isFinish) {
            Logger.i(this.TAG, "ExportState onStop " + isFinish);
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PAUSE);
            if (!isFinish) {
                VE.releaseCameraSession();
            }
            super.onStop(isFinish);
            if (!isFinish) {
                if (VideoEditorConfig.isEnableMoviePortrait()) {
                    VideoFactory.this.mVideoProject.updateMovieICEffectParam(true);
                }
                VE.reopenCameraSession();
            }
        }

        /**
         * Only records the new surface for the next preview; rendering continues into the encoder
         * surface.
         */
        @Override
        public void onSurfaceChanged(Surface surface, int width, int height) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onSurfaceChanged in state ");
            stringBuilder.append(this.mStateName);
            stringBuilder.append(" width ");
            stringBuilder.append(width);
            stringBuilder.append(" height ");
            stringBuilder.append(height);
            Logger.i(this.TAG, stringBuilder.toString());
            if (VideoFactory.this.mSurface == surface && VideoFactory.this.nSurfaceWidth == width && VideoFactory.this.nSurfaceHeight == height) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("setVideoSurface no change width ");
                stringBuilder.append(width);
                stringBuilder.append(" height ");
                stringBuilder.append(height);
                Logger.i(this.TAG, stringBuilder.toString());
                return;
            }
            VideoFactory.this.mSurface = surface;
            VideoFactory.this.nSurfaceWidth = width;
            VideoFactory.this.nSurfaceHeight = height;
        }

        @Override
        public void onSurfaceDestroy() {
            Logger.i(this.TAG, "onSurfaceDestroy in state " + this.mStateName);
            VideoFactory.this.mSurface = null;
            VideoFactory.this.nSurfaceWidth = 0;
            VideoFactory.this.nSurfaceHeight = 0;
        }

        /**
         * Builds the audio encoder, then the video encoder, then the writers; the export duration
         * is the trim length when a trim applies, else the full duration, e.g. a trim of 2000-7000
         * gives 5000.
         */
        public ErrorCode setupFileWriter(ExportParam param, boolean bFastTryExport) {
            long estimateSize = VideoConverter.estimateConvertedFileSize(VideoFactory.this.getDuration(), param.getEncodeBitrate());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("setupFileWriter estimate FileSize ");
            stringBuilder.append(estimateSize);
            Logger.i(this.TAG, stringBuilder.toString());
            boolean bQC2 = true;
            // Estimates above 2147483648 set the flag handed to createVideoSource.
            if (estimateSize <= 2147483648L) {
                bQC2 = false;
            }
            VideoFactory.this.mAudioEncoder = MediaCodecSource.createAudioSource(VideoEditorConfig.getAudioSampleRate(), 2);
            if (VideoFactory.this.mAudioEncoder == null || !VideoFactory.this.mAudioEncoder.isInitSuccess()) {
                return ErrorCode.UNSUPPORT_AUDIO_CODEC;
            }
            EncoderParams encoderParams = new EncoderParams();
            // In movie portrait mode the project fills extra encoder parameters.
            if (VideoEditorConfig.isEnableMoviePortrait()) {
                VideoFactory.this.mVideoProject.setMovieExportParams(encoderParams);
            }
            VideoFactory videoFactory = VideoFactory.this;
            EncoderParams encoderParams2 = VideoFactory.this.mEncoderParams;
            int encodeWidth = param.getEncodeWidth();
            int encodeHeight = param.getEncodeHeight();
            int encodeBitrate = param.getEncodeBitrate();
            VideoFactory videoFactory2 = VideoFactory.this;
            videoFactory.mVideoEncoder = MediaCodecSource.createVideoSource(encoderParams2, param, encodeWidth, encodeHeight, encodeBitrate, videoFactory2.nVideoFrameRate, videoFactory2.mVideoMime, bFastTryExport, bQC2, VideoFactory.this.isHDR(), param.getAllKeyFrame(), param.getMediaFormat(), encoderParams, VideoFactory.this.mSurfaceConfig);
            if (VideoFactory.this.mVideoEncoder == null || !VideoFactory.this.mVideoEncoder.isInitSuccess()) {
                return ErrorCode.UNSUPPORT_VIDEO_CODEC;
            }
            // The listener waits for both writers when audio goes to its own file.
            MediaFileWriterListener listener = new MediaFileWriterListener(param.getStrExportAudioFile() != null);
            VideoFactory.this.mEncoderVideoFrameCount = 0;
            VideoFactory.this.mEncoderVideoDuration = 0;
            VideoFactory.this.mFileRecorder = new MediaFileWriter(param.getStrExportFile(), param.getRotate());
            if (param.getMediaFormat() != null) {
                VideoFactory.this.mFileRecorder.setExtraParam(param.getMediaFormat());
            }
            if (VideoFactory.this.hasLocation) {
                VideoFactory.this.mFileRecorder.setLocation(VideoFactory.this.mLatitude, VideoFactory.this.mLongitude);
            }
            VideoFactory.this.mFileRecorder.addVideoSource(VideoFactory.this.mVideoEncoder);
            // With an audio path the audio encoder feeds a second writer; otherwise it shares the
            // video writer, which may drop audio from the output.
            if (param.getStrExportAudioFile() != null) {
                VideoFactory.this.mAudioFileRecorder = new MediaFileWriter(param.getStrExportAudioFile());
                VideoFactory.this.mAudioFileRecorder.addAudioSource(VideoFactory.this.mAudioEncoder);
            } else {
                VideoFactory.this.mFileRecorder.addAudioSource(VideoFactory.this.mAudioEncoder);
                VideoFactory.this.mFileRecorder.setDisableExportAudio(param.isDisableExportAudio());
            }
            if (VideoFactory.this.bSetTrimTime) {
                VideoFactory.this.mFileRecorder.setExportDuration(VideoFactory.this.nEndTime - VideoFactory.this.nStartTime);
            } else {
                VideoFactory.this.mFileRecorder.setExportDuration(VideoFactory.this.nDurationMs);
            }
            VideoFactory.this.mFileRecorder.setOnCompletionListener(listener);
            VideoFactory.this.mFileRecorder.setOnExportPercentListener(listener);
            VideoFactory.this.mFileRecorder.setOnErrorListener(listener);
            VideoFactory.this.mFileRecorder.setOnEncoderParameterListener(listener);
            if (VideoEditorConfig.isEnableMoviePortrait()) {
                VideoFactory.this.mFileRecorder.setMetaDataStream(VideoFactory.this.mVideoProject.getMetaDataStream());
                VideoFactory.this.mFileRecorder.setM3aDebugMetaData(VideoFactory.this.mVideoProject.get3aDebugMeta());
            }
            if (VideoFactory.this.mAudioFileRecorder != null) {
                VideoFactory.this.mAudioFileRecorder.setExportDuration(VideoFactory.this.nDurationMs);
                VideoFactory.this.mAudioFileRecorder.setOnCompletionListener(listener);
                VideoFactory.this.mAudioFileRecorder.setOnExportPercentListener(listener);
                VideoFactory.this.mAudioFileRecorder.setOnErrorListener(listener);
            }
            return ErrorCode.NONE;
        }

        /**
         * Runs when the sources have finished seeking; builds writers only when none exist, then
         * starts the layers and the render and audio threads on the encoder path.
         */
        public ErrorCode startExport() {
            Logger.d(TAG, "start export bTryFastExport " + bTryFastExport);
            bVideoEos = false;
            bAudioEos = false;

            if (null == mFileRecorder) {
                ErrorCode err = setupFileWriter(mExportParam, bTryFastExport);
                Logger.i(TAG, "iEncodeWidth x iEncodeHeight: " + mExportParam.getEncodeWidth() + "x" + mExportParam.getEncodeHeight());
                if (ErrorCode.NONE != err) {
                    Logger.e(TAG, "setupFileWriter failed " + err.getValue());
                    return err;
                }

                mEncoderSurface = mVideoEncoder.getInputSurface();
                mFileRecorder.start();

                if (null != mAudioFileRecorder) {
                    mAudioFileRecorder.start();
                }
            }

            if (null == mEncoderSurface) {
                Logger.e(TAG, "get encoder surface failed");
                return ErrorCode.EXPORT_VIDEO_ENC_FAIL;
            }

            // Export has no time source; a new syncer is made for it.
            mTimeSource = null;
            mSyncer = new AVSyncer();

            mMainlayer.start();

            if (null != mBGMLayer) {
                mBGMLayer.start();
            }

            for (int i = 0; i < mAudioLayers.size(); i++) {
                mAudioLayers.get(i).start();
            }

            // enterState tore the preview render thread down, so export builds one with preview
            // mode off, drawing into the encoder surface at the encode size.
            if (mRenderThread == null) {
                mRenderThread = new VideoRenderThread(false);
            }
            mRenderThread.setupSurface(mEncoderSurface, mExportParam.getEncodeWidth(), mExportParam.getEncodeHeight());

            if (mAudioThread == null) {
                mAudioThread = new AudioThread(mAudioEncoder);
            }

            // In export the render thread is the master, so the audio thread holds back when it
            // runs more than 500 ms ahead of the video.
            mSyncer.setMaster(mRenderThread);

            // 如果设置了trim开始的时间，在此处跳转到该位置后在开始导出
            if (bSetTrimTime && nStartTime > 0) {
                Logger.d(TAG, "startExport seek audio video to trim start " + nStartTime);
                mAudioThread.seekTo(nStartTime);
                mRenderThread.seekTo(nStartTime);
            }

            mRenderThread.startProcess();
            // While a cover frame is pending, audio waits; after the cover the render thread seeks
            // back, this method runs again with nFirstFrameptsMS 0, the already-running render
            // thread ignores the second start and the audio thread starts.
            if (nFirstFrameptsMS == 0) {
                mAudioThread.startProcess();
            }
            bExporting = true;

            return ErrorCode.NONE;
        }

    }

    /**
     * Interface definition for a callback to be invoked when an operation
     * has completed.
     */
    public interface OnCompletionListener {
        /**
         * Called with 0 after a stop message that carried this listener as its object.
         */
        void onComplete(int errorCode);
    }

    /**
     * Owns the looper all factory messages run on; the constructor waits until run has made the
     * handler, and run then makes the main EGL pbuffer context current on this thread before
     * looping.
     */
    public class EventHandleThread extends Thread {
        EventHandler mHandler;
        Lock mLock;
        Condition mCondition;
        Looper mLooper;
        
        public EventHandleThread() {
            mLock = new ReentrantLock();
            mCondition = mLock.newCondition();
            try {
                mLock.lock();
                this.start();
                // The lock is held across start(), so run cannot signal before await releases it.
                mCondition.await();
            }
            catch(InterruptedException e){
                Logger.e(TAG, "EventHandleThread constructor exception " + e);
            } finally {
                mLock.unlock();
            }
        }

        public EventHandler getHandler() {
            return mHandler;
        }

        public void quit() {
            // quitSafely lets messages already due run before the loop ends.
            mLooper.quitSafely();
        }

        @Override public void run() {
            this.setName("EventHandler");
            Logger.i(TAG, "EventHandleThread start");
            try {
                mLock.lock();
                Looper.prepare();
                mLooper = Looper.myLooper();
                mHandler =  new EventHandler(mLooper, VideoFactory.this);
                mCondition.signal();
            } finally {
                mLock.unlock();
            }
            try {
                // The EGL context is made after the signal, so messages posted in between wait in
                // the queue until Looper.loop runs; a failure is reported as a play failure with
                // the memory error code.
                mMainEGLHolder = EGLHolder.createEGLHolder(mSurfaceConfig);
                mMainEGLHolder.createPBufferSurface(0, 0);
                mMainEGLHolder.makeCurrent(mMainEGLHolder.getPBufferSurface());
            } catch (Exception e) {
                Logger.e(TAG, "EventHandleThread createEGLHolder fiailed! " + e);
                mEventNotify.notifyPlayFail(ErrorCode.HW_NOT_ENOUGH_MEMORY.getValue(), 0);
            }

            Looper.loop();
            // Runs once the loop has quit after the release message.
            if (mMainEGLHolder != null) {
                mMainEGLHolder.release();
            }
            mHandler = null;
            Logger.i(TAG, "EventHandleThread end");
        }
    }

    /**
     * Holds the factory through a WeakReference, so messages for a factory that has been collected
     * are dropped.
     */
    public static class EventHandler  extends Handler {
        WeakReference<VideoFactory> mVideoFactoryRef;
        /**
         * Both track flags must be set before the state hears onSeekComplete; they are reset on
         * each source seek completion.
         */
        boolean bVideoSeekComplete = false;
        boolean bAudioSeekComplete = false;
        Lock mLock;
        Lock mRelaseLock;
        Condition mReleaseCondition;
        Condition mCondition;

        public EventHandler(Looper looper, VideoFactory factory) {
            super(looper);
            mLock = new ReentrantLock();
            mRelaseLock = new ReentrantLock();
            mReleaseCondition = mRelaseLock.newCondition();
            mCondition = mLock.newCondition();

            mVideoFactoryRef = new WeakReference<VideoFactory>(factory);
        }

        /**
         * Called from the render thread after each shown frame outside export.
         */
        public void onTimeChanged(int time){
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "timechanged " + time);
            }
            sendMessage(obtainMessage(6, time, 0));
        }

        /**
         * Blocks up to 3 s until the release message has run and signalled.
         */
        public void release() {
            try {
                this.mRelaseLock.lock();
                Logger.i(TAG, "release");
                sendEmptyMessage(21);
                mReleaseCondition.awaitNanos(3000000000L);
                Logger.i(TAG, "release done");
            } catch (InterruptedException e) {
                Logger.e(TAG, "EventHandler release exception " + e);
            }finally {
                this.mRelaseLock.unlock();
            }
        }

        /**
         * Waits up to 2 s for the stop message, which signals after the state has stopped.
         */
        public void stopSync() {
            try {
                this.mLock.lock();
                sendEmptyMessage(5);
                mCondition.awaitNanos(2000000000L);
            } catch (InterruptedException e) {
                Logger.e(TAG, "EventHandler stopSync exception " + e);
            } finally {
                this.mLock.unlock();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            VideoFactory factory = this.mVideoFactoryRef.get();
            if (factory == null) {
                Logger.w(TAG, "EventHandler invalid state");
                return;
            }

            String errorMessage;
            switch (msg.what) {
                // Fast seek request: arg1 time, arg2 origin-data flag, obj the size and clip pair.
                case 24:
                    Logger.i(TAG, "handle EventClipFastSeek");
                    factory.mState.onClipFastSeek(msg.arg1, msg.arg2, msg.obj);
                    break;
                // Fast seek result from the render thread; obj is the bitmap, or null.
                case 25:
                    Logger.i(TAG, "handle EventClipFastSeekComplete");
                    Bitmap bitmap = null;
                    if (msg.obj != null) {
                        bitmap = (Bitmap) msg.obj;
                    }
                    factory.mState.onSeekComplete(bitmap);
                    break;
                case 26:
                    factory.mState.onCancelClipFastSeek();
                    break;
                case 1:
                    Logger.v(TAG, "handle EventSeeK to " + msg.arg1 + " in state " + factory.mState.mStateName);
                    factory.mState.onSeek(msg.arg1, msg.arg2);
                    // Time notices queued before the seek are stale once the seek has been handed
                    // to the state.
                    if (hasMessages(6)) {
                        removeMessages(6);
                    }
                    break;
                case 15: {
                    // start seeking within the given preview range
                    int startTime = factory.nPreviewStartTimeMs = msg.arg1;
                    factory.nPreviewEndtimeMs = msg.arg2;
                    factory.mState.onStartSeek(startTime);
                    break;
                }
                case 16:
                    // set trim range and reload the project
                    factory.bSetTrimTime = msg.arg1 < msg.arg2 && msg.arg1 >= 0;
                    factory.nStartTime = msg.arg1;
                    factory.nEndTime = msg.arg2;
                    factory.mState.loadProject();
                    break;
                case 17:
                    factory.mState.onPause();
                    break;
                case 18:
                    factory.mState.onResume();
                    break;
                case 9:
                    Logger.i(TAG, "handle EventLoadProject");
                    factory.mState.loadProject();
                    // Seek completions from before the reload refer to the old layers, so they are
                    // dropped.
                    if (hasMessages(12)){
                        removeMessages(12);
                    }
                    if (hasMessages(3)) {
                        removeMessages(3);
                    }
                    break;
                case 10:
                    // A plain play clears any preview range so playback runs to the end.
                    factory.nPreviewStartTimeMs = -1;
                    factory.nPreviewEndtimeMs = -1;
                    factory.mState.onPreview();
                    break;
                case 8:
                    Logger.i(TAG, "EventExport");
                    factory.mVideoProject.printProjectInfo();
                    // Export clears the preview range so neither worker thread stops at a preview
                    // end.
                    factory.nPreviewStartTimeMs = -1;
                    factory.nPreviewEndtimeMs = -1;
                    factory.mState.onExport((ExportParam)msg.obj);
                    break;
                case 5:
                    factory.nPreviewStartTimeMs = -1;
                    factory.nPreviewEndtimeMs = -1;
                    // Queued pause, resume, completion, progress, seek and error messages are
                    // dropped after the stop, then stopSync waiters are woken and the optional
                    // completion listener in obj is called.
                    factory.mState.onStop(false);
                    removeMessages(17);
                    removeMessages(18);
                    removeMessages(2);
                    removeMessages(7);
                    removeMessages(11);
                    removeMessages(12);
                    removeMessages(3);
                    removeMessages(6);
                    removeMessages(19);
                    removeMessages(20);
                    removeMessages(6);

                    try {
                        this.mLock.lock();
                        mCondition.signalAll();
                    } finally {
                        this.mLock.unlock();
                    }
                    factory.mEventNotify.notifyComplete((OnCompletionListener)msg.obj, 0);
                    break;
                case 22:
                    factory.mState.onSurfaceChanged((Surface)msg.obj, msg.arg1, msg.arg2);
                    break;
                case 23:
                    factory.mState.onSurfaceDestroy();
                    break;
                case 21:
                    // Under the release lock so the waiter in release() wakes only after
                    // onRelease; all queued messages are removed, the looper quits and both
                    // handler fields are cleared.
                    try {
                        this.mRelaseLock.lock();
                        factory.mState.onRelease();
                        removeCallbacksAndMessages(null);
                        mReleaseCondition.signalAll();
                    }finally {
                        this.mRelaseLock.unlock();
                    }
                    factory.mHanlderThread.quit();
                    factory.mHanlderThread = null;
                    factory.mEventHandler = null;
                    break;

                case 19:
                case 20:
                    // The text comes from obj, or is empty; arg1 is the error code and arg2 the
                    // clip index or 0.
                    if(msg.obj != null){
                        errorMessage = msg.obj.toString();
                    }else{
                        errorMessage = "";
                    }
                    factory.mState.onError(msg.arg1,msg.arg2, errorMessage);
                    break;

                case 6: {
                    // Time notices are skipped while a seek is queued, so listeners don't see the
                    // old position jump back.
                    if(!hasMessages(1)) {
                        factory.mEventNotify.notifyTimeChange(msg.arg1);
                    }
                    break;
                }
                case 2:
                    Logger.i( TAG, "handle EventPlayComplete");
                    factory.mState.onPlayEnd();
                    break;
                case 7:
                    errorMessage = "";
                    Logger.v(TAG,  "handle EventExportComplete errorcode " + msg.arg1);

                    if(msg.obj != null){
                        errorMessage = msg.obj.toString();
                    }
                    // Export completion also goes through onPlayEnd, then the listener hears the
                    // result with arg1 as the code.
                    factory.mState.onPlayEnd();
                    factory.mEventNotify.notifyEncodingDone(msg.arg1 != 0, msg.arg1, errorMessage);
                    break;
               case 11:
                factory.mEventNotify.notifyPercentChange(msg.arg1);
                break;
                case 12:
                    Logger.i(TAG, "EventSourceSeekComplete");
                    // A new source seek means new track seeks, so both flags start over.
                    bVideoSeekComplete = false;
                    bAudioSeekComplete = false;
                    factory.mState.onSourceSeekComplete();
                    break;
                case 13:
                    factory.updateEffect();
                    factory.refreshVideo();
                    factory.mEventNotify.notifyUpdateEffectDone();
                    break;
                // Only reports; no state change.
                case 28:
                    VideoFactoryReporter.reportSeekTimeOut(SeekTimeoutCheck);
                    break;
                case 3:
                    Logger.i(TAG, "EventTrackSeekComplete track " + (msg.arg1==0? "video" : "audio"));
                    if(msg.arg1 == 0) {
                        bVideoSeekComplete = true;
                    }else {
                        bAudioSeekComplete = true;
                    }

                    // The state hears the seek is complete only when both video and audio have
                    // reported.
                    if(bAudioSeekComplete && bVideoSeekComplete){
                        factory.mState.onSeekComplete();
                    }
                    break;
                case 30:
                    factory.mState.onWaterMarkChanged();
                    break;
                case 29:
                    // Code 29 reloads effects without redrawing the shown frame.
                    factory.updateEffect();
                    factory.mEventNotify.notifyUpdateEffectDone();
                    break;
                // Needs a project to be set.
                case 14:
                    factory.mVideoProject.releaseGLObjects();
                    break;
                case 27:
                    factory.mState.onSetMute(msg.arg1 == 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands clip lifecycle events to the render thread when clips decode straight into the encoder
     * surface; events are dropped if there is no render thread.
     * <p>
     * Routes clip decoder callbacks to the render thread. Each callback is skipped if the render
     * thread is null.
     */
    public class MediaClipOnDecoderStateListener implements Clip.OnDecoderStateListener {
        /**
         * Asks the render thread to stop the clip whose decoder reached its end at pts.
         */
        @Override
        public void onEos(Clip clip, int pts) {
            Logger.i(VideoFactory.TAG, "onEos clip " + clip + " duration " + pts);
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.stopClip(clip, pts);
            }
        }

        /**
         * The render thread adds pts to the output time and starts the clip at that time, or ends
         * the video when it passes the duration.
         */
        @Override
        public void onRelease(Clip clip, int pts) {
            Logger.i(VideoFactory.TAG, "onRelease clip " + clip + " duration " + pts);
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.renderNextClip(pts);
            }
        }
    }

    /**
     * A seek runs in passes: seek all sources, then the render and audio threads, then wait for
     * both track reports. A newer target during a pass re-seeks video only; once targets stop, one
     * audio-only pass at the final target follows, so scrubbing seeks audio once.
     */
    public class SeekingState extends VideoState {

        private final String TAG = VideoFactory.TAG + "_SeekingState";

        /**
         * Whether to play once the seek finishes; pause clears it, resume, preview and
         * start-after-seek set it.
         */
        boolean bNeedStart = false;
        // video and audio
        int mSeekFormat = 1610612736;
        /**
         * Tracks already sought at the current target; missing the audio bit triggers the
         * audio-only pass.
         */
        int mSeekedFormat = 0;
        /**
         * Newest target received during a seek, -1 when none; the same target as the running seek
         * is not kept.
         */
        int mPendingSeekPos = -1;
        Lock mSeekLock = new ReentrantLock();
        /**
         * Reused for every pass; seekSource clears it before adding layers.
         */
        final LayerSeekAction mListener = new LayerSeekAction();

        /**
         * A fast seek asked for during a timeline seek is kept here and started when the seek ends
         * without playback.
         */
        int mClipFastSeekingPendingPos = -1;
        int mClipFastSeekingParam2 = -1;
        Pair<Size, Clip> mFastSeekingPair = null;


        public SeekingState() {
            mStateName = "Seeking";
        }

        @Override
        public void enterState(StateMachine.StateParam param) {
            super.enterState(param);
            synchronized (this) {
                // Guarded by the state object, the same monitor getCurrentPosition uses.
                nSeekTimeMs = param.param1;
            }

            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.SEEK);
            bNeedStart = param.param2 == 1;
            Logger.d(TAG, "SeekingState enter seek time " + param.param1 + " bNeedStart " + bNeedStart);
            prepareThreads();
            // Audio already queued in the player belongs to the old position, so it is flushed.
            mAudioPlayer.flush();
            // Both stops block until the worker thread has handled its stop message.
            mRenderThread.stopProcess();
            mAudioThread.stopProcess();
            mSeekFormat = 1610612736;
            seekSource(mListener, nSeekTimeMs, 1610612736);
            mSeekedFormat = mSeekFormat;
        }

        @Override
        public void exitState() {
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.SEEK, VE.VideoFactoryState.PAUSE);
            mPendingSeekPos = -1;
            bNeedStart = false;
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;

            // Clips go back to normal seeking once the factory leaves seeking.
            setContinuousSeekIntermediateOnClips(false);

            super.exitState();
        }

        @Override
        public void loadProject() {
            Logger.i(TAG, "loadProject stop seeking!");
            super.loadProject();
        }

        @Override
        public void onStartSeek(int offset) {
            Logger.d(TAG, "onStartSeek in seeking " + offset);
            // Start seeking within the preview range always plays afterwards.
            onSeek(offset, 0);
            bNeedStart = true;
        }

        @Override
        public void onSeek(int offset, int iAfterSeekOperation) {
            Logger.d(TAG, "Seeking state onSeek to " + offset + ", startAfterSeek = " + iAfterSeekOperation);
            mPendingSeekPos = offset;
            if (mPendingSeekPos == nSeekTimeMs) {
                mPendingSeekPos = -1;
            }

            if (mPendingSeekPos != -1 && mRenderThread.isPreviewMode) {
                // the pending position is sought in onSeekComplete
            }

            // A later seek can ask to play afterwards but cannot cancel an earlier request.
            if (iAfterSeekOperation == 1) {
                bNeedStart = true;
            }
        }

        @Override
        public void onResume() {
            Logger.i(TAG, "Resume in Seeking state");
            bNeedStart = true;
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "onPause in Seeking");
            bNeedStart = false;
        }

        @Override
        public void onPlayEnd() {
            Logger.w(TAG, "onPlayEnd in seeking state");
        }

        @Override
        public void onPreview() {
            Logger.i(TAG, "onPreview in Seeking");
            bNeedStart = true;
        }

        @Override
        public void onSeekComplete() {
            Logger.d(TAG, "onSeekComplete state " + mStateName + " seek pts " + nSeekTimeMs
                    + "," + "ExternalState=" + mExternalState + ","
                    + "NeedStart=" + bNeedStart);

            try {
                mSeekLock.lock();
                // A newer target re-seeks only video at that target and leaves audio for later.
                if (mPendingSeekPos != -1) {
                    nSeekTimeMs = mPendingSeekPos;

                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "mPendingSeekPos " + nSeekTimeMs + ", and need seek video again");
                    }

                    // video only
                    mSeekFormat = 1073741824;
                    seekSource(mListener, nSeekTimeMs, 1073741824);
                    mSeekedFormat = mSeekFormat;
                    mPendingSeekPos = -1;
                    return;
                } else if (!(VE.formatContain(mSeekedFormat, 536870912))) {

                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "mPendingSeekPos " + nSeekTimeMs + ", and need seek audio again");
                    }

                    // audio only
                    mSeekFormat = 536870912;
                    seekSource(mListener, nSeekTimeMs, 536870912);
                    mSeekedFormat |= mSeekFormat;
                    return;
                }
            } finally {
                mSeekLock.unlock();
            }

            // The seek has finished, so no timeout report is needed.
            mEventHandler.removeMessages(28);
            mSyncer.reset();

            // The player is paused, emptied and rebased so its clock starts at the target.
            if (null != mAudioPlayer) {
                Logger.d(TAG, "onSeekComplete audio rebase pts " + nSeekTimeMs);
                mAudioPlayer.pause();
                mAudioPlayer.flush();
                mAudioPlayer.rebase(nSeekTimeMs);
            }
            mEventNotify.notifySetTimeDone(nSeekTimeMs);
            // Cleared so getCurrentPosition falls back to the output time.
            nSeekTimeMs = -1;

            // Playback wins over a deferred fast seek, which in turn wins over pausing.
            if (bNeedStart) {
                bNeedStart = false;
                changeToState(mPlayState);
            } else {
                if (null != mFastSeekingPair && mClipFastSeekingPendingPos != -1) {
                    Logger.i(TAG, "change state from Seeking to ClipFastSeekingState");
                    changeToState(mClipFastSeekingState, mClipFastSeekingPendingPos, mClipFastSeekingParam2,
                            mFastSeekingPair);
                } else {
                    changeToState(mPauseState);
                }
            }
        }

        /**
         * Runs after all layers finished seeking; a track not in this pass reports itself done at
         * once, e.g. an audio-only pass posts the video report here and lets the audio thread post
         * its own.
         */
        @Override
        public void onSourceSeekComplete() {
            Logger.d(TAG, "onSourceSeekComplete " + nSeekTimeMs);
            boolean isContinuous;
            synchronized (this) {
                isContinuous = mPendingSeekPos != -1;
            }
            // Clips seek in continuous mode while another target is waiting.
            setContinuousSeekIntermediateOnClips(isContinuous);
            Logger.d(TAG, "onSourceSeekComplete isContinuous=" + isContinuous + " nSeekTimeMs=" + nSeekTimeMs);
            if (VE.formatContain(mSeekFormat, 1073741824)) {
                mRenderThread.seekTo(nSeekTimeMs);
            } else {
                mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 0, 0));
            }

            if (VE.formatContain(mSeekFormat, 536870912)) {
                mAudioThread.seekTo(nSeekTimeMs);
            } else {
                mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 1, 0));
            }
        }

        /**
         * Deferred until the timeline seek finishes; only the newest request is kept.
         */
        @Override
        public void onClipFastSeek(final int seekTimeMs, final int isOriginData, final Object object) {
            if (null == object) {
                Logger.e(TAG, "invalid onClipFastSeek, clip is null");
                return;
            }
            mClipFastSeekingPendingPos = seekTimeMs;
            mClipFastSeekingParam2 = isOriginData;
            try {
                mFastSeekingPair = (Pair<Size, Clip>) object;
            } catch (Exception e) {
                Logger.e(TAG, mStateName + " onClipFastSeek error " + e);
            }
        }

        @Override
        public void onCancelClipFastSeek() {
            Logger.d(TAG, "onCancelClipFastSeek in state " + mStateName);
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;
        }

        /**
         * Answers with the newest pending target, else the running target, else the last output
         * time.
         */
        @Override
        public int getCurrentPosition() {
            synchronized (this) {
                if (mPendingSeekPos != -1) {
                    Logger.i(TAG, "getCurrentPosition in seeking, return mPendingSeekPos " + mPendingSeekPos);
                    return mPendingSeekPos;
                }

                if (nSeekTimeMs != -1) {
                    Logger.i(TAG, "getCurrentPosition in seeking, return nSeekTimeMs " + nSeekTimeMs);
                    return nSeekTimeMs;
                }

                Logger.i(TAG, "getCurrentPosition in seeking, return nVideoOutputPtsMs " +
                        nVideoOutputPtsMs);
                return nVideoOutputPtsMs;
            }
        }
    }

    /**
     * The threads stay alive but idle, so resume and preview return to PlayState, whose
     * prepareThreads keeps the existing threads.
     */
    public class PauseState extends VideoState {
        private final String TAG = VideoFactory.TAG + "_PauseState";

        public PauseState() {
            mStateName = "Paused";
        }

        @Override
        public void enterState(StateMachine.StateParam param) {
            super.enterState(param);
            Logger.i(TAG, "pause enter");
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PAUSE);
            // Each thread pauses through its own handler; the player stops its output.
            if (mRenderThread != null) {
                mRenderThread.pause();
            }
            if (null != mAudioThread) {
                mAudioThread.pause();
            }
            if (null != mAudioPlayer) {
                mAudioPlayer.pause();
            }
            changeExternalState(StateIdle);
        }

        @Override
        public void onResume() {
            Logger.i(TAG, "resume play");
            changeToState(mPlayState);
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "onPause in PauseState");
        }

        @Override
        public void onPreview() {
            Logger.i(TAG, "startPreview in PauseState");
            changeToState(mPlayState);
        }
    }

    /**
     * Flow: enterState stops the threads and seeks the clip; its seek completion calls
     * onSourceSeekComplete, which asks the render thread for a bitmap; the result comes back to
     * onSeekComplete, which repeats for a newer request or delivers the bitmap.
     */
    public class ClipFastSeekingState extends VideoState {
        private final String TAG = VideoFactory.TAG + "_FastSeekingState";

        /**
         * The size and clip being rendered now.
         */
        Pair<Size, Clip> mSizeClipPair = null;
        int nClipFastSeekTimeMs = -1;
        int mIsOriginData = -1;
        /**
         * Newest fast seek asked for while one is running, -1 when none.
         */
        int mClipFastSeekingPendingPos = -1;
        int mClipFastSeekingParam2 = -1;
        Pair<Size, Clip> mFastSeekingPair = null;
        /**
         * A timeline seek asked for during the fast seek; it runs after the bitmap is delivered.
         */
        int mPendingSeekPos = -1;

        public ClipFastSeekingState() {
            mStateName = "ClipFastSeekingState";
        }

        @Override
        public void enterState(StateMachine.StateParam param) {
            super.enterState(param);
            synchronized (this) {
                nClipFastSeekTimeMs = param.param1;
                mIsOriginData = param.param2;
                try {
                    // param.object is the Pair built by clipFastSeekTo.
                    mSizeClipPair = (Pair<Size, Clip>) param.object;
                } catch (Exception e) {
                    Logger.e(TAG, mStateName + " enterState error " + e);
                    return;
                }
            }

            Logger.d(TAG, "ClipFastSeekingState enter seek time " + param.param1);

            prepareThreads();
            mRenderThread.stopProcess();
            mAudioThread.stopProcess();

            // Starts the clip's video and seeks it, with completion coming back through
            // EventSourceSeekComplete.
            clipFastSeekSource(nClipFastSeekTimeMs, mSizeClipPair.second);
        }

        @Override
        public void exitState() {
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;
        }

        @Override
        public void onCancelClipFastSeek() {
            Logger.d(TAG, "onCancelClipFastSeek in state " + mStateName);
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;
        }

        @Override
        public void onClipFastSeek(final int seekTimeMs, final int isOriginData, final Object object) {
            if (null == object) {
                Logger.e(TAG, "invalid onClipFastSeek, clip is null");
                return;
            }
            mClipFastSeekingPendingPos = seekTimeMs;
            mClipFastSeekingParam2 = isOriginData;
            try {
                mFastSeekingPair = (Pair<Size, Clip>) object;
            } catch (Exception e) {
                Logger.e(TAG, mStateName + " onClipFastSeek error " + e);
            }
        }

        /**
         * Resume, pause and preview are ignored until the fast seek finishes.
         */
        @Override
        public void onResume() {
            Logger.i(TAG, "onResume in ClipFastSeekingState");
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "onPause in ClipFastSeekingState");
        }

        @Override
        public void onPreview() {
            Logger.i(TAG, "onPreview in ClipFastSeekingState");
        }

        @Override
        public void onSourceSeekComplete() {
            Logger.d(TAG, "onSourceSeekComplete state " + mStateName + " seek pts " + nClipFastSeekTimeMs);

            // The render thread draws the clip at the target into a bitmap of the requested size
            // and posts it back.
            mRenderThread.clipFastSeekTo(nClipFastSeekTimeMs, mIsOriginData, mSizeClipPair);
        }

        @Override
        public void onSeekComplete(final Bitmap bitmap) {
            Logger.i(TAG, "onSeekComplete state " + mStateName + " seek pts "
                    + nClipFastSeekTimeMs + " Clip " + mSizeClipPair.second
                    + " bitmap " + bitmap + " outSize:" + mSizeClipPair.first);
            // A newer request supersedes this one: its bitmap is recycled and the clip is sought
            // again.
            if (mClipFastSeekingPendingPos != -1 && null != mFastSeekingPair) { // 需要再去seek
                nClipFastSeekTimeMs = mClipFastSeekingPendingPos;
                mSizeClipPair = mFastSeekingPair;
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "mPendingSeekPos " + mClipFastSeekingPendingPos
                            + ", and need seekSource again " + mStateName);
                }
                if (null != bitmap) {
                    bitmap.recycle();
                }
                clipFastSeekSource(nClipFastSeekTimeMs, mSizeClipPair.second);
                mClipFastSeekingPendingPos = -1;
                mFastSeekingPair = null;
            } else { // 本次fastseek完成
                // The finished bitmap goes to the capture notify with the time it was taken at.
                if (null != mBitmapCaptureNotify) {
                    mBitmapCaptureNotify.onBitmapCaptureNotify(bitmap, nClipFastSeekTimeMs);
                }
                mSyncer.reset();
                nClipFastSeekTimeMs = -1;
                mIsOriginData = -1;
                Logger.d(TAG, "onSeekComplete event done in state " + mStateName);
                // A timeline seek asked for meanwhile runs next through the default onSeek;
                // otherwise the factory pauses.
                if (mPendingSeekPos != -1) {
                    super.onSeek(mPendingSeekPos, 0);
                    mPendingSeekPos = -1;
                } else {
                    changeToState(mPauseState);
                }
            }
        }

        @Override
        public void onSeek(int offset, int iAfterSeekOperation) {
            Logger.d(TAG, "ClipFastSeekingState state onSeek " + offset);
            mPendingSeekPos = offset;
        }
    }

    /**
     * Default handling for every state; each concrete state overrides only the events it treats
     * differently.
     */
    public abstract class VideoState extends StateMachine {
        String mStateName;

        @Override
        public void changeToState(StateMachine machine, int i, int i1, Object o) {
            // Switching to the current state does nothing, so enterState never runs twice in a
            // row.
            if (mState != machine) {
                exitState();
                mState = (VideoState) machine;
                StateMachine.StateParam param = new StateMachine.StateParam(i, i1, o);
                mState.enterState(param);
            }
        }

        /**
         * The time of the frame last shown.
         */
        public int getCurrentPosition() {
            if (Logger.getIsDebug()) {
                StringBuilder sb=new StringBuilder();
                sb.append("getCurrentPosition in state ");
                sb.append(mStateName);
                sb.append(" ");
                LogHelper.logPosition(nVideoOutputPtsMs,sb,
                        TAG);
            }
            return nVideoOutputPtsMs;
        }


        @Override
        public void enterState(StateParam param) {
            StringBuilder sb=new StringBuilder();
            sb.append("enter state ");
            LogHelper.logState(sb,mStateName,TAG);

        }

        @Override
        public void exitState() {
            StringBuilder sb=new StringBuilder();
            sb.append("exit state ");
            LogHelper.logState(sb,mStateName,TAG);

        }

        /**
         * Any state starts export when asked; ExportState overrides this to ignore it.
         */
        public void onExport(ExportParam exportParam) {
            StringBuilder sb=new StringBuilder();
            sb.append("Export in state ");
            LogHelper.logState(sb,mStateName,TAG);
            changeToState(mExportState, 0, 0, exportParam);
        }

        public void onPreview() {
            StringBuilder sb=new StringBuilder();
            sb.append("startPreview in state ");
            LogHelper.logState(sb,mStateName,TAG);
        }


        public void onPause() {
            if (Logger.getIsDebug())
                Logger.v(TAG, "Pause in state " + mStateName);
        }


        /**
         * Tells the listener playback ended, then returns to the prepared state.
         */
        public void onPlayEnd() {
            mEventNotify.notifyPlayEnd();
            changeToState(mPrepareSate);
        }

        public void onPrepare() {
            StringBuilder sb=new StringBuilder();
            sb.append("call onPrepare in Error state ");
            LogHelper.logState(sb,mStateName,TAG);
        }


        /**
         * Starts a fast seek from any state; SeekingState defers it and ClipFastSeekingState
         * queues it.
         */
        public void onClipFastSeek(int nPtsMs, int nExtra, Object infoObj) {
            if (infoObj == null) {
                Logger.e(TAG, "invalid onClipFastSeek, clip is null");
                return;
            }
            StringBuilder sb=new StringBuilder();
            sb.append("onClipFastSeek in state ");
            sb.append(mStateName);
            sb.append(" pts ");
            sb.append(nPtsMs);
            sb.append(" clip@");
            sb.append(infoObj.hashCode());
            Logger.i(TAG, sb.toString());
            changeToState(mClipFastSeekingState, nPtsMs, nExtra, infoObj);
        }


        public void onCancelClipFastSeek() {
            StringBuilder sb=new StringBuilder();
            sb.append("onCancelClipFastSeek in state ");
            LogHelper.logState(sb,mStateName,TAG);
        }


        /**
         * Reports the code and clip index to the listener as a play failure.
         */
        public void onError(int i, int i1, String s) {
            StringBuilder sb=new StringBuilder();
            sb.append("VideoState onError ");
            sb.append(i);
            sb.append(" clip ID ");
            sb.append(i1);
            sb.append(" in state");
            sb.append(mStateName);
            Logger.e(TAG, sb.toString());
            mEventNotify.notifyPlayFail(i, i1);

        }

        /**
         * Rebuilds the timeline from the project: stops everything, clears the main layer, applies
         * theme templates around the user clips, restores per-clip settings, picks background
         * music, rebuilds the audio layers, loads effects and ends in the prepared state.
         */
        public void loadProject() {
            if (mVideoProject == null) {
                Logger.e(TAG, "loadProject failed VideoProject not set");
                return;
            }
            List<OverlayItem> overlayItem = mVideoProject.getOverlayItemList();
            List<Clip> clipList = mVideoProject.getPrimaryItems();

            StringBuilder sb=new StringBuilder();
            sb.append("loadProject in state ");
            sb.append(mState.mStateName);
            sb.append(" project:");
            sb.append(mVideoProject.hashCode());
            sb.append(",clipCount=");
            sb.append(clipList.size());

            Logger.i(TAG, sb.toString());

            // Threads must stop before the main layer is cleared and refilled.
            stopSourceAndThreads();

            mMainlayer.clearClip();

            //为用户的图片和媒体片段设置扩展特效的副本
            if (mVideoProject.getExtendEffect() != null) {
                // Each image or media clip gets its own clone of the project's extend effect.
                for (int j = 0; j < clipList.size(); j++) {
                    Clip c = clipList.get(j);
                    if (c instanceof ImageClip || c instanceof MediaClip) {
                        c.setExtendEffect(mVideoProject.getExtendEffect().clone());
                    }
                }
            }

            Theme theme = mVideoProject.getTheme();
            // When the theme has been removed, every clip's theme effect, transition and loop are
            // cleared.
            if (mTheme != null && theme == null) {
                Logger.i(TAG, "loadProject theme = null, clear all theme effect!");
                Iterator<Clip> clipIterator = clipList.iterator();
                while (clipIterator.hasNext()) {
                    Clip c = (Clip) clipIterator.next();
                    c.setEffectType(Clip.EffectType.NONE);
                    c.resetEffect();
                    c.resetTransition();
                    if (c instanceof MediaClip) {
                        ((MediaClip) c).setMediaLoop(false);
                    }
                    Clip.EffectParameters e = c.getEffectParameters();
                    if (e != null) {
                        c.setEffectParameters(e.buildUpon().build(), null);
                    }
                }
            }
            if (mTheme != null && mTheme != theme) {
                mTheme.releaseResource();
            }

            mTheme = theme;
            // The project's strategy wins; otherwise extensible and picture-film themes mix
            // transitions and everything else runs them one by one.
            MainLayer.TransitionStrategyMode transitionStrategyMode = mVideoProject.getTransitionStrategyMode();
            if (transitionStrategyMode != MainLayer.TransitionStrategyMode.TransitionStrategyNone) {
                mMainlayer.setMixTransitionMode(transitionStrategyMode);
            } else if (mTheme != null && (mTheme instanceof ExtensibleTheme || mTheme instanceof PicFilmTheme)) {
                mMainlayer.setMixTransitionMode(MainLayer.TransitionStrategyMode.TransitionStrategyMix);
            } else {
                mMainlayer.setMixTransitionMode(MainLayer.TransitionStrategyMode.TransitionStrategyOneByOne);
            }

            // Theme templates apply only to themes other than VideoTheme; they consume user clips
            // from userClips as they go.
            if (theme != null && !(theme instanceof VideoTheme)) {
                mTheme.setAspect(VideoEditorConfig.getAspectRatio());
                Logger.i(TAG, "loadProject " + mTheme.getName());
                List<Clip> userClips = new ArrayList<>();
                for (Clip c : clipList) {
                      userClips.add(c);
                }
                Template template;
                List<Template> templateList = theme.getOuttroTemplates();
                if (templateList != null && templateList.size() > 0) {
                    Logger.i(TAG, "loadProject theme clip count out: " + templateList.size());
                    for (int index = 0; index < templateList.size(); index++) {
                        // Outro templates are walked from the last and each is inserted at 0, so
                        // they end up in list order; a user-clip template takes a clip from the
                        // end.
                        template = (Template) templateList.get(templateList.size() - 1 - index);
                        Clip c;
                        if (template.getResourceType() == Template.ResourceType.Video) {
                            VideoClip videoClip = new VideoClip(template.getResourcePath());
                            c = videoClip;
                            Logger.i(TAG, "loadProject resource type video path: " + template.getResourcePath());
                            if ((theme instanceof SameStyleTheme) && template.getEffectDuration() > 0) {
                                videoClip.setPlayTime(0, template.getEffectDuration());
                            }
                        } else if (template.getResourceType() == Template.ResourceType.Image) {
                            c = new ImageClip(template.getResourcePath());
                            Logger.i(TAG, "loadProject resource type image path: " + template.getResourcePath());
                        } else if (userClips.size() == 0) {
                            break;
                        } else {
                            //取出最后一个用户片段
                            c = (Clip) StringUtils2.pick(1, userClips);
                            userClips.remove(userClips.size() - 1);
                            Logger.i(TAG, "loadProject add userclip " + c);
                        }
                        // The loop stops when a user-clip template finds no clips left.
                        mMainlayer.addClip(0, c, template);
                    }
                }
                templateList = theme.getIntroTemplates();
                int i;
                if (templateList == null || templateList.size() <= 0) {
                    i = 0;
                } else {
                    Logger.i(TAG, "loadProject theme clip count in: " + templateList.size());
                    i = 0;
                    for (int index = 0; index < templateList.size(); index++) {
                        template = (Template) templateList.get(index);
                        Clip c;
                        if (template.getResourceType() == Template.ResourceType.Video) {
                            VideoClip videoClip = new VideoClip(template.getResourcePath());
                            c = videoClip;
                            if ((theme instanceof SameStyleTheme) && template.getEffectDuration() > 0) {
                                videoClip.setPlayTime(0, template.getEffectDuration());
                            }
                            if (Logger.getIsDebug()) {
                                Logger.v(TAG, "resource type video path: " + template.getResourcePath());
                            }
                        } else if (template.getResourceType() == Template.ResourceType.Image) {
                            c = new ImageClip(template.getResourcePath());
                            if (Logger.getIsDebug()) {
                                Logger.v(TAG, "resource type image path: " + template.getResourcePath());
                            }
                        } else if (userClips.size() == 0) {
                            break;
                        } else {
                            c = userClips.get(0);
                            userClips.remove(0);
                            Logger.i(TAG, "loadProject add userclip " + c);
                        }
                        // Intro templates go in at the front in list order, taking user clips from
                        // the front.
                        mMainlayer.addClip(i, c, template);
                        i = i + 1;
                    }
                }

                templateList = theme.getLoopTemplates();
                if (templateList != null && templateList.size() > 0) {
                    Logger.i(TAG, "loadProject theme clip count loop: " + templateList.size());
                    int loopTemplatesAdd = 0;
                    int index = 0;
                    // Loop templates repeat in order, inserted after the intros, until a user-clip
                    // template finds no clips left.
                    while (true) {
                        template = (Template) templateList.get(index % templateList.size());
                        Clip loopClip;
                        if (template.getResourceType() == Template.ResourceType.Video) {
                            VideoClip videoClip = new VideoClip(template.getResourcePath());
                            loopClip = videoClip;
                            if ((theme instanceof SameStyleTheme) && template.getEffectDuration() > 0) {
                                videoClip.setPlayTime(0, template.getEffectDuration());
                            }
                            if (Logger.getIsDebug()) {
                                Logger.v(TAG, "loadProject resource type video path: " + template.getResourcePath());
                            }
                            mMainlayer.addClip(loopTemplatesAdd + i, loopClip, template, 0);
                            loopTemplatesAdd = loopTemplatesAdd + 1;
                        } else if (template.getResourceType() == Template.ResourceType.Image) {
                            loopClip = new ImageClip(template.getResourcePath());
                            if (Logger.getIsDebug()) {
                                Logger.v(TAG, "loadProject resource type image path: " + template.getResourcePath());
                            }
                            mMainlayer.addClip(loopTemplatesAdd + i, loopClip, template, 0);
                            loopTemplatesAdd = loopTemplatesAdd + 1;
                        } else if (template.getResourceType() != Template.ResourceType.None) {
                            if (userClips.size() == 0) {
                                break;
                            }
                            loopClip = userClips.get(0);
                            userClips.remove(0);
                            mMainlayer.addClip(loopTemplatesAdd + i, loopClip, template, 0);
                            loopTemplatesAdd = loopTemplatesAdd + 1;
                        }
                        index = index + 1;
                    }
                }



                Clip mainClip;
                if (!clipList.isEmpty()) {
                    mainClip = (Clip) clipList.get(0);
                } else {
                    mainClip = null;
                }
                int head_duration;
                // When the first loop template has no resource and the first user clip has no head
                // effect, the template's effect duration becomes the clip's head duration.
                if (mainClip != null && !templateList.isEmpty() && ((Template) templateList.get(0)).getResourceType() == Template.ResourceType.None && !mainClip.hasHeadEffect()) {
                    head_duration = ((Template) templateList.get(0)).getEffectDuration();
                    mainClip.setIndHeadDuration(head_duration);
                }
                // User clips not used by any template are appended without theme effects.
                if (userClips.size() > 0) {
                    for (int j = 0; j < userClips.size(); j++) {
                        Clip remaining = (Clip) userClips.get(j);
                            Logger.i(TAG, "loadProject clip without theme " + remaining);
                            mMainlayer.addClip(remaining);
                    }
                    userClips.clear();
                }
            } else {
                for (Clip clip : clipList) {
                    mMainlayer.addClip(clip);
                }
            }
            for (int j = 0; j < clipList.size(); j++) {
                Clip clip = (Clip) clipList.get(j);
                // Each primary clip is marked as a main clip and given the render frame rate; out
                // animations on their text and title are cleared.
                clip.setMainClip(true);
                clip.setRenderFrameRate(nVideoFrameRate);
                if (mTheme != null) {
                    if ((mTheme instanceof ExtensibleTheme) || (mTheme instanceof PicFilmTheme)) {
                        if (mTheme instanceof ExtensibleTheme) {
                            clip.setEffectType(Clip.EffectType.ExtensibleTheme);
                        } else if (mTheme instanceof PicFilmTheme) {
                            clip.setEffectType(Clip.EffectType.PicFilmTheme);
                        }
                    }
                }
                if (clip.getTextOverlay() != null) {
                    TextOverlay t = clip.getTextOverlay();
                    t.setAnimationPathOut(null);
                    t.setAnimationOutTimeMs(-1);
                }
                if (clip.getTitle() != null) {
                    TextOverlay title = clip.getTitle();
                    title.setAnimationPathOut(null);
                    title.setAnimationOutTimeMs(-1);
                }
            }
            // Music is chosen again on every load: the same-style template's music first, then the
            // project's custom music or the theme's music, each later call replacing the earlier
            // layer.
            mBGMLayer = null;
            SameStyleTemplate sameStyleTemplate = mVideoProject.getSameStyleTheme();
            if (sameStyleTemplate != null) {
                setBackGroundMusicSource(sameStyleTemplate.getBackGroundMusic(), 0, false);
            }
            if (mVideoProject.getBackgroundMusicType() == VideoProject.BackgroundMusicType.Custom) {
                String s = mVideoProject.getBackgroundMusicPath();
                if (!(s == null && mVideoProject.getBackgroundMusicDescriptor() == null)) {
                    setBackGroundMusicSource(s, mVideoProject.getBackgroundMusicStartTime(), mVideoProject.isRepeatBackgroundMusic());
                }
            } else if (theme != null) {
                String themeMusic = theme.getBackGroundMusic();
                if (themeMusic != null && !mVideoProject.isCancelThemeBackgroundMusic()) {
                    setBackGroundMusicSource(themeMusic, 0, mVideoProject.isRepeatBackgroundMusic());
                }
            }
            // The list is rebuilt from the project's audio layers, TTS text overlays and the head
            // clip's music layer, replacing layers added by onTTSChange.
            mAudioLayers.clear();
            List<AudioLayer> audioLayers = mVideoProject.getAudioLayerList();
            for (int j = 0; j < audioLayers.size(); j++) {
                mAudioLayers.add(audioLayers.get(j));
            }
            for (int j = 0; j < overlayItem.size(); j++) {
                OverlayItem item = overlayItem.get(j);
                if (item instanceof TextOverlay) {
                    TextOverlay textOverlay = (TextOverlay) item;
                    if (textOverlay.getTTSParameters() != null) {
                        AudioLayer audioLayer = textOverlay.getAudioLayer();
                        if (audioLayer != null) {
                            mAudioLayers.add(audioLayer);
                        }
                    }
                }
            }
            Clip headClip = mVideoProject.getClip(0, true);
            if (headClip instanceof VideoHeadClip) {
                AudioLayer musicLayer = ((VideoHeadClip) headClip).getMusicLayer();
                if (musicLayer != null) {
                    mAudioLayers.add(musicLayer);
                }
            }
            // Effects load before the duration is read, since they can change it.
            updateEffect();
            mMainlayer.setTimelieEffectManager(mVideoProject.getTimelineEffectManager());
            setClipListener();
            nDurationMs = mMainlayer.getDuration();
            if (mTheme != null && (mTheme instanceof VendorVideoTheme)) {
                ((VendorVideoTheme) mTheme).setRenderDuration(mVideoProject.calVideoThemeRenderDuration());
            }
            // In movie portrait mode the listener gets the current focus points and video dropping
            // is turned off.
            if (VideoEditorConfig.isEnableMoviePortrait() && mVideoProject.mMainCliplist.size() > 0) {
                LinkedList<FocusPoint> newPoint = mVideoProject.getMovieFocusPoint();
                mEventNotify.notifyMovieFocusPointChanged(0, newPoint);
                bEnableVideoDrop = false;
            }
            mEventNotify.notifyContentChanged();
            StringBuilder completeLog = new StringBuilder();
            completeLog.append("loadProject complete nDurationMs ");
            LogHelper.logValue(nDurationMs, completeLog, TAG);

            // The load has finished, so the factory settles in the prepared state.
            mLoadProjecting = false;
            changeToState(mPrepareSate);
            VideoFactoryReporter.reportLoadEffect(mVideoProject);
            VideoFactoryReporter.reportDuration(nDurationMs);
        }

        /**
         * Stops everything, releases the project's overlays, titles, movie managers and cover
         * clip, detaches view, theme and template manager, and returns to the init state; notices
         * stop after this since mEventNotify is null.
         */
        public void onRelease() {
            StringBuilder sb=new StringBuilder();
            sb.append("Release in state ");
            LogHelper.logState(sb,mStateName,TAG);
            stopSourceAndThreads();
            if (mVideoProject != null) {
                mVideoProject.setExtendEffect(null);
                mVideoProject.addDataChangeListener(null);
                List<OverlayItem> overlayItemList = mVideoProject.getOverlayItemList();
                for (int j = 0; j < overlayItemList.size(); j++) {
                    overlayItemList.get(j).release();
                }
                List<Clip> clipList = mVideoProject.getPrimaryItems();
                for (int j = 0; j < clipList.size(); j++) {
                    Clip clip = clipList.get(j);
                    if (clip.getTextOverlay() != null) {
                        clip.getTextOverlay().release();
                    }
                    if (clip.getTitle() != null) {
                        clip.getTitle().release();
                    }
                    MovieManager movieManager = clip.getMovieManager();
                    if (movieManager != null) {
                        movieManager.release();
                    }
                    clip.setOnErrorListener(null);
                }
                if (mVideoProject.getCoverClip() != null) {
                    mVideoProject.getCoverClip().stopVideo();
                }
                mVideoProject = null;
            }
            mMainListner = null;
            mAudioLayers.clear();
            if (mThemeView != null) {
                mThemeView.setVideoSurfaceListener(null);
                mThemeView = null;
            }
            if (mTheme != null) {
                mTheme.releaseResource();
                mTheme = null;
            }
            if (mTemplateEffectManager != null) {
                mTemplateEffectManager.release();
                mTemplateEffectManager = null;
            }
            nVideoOutputPtsMs = 0;
            mEventNotify = null;
            FaceLibrary.release();
            changeToState(mInitSate);
        }
        /**
         * Seeks to the given time and plays afterwards.
         */
        public void onStartSeek(int device){

            LogConcat.appendAndLog(new StringBuilder("StartSeek in state "), mStateName, VideoFactory.TAG);

            changeToState(mSeekingState, device, 1, null);
        }



        /**
         * Tears down in order: writers with their listeners removed first so no callbacks arrive
         * during stop, the render thread (joined), encoders, layers, overlays, audio layers,
         * timeline effects except the extend effect, the audio thread (joined), the player and the
         * syncer. Safe to call twice, as each step checks for null.
         */
        public void stopSourceAndThreads(){
            // 主混音流文件写入
            if(mFileRecorder != null){
                mFileRecorder.setOnCompletionListener(null);
                mFileRecorder.setOnExportPercentListener(null);
                mFileRecorder.setOnErrorListener(null);
                mFileRecorder.setOnEncoderParameterListener(null);
                mFileRecorder.stop();
                mFileRecorder = null;
            }
            // 音频文件写入
            if(mAudioFileRecorder != null){
                mAudioFileRecorder.setOnCompletionListener(null);
                mAudioFileRecorder.setOnExportPercentListener(null);
                mAudioFileRecorder.setOnErrorListener(null);
                mAudioFileRecorder.setOnEncoderParameterListener(null);
                mAudioFileRecorder.stop();
                mAudioFileRecorder = null;
            }
            // 1. 停止video渲染线程
            if(mRenderThread != null) {
                mRenderThread.quit();
                mRenderThread = null;
            }
            if(Logger.getIsDebug()){
                Logger.v(TAG, "VO stoped");
            }
            mVideoEncoder = null;
            mAudioEncoder = null;


            // 主图层停止
            if(mMainlayer != null) {
                mMainlayer.stop();
            }

            // 背景音乐混音流停止
            if(mBGMLayer != null){
                mBGMLayer.stop();
                if(Logger.getIsDebug()){
                    Logger.v(TAG, "Stop background music");
                }
            }
            if(Logger.getIsDebug()){
                Logger.v(TAG, "mainlayer stopped");
            }


            // 贴纸图层与音频图层
            if(mVideoProject != null){
                List<OverlayItem> overlayItems = mVideoProject.getOverlayItemList();
                for(int i = 0; i < overlayItems.size(); i++){
                    overlayItems.get(i).stop();
                }

                for(int i = 0; i < mAudioLayers.size(); i++){
                    mAudioLayers.get(i).stop();
                }
                if(Logger.getIsDebug()){
                    Logger.v(TAG, "overlay stopped");
                }
                mVideoProject.getTimelineEffectManager().releaseEffectsExceptExtend();
            }


            // 2. 停止Audio 流水线线程
            if(mAudioThread != null){
                mAudioThread.quit();
                mAudioThread = null;
            }
            if(Logger.getIsDebug()){
                Logger.v(TAG, "AO stoped");
            }
            // flush 后再stop
            if(mAudioPlayer != null) {
                mAudioPlayer.flush();
                mAudioPlayer.stop();
                mAudioPlayer = null;
            }
            if(mSyncer != null) {
                mSyncer.setMaster(null);
                mSyncer = null;
            }

            nVideoOutputPtsMs = 0;

            if(Logger.getIsDebug()){
                Logger.v(TAG, "audio player stopped");
            }
        }

        public void onSeek(int device, int startAfterSeek){

            StringBuilder builder = new StringBuilder("Seek in state ");
            StringUtils2.appendStringsAndInt(builder, mStateName, " pts ", device, ", startAfterSeek = ");
            LogConcat.appendIntAndLog(startAfterSeek, builder, VideoFactory.TAG);
            // Ignored when no project or no clip is loaded.
            if(mVideoProject == null || mVideoProject.getClipCount() == 0){
                Logger.e(TAG, "invalid seek, no clip added");
                return;
            }

            changeToState(mSeekingState, device, startAfterSeek, null);
        }

        public void onSetMute(boolean mute) {

            LogJoiner.v("onSetMute ", VideoFactory.TAG, mute);
            // Muting only pauses the audio thread; unmuting seeks to the current output time and
            // plays again so audio resumes in step.
            if(mute){
                if(mAudioThread != null) {
                    mAudioThread.pause();
                }
            }
            else {
                seekTo(nVideoOutputPtsMs);
                play();
            }
        }


        /**
         * Stops all threads and writers, reports StateIdle, resets the output time and returns to
         * the prepared state.
         */
        public void onStop(boolean bBlockNoclose) {
            if(Logger.getIsDebug()){
                Logger.v(TAG, "Stop in state " + mStateName);
            }

            stopSourceAndThreads();

            changeExternalState(StateIdle);

            nVideoOutputPtsMs = 0;

            changeToState(mPrepareSate);

        }


        public void onResume() {

            LogConcat.appendAndLog(new StringBuilder("Resume in invalid state "), mStateName, VideoFactory.TAG);
        }

        /**
         * Stores the surface and hands it to the render thread, then calls the surface listener on
         * the event thread.
         */
        public void onSurfaceChanged(Surface surface, int width, int height) {
            StringBuilder builder = new StringBuilder("onSurfaceChanged in state ");
            StringUtils2.appendStringsAndInt(builder, mStateName, " width ", width, " height ");
            Logger.i(VideoFactory.TAG, builder.append(height).append(" surface ").append(surface).toString());
            mSurface = surface;
            nSurfaceWidth = width;
            nSurfaceHeight = height;
            if (mRenderThread != null) {
                mRenderThread.setupSurface(mSurface, nSurfaceWidth, nSurfaceHeight);
            }

            if (mOnSurfaceChangeListener != null) {
                mOnSurfaceChangeListener.onSurfaceChanged();
            }

        }

        /**
         * The render thread draws into this surface, so playback is stopped before the surface is
         * forgotten.
         */
        public void onSurfaceDestroy() {
            LogConcat.appendAndLog(new StringBuilder("onSurfaceDestroy in state "), mStateName, VideoFactory.TAG);
            onStop(false);
            mSurface = null;
            nSurfaceWidth = 0;
            nSurfaceHeight = 0;
        }

        public void onSeekComplete() {
            Logger.w(VideoFactory.TAG, "onSeekComplete in state " + mStateName);
        }
        public void onSourceSeekComplete(){
            Logger.w(VideoFactory.TAG, "onSourceSeekComplete in state "+ mStateName);
        }

        public void onSeekComplete(Bitmap currentFrame) {
            Logger.w(VideoFactory.TAG, "onSeekComplete in state " + mStateName);
        }

        /**
         * The render thread rebuilds its watermark engine and redraws.
         */
        public void onWaterMarkChanged() {
            if (mRenderThread != null) {
                mRenderThread.onWaterMarkChanged();
            }
        }

    }

    /**
     * getDiff returns the slave time minus the master's position in ms; positive means the slave
     * runs ahead.
     */
    public interface AVSyncMaster {
        int getDiff(int pts);
    }


    /**
     * Runs its own looper. Rendering loops between RENDER, which draws a frame and prepares the
     * next, and the show message, which presents it, advances nFrameIndex and queues the next
     * render. nVideoPtsMs is always derived from nFrameIndex and nRenderFrameRate.
     */
    public class VideoRenderThread extends Thread implements AVSyncMaster {
        private VideoFactory getOuterFactory() {
            return VideoFactory.this;
        }


        /**
         * Created by initRender and released by stopRender, both on this thread.
         */
        LayerRender mLayerRender;

        EGLHolder mEGLHolder;

        Surface mTargetSruface;

        Looper mLooper;

        VideoEventHandler mVideoEventHandler;

        /**
         * Set when EGL setup fails; render and seek retries stop while it is set.
         */
        boolean mCreateEGLError = false;

        /**
         * The hex codes match the decimal cases in handleMessage, e.g. CaptureCurrentFrame 0x10 is
         * case 16 and updateFocusPointList 0x20 is case 32.
         */
        static final int RenderNextFrame = 0x01;
        static final int DoSeek = 0x05;
        static final int ShowFrame = 0x03;
        static final int StopVideo = 0x04;
        static final int InitRender = 0x06;
        static final int StopRender = 0x07;
        static final int Pause = 0x08;
        static final int Refresh = 0x09;
        static final int CaptureCurFrameInfo = 0xa;
        static final int CaptureCurrentFrame = 0x10;
        static final int CaptureCurrentBlurFrame = 0x11;//捕获当前模糊帧
        static final int RenderCover = 0x12;
        static final int DoClipFastSeek = 0x13;
        static final int RenderNextClip = 0x14;
        static final int StopClip = 0x15;

        final static int SetVideoFocusPoint = 0x16;
        final static int removeVideoFocusPoint = 0x17;
        final static int setBokehEnable = 0x18;
        final static int getFocusPointList = 0x19;
        final static int updateFocusPointList = 0x20;

        Lock mStopLock;

        Condition mStopDoneCondtion;

        Lock mEventLock;

        /**
         * Set by quit so retries posted with a delay stop.
         */
        boolean bForceQuit = false;

        /*
        线程内预览渲染目前PTS
         */
        int nVideoPtsMs = 0;


        /**
         * Size of the target surface; also the render size when no watermark is used.
         */
        int nViewPortWidth;

        int nViewPortHeight;

        Vector<Integer> mMessageQueue;

        Lock mThreadStartLock;

        Condition mStartCondition;

        Lock mRefreshLock;

        Condition mRefreshCondition;


        /*
        导出帧间隔
         */
        int mExportInterVal;


        /**
         * Index of the current frame; nVideoPtsMs is this index times 1000 over the frame rate.
         */
        int nFrameIndex = 0;

        /**
         * Frame rate of the timeline this thread renders; 25 for extensible-theme previews.
         */
        int nRenderFrameRate;

        /**
         * Set when a refreshed frame was drawn for a surface that had since changed; the next
         * setupSurface shows a frame even during a seek.
         */
        boolean hasDropShowFrame = false;

        /**
         * True while frames are being produced; stop and pause clear it.
         */
        boolean mRendering = false;

        boolean isPreviewMode = false;

        FrameInfo mCurrentFrameInfoContent = null;

        Lock mCurrentFrameLock;

        Condition mCurrentFrameCondition;

        Lock mCurrentBlurFrameLock;

        Condition mCurrentBlurFrameCondition;

        Bitmap mCurrentFrameBitmap;

        Bitmap mCurrentBlurFrameBitmap;

        /**
         * Makes onRenderStart and onRenderStop pair once per thread.
         */
        boolean bNotifyStarted = false;

        /**
         * How many frames the next advance skips; more than 1 when preview video lags the audio.
         */
        int nForwardCount = 1;

        /**
         * A refresh asked for while one is queued; the refresh handler queues one more.
         */
        private boolean mNeedRefresh = false;

        static final int FOCUS_POINT_LIST_WHAT = 25;
        /*
        水印引擎
         */
        private WaterMarkEngine mWaterMarkEngine = null;
        int mRenderWidth, mRenderHeight;

        /**
         * Number of shows since the last successful render; only a show at 0 swaps buffers, later
         * ones repeat the old frame.
         */
        private int mContinuousShowFrameCnt = 0;

        /**
         * Time the last buffer swap took; export pacing subtracts it from the next delay.
         */
        private long lastShowFrameCostMs;

        public VideoRenderThread(boolean isPreviewMode) {
            super();
            this.isPreviewMode = isPreviewMode;
            mStopLock = new ReentrantLock();
            mEventLock = new ReentrantLock();

            mStopDoneCondtion = mStopLock.newCondition();

            mMessageQueue = new Vector<Integer>();

            mThreadStartLock = new ReentrantLock();
            mStartCondition = mThreadStartLock.newCondition();

            mRefreshLock = new ReentrantLock();
            mRefreshCondition = mRefreshLock.newCondition();

            mCurrentFrameLock = new ReentrantLock();
            mCurrentFrameCondition = mCurrentFrameLock.newCondition();

            mCurrentBlurFrameLock = new ReentrantLock();
            mCurrentBlurFrameCondition = mCurrentBlurFrameLock.newCondition();

            // The frame rate is fixed when the thread is created.
            nRenderFrameRate = nVideoFrameRate;
            if (isPreviewMode && mTheme != null && (mTheme instanceof ExtensibleTheme)) {
                Logger.i(TAG, "VideoRenderThread set photo movie preview frame rate to 25fps");
                nRenderFrameRate = 25;
            }

            try {

                mThreadStartLock.lock();
                start();
                // The lock is held across start(), so run cannot signal before the wait begins.
                mStartCondition.await();

            } catch (InterruptedException exp) {
                Logger.e(VideoFactory.TAG, "VideoRenderThread constructor exception " + exp);
            }

            finally {
                mThreadStartLock.unlock();
            }

            // Runs after the thread has started because it reads the project's clips.
            updateExportInterval();
        }

        /**
         * Without watermark params the render size stays at the viewport size; with them it
         * becomes the engine's content size.
         */
        private void initWaterMarkEngine() {
            releaseWaterMarkEngine();
            WaterMarkParams params = mVideoProject.getWaterMarkParams();
            if (null != params) {
                mWaterMarkEngine = new WaterMarkEngine(params, nViewPortWidth, nViewPortHeight);
                mWaterMarkEngine.init(mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT || mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT_LOG||mVideoProject.isLiveXdr(),mVideoProject.isLiveXdr());
                Size size = mWaterMarkEngine.getContentRenderSize();
                mRenderWidth = size.getWidth();
                mRenderHeight = size.getHeight();
            }
        }

        private void releaseWaterMarkEngine() {
            if (null != mWaterMarkEngine) {
                mWaterMarkEngine.release();
                mWaterMarkEngine = null;
            }
            mRenderWidth = nViewPortWidth;
            mRenderHeight = nViewPortHeight;
        }

        /**
         * An explicit rate wins; otherwise 70, unless a clip's longer side exceeds 1920, which
         * uses the temperature manager's rate or 45 when that is 0 or less. A non-zero configured
         * export fps overrides all, e.g. a 3840x2160 clip with no manager rate gives 45.
         */
        private int getMovieExportRate() {
            int movieExportRate = mMovieExportRate;
            if(movieExportRate <= 0) {
                // 没有超过1920的素材时使用默认导出帧率
                movieExportRate = 70;
                List<Clip> primayItems = mVideoProject.getPrimaryItems();
                Iterator<Clip> iterator = primayItems.iterator();
                while (iterator.hasNext()){
                    Clip clip = iterator.next();
                    if(Math.max(clip.getWidth(), clip.getHeight()) > 1920){
                        movieExportRate = TemperatureStrategyManager.getInstance()
                                .queryDefaultExportRate(clip.getWidth(), clip.getHeight());
                        if(movieExportRate <= 0) {
                            movieExportRate = 45;
                        }
                        break;
                    }
                }
            }

            if (VideoEditorConfig.getV3ExportFps() != 0){
                movieExportRate = VideoEditorConfig.getV3ExportFps();
            }
            if (mVideoProject.isMovieEditMode()) {
                LogJoiner.x(movieExportRate, "movieExportRate:", VideoFactory.TAG);
            }
            return movieExportRate;
        }

        private void saveFrameToImage() {

            // glReadPixels returns rows bottom-up, so the copy is flipped vertically before it
            // goes to the listener.
            ByteBuffer imgBuffer = ByteBuffer.allocateDirect(nViewPortWidth * nViewPortHeight * 4);
            imgBuffer.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, nViewPortWidth, nViewPortHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imgBuffer);
            int error = GLES20.glGetError();
            if (error == GLES20.GL_NO_ERROR) {
                Bitmap mImageBitmap = Bitmap.createBitmap(nViewPortWidth, nViewPortHeight, Bitmap.Config.ARGB_8888);
                mImageBitmap.copyPixelsFromBuffer(imgBuffer);
                // 图片需要进行一次Y轴镜像
                Matrix matrix = new Matrix();
                matrix.preScale(1f, -1f);
                Bitmap destBmp = Bitmap.createBitmap(mImageBitmap, 0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight(),
                        matrix, false);
                mImageBitmap.recycle();
                if (mOnCoverSavedListener != null) {
                    mOnCoverSavedListener.onBitMapSaved(destBmp, 0, "success");
                }
            } else {
                LogJoiner.s(error, "showCoverFrame gl error! ", TAG);
                if (mOnCoverSavedListener != null) {
                    mOnCoverSavedListener.onBitMapSaved(null, error, "glReadError");
                }
            }
        }

        private void saveToFrameInfo() {
            // Matches within half a frame or once past the target; at 30 fps the window is
            // 1000/30/2 = 16 ms, so a target of 1000 matches the frame at 990.
            final boolean isTimerFrame = Math.abs(mCoverSavePtsMsEx - nVideoPtsMs) < (1000 / nRenderFrameRate / 2);
            final boolean isTimerSuccess = (nVideoPtsMs - mCoverSavePtsMsEx) > 0;
            if (isTimerFrame || isTimerSuccess) {
                if (mFrmInfoOpts != null) {
                    RenderData renderData = getCurrentRenderData(nVideoPtsMs, mFrmInfoOpts.bComposition,
                            mFrmInfoOpts.contentType == 11);
                    FrameInfo frameInfo = renderDataToFrameInfo(renderData, mFrmInfoOpts);
                    if (frameInfo != null) {
                        if (mOnCoverSavedListenerEx != null) {
                            mOnCoverSavedListenerEx.onFrameInfoSaved(frameInfo, 0, "success");
                        }
                    } else {
                        int error = GLES20.glGetError();
                        LogJoiner.s(error, "saveToFrameInfo gl error! ", TAG);
                        if (mOnCoverSavedListenerEx != null) {
                            mOnCoverSavedListenerEx.onFrameInfoSaved(null, error, "glReadError");
                        }
                    }
                    Logger.i(TAG, "saveToFrameInfo @" + nVideoPtsMs + "ms, wanted=" + mCoverSavePtsMsEx);
                } else {
                    // Without options the request stays in place and is tried again on the next
                    // frame.
                    Logger.e(TAG, "saveToFrameInfo error! mFrmInfoOpts is null.");
                    return;
                }
                // Reset after one attempt, successful or not.
                mCoverSavePtsMsEx = -1;
            }
        }

        /**
         * Dropped when the handler is gone after the loop ended.
         */
        public void queueMessage(int nMsg) {
            if (null != mVideoEventHandler) {
                mVideoEventHandler.sendEmptyMessage(nMsg);
            }
        }

        /**
         * Drops queued render and show messages so no frame is produced after a stop.
         */
        public void clearMessage() {
            mVideoEventHandler.removeMessages(1);
            mVideoEventHandler.removeMessages(3);
        }

        /**
         * Negative targets are ignored; only the newest request is kept.
         */
        public void clipFastSeekTo(int nTargetTimeMs, int flag, Pair<Size, Clip> glSize) {
            if (Logger.getIsDebug()) {
                LogJoiner.A(nTargetTimeMs, "VideoRenderThread clipFastSeekTo ", TAG);
            }
            if (nTargetTimeMs < 0) {
                LogJoiner.s(nTargetTimeMs, "VideoRenderThread invalid clipFastSeekTo target", TAG);
                return;
            }
            mVideoEventHandler.removeMessages(19);
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(19, nTargetTimeMs, flag, glSize));
        }

        @Override
        public int getDiff(int nVideoPtsMs) {
            if (mState != mExportState) {
                return Integer.MAX_VALUE;
            }
            if (bVideoEos) {
                return 0;
            }
            int diff = nVideoPtsMs - this.nVideoPtsMs;
            return diff;
        }

        public void pause() {
            Logger.i(TAG, "VideoRenderThread pause()");
            queueMessage(8);
        }

        /**
         * prepare all video clip frame data
         */
        public void prepareVideoFrame(int nTimeMs, boolean bPlaying) {
            mMainlayer.prepareVideoFrame(nTimeMs, bPlaying);
            List<OverlayItem> overList = mVideoProject.getOverlayItemList();
            for (int i = 0; i < overList.size(); i++) {
                OverlayItem overlayItem = overList.get(i);

                boolean start = (nTimeMs + 1000 >= overlayItem.getStartTime()) || overlayItem.getStartTime() == -1;
                if (overlayItem instanceof ImageOverlay && !start) {
                    start = (nTimeMs + 2000 >= overlayItem.getStartTime()) ;
                }
                boolean end = (nTimeMs <= overlayItem.getEndTime()) || overlayItem.getEndTime() == -1;
                if (start && end) {
                    overlayItem.prepareVideoFrame(nTimeMs, bPlaying);
                } else {
                    overlayItem.stopVideo();
                }
            }

        }

        /**
         * Posts a request and waits up to 100 ms; the handler fills the message object. Exceptions
         * give null.
         */
        public LinkedList<FocusPoint> getFocusPointList() {
            LinkedList<FocusPoint> list;
            try {
                mRefreshLock.lock();
                Message msg = mVideoEventHandler.obtainMessage(FOCUS_POINT_LIST_WHAT);
                mVideoEventHandler.sendMessage(msg);
                mRefreshCondition.await(100, TimeUnit.MILLISECONDS);
                list = (LinkedList<FocusPoint>) msg.obj;
            } catch (Exception e) {
                Logger.e(TAG, "refreshVideo failed " + e);
                list = null;
            } finally {
                mRefreshLock.unlock();
            }
            return list;
        }

        /**
         * Stops processing, quits the looper and joins, so the caller returns only when the thread
         * has released its GL state.
         */
        public void quit() {
            bForceQuit = true;
            stopProcess();
            mLooper.quit();
            try {
                join();
            } catch (InterruptedException e) {
                Logger.e(TAG, "VideoRenderThread quit join exception " + e);
            }
        }

        /**
         * When a refresh is already queued, one more is flagged to follow it; waits up to 100 ms
         * for the redraw.
         */
        public void refreshVideo() {
            try {
                mRefreshLock.lock();
                if (mVideoEventHandler != null) {
                    if (mVideoEventHandler.hasMessages(9)) {
                        mNeedRefresh = true;
                    } else {
                        mVideoEventHandler.sendEmptyMessage(9);
                    }
                }
                boolean ok = mRefreshCondition.await(100, TimeUnit.MILLISECONDS);
                Logger.i(TAG, "refreshVideo done ret:" + ok);

            } catch (Exception e) {
                Logger.e(TAG, "refreshVideo failed " + e);
            } finally {
                mRefreshLock.unlock();
            }
        }

        public void removeFocusPoint(FocusPoint focusPoint) {
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(23, focusPoint));
        }

        public void onStopEvent() {
            try {
                mStopLock.lock();
                mStopDoneCondtion.signalAll();
            } finally {
                mStopLock.unlock();
            }
        }

        /**
         * Releases any previous render state, creates the EGL window surface on the target and
         * makes it current; on failure it sets mCreateEGLError and returns so retries stop.
         */
        public void initRender() {
            isFirstFrameShown = false;
            stopRender();
            Logger.i(TAG, "initRender");
            try {
                this.mEGLHolder = EGLHolder.createEGLHolder(mSurfaceConfig);
                boolean isColorSpace = (mColorSpace != null
                        && mColorSpace.getVal() != VivoEGLExtension.ColorSpace.COLORSPACE_DEFAULT.getVal()
                        && isPreviewMode);
                int[] attr = null;
                if (isColorSpace) {
                    attr = new int[]{12445, mColorSpace.getVal(), EGL14.EGL_NONE};
                }
                this.mEGLHolder.createDisplaySurface(mTargetSruface, attr);
                this.mEGLHolder.makeCurrent(this.mEGLHolder.getDisplaySurface());
            } catch (Exception e) {
                LogJoiner.k("createEGLHolder failed! ", TAG, e);
                mCreateEGLError = true;
                return;
            }

            initWaterMarkEngine();

            mLayerRender = new LayerRender(isHDR());
            mLayerRender.setPriviewMode(isPreviewMode);
            mLayerRender.setViewPortSize(mRenderWidth, mRenderHeight);
            mLayerRender.startRenderThread();
            if (mVideoProject != null) {
                mVideoProject.setViewPortSize(mRenderWidth, mRenderHeight);
                VideoTheme videoTheme = mVideoProject.getVideoTheme();
                if (videoTheme != null) {
                    videoTheme.setAspect(mLayerRender.getSurfaceRatio());
                    videoTheme.setViewPortSize(mRenderWidth, mRenderHeight);
                    videoTheme.updateRenderEngine();
                    if (videoTheme instanceof VendorVideoTheme) {
                        String preLoadPath = ((VendorVideoTheme) videoTheme).resPath;
                        VideoCustomEffect.getInstance().preLoadVideoTheme(mRenderWidth, mRenderHeight, preLoadPath);
                    }
                }
            }
            // A show queued before the render existed has nothing to present, so it is replaced
            // with a render unless one is queued.
            if (mVideoEventHandler.hasMessages(3)) {
                mVideoEventHandler.removeMessages(3);
                if (!mVideoEventHandler.hasMessages(1)) {
                    queueMessage(1);
                }
            }

        }

        /**
         * Rebuilds the render state and redraws only when the viewport is known.
         */
        public void onWaterMarkChanged() {
            Logger.i(TAG, "onWaterMarkChanged");
            if (nViewPortWidth > 0 && nViewPortHeight > 0) {
                mVideoEventHandler.removeMessages(6);
                mVideoEventHandler.removeMessages(9);
                queueMessage(6);
                queueMessage(9);
            }

        }

        /**
         * Draws the cover clip in export mode once, then leaves export mode; the watermark is
         * blended only after the frame is drawn. UNKNOWN makes the caller retry.
         */
        public ErrorCode renderCoverFrame() {
            if (mLayerRender == null) {
                Logger.w(TAG, "renderCoverFrame mLayerRender is null");
                return ErrorCode.UNKNOWN;
            }
            // the watermark is only blended once the cover frame has been drawn
            boolean frameDone = false;
            try {
                if (mWaterMarkEngine != null) {
                    mLayerRender.render2FBOStart();
                }
                mLayerRender.renderFrameBegain();
                mLayerRender.getRenderMatrix().pushMatrix();
                Clip coverClip = mVideoProject.getCoverClip();
                coverClip.setSharedEGLHolder(mMainEGLHolder);
                coverClip.setExportMode(true);
                RenderData renderData;
                if (coverClip instanceof ImageClip) {
                    renderData = coverClip.getRenderData(mLayerRender, 0, 30, 0, 33);
                } else {
                    renderData = coverClip.getRenderData(mLayerRender, 0, 500, false);
                }
                coverClip.setExportMode(false);
                if (renderData == null) {
                    return ErrorCode.UNKNOWN;
                }
                mLayerRender.drawTexture(renderData);
                mLayerRender.renderFrameDone();
                frameDone = true;
                return ErrorCode.NONE;
            } catch (Exception e) {
                Logger.e(TAG, "VideoRenderThread renderCoverFrame failed! " + e);
                return ErrorCode.UNKNOWN;
            } finally {
                mLayerRender.getRenderMatrix().popMatrix();
                if (mWaterMarkEngine != null) {
                    if (frameDone) {
                        FrameBufferObjectUtils frameBufferObjectUtils = mLayerRender.peekFBOHandler();
                        int foreColor = mWaterMarkEngine.process(frameBufferObjectUtils.getColorTextureID(),
                                frameBufferObjectUtils.getBufferWidth(), frameBufferObjectUtils.getBufferHeight(), 0L);
                        mLayerRender.drawFullScreenTexture(foreColor);
                    }
                    mLayerRender.render2FBOend(false);
                }
            }
        }

        public RenderData getCurrentRenderData(int nVideoNeedPtsMs) {
            RenderData renderData = getCurrentRenderData(nVideoNeedPtsMs, false, false);
            return renderData;
        }

        public Bitmap renderDataToBitmap(RenderData renderData) {
            return renderDataToBitmap(renderData, renderData.getTextureWidth(), renderData.getTextureHeight());
        }

        /**
         * Only content type 11 is converted: the texture is drawn with its LUT into a new texture,
         * read as P010 into a buffer, then deleted after glFinish.
         */
        public FrameInfo renderDataToFrameInfo(RenderData renderData, FrameInfo.FrameInfoOpts frmOpts) {
            if (renderData == null || frmOpts == null) {
                Logger.w(TAG, "renderDataToFrameInfo error! renderData:" + renderData + ", frmOpts:" + frmOpts);
                return null;
            }

            if(frmOpts.contentType != 11) {
                Logger.e(TAG, "renderDataToFrameInfo frmType:" + frmOpts);
                return null;
            }

            FrameInfo frmInfo = new FrameInfo();
            frmInfo.mWidth = renderData.getTextureWidth();
            frmInfo.mHeight = renderData.getTextureHeight();
            frmInfo.mContentType = 11;

            int[] fboId = new int[1];
            GlUtil.initTexture(frmInfo.mWidth, frmInfo.mHeight, fboId, GLES20.GL_TEXTURE_2D);
            float[] stMatrix = renderData.getTextureTransformMatrix();

            boolean isOES = (renderData.eTextureType == TextureType.ExternalImage);
            BlendRender render = new BlendRender(isOES);
            render.drawTexture(renderData.nTextureId, stMatrix, 0, fboId[0], frmInfo.mWidth, frmInfo.mHeight,
                    renderData.nLUTTextureId, renderData.getLutType(), renderData.getLUTTextureMixLevel());
            render.release();

            YUVP010Reader reader = new YUVP010Reader();
            ByteBuffer contentBf = reader.readRGBA2P010(fboId[0], frmInfo.mWidth, frmInfo.mHeight, false);
            reader.release();
            frmInfo.mContent = contentBf;

            GLES20.glFinish();
            GLES20.glDeleteTextures(1, fboId, 0);

            Logger.i(TAG, "renderDataToFrameInfo:" + frmInfo);
            return frmInfo;
        }

        /**
         * Each call recycles the bitmap returned by the call before, then waits up to 100 ms for
         * the new capture.
         */
        public Bitmap getCurrentFrame(final int sw, final int sh) {
            try {
                try {
                    mCurrentFrameLock.lock();
                    if (mCurrentFrameBitmap != null) {
                        mCurrentFrameBitmap.recycle();
                        mCurrentFrameBitmap = null;
                    }
                    mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(16, sw, sh));
                    mCurrentFrameCondition.awaitNanos(100 * 1000000L);
                } catch (InterruptedException e) {
                    Logger.e(TAG, "getCurrentFrame timeout " + e);
                }
            } catch (Throwable e) {
                // any other failure is ignored; the lock is released below
            }
            mCurrentFrameLock.unlock();
            return mCurrentFrameBitmap;
        }

        public Bitmap getCurrentBlurFrame() {
            return getCurrentBlurFrame(-1, 0);
        }

        /**
         * Waits up to 100 ms for the render thread to fill the frame info.
         */
        public FrameInfo getCurrentFrameInfo(FrameInfo.FrameInfoOpts frmOpt) {
            try {
                mCurrentFrameLock.lock();
                mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(10,
                        frmOpt));
                mCurrentFrameCondition.awaitNanos(100 * 1000000L);
            } catch (InterruptedException e) {
                Logger.e(TAG, "getCurrentFrame timeout " + e);
            } finally {
                mCurrentFrameLock.unlock();
            }
            return mCurrentFrameInfoContent;
        }

        public boolean isFirstFrameShown() {
            return isFirstFrameShown;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("VideoRenderThread");
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "VideoRenderThread start " + this.hashCode());
            }
            // Urgent display priority keeps presentation timely.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            Looper.prepare();
            mLooper = Looper.myLooper();
            mVideoEventHandler = new VideoEventHandler(mLooper);
            try {
                mThreadStartLock.lock();
                mStartCondition.signal();
            } finally {
                mThreadStartLock.unlock();
            }
            Looper.loop();
            // Runs after the loop quits: references are cleared, onRenderStop is sent and GL state
            // is released on this thread, whose context owns it.
            VideoFactory.this.mRenderThread = null;
            mVideoEventHandler = null;
            mLooper = null;
            if (bNotifyStarted) {
                bNotifyStarted = false;
                if (mVideoRenderListener != null) {
                    mVideoRenderListener.onRenderStop();
                }
            }
            stopRender();
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "VideoRenderThread stop " + this.hashCode());
            }
        }

        /**
         * Draws background, transform, main layer, its extra data, visible overlays and same-style
         * template into one frame; any layer failure returns its code. finally always pops the
         * matrix and closes the FBO, blending the watermark only after success. Frames taking over
         * 60 ms are logged with each step's time.
         */
        public ErrorCode renderFrame(int ptsMs, boolean scrubbing) {
            if (mLayerRender == null) {
                Logger.w(TAG, "renderFrame mLayerRender is null");
                return ErrorCode.UNKNOWN;
            }
            // The watermark is only drawn once the whole frame has been rendered
            boolean isFrameRendered = false;
            try {
                long startTime = System.currentTimeMillis();
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame start " + "ptsMs " + ptsMs);
                }

                if (mThemeView != null && mVideoFactoryParameters != null) {
                    if (Logger.getIsDebug()) {
                        Logger.v(TAG, "VideoRenderThread Debug matrix  view size: "
                                + ((View) mThemeView).getWidth() + "x"
                                + ((View) mThemeView).getHeight()
                                + " transform " + mVideoFactoryParameters.toString());
                    }
                }

                if (mWaterMarkEngine != null) {
                    mLayerRender.render2FBOStart();
                }

                mLayerRender.renderFrameBegain();
                mLayerRender.getRenderMatrix().pushMatrix();
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame renderFrameBegain");
                }
                RenderParam renderParam = null;
                // The background and transform need a full-screen rectangle: the transform's size
                // or the surface ratio by 1.
                if ((mVideoFactoryParameters != null) || (mTheme != null)) {
                    renderParam = new RenderParam();
                    if (mVideoFactoryParameters != null) {
                        renderParam.setFullScreenRectangleVertex(mVideoFactoryParameters.getWidth(),
                                mVideoFactoryParameters.getHeight());
                    } else {
                        renderParam.setFullScreenRectangleVertex(mLayerRender.getSurfaceRatio(),
                                1.0f);
                    }
                }
                long step1EndTime = System.currentTimeMillis();
                // Draw background color
                if (renderParam != null) {
                    RenderData renderData = new RenderData();
                    renderData.setColor(nBackgroundColor);
                    mLayerRender.drawColor(renderParam, renderData);
                }

                if (mVideoFactoryParameters != null) {
                    TransformParameters dstParam = mVideoFactoryParameters.cloneItem();
                    // The transform is applied with its rotation negated.
                    dstParam.setRotation(-mVideoFactoryParameters.rotationX,
                            -mVideoFactoryParameters.rotationY,
                            -mVideoFactoryParameters.rotationZ);
                    mLayerRender.getRenderMatrix().applyTransform(dstParam,
                            true, true, true);
                }
                long step2EndTime = System.currentTimeMillis();

                // Draw main layer
                int layerRet = mMainlayer.renderFrame(mLayerRender, ptsMs, nDurationMs,
                        30, scrubbing,
                        isPreviewMode && enableFullPreview);
                if (layerRet != ErrorCode.NONE.getValue()) {
                    Logger.w(TAG, "VideoRenderThread renderFrame mainlayer failed "
                            + layerRet + " pts " + ptsMs);
                    return ErrorCode.fromValue(layerRet);
                }
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame renderMainlayer done");
                }
                long step3EndTime = System.currentTimeMillis();

                // Draw additional data of the main layer
                layerRet = mMainlayer.renderAdditionalData(mLayerRender, ptsMs, nDurationMs,
                        30);
                if (layerRet != ErrorCode.NONE.getValue()) {
                    Logger.w(TAG, "VideoRenderThread renderAdditionalData mainlayer failed "
                            + layerRet + " pts " + ptsMs);
                    return ErrorCode.fromValue(layerRet);
                }

                long step4EndTime = System.currentTimeMillis();

                // Draw overlays
                List<OverlayItem> overlayList = mVideoProject.getOverlayItemList();
                for (int i = 0; i < overlayList.size(); i++) {
                    OverlayItem overlayItem = overlayList.get(i);
                    int ret = 0;
                    if (overlayItem.isVisible(ptsMs)) {
                        ret = overlayItem.renderFrame(mLayerRender, ptsMs, nDurationMs,
                                30);
                    }
                    if (ret != 0) {
                        Logger.w(TAG, "VideoRenderThread renderFrame OverlayItem failed " + ret);
                        return ErrorCode.UNKNOWN;
                    }
                }

                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame renderOverlayItem done "
                            + (System.currentTimeMillis() - startTime));
                }
                long step5EndTime = System.currentTimeMillis();
                // Draw same-style template, except over a trailing ending clip
                SameStyleTemplate theme = mVideoProject.getSameStyleTheme();
                // The template is drawn only up to the start of a trailing ending clip, e.g. 20000
                // ms with a 3000 ms ending clip stops it at 17000.
                if (theme instanceof SameStyleTheme) {
                    int durationMs = nDurationMs;
                    VideoProject project = mVideoProject;
                    Clip lastClip = project.getClip(project.getClipCount() - 1, true);
                    if (lastClip instanceof VideoEndingClip) {
                        durationMs = nDurationMs - lastClip.getDuration();
                    }
                    if (ptsMs <= durationMs) {
                        ((SameStyleTheme) theme).renderFrame(mLayerRender, ptsMs, nDurationMs, 30);
                    }
                }
                mLayerRender.renderFrameDone();
                long endTime = System.currentTimeMillis();
                Logger.i(TAG,
                        "VideoRenderThread renderFrame done pts " + ptsMs + " step 1: " + (
                                step5EndTime - startTime) + " step 2: " + (endTime - step5EndTime)
                                + " total: " + (endTime - startTime));
                if ((step5EndTime - startTime) > 60) {
                    Logger.w(TAG, "VideoRenderThread renderFrame block@ " + ptsMs
                            + (step1EndTime - startTime) + "+"
                            + (step2EndTime - step1EndTime) + "+"
                            + (step3EndTime - step2EndTime) + "+"
                            + (step4EndTime - step3EndTime) + "+"
                            + (step5EndTime - step4EndTime) + "="
                            + (step5EndTime - startTime) + "ms");
                }
                // A successful render lets the next show swap buffers.
                mContinuousShowFrameCnt = 0;
                isFrameRendered = true;
                return ErrorCode.NONE;
            } catch (Exception e) {
                Logger.e(TAG, "VideoRenderThread renderframe failed! " + e);
                return ErrorCode.UNKNOWN;
            } finally {
                mLayerRender.getRenderMatrix().popMatrix();
                if (mWaterMarkEngine != null) {
                    if (isFrameRendered) {
                        //当前frame的纹理
                        FrameBufferObjectUtils fbo = mLayerRender.peekFBOHandler();
                        int waterMarkeTexture = mWaterMarkEngine.process(fbo.getColorTextureID(),
                                fbo.getBufferWidth(), fbo.getBufferHeight(), ptsMs);
                        mLayerRender.drawFullScreenTexture(waterMarkeTexture);
                    }
                    mLayerRender.render2FBOend(false);
                }
            }
        }

        /**
         * In export it captures cover frames at the nearest shown frame: with 30 fps the window is
         * 16 ms, else the first frame past the target. The presentation time is ptsMs in ns.
         * Outside export the first-frame and render-start notices are sent once.
         */
        public void showFrame(int ptsMs) {
            if (mEGLHolder != null) {
                if (!isPreviewMode) {
                    if (VideoFactory.this.mCoverSaveTimeStampMs >= 0) {
                        //找到最接近mCoverSaveTimeStampMs的nVideoPtsMs作为封面帧
                        int minInterval = (int)((long)1000 / (long)nRenderFrameRate / (long) 2);
                        if (Math.abs(VideoFactory.this.mCoverSaveTimeStampMs - nVideoPtsMs)
                                < minInterval) {
                            saveFrameToImage();
                            Logger.i(TAG, "saveFrameToImage@ " + nVideoPtsMs + "ms," + " wanted="
                                    + mCoverSaveTimeStampMs);
                            VideoFactory.this.mCoverSaveTimeStampMs = -1;
                        } else if (nVideoPtsMs - mCoverSaveTimeStampMs > 0) {
                            //已经过了指定的mCoverSaveTimeStampMs，就取过去最近的一个
                            saveFrameToImage();
                            Logger.i(TAG, "saveFrameToImage@ " + nVideoPtsMs + "ms," + " wanted="
                                    + mCoverSaveTimeStampMs);
                            VideoFactory.this.mCoverSaveTimeStampMs = -1;
                        }
                    }

                    if (VideoFactory.this.mCoverSavePtsMsEx >= 0) {
                        saveToFrameInfo();
                    }
                }

                long startTime = SystemClock.elapsedRealtime();
                if (mContinuousShowFrameCnt == 0) { //之前没有做过显示操作
                    mEGLHolder.setPresentationTime(mEGLHolder.getDisplaySurface(),
                            1000000L * ptsMs);
                    try {
                        mEGLHolder.swapBuffer(mEGLHolder.getDisplaySurface());
                    } catch (Exception e) {
                        LogJoiner.k("showFrame error! ", TAG, e);
                        return;
                    }
                } else {//已经做过显示操作，相当于把前一播出帧又显示一次
                    Logger.e(TAG, "Continue showFrame " + (mContinuousShowFrameCnt + 1) + " times "
                            + "without glDraw");
                }
                lastShowFrameCostMs = SystemClock.elapsedRealtime() - startTime;
                if (Logger.getIsDebug() == true) {
                    Logger.d(TAG,
                            "VideoRenderThread showFrame " + ptsMs + " cost time " + lastShowFrameCostMs);
                }
            }

            // Export sleeps mDelayMs after each frame when set.
            if (!isPreviewMode) {
                if (mDelayMs > 0) {
                    SystemClock.sleep(mDelayMs);
                }
            }
            mContinuousShowFrameCnt++;

            if (VideoFactory.this.mState != VideoFactory.this.mExportState) {
                if (!isFirstFrameShown) {
                    isFirstFrameShown = true;
                    mEventNotify.notifyFirstFrameShown();
                }
                if (bNotifyStarted == false) {
                    bNotifyStarted = true;
                    if (mVideoRenderListener != null) {
                        mVideoRenderListener.onRenderStart();
                    }
                }
            }
        }

        /**
         * Asks the render thread to prepare the clip at the given index.
         */
        public void renderNextClip(int ptsMs) {
            mVideoEventHandler.sendMessage(
                    mVideoEventHandler.obtainMessage(20, ptsMs, 0));
        }

        /**
         * Negative targets are ignored; only the newest seek is kept.
         */
        public void seekTo(int ptsMs) {
            if (Logger.getIsDebug() == true) {
                LogJoiner.A(ptsMs, "VideoRenderThread doSeek ", TAG);
            }
            if (ptsMs < 0) {
                LogJoiner.s(ptsMs, "VideoRenderThread invalid seek target", TAG);
                return;
            } else {
                mVideoEventHandler.removeMessages(5);
                mVideoEventHandler.sendMessage(
                        mVideoEventHandler.obtainMessage(5, ptsMs, 0));
            }
        }

        public void setFocusPoint(int x, int y) {
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(22, x, y));
        }

        /**
         * When the surface or size changes, updates text overlay widths by their scale, e.g. 1080
         * x 0.5 = 540, and rebuilds the render state unless exporting Dolby Vision; a frame is
         * then shown unless a seek runs or is queued.
         */
        public void setupSurface(Surface surface, int width, int height) {
            boolean isShowCurrentFrame = true;
            // no frame is shown while a seek is running or pending
            if (mState == mSeekingState || (mEventHandler != null && mEventHandler
                    .hasMessages(1))) {
                Logger.i(TAG, "setupSurface in seeking");
                isShowCurrentFrame = false;
            }
            if (mTargetSruface != surface || nViewPortWidth != width || nViewPortHeight != height) {
                LogJoiner.g(width, height, "VideoRenderThread setupSurface width ", " height ", TAG);
                mTargetSruface = surface;
                nViewPortWidth = width;
                nViewPortHeight = height;
                TextOverlay textOverlay = null;
                Clip curClip = null;
                if (mVideoProject.mMainCliplist.size() != 0) {
                    for (int i = 0; i < mVideoProject.mMainCliplist.size(); i++) {
                        curClip = mVideoProject.mMainCliplist.get(i);
                        if (curClip != null) {
                            if (curClip.getTextOverlay() != null
                                    && curClip.getTextOverlay().getUserTextInfo() != null) {
                                if (curClip.getTextOverlay().getUserTextInfo().getTextScale() != 0) {
                                    textOverlay = curClip.getTextOverlay();
                                    textOverlay.setisSurfaceChanged(true);
                                    UserTextInfo userInfo = textOverlay.getUserTextInfo();
                                    float textScale = userInfo.getTextScale();
                                    int textWidth = Math.round(nViewPortWidth * textScale);
                                    userInfo.setTextAreaWidth(textWidth);
                                }
                            }
                        }
                    }
                }

                mVideoEventHandler.removeMessages(6);
                mVideoEventHandler.removeMessages(9);

                if (bFullDolbyEdit || isPreviewMode || !mVideoMime
                        .equals("video/dolby-vision")) {
                    queueMessage(6);
                }
                if (hasDropShowFrame) {
                    // a frame was dropped earlier, show it even while seeking
                    isShowCurrentFrame = true;
                    hasDropShowFrame = false;
                }
            }
            if (isShowCurrentFrame) {
                queueMessage(9);
            }
        }

        public void setBokehEnable(boolean value) {
            mVideoEventHandler.sendMessage(
                    mVideoEventHandler.obtainMessage(setBokehEnable, value ? 1 : 0, 0));
        }

        public void startProcess() {
            mVideoEventHandler.removeMessages(VideoEventHandler.PAUSE);
            // Ignored while already rendering or with a render or cover already queued.
            if (mRendering || mVideoEventHandler.hasMessages(VideoEventHandler.RENDER) || mVideoEventHandler.hasMessages(VideoEventHandler.SHOW_COVER)) {
                Logger.w(TAG,"VideoRenderThread already started");
                return;
            }
            mRendering = true;
            Logger.v(TAG, "VideoRenderThread startProcess nVideoPtsMs "+nVideoPtsMs);

            // Dolby Vision export without full Dolby editing does not start rendering here
            if (bFullDolbyEdit == false && getOuterFactory().mVideoMime != null && getOuterFactory().mVideoMime.equals("video/dolby-vision") && isPreviewMode == false && VideoFactory.this.mVideoMime.equals("video/dolby-vision")) {
                Logger.w(TAG,"export to dolby-vision without RenderNextFrame");
                return;
            }

            // Starting at 0 goes through the cover path with nFirstFrameptsMS; elsewhere a render
            // is queued.
            if (nVideoPtsMs == 0) {
                mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(VideoEventHandler.SHOW_COVER, nFirstFrameptsMS, 0));
                Logger.v(TAG, "setCoverByTime sendMessage nFirstFrameptsMS: "+nFirstFrameptsMS);
            } else {
                queueMessage(VideoEventHandler.RENDER);
            }
        }

        public void stopClip(Clip clip, int ptsMS) {
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(VideoEventHandler.STOP_CLIP, ptsMS, 0, clip));
        }
        /**
         * Blocks until the stop message has been handled.
         */
        public void stopProcess() {
            if (Logger.getIsDebug()) {
                Logger.v(TAG,"Stop video thread");
            }

            try {
                mStopLock.lock();
                queueMessage(VideoEventHandler.STOP);
                mStopDoneCondtion.await();
            }
            catch (InterruptedException e) {
                Logger.e(TAG,"VideoRenderThread stopProcess exception " + e);
            }finally {
                mStopLock.unlock();
            }
            if (Logger.getIsDebug()) {
                Logger.v(TAG,"Stop video thread done");
            }
        }

        /**
         * Releases everything GL on this thread: clip FBOs, main layer render, layer render, the
         * shared custom effect when set, timeline effects, watermark and EGL.
         */
        public void stopRender() {
            VideoFactory.this.releaseClipFBO();

            if (mMainlayer != null) {
                mMainlayer.releaseRender();
            }

            if (mLayerRender != null) {
                mLayerRender.release();
                mLayerRender = null;
            }
            
            if (bReleaseImageProcess) {
                synchronized (VideoCustomEffect.class) {
                    VideoCustomEffect instance = VideoCustomEffect.instance;
                    if (instance != null) {
                        instance.release();
                        VideoCustomEffect.instance = null;
                    }
                }
            }

            if (mVideoProject != null) {
                mVideoProject.getTimelineEffectManager().releaseEffects();
            }

            releaseWaterMarkEngine();

            if (mEGLHolder != null) {
                Logger.i(TAG,"stopRender");
                mEGLHolder.release();
                mEGLHolder = null;
                mCreateEGLError = false;
            }
        }

        /**
         * Only export paces frames; e.g. 70 fps gives 1000/70 = 14 ms.
         */
        public void updateExportInterval() {
            if (isPreviewMode == false) {
                int nRate = getMovieExportRate();
                if (nRate > 0)
                    mExportInterVal = 1000 / nRate;
            }
        }

        /**
         * Same pattern as getCurrentFrame: the previous blur bitmap is recycled, then the call
         * waits up to 100 ms.
         */
        public Bitmap getCurrentBlurFrame(int nWidth, int nHeight) {
            try {
                try {
                    mCurrentBlurFrameLock.lock();
                    if (mCurrentBlurFrameBitmap != null) {
                        mCurrentBlurFrameBitmap.recycle();
                        mCurrentBlurFrameBitmap = null;
                    }

                    mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(mVideoEventHandler.GET_FRAME_BLUR, nWidth, nHeight));
                    mCurrentBlurFrameCondition.awaitNanos(100 * 1000 * 1000);
                }
                catch (InterruptedException e) {
                    Logger.e(TAG,"getCurrentBlurFrame timeout " + e);
                }
            } finally {
                mCurrentBlurFrameLock.unlock();
            }

            return mCurrentBlurFrameBitmap;
        }

        /**
         * Renders only the main layer's data for the time, without overlays.
         */
        public RenderData getCurrentRenderData(int nPtsMS, boolean bBlur, boolean bOutPut) {
            if (mLayerRender == null) {
                Logger.w(TAG,"getCurrentRenderData mLayerRender is null");
                return null;
            }
            if (Logger.getIsDebug()) {
                Logger.v(TAG,"VideoRenderThread getCurrentRenderData start ptsMs " + nPtsMS);
            }
            
            mLayerRender.getRenderMatrix().pushMatrix();
            RenderData renderData = mMainlayer.getCurrentRenderData(mLayerRender, nPtsMS, 50, bBlur, bOutPut);
            mLayerRender.getRenderMatrix().popMatrix();
            return renderData;
        }

        /**
         * Draws the texture with its LUT into a new texture, waits for GL with glFinish, reads it
         * into a bitmap and deletes the texture.
         */
        public Bitmap renderDataToBitmap(RenderData renderData, int nWidth, int nHeight) {

            if (renderData == null) {
                return null;
            }
            Logger.i(TAG,"renderDataToBitmap");
            BlendRender blendRender;
            int[] outFrameBuffer = new int[1];
            GlUtil.initTexture(nWidth, nHeight, outFrameBuffer, GLES20.GL_TEXTURE_2D);
            float[] textureMatrix = renderData.getTextureTransformMatrix();
            blendRender = new BlendRender((renderData.eTextureType == TextureType.ExternalImage));
            blendRender.drawTexture(renderData.nTextureId, textureMatrix, 0, outFrameBuffer[0],
                    nWidth, nHeight, renderData.nLUTTextureId, renderData.getLutType(), renderData.getLUTTextureMixLevel());
            GLES20.glFinish();
            Bitmap bitmap = GlUtil.textureToBitmap(outFrameBuffer[0], nWidth, nHeight, false);
            GLES20.glDeleteTextures(1, outFrameBuffer, 0);
            blendRender.release();
            return  bitmap;
        }

        public class VideoEventHandler extends Handler {

            public VideoEventHandler(Looper looper) {
                super(looper);
            }

            public final static int RENDER = 1;
            public final static int STOP = 4;

            public final static int SHOW_COVER = 18;
            public final static int STOP_CLIP = 21;
            private final static int PAUSE = 8;

            public final static int GET_FRAME_BLUR = 17;

            /**
             * True between a render and the preparation of the next frame, and stays true when
             * rendering was off; the show step then holds the frame instead of advancing.
             */
            private boolean mIsPauseFrame;

            /**
             * Frames in ptsMs at the render rate, e.g. 500 ms at 30 fps gives 15.
             */
            private int calculateFrameFrameCount(int ptsMs) {
                return (int) (nRenderFrameRate * ptsMs / 1000L);
            }

            /**
             * Time of a frame index, e.g. frame 45 at 30 fps gives 1500 ms.
             */
            private int calculateFramePtsMs(int nFrameCnt) {
                return (int) ((long) nFrameCnt * 1000 / nRenderFrameRate);
            }

            /**
             * Export draws the cover clip or the cover time first; preview starts rendering at
             * once.
             */
            private void onRenderConver(Message msg) {
                if (isPreviewMode == false) {
                    if (getOuterFactory().mVideoProject.getCoverClip() != null) {
                        renderCoverByClip();
                    } else {
                        renderClipByTimeStamp(msg);
                    }
                } else {
                    mRendering = true;
                    Logger.v(TAG, "RenderCover nVideoOutputPtsMs " + nVideoOutputPtsMs + " nVideoPtsMs " + nVideoPtsMs);
                    queueMessage(RENDER);
                }
            }

            /**
             * A positive cover time is rendered, shown as output time 0 and cleared, then the
             * sources seek back to the start so startExport runs again; a failed render retries
             * after 10 ms.
             */
            private void renderClipByTimeStamp(Message msg) {
                int nCoverByTime = msg.arg1;
                Logger.v(TAG, "RenderCover setCoverByTime coverByTime: "+nCoverByTime);
                if (nCoverByTime > 0) {
                    int nStartTime = 0;
                    ErrorCode errorCode = renderFrame(nCoverByTime, false);
                    if (errorCode != ErrorCode.NONE) {
                        Logger.w(TAG, "RenderCover setCoverByTime VideoRenderThread"
                                +" seek Render frame failed return " + errorCode + " seek time " + nCoverByTime);
                        if (!bForceQuit) {
                            mVideoEventHandler.sendMessageDelayed(obtainMessage(mVideoEventHandler.SHOW_COVER, msg.arg1, 0), 10);
                        }
                        return ;
                    }

                    showFrame(0);
                    getOuterFactory().nFirstFrameptsMS = 0;
                    mVideoEventHandler.removeMessages(mVideoEventHandler.SHOW_COVER);
                    Logger.i(TAG, "RenderCover setCoverByTime re-nFirstFrameptsMS " + nFirstFrameptsMS+"CoverByTime"+nCoverByTime);
                    if (bSetTrimTime) {
                        nStartTime = VideoFactory.this.nStartTime;
                    }

                    VideoFactory.this.seekSource(nStartTime);
                } else {
                    mRendering = true;
                    Logger.v(TAG, "RenderCover nVideoOutputPtsMs " + nVideoOutputPtsMs + " nVideoPtsMs " + nVideoPtsMs);
                    queueMessage(RENDER);
                }
            }

            /**
             * The cover clip's frame is shown as output time 0, then normal rendering starts; a
             * failure retries after 30 ms.
             */
            private void renderCoverByClip() {
                    getOuterFactory().mVideoProject.getCoverClip().startVideo();
                    ErrorCode errorCode = renderCoverFrame();
                    if (errorCode != ErrorCode.NONE) {
                        mVideoEventHandler.sendEmptyMessageDelayed(mVideoEventHandler.SHOW_COVER, 30);
                        return;
                    }
                    showFrame(0);
                    mRendering = true;
                    Logger.v(TAG, "RenderClipCover nVideoOutputPtsMs " + nVideoOutputPtsMs + " nVideoPtsMs " + nVideoPtsMs);
                    queueMessage(RENDER);
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {


                    case 1: {
                        long renderStartTime = SystemClock.elapsedRealtime();
                        if (Logger.getIsDebug()) {
                            Logger.v(TAG, "VideoRenderThread RenderNextFrame start " + nVideoPtsMs);
                        }
                        do{
                            // Ends past the duration, at the trim end or past the preview end; the
                            // output time is set to the end, the frame index steps back one and
                            // the video track is marked ended.
                            boolean isLastFrame = nVideoPtsMs > getOuterFactory().nDurationMs;
                            boolean isReachEndPoint = getOuterFactory().bSetTrimTime && nVideoPtsMs >= getOuterFactory().nEndTime;
                            boolean isReachPreviewEndPoint = (getOuterFactory().nPreviewStartTimeMs != -1
                                    && getOuterFactory().nPreviewEndtimeMs != -1 && nVideoPtsMs > getOuterFactory().nPreviewEndtimeMs);
                            if (isLastFrame || isReachEndPoint || isReachPreviewEndPoint) {
                                Logger.i(TAG, "VO complete pts " + nVideoPtsMs + " nDurationMs " + getOuterFactory().nDurationMs +
                                        " nStartTime " + getOuterFactory().nStartTime + " nEndTime " + getOuterFactory().nEndTime
                                        + " nPreviewEndtimeMs " + getOuterFactory().nPreviewEndtimeMs);

                                getOuterFactory().nVideoOutputPtsMs = getOuterFactory().nPreviewEndtimeMs == -1 ?
                                        getOuterFactory().nDurationMs : getOuterFactory().nPreviewEndtimeMs;
                                nFrameIndex --;
                                nVideoPtsMs = calculateFramePtsMs(nFrameIndex);
                                // 播放结束，按输出时间重置各个片段电影效果分析时间
                                for (Clip clip: mVideoProject.getPrimaryItems()) {
                                    MovieManager mm = clip.getMovieManager();
                                    if (mm != null) {
                                        mm.updateRequestTime(nVideoOutputPtsMs);
                                    }
                                }
                                setEos(true, true, isLastFrame);
                                break;
                            }

                            ErrorCode returnValue = renderFrame(nVideoPtsMs, true);
                            // Render failures retry: 100 ms for INVALID_STATE, 1 ms otherwise, and
                            // no retry after quit or EGL failure.
                            if (returnValue != ErrorCode.NONE && mRendering) {
                                if (Logger.getIsDebug()) {
                                    Logger.v(TAG, "Render frame failed return " + returnValue);
                                }

                                int delayTime = 100;
                                if (returnValue != ErrorCode.INVALID_STATE){
                                    delayTime = 1;
                                }
                                if (!bForceQuit && (mCreateEGLError == false)) {
                                    mVideoEventHandler.sendEmptyMessageDelayed(1, delayTime);
                                }
                                return;
                            }

                            if (getOuterFactory().mBlurImageNotify != null && isPreviewMode) {
                                Logger.i(TAG, "CaptureCurrentBlurFrame start");
                                mCurrentBlurFrameLock.lock();
                                RenderData renderData = getCurrentRenderData(nVideoPtsMs);
                                if (renderData != null) {
                                    mLayerRender.pushFBOHandler(null);
                                    RenderData rdBlur = renderData.getBlurRenderData(100);
                                    mLayerRender.popFBOHandler();
                                    Bitmap mCurrentBlurFrameBitmap = renderDataToBitmap(rdBlur);
                                    getOuterFactory().mBlurImageNotify.onBlurImageGenerated(mCurrentBlurFrameBitmap, nVideoPtsMs);
                                    GlUtil.removeTexutre(rdBlur.nTextureId);
                                }
                                mCurrentBlurFrameLock.unlock();
                            }

                            mIsPauseFrame = true;
                            nForwardCount = 1;
                            if (mRendering) {
                                if (isPreviewMode) {
                                    boolean enableAVSync = getOuterFactory().bEnableVideoDrop;
                                    if (enableAVSync) {
                                        int diff = getOuterFactory().mSyncer.getDiff(nVideoPtsMs);
                                        // Video more than 200 ms behind skips the lag plus 100 ms,
                                        // capped 100 ms before the end; e.g. a diff of -300 at 30
                                        // fps skips 12 frames.
                                        if (diff < -200) {
                                            int count = -diff + 100;
                                            if (nVideoPtsMs + count >= getOuterFactory().nDurationMs) {
                                                count = getOuterFactory().nDurationMs - nVideoPtsMs - 100;
                                            }
                                            if (count > 0) {
                                                nForwardCount = calculateFrameFrameCount(count);
                                                Logger.w(TAG, "video late:" + nVideoPtsMs + " diff:" + diff + " skip:" + nForwardCount);
                                                if (nForwardCount <= 0) {
                                                    nForwardCount = 1;
                                                }
                                            }
                                        }
                                    }
                                }

                                int nextVideoPtsMs = calculateFramePtsMs(nFrameIndex + nForwardCount);

                                {
                                    // Preview waits for GL on every frame; export waits only when
                                    // the next frame falls in another clip.
                                    if (isPreviewMode) {
                                        GLES20.glFinish();
                                    } else if (getOuterFactory().mMainlayer.getTargetClipIndex(nVideoPtsMs) !=
                                            mMainlayer.getTargetClipIndex(nextVideoPtsMs)) {
                                        // 导出时跨片段才需要等待渲染完成
                                        GLES20.glFinish();
                                    }
                                }

                                prepareVideoFrame(nextVideoPtsMs, isPreviewMode);

                                mIsPauseFrame = false;
                            }



                            VideoProject videoProject;
                            if (!isPreviewMode && (videoProject = getOuterFactory().mVideoProject) != null
                                    && videoProject.isNeedExportInterval() && mExportInterVal > 0) {
                                long renderCostTime = SystemClock.elapsedRealtime() - renderStartTime;
                                // Export pacing: the interval minus render and last show time, at
                                // least 0; e.g. 14 - 8 - 3 waits 3 ms.
                                long delayTime = Math.max(mExportInterVal - renderCostTime - lastShowFrameCostMs, 0);
                                Logger.i(TAG, "VideoRenderThread RenderNextFrame renderCostMs:" + renderCostTime + " lastShowFrameCostMs:" + lastShowFrameCostMs + " delay:" + delayTime);
                                mVideoEventHandler.sendEmptyMessageDelayed(3, delayTime);

                            } else {
                                queueMessage(3);
                            }

                            if (Logger.getIsDebug()) {
                                Logger.v(TAG, "VideoRenderThread RenderNextFrame done " + nVideoPtsMs);
                            }
                        }while (false);
                    }
                    break;

                    case 3:
                    {
                        // Preview video more than 10 ms ahead of the clock waits 9 ms and tries
                        // again.
                        if (isPreviewMode && mRendering) {
                            int diff = getOuterFactory().mSyncer.getDiff(nVideoPtsMs);
                            if (diff > 10) {
                                // 视频超前于同步时钟，稍后再显示
                                if (Logger.getIsDebug()) {
                                    Logger.d(TAG, "video fast:" + nVideoPtsMs + " diff:" + diff);
                                }
                                mVideoEventHandler.sendEmptyMessageDelayed(3, 9);
                                return;
                            }
                        }

                        int ptsMs = nVideoPtsMs;
                        // While recording with a trim start set, presented times start at 0.
                        if (mExternalState == StateRecord && getOuterFactory().nStartTime != -1) {
                            // 时间轴的时间是从0开始的，这里将其减去起始时间
                            showFrame(ptsMs - getOuterFactory().nStartTime);
                        } else {
                            showFrame(ptsMs);
                        }
                        getOuterFactory().mSyncer.updateSlaveTime(nVideoPtsMs);

                        getOuterFactory().nVideoOutputPtsMs = nVideoPtsMs;
                        // Advances while rendering and not ended, or while neither movie portrait
                        // nor broken-decoder mode is on and the frame was not a pause frame.
                        if (!(bVideoEos) && mRendering
                                || !VideoEditorConfig.isEnableMoviePortrait()
                                && !VideoEditorConfig.isEnableBrokenDecoderOnly()
                                && !mIsPauseFrame) {
                            nFrameIndex += nForwardCount;
                            nVideoPtsMs = calculateFramePtsMs(nFrameIndex);
                            queueMessage(1);
                            Logger.i(TAG, "VideoRenderThread ShowFrame ptsMs " + nVideoOutputPtsMs + " next frame "
                                    + nVideoPtsMs);
                            int ptsOutput = nVideoOutputPtsMs;
                            // Time notices are relative to the trim start and are not sent in
                            // export.
                            if (bSetTrimTime) {
                                ptsOutput -= nStartTime;
                            }

                            if (mState != mExportState) {
                                mEventHandler.onTimeChanged(ptsOutput);
                            }
                        } else {
                            // Holding a frame resets the clock; a widget window that needs
                            // refreshing is redrawn after its delay.
                            mSyncer.reset();
                            Logger.w(TAG, "VideoRenderThread ShowFrame in pause state");

                            if (mLayerRender != null && mLayerRender.getWidgetWindow() != null
                                    && mLayerRender.getWidgetWindow().needRefresh() ) {
                                int decodeDelayTime = mLayerRender.getWidgetWindow().getRefreshDelay();
                                mVideoEventHandler.sendMessageDelayed(mVideoEventHandler.obtainMessage(9), decodeDelayTime);
                            }
                        }
                    }
                    break;
                    case 4:
                        Logger.i(TAG, "VideoRenderThread StopVideo");

                        // Wakes stopProcess after dropping queued frames.
                        mRendering = false;
                        lastShowFrameCostMs = 0;
                        clearMessage();
                        onStopEvent();
                        break;
                    case 5:
                        int nSeekTime = msg.arg1;
                        // Export seeks only move the counters, e.g. 2000 ms at 30 fps gives index
                        // 60.
                        if (!isPreviewMode) {
                            // 非预览状态下的Seek处理如下：直接跳转
                            Logger.i(TAG, "VideoRenderThread seek in export mode " + nSeekTime);
                            VideoRenderThread.this.getOuterFactory().nVideoOutputPtsMs = nSeekTime;
                            nVideoPtsMs = nSeekTime;
                            nFrameIndex = nSeekTime * nRenderFrameRate / 1000;
                            break;
                        }

                        /** 以下Seek过程用于预览状态
                         */
                        getOuterFactory().mVideoProject.tryPureClip();
                        // Preview seeks draw and show the target frame, then step one frame on,
                        // e.g. 1000 ms gives index 31 and 1033 ms next, and report the video track
                        // done.
                        prepareVideoFrame(nSeekTime, isPreviewMode);
                        do {
                            if (bFullDolbyEdit || isPreviewMode
                                    || !MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION.equals(mVideoMime)) {
                                ErrorCode error = renderFrame(nSeekTime, false);
                                if (error != ErrorCode.NONE) {
                                    Logger.w(TAG, "VideoRenderThread seek Render frame failed return " + error + " seek time " + nSeekTime);
                                    if (!bForceQuit && (mCreateEGLError == false)) {
                                        mVideoEventHandler.sendMessageDelayed(obtainMessage(
                                                5, msg.arg1, 0), 10);
                                        break;
                                    }
                                    return;
                                }
                                showFrame(nSeekTime);
                                GLES20.glFinish();
                            }
                            VideoRenderThread.this.getOuterFactory().nVideoOutputPtsMs = nSeekTime;
                            nFrameIndex = (nSeekTime * nRenderFrameRate) / 1000;
                            Logger.i(TAG, "VideoRenderThread seek done " + nSeekTime + " frame index " + nFrameIndex);
                            nVideoPtsMs = calculateFramePtsMs(++nFrameIndex);
                            mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 0, 0));
                        } while (false);
                        break;
                    case 6:
                        initRender();
                        break;
                    case 7:
                        stopRender();
                        break;
                    case 8:
                        Logger.w(TAG, "VideoRenderThread pause in state " + mState.mStateName);

                        // In export a queued show's frame becomes the output time before the queue
                        // is cleared.
                        if (mState == mExportState) {
                            if (hasMessages(3)) {
                                getOuterFactory().nVideoOutputPtsMs = nVideoPtsMs;
                            }
                            // 清除消息队列
                            clearMessage();
                        }

                        if (mVideoProject != null && mVideoProject.isMovieEditMode()) {
                            mVideoEventHandler.removeMessages(1);
                        }

                        mRendering = false;
                        getOuterFactory().mSyncer.reset();
                        break;
                    case 9: {
                        try {
                            mRefreshLock.lock();
                            // Refreshes only in preview and never while a show is queued; the
                            // frame is shown only when this target still matches the factory's
                            // surface.
                            if (!hasMessages(3) && isPreviewMode &&  mLayerRender != null) {
                                Logger.i(TAG, "VideoRenderThread refreshvideo " + getOuterFactory().nVideoOutputPtsMs);
                                long timeStart = System.currentTimeMillis();
                                ErrorCode error = renderFrame(getOuterFactory().nVideoOutputPtsMs, false);
                                if (error != ErrorCode.NONE) {
                                    Logger.w(TAG, "VideoRenderThread Refresh frame failed " + error);

                                    if (!bForceQuit) {
                                        mVideoEventHandler.sendMessageDelayed(mVideoEventHandler.obtainMessage(
                                                9, msg.arg1, 0), 10);
                                    }
                                    return;
                                }
                                VideoFactory factory = getOuterFactory();
                                if (factory.mSurface == mTargetSruface
                                        && nViewPortWidth == factory.nSurfaceWidth
                                        && nViewPortHeight == factory.nSurfaceHeight) {
                                    showFrame(nVideoPtsMs);
                                    GLES20.glFinish();
                                    Logger.i(TAG, "VideoRenderThread refreshvideo done");

                                } else {
                                    Logger.i(TAG, "VideoRenderThread Surface has Changed. need to update the offscreen buffer");
                                    hasDropShowFrame = true;
                                }

                                // A widget window needing updates is redrawn after its delay less
                                // the time this refresh took.
                                if (mLayerRender.getWidgetWindow() != null && mLayerRender.getWidgetWindow().needRefresh() ) {
                                    int decodeDelayTime = mLayerRender.getWidgetWindow().getRefreshDelay();
                                    int offsetTime = (int) (System.currentTimeMillis() - timeStart);
                                    decodeDelayTime -= offsetTime;
                                    decodeDelayTime = Math.max(decodeDelayTime, 0);
                                    mVideoEventHandler.sendMessageDelayed(mVideoEventHandler.obtainMessage(
                                            9), decodeDelayTime);
                                }
                            } else {
                                Logger.i(TAG, "VideoRenderThread Refresh ignore isPreviewMode " + isPreviewMode +
                                        " mLayerRender " + mLayerRender);
                            }

                            // A refresh asked for during this one runs next; waiters are signalled
                            // either way.
                            if (mNeedRefresh) {
                                queueMessage(9);
                                mNeedRefresh = false;
                            }
                            mRefreshCondition.signalAll();
                        } finally {
                            mRefreshLock.unlock();
                        }
                        break;
                    }
                    case 16: {
                        try {
                            Logger.i(TAG, "CaptureCurrentFrame start");
                            mCurrentFrameLock.lock();
                            // arg1 and arg2 are passed on as the two flags of
                            // getCurrentRenderData.
                            boolean isNeedContent = msg.arg1 != 0;
                            boolean forceCreateOriginRenderData = msg.arg2 != 0;
                            Logger.i(TAG, "CaptureCurrentFrame: forceOriginal " + forceCreateOriginRenderData);

                            RenderData renderData = getCurrentRenderData(getOuterFactory().nVideoOutputPtsMs, isNeedContent, forceCreateOriginRenderData);
                            if (renderData != null) {
                                mCurrentFrameBitmap = renderDataToBitmap(renderData);
                            }
                            mCurrentFrameCondition.signalAll();
                        } catch (Exception e) {
                            Logger.e(TAG, "CaptureCurrentFrame " + e);
                        } finally {
                            mCurrentFrameLock.unlock();
                            Logger.i(TAG, "CaptureCurrentFrame done");
                        }
                    }
                    break;
                    case 17: {
                        try {
                            Logger.i(TAG, "CaptureCurrentBlurFrame start");
                            mCurrentBlurFrameLock.lock();
                            RenderData renderData = getCurrentRenderData(getOuterFactory().nVideoOutputPtsMs,
                                    msg.arg2 != 0, false);
                            if (renderData != null) {
                                mLayerRender.pushFBOHandler(null);
                                int blurlevel = msg.arg1;
                                RenderData rdBlur;
                                // A positive level is used as given; otherwise the default blur
                                // level applies.
                                if (blurlevel > 0) {
                                    rdBlur = renderData.getBlurRenderData(blurlevel);
                                } else {
                                    rdBlur = renderData.getBlurRenderData();
                                }
                                mLayerRender.popFBOHandler();
                                mCurrentBlurFrameBitmap = renderDataToBitmap(rdBlur);
                                GlUtil.removeTexutre(rdBlur.nTextureId);
                            }
                            mCurrentBlurFrameCondition.signalAll();
                        } catch (Exception e) {
                            Logger.e(TAG, "CaptureCurrentBlurFrame " + e);
                        } finally {
                            mCurrentBlurFrameLock.unlock();
                            Logger.i(TAG, "CaptureCurrentBlurFrame done");
                        }
                    }
                    break;
                    case 10: {
                        try {
                            FrameInfo.FrameInfoOpts frameInfoOpts = (FrameInfo.FrameInfoOpts) msg.obj;
                            Logger.i(TAG, "CaptureCurFrameInfo start" + " :" + frameInfoOpts);
                            mCurrentFrameLock.lock();
                            /**
                             * content type 11 gets the original and unedited frame
                             */
                            boolean isOriginFrame = frameInfoOpts.contentType == 11;
                            RenderData rd = getCurrentRenderData(getOuterFactory().nVideoOutputPtsMs,
                                    frameInfoOpts.bComposition, isOriginFrame);
                            mCurrentFrameInfoContent = renderDataToFrameInfo(rd, frameInfoOpts);
                            mCurrentFrameCondition.signalAll();
                        } catch (Exception e) {
                            Logger.e(TAG, "CaptureCurFrameInfo " + e);
                        } finally {
                            mCurrentFrameLock.unlock();
                            Logger.i(TAG, "CaptureCurFrameInfo done.");
                        }
                        break;
                    }
                    case 19: {
                        if (msg.obj == null) {
                            Logger.e(TAG, "DoClipFastSeek on null.");
                            return;
                        }
                        int seekTimeMs = msg.arg1;
                        // arg2 -1 takes the clip's data without the movie effect.
                        boolean isMovieEffect = msg.arg2 == -1;
                        Pair sizeClipPair = (Pair) msg.obj;
                        if (sizeClipPair.first == null || sizeClipPair.second == null) {
                            Logger.e(TAG, "DoClipFastSeek sizeClipPair on null.");
                            return;
                        }
                        if (mLayerRender == null) {
                            Logger.w(TAG, "mLayerRender is null");
                            return;
                        }
                        RenderData renderData = isMovieEffect ?
                                ((Clip)sizeClipPair.second).getOriginRenderData(mLayerRender, seekTimeMs, 100, 0 , false, false) :
                                ((Clip)sizeClipPair.second).getRenderData(mLayerRender, seekTimeMs, 100, 0 , false);

                        // No data yet means the clip is still decoding; the request retries after
                        // 10 ms.
                        if (renderData == null) {
                            Logger.w(TAG, "DoClipFastSeek renderdata null.");
                            mVideoEventHandler.sendMessageDelayed(
                                    obtainMessage(19,
                                    msg.arg1, msg.arg2, sizeClipPair), 10);
                            return;
                        }
                        Size size = (Size)sizeClipPair.first;
                        int w = size.getWidth();
                        int h = size.getHeight();

                        // A non-positive requested size keeps the texture's own size.
                        if (w <= 0) {
                            w = renderData.getTextureWidth();
                        }
                        if (h <= 0) {
                            h = renderData.getTextureHeight();
                        }

                        Bitmap bitmap = renderDataToBitmap(renderData, w, h);
                        mEventHandler.sendMessage(mEventHandler.obtainMessage(25, 0, 0, bitmap));
                        Logger.i(TAG, "VideoRenderThread DoClipFastSeek done " + seekTimeMs);
                    }
                    break;
                    case 20: {
                        // The output time moves by arg1; inside the duration, the clip there
                        // starts with its timeline offset in µs, otherwise the video ends.
                        getOuterFactory().nVideoOutputPtsMs += msg.arg1;
                        if (getOuterFactory().nVideoOutputPtsMs < getOuterFactory().nDurationMs) {
                            Logger.i(TAG, "RenderNextClip pts " + nVideoOutputPtsMs + " nDurationMs " + nDurationMs);

                            int clipIdx = getOuterFactory().mMainlayer.getTargetClipIndex(nVideoOutputPtsMs);
                            Clip clip = mVideoProject.getClip(clipIdx, false);
                            if (clip != null) {
                                clip.setTimeLineOffsetUs(nVideoOutputPtsMs * 1000L);
                                clip.startVideo();
                            }
                        } else {
                            Logger.i(TAG, "VO complete pts " + nVideoOutputPtsMs + " nDurationMs " + nDurationMs);
                            setEos(true, true);
                        }
                        break;
                    }
                    case 21: {
                        Logger.i(TAG, "StopClip");
                        ((Clip) msg.obj).stopVideo();
                        break;
                    }
                    case 22: {
                        Logger.i(TAG, "SetVideoFocusPoint");
                        // Applies only while stopped or at end of stream, and only in movie
                        // portrait or broken-decoder mode.
                        if (mRendering && !getOuterFactory().bVideoEos ||
                                !(VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly())) {
                            break;
                        }
                        float w = VE.transCoordinate(mLayerRender.getSurfaceWidth(), msg.arg1,
                                8);
                        float h = VE.transCoordinate(mLayerRender.getSurfaceHeight(), msg.arg2,
                                9);

                        // A result of 0 or more updates focus points and redraws; -2 only redraws.
                        int ret = mMainlayer.setVideoFocusPoint(w, h);
                        if (ret >= 0) {
                            if (mLayerRender.getWidgetWindow() != null) {
                                mLayerRender.getWidgetWindow().refreshDone();
                            }
                            LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                            // 更新SDK上层焦点信息
                            if (generalFps != null) {
                                mEventNotify.notifyMovieFocusPointChanged(1, generalFps);
                            }
                            mVideoEventHandler.removeMessages(9);
                            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                        } else if (ret == -2) {
                            mVideoEventHandler.removeMessages(9);
                            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                        }
                        break;
                    }
                    case removeVideoFocusPoint: {
                        Logger.i(TAG, "removeVideoFocusPoint");
                        if (!VideoEditorConfig.isEnableMoviePortrait()) {
                            break;
                        }

                        FocusPoint fp = (FocusPoint) msg.obj;
                        int ret = mMainlayer.removeVideoFocusPoint(fp);

                        // A redraw follows only when stopped or at end of stream; playing frames
                        // pick the change up anyway.
                        if (ret >= 0) {
                            LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                            // 更新SDK上层焦点信息
                            if (generalFps != null) {
                                mEventNotify.notifyMovieFocusPointChanged(2, generalFps);
                            }

                            if (!mRendering || getOuterFactory().bVideoEos) {
                                mVideoEventHandler.removeMessages(9);
                                mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                            }
                        }
                        break;
                    }
                    case 24: {
                        if (VideoEditorConfig.isEnableMoviePortrait()) {
                            boolean bokehEnable = msg.arg1 != 0;
                            mVideoProject.setMovieBokehEnable(bokehEnable);
                            LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                            // 更新SDK上层虚化信息
                            mEventNotify.notifyMovieFocusPointChanged(0, generalFps);

                            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                        }
                    }
                    break;
                    case 25: {
                        mRefreshLock.lock();
                        // The waiter in getFocusPointList reads the list from this message object.
                        if (VideoEditorConfig.isEnableMoviePortrait()) {
                            msg.obj = mVideoProject.getMovieFocusPoint();
                        }
                        mRefreshCondition.signalAll();
                        mRefreshLock.unlock();
                    }
                    break;
                    case 18: {
                        onRenderConver(msg);
                    }
                    break;
                    case 32: {
                        LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                        if (generalFps != null) {
                            mEventNotify.notifyMovieFocusPointChanged(2, generalFps);
                        }
                    }
                    break;
                }

            }

        }
    }


    /**
     * Forwards notices to the listener when one is set; every method is safe without a listener.
     */
    public class EventNotify {

        VideoFactoryListener mListener;

        public void notifyContentChanged() {
            if(mListener != null){
                mListener.onContentChanged();
            }
        }

        public void notifyUpdateEffectDone() {
            Logger.v(VideoFactory.TAG, "notifyUpdateEffectDone");
            if (mListener != null) {
                mListener.onUpdateEffectDone();
            }
        }

        /**
         * curPTS carries the clip index or 0.
         */
        public void notifyPlayFail(int iCode, int curPTS) {
            Logger.e(TAG, "notifyPlayFail code " + iCode
                    + " clip ID "+curPTS);

            if(mListener != null){
                mListener.onPlayFail(iCode, curPTS);
            }
        }

        public void notifyCameraState(int state) {
            LogJoiner.x(state, "notifyCameraState state = ", TAG);
            if(mListener != null){
                mListener.onCameraStateChanged(state);
            }
        }

        public void notifyComplete(OnCompletionListener l, int action) {
            if(l != null){
                l.onComplete(action);
            }
        }

        public void notifyPlayStart() {
            Logger.i(TAG, "notifyPlayStart");
            if(mListener != null) {
                mListener.onPlayStart();
            }
        }

        public void notifyPercentChange(int nPercent) {
            if(mListener != null) {
                mListener.onEncodingProgress(nPercent, 0);
            }
        }

        public void notifyExportProgress(int progress, int total) {
            if(mListener != null) {
                mListener.onEncodingProgress(progress, total);
            }
        }

        public void notifyFirstFrameShown() {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "notifyFirstFrameShown");
            }

            if(mListener != null) {
                mListener.onFirstFrameShown();
            }
        }

        public void notifySetTimeDone(int newPTS) {
            if (Logger.getIsDebug()) {
                LogJoiner.A(newPTS, "notifySetTimeDone ", VideoFactory.TAG);
            }
            if(mListener != null){
                mListener.onSetTimeDone(newPTS);
            }
        }

        public void notifyPlayEnd(){
            Logger.i(TAG, "notifyPlayEnd");
            if(mListener != null){
                mListener.onPlayEnd();
            }
        }

        /**
         * Time notices are dropped while paused.
         */
        public void notifyTimeChange(int timeMs){
            if(mState == mPauseState) {
                if (Logger.getIsDebug()) {
                    Logger.v(VideoFactory.TAG, "notifyTimeChange puase state");
                }
                return;
            }
            
            if(mListener != null) {
                mListener.onTimeChange(timeMs);
            }
        }

        /**
         * Both onEncodingDone overloads are called.
         */
        public void notifyEncodingDone(boolean bSuccess, int code,String process){
            if(mListener != null) {
                mListener.onEncodingDone(bSuccess, code);
            }
            if(mListener != null) {
                mListener.onEncodingDone(bSuccess, code, process);
            }
            if(!bSuccess) {
                VideoFactoryReporter.reportExportSuccessResult();
            }
        }

        public void notifyEncoderParameter(String mime, int width, int height, int bitrate, int frameRate, int samplerate){
            StringBuilder builder = new StringBuilder();
            builder.append(mExportParameterListener);
            builder.append(" notifyEncoderParameter mimeType ");
            builder.append(mime);
            builder.append(" width x height ");
            StringConcatHelpers.D(builder, width, " x ", height, " bitrate ");
            StringConcatHelpers.D(builder, bitrate, " fps ", frameRate, " sampleRate ");
            LogConcat.appendIntAndLog(samplerate, builder, TAG);
            if(mExportParameterListener != null){
                mExportParameterListener.onEncodingParameter(mime, width, height, bitrate, frameRate,
                        samplerate);
            }
            VideoFactoryReporter.reportExportParams(width, height, bitrate, frameRate);
        }


        public void notifyStateChange(int oldState, int newState){
            if(mListener != null){
                mListener.onStateChange(oldState,newState);
            }
        }

        public void notifyDirectExport(int type) {
            if(mListener != null){
                mListener.onCheckDirectExport(type);
            }
        }

        public void notifyMovieFocusPointChanged(int type, LinkedList<FocusPoint> currentVideoFocusPointList) {
            Logger.i(TAG,"notifyMovieFocusPointChanged");
            if(mListener != null){
                mListener.onMovieFocusPointChanged(type, currentVideoFocusPointList);
            }
        }


        public void setVideoFactoryListener(VideoFactoryListener l){
            mListener = l;
        }

        ListenerFactory.ExportParameterListener mExportParameterListener;

        public void setExportParameterListener(ListenerFactory.ExportParameterListener l) {
            mExportParameterListener = l;
        }

    }

    /**
     * With a master it returns the master's diff. Free-run measures slave progress against wall
     * time from the anchor taken after reset, e.g. slave 1000 at wall 0 and 1600 at wall 500 gives
     * 100 ahead.
     */
    public static class AVSyncer {
        static final int AVSYNC_PAUSE = Integer.MAX_VALUE;
        static final int AVSYNC_FREERUN = Integer.MAX_VALUE - 1;

        AVSyncMaster mMaster;
        int mSlaveTime = -1;
        long mSystemTime = -1;
        boolean mReset = true;

        public void setMaster(AVSyncMaster master) {
            mMaster = master;
        }

        public void updateSlaveTime(int time) {
            // Only the first time after a reset becomes the anchor.
            if (mReset) {
                mSlaveTime = time;
                mSystemTime = System.currentTimeMillis();
                mReset = false;
            }
        }

        public int getDiff(int slaveTime) {
            int diff = AVSYNC_PAUSE;
            if (mMaster == null) {
                diff = AVSYNC_FREERUN;
            } else {
                diff = mMaster.getDiff(slaveTime);
            }

            if ( (diff == AVSYNC_FREERUN) ) {
                if (mReset) {
                    mSlaveTime = slaveTime;
                    mSystemTime = System.currentTimeMillis();
                    diff = 0;
                } else {
                    long now = System.currentTimeMillis();
                    long masterTimeDiff = now - mSystemTime;
                    long slaveTimeDiff = slaveTime - mSlaveTime;
                    diff = (int) (slaveTimeDiff - masterTimeDiff);
                }
            }
            return diff;
        }

        public void reset() {
            mReset = true;
        }
    }

    /**
     * Reads 1/25 s of mixed audio per message from every source and writes it to the player or
     * encoder; output pts come from the sample count.
     */
    public class AudioThread extends Thread implements AVSyncMaster {
        AudioEventHandler mAudioEventHandler;

        static final int ProcessAudioFrame = 1;
        static final int StopAudio = 2;
        static final int DoSeek = 3;

        static final int Pause = 4;
        static final int OnAudioEos = 5;

        public AudioThread(MediaOutput output) {
            mAudioOutput = output;
            // Start and stop locks are set up before start(), so run can signal at once.
            mStopDoneCondtion = (mStopLock = new ReentrantLock()).newCondition();
            try {
                mThreadStartLock.lock();
                start();
                mStartCondition.await();
            } catch (InterruptedException e){
                Logger.e(TAG, "AudioThread constructor exception " + e);
            } finally {
                mThreadStartLock.unlock();
            }

        }

        Lock mThreadStartLock;
        Condition mStartCondition = (mThreadStartLock = new ReentrantLock()).newCondition();

        Lock mStopLock;
        Condition mStopDoneCondtion;

        MediaOutput mAudioOutput;
        boolean bAudioOutputStarted = false;
        long nRemaindSamples = 0;
        int nSampleRate = VideoEditorConfig.getAudioSampleRate();
        // the fade-out length set by setAudioFadeOut, 2000 ms by default
        long nFadeoutSampleCount = (long) VideoEditorConfig.getAudioSampleRate() * mFadeOutDuration / 1000;
        int ptsMs = 0;
        int audioProcessPtsMs = 0;
        long nOutputAudioSamples = 0;
        boolean mAudioPause = false;
        Looper mLooper;

        @Override
        public void run() {
            this.setName("AudioOutputThread");
            if(Logger.getIsDebug())
                Logger.d(TAG, "AudioOutputThread start");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            Looper.prepare();
            mLooper = Looper.myLooper();
            mAudioEventHandler = new AudioEventHandler(mLooper);
            try {
                mThreadStartLock.lock();
                mStartCondition.signal();
            } finally {
                mThreadStartLock.unlock();
            }
            // Remaining samples are set from the duration at start, e.g. 10000 ms at 44100 Hz
            // gives 441000.
            nRemaindSamples = (long) nDurationMs * nSampleRate / 1000;
            Looper.loop();
            Logger.i(TAG, "AudioThread end");
            mAudioThread = null;
        }

        public class AudioEventHandler extends Handler {
            public AudioEventHandler(Looper looper) {
                super(looper);
                ptsMs = 0;
                audioProcessPtsMs = 0;
                nOutputAudioSamples = 0;
            }

            @Override
            public void handleMessage(Message msg) {
                int diff = 0;
                switch (msg.what) {
                    case ProcessAudioFrame:
                        if(mAudioPause) {
                            return;
                        }

                        // Audio ends at the preview end, the trim end, or when the remaining
                        // samples run out.
                        boolean isDurationPlayEnd = nPreviewStartTimeMs != -1 && nPreviewEndtimeMs != -1 && audioProcessPtsMs >= nPreviewEndtimeMs;
                        boolean isTrimEnd = nEndTime != -1 && audioProcessPtsMs >= nEndTime;
                        boolean isAudioOutputEnd = nRemaindSamples <= 0;
                        if( isDurationPlayEnd || isTrimEnd || isAudioOutputEnd) {
                            Logger.i(TAG, "AudioThread Audio eos isDurationPlayEnd " + isDurationPlayEnd + " isTrimEnd " + isTrimEnd +
                                    " isAudioOutputEnd " + isAudioOutputEnd + " audioProcessPtsMs " + audioProcessPtsMs);
                            sendEmptyMessage(OnAudioEos);
                            break;
                        }

                        // Only the encoder path waits for video, and not for Dolby Vision export
                        // without full editing.
                        if (!(mAudioOutput instanceof  AudioPlayer) && (!bFullDolbyEdit && "video/dolby-vision".equals(mVideoMime)) == false) {
                            diff = mSyncer.getDiff(audioProcessPtsMs);
                            if (diff > 500) {
                                Logger.i(TAG, "Audio fast:"+audioProcessPtsMs + " diff:"+diff);
                                sendEmptyMessageDelayed(ProcessAudioFrame, 5);
                                return;
                            }
                        }

                        MediaFrame audioFrame = readAudioFrame(audioProcessPtsMs);
                        // A source not ready yet gives null; reading retries after 20 ms.
                        if (audioFrame == null) {
                            if (Logger.getIsDebug())
                                Logger.v(TAG, "AudioThread Audio need retry");
                            sendEmptyMessageDelayed(ProcessAudioFrame, 10 * 2);
                            break;
                        }

                        if (isNeedAudioFadeOut) {
                            // The fade covers the last nFadeoutSampleCount samples, by default two
                            // seconds' worth, e.g. 88200 at 44100 Hz. The last argument is how far into
                            // that window the output already is.
                            if (nRemaindSamples - audioFrame.sampleCount < nFadeoutSampleCount) {
                                AudioEditor.fadeout(((ByteBuffer)audioFrame.mediaBuffer).array(), audioFrame.size, nFadeoutSampleCount, nFadeoutSampleCount - nRemaindSamples);
                            }
                        }

                        if (!bAudioOutputStarted) {
                            Logger.i(TAG, "AudioThread Audio started");
                            mAudioOutput.start();
                            bAudioOutputStarted = true;
                        }

                        // Pts comes from samples written, e.g. 88200 at 44100 Hz is 2 s; encoder
                        // output with a trim start is shifted to start at 0.
                        audioFrame.presentationTimeUs = nOutputAudioSamples * 1000000 / nSampleRate;
                        audioFrame.flags = 0;
                        audioProcessPtsMs = (int) (audioFrame.presentationTimeUs / 1000);
                        if (mAudioOutput == mAudioEncoder && nStartTime != -1) {
                            audioFrame.presentationTimeUs -= nStartTime * 1000L;
                        }

                        long begin = System.currentTimeMillis();
                        mAudioOutput.writeFrame(audioFrame);
                        long waitTime = System.currentTimeMillis() - begin;

                        nOutputAudioSamples += audioFrame.sampleCount;
                        nRemaindSamples -= audioFrame.sampleCount;

                        if (Logger.getIsDebug()) {
                            Logger.i(TAG, "AudioThread Audio pts " + audioProcessPtsMs + " size " + audioFrame.size + " nRemaindSamples " + nRemaindSamples + " wait time " + waitTime);
                        }

                        // Next frame is read at once unless paused.
                        if(mState != mPauseState) {
                            sendEmptyMessage(ProcessAudioFrame);
                        }
                        break;
                    case StopAudio:
                        onStopEvent();
                        break;

                    case Pause:
                        removeCallbacksAndMessages(ProcessAudioFrame);
                        break;

                    case DoSeek:
                        int time = msg.arg1;
                        LogJoiner.x(time, "AudioThread do seek ", TAG);
                        // Example: 3000 ms at 44100 Hz gives 132300 samples written and the rest
                        // of the duration remaining; the audio track then reports its seek done.
                        nOutputAudioSamples = (long) time * nSampleRate / 1000;
                        audioProcessPtsMs = (int) ((nOutputAudioSamples * 1000) / (long) nSampleRate);
                        nRemaindSamples = (long) (nDurationMs - time) * nSampleRate / 1000;
                        mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 1, 0));
                        break;

                    case OnAudioEos:
                        // Output is started even if no frame was written, so signalEOS reaches a
                        // started output.
                        if(!bAudioOutputStarted) {
                            Logger.i(TAG, "Audio started");
                            mAudioOutput.start();
                            bAudioOutputStarted = true;
                        }

                        mAudioOutput.signalEOS();
                        Logger.i(TAG, "AudioThread AO complete");
                        setEos(false, true);
                        break;
                }
            }

            /**
             * Resets the position counters and wakes stopProcess.
             */
            public void onStopEvent() {
                Logger.i(TAG, "StopAudio");
                removeMessages(AudioThread.ProcessAudioFrame);
                removeMessages(AudioThread.DoSeek);
                audioProcessPtsMs = 0;
                nOutputAudioSamples = 0;
                try {
                    mStopLock.lock();
                    mStopDoneCondtion.signalAll();
                } finally {
                    mStopLock.unlock();
                }
            }

            /**
             * Layers are started when visible now or within 1000 ms and stopped otherwise.
             */
            public void preStartAudioLayer(int time) {
                for (int i = 0; i < mAudioLayers.size(); i++) {
                    AudioLayer layer = mAudioLayers.get(i);
                    if (layer.isVisible(time) || layer.isVisible(time + 1000)) {
                        layer.start();
                    } else {
                        layer.stop();
                    }
                }
            }

            public  void preStartBgmLayer(int time) {
                if (mBGMLayer != null) {
                    if (mBGMLayer.isVisible(time) || mBGMLayer.isVisible(time + 1000)) {
                        mBGMLayer.start();
                    } else {
                        mBGMLayer.stop();
                    }
                }
            }

            /**
             * 读取一帧音频
             * 从主通道、叠加音频、音频层和背景音乐读取当前的音频并累加
             */
            public MediaFrame readAudioFrame(int time) {
                if(Logger.getIsDebug())
                    LogJoiner.A(time, "readAudioFrame start ", TAG);
                // 1/25 s of samples, e.g. 1764 at 44100 Hz.
                int samples = nSampleRate / 25;
                MediaFrame audioFrame = MediaFrame.createEmptyAudioFrame(nSampleRate, samples);

                // Any source returning -1 means not ready; the whole frame is retried later.
                if (mMainlayer.writeAudioFrame(time, audioFrame) == -1) {
                    return null;
                }

                List <OverlayItem> overlayList = mVideoProject.getOverlayItemList();
                for (int i = 0; i < overlayList.size(); i++) {
                    if (overlayList.get(i) instanceof TimelineAudio) {
                        if (overlayList.get(i).isVisible(time)) {
                            if (((TimelineAudio) overlayList.get(i)).writeAudioFrame(time, audioFrame) == -1) {
                                return null;
                            }
                        }
                    }
                }

                preStartAudioLayer(time);

                for (int i = 0; i < mAudioLayers.size(); i++) {
                    if(mAudioLayers.get(i).isVisible(time)) {
                        if (mAudioLayers.get(i).writeAudioFrame(time, audioFrame) == -1) {
                            return null;
                        }
                    }
                }

                preStartBgmLayer(time);

                if (mBGMLayer != null && mBGMLayer.isVisible(time)) {
                    if (mBGMLayer.writeAudioFrame(time, audioFrame) == -1) {
                        return null;
                    }
                }

                mMainlayer.prepareNextAudioFrame();

                for (int i = 0; i < overlayList.size(); i++) {
                    TimelineItem layer = overlayList.get(i);
                    if (overlayList.get(i) instanceof TimelineAudio) {
                        // Timeline audio overlays are prepared 1000 ms ahead and stopped after
                        // their end.
                        if ((time + 1000 >= layer.getStartTime() || layer.getStartTime() == -1) && (time < layer.getEndTime() || layer.getEndTime() == -1)) {
                            TimelineAudio ao = (TimelineAudio) layer;
                            ao.prepareNextAudioFrame();
                        } else {
                            ((TimelineAudio) layer).stopAudio();
                        }
                    }
                }

                for (int i = 0; i < mAudioLayers.size(); i++) {
                    if (mAudioLayers.get(i).isVisible(time)) {
                        mAudioLayers.get(i).prepareNextAudioFrame();
                    }
                }

                if (mBGMLayer != null && mBGMLayer.isVisible(time)) {
                    mBGMLayer.prepareNextAudioFrame();
                }

                if(Logger.getIsDebug())
                    LogJoiner.A(samples,"readAudioFrame end samples ", TAG);

                return audioFrame;
            }
        }

        public void stopProcess() {
            Logger.i(TAG, "AudioThread stopProcess");
            try {
                mStopLock.lock();
                mAudioEventHandler.removeMessages(ProcessAudioFrame);
                mAudioEventHandler.removeMessages(DoSeek);
                mAudioEventHandler.sendEmptyMessage(StopAudio);
                mStopDoneCondtion.await();
            } catch (InterruptedException e) {
                Logger.e(TAG, "AudioThread stopProcess exception " + e);
            } finally {
                mStopLock.unlock();
            }
            Logger.i(TAG, "AudioThread stopProcess done");
        }

        /**
         * A frame already queued keeps its output-started state.
         */
        public void startProcess() {
            Logger.i(TAG, "AudioThread startProcess");
            mAudioPause = false;
            if(!mAudioEventHandler.hasMessages(ProcessAudioFrame)) {
                bAudioOutputStarted = false;
                mAudioEventHandler.sendEmptyMessage(ProcessAudioFrame);
            }
        }

        /**
         * Pause drops queued frames and seeks; the pause flag stops any that still run.
         */
        public void pause() {
            Logger.i(TAG, "AudioThread pause");
            mAudioPause = true;
            mAudioEventHandler.removeMessages(ProcessAudioFrame);
            mAudioEventHandler.removeMessages(DoSeek);
            mAudioEventHandler.sendEmptyMessage(Pause);
        }

        public boolean audioVisible(int slaveTime) {
            boolean visible = false;
            if (mMainlayer.mediaVisible(536870912, slaveTime)) {
                visible = true;
            } else {
                List<OverlayItem> overlayList = mVideoProject.getOverlayItemList();
                for (int i = 0; i < overlayList.size(); i++) {
                    if ((overlayList.get(i) instanceof TimelineAudio) && overlayList.get(i).isVisible(slaveTime)) {
                        visible = true;
                        break;
                    }
                }

                if (mBGMLayer != null && mBGMLayer.isVisible(slaveTime)) {
                    visible = true;
                }

                if (!visible) {
                    for (int i = 0; i < mAudioLayers.size(); i++) {
                        if (mAudioLayers.get(i).isVisible(slaveTime)) {
                            visible = true;
                            break;
                        }
                    }
                }
            }
            return visible;
        }

        /**
         * Free-run when nothing is audible or audio ended; MAX_VALUE while output is stopped or
         * paused; else the player's or processed position.
         */
        @Override
        public int getDiff(int slaveTime) {
            int diff = Integer.MAX_VALUE;
            if(!audioVisible(slaveTime) || bAudioEos) {
                diff = AVSyncer.AVSYNC_FREERUN;
            } else {
                if (mAudioOutput != null && this.bAudioOutputStarted && mAudioPause==false) {
                    if(mAudioOutput instanceof  AudioPlayer) {
                        diff = slaveTime - ((AudioPlayer)mAudioOutput).getCurrentTimeMs();
                    } else {
                        diff = slaveTime - this.audioProcessPtsMs;
                    }
                }
            }
            return diff;
        }

        /**
         * Handled on the audio thread, which reports the audio track done.
         */
        public void seekTo(int position) {
            Logger.i(TAG, "AudioThread doSeek " + position);
            Message msg = Message.obtain();
            msg.what = AudioThread.DoSeek;
            msg.arg1 = position;
            mAudioEventHandler.sendMessage(msg);
        }

        /**
         * Repositions directly on the caller's thread and rebases the player.
         */
        public void seekAfterMute(int position) {
            LogJoiner.x(position, "seekAfterMute ", TAG);
            nOutputAudioSamples = ((long)position * (long)nSampleRate / 1000);
            audioProcessPtsMs = (int) ((nOutputAudioSamples * 1000) / (long) nSampleRate);
            nRemaindSamples = (long) (nDurationMs - position) * nSampleRate / 1000;
            if (mAudioPlayer != null) {
                mAudioPlayer.flush();
                mAudioPlayer.rebase(position);
            }
        }

        public void quit() {
            stopProcess();
            mLooper.quit();
            try {
                join();
            } catch (InterruptedException e) {
                Logger.e(TAG, "AudioThread quit join exception " + e);
            }
        }
    }

    /**
     * Waits for every layer added to it to finish seeking, then posts EventSourceSeekComplete.
     */
    public class LayerSeekAction implements  AsyncSeekItem.OnSeekCompleteListener {
        List<AsyncSeekItem> mSeekingLayerList = new ArrayList<AsyncSeekItem>();

        public LayerSeekAction() {
        }

        public void startSeek(int position) {
            // Iterates a copy, since completions can remove layers from the list during the loop.
            List<AsyncSeekItem> audioLayList = new ArrayList<AsyncSeekItem>(mSeekingLayerList);

            Iterator<AsyncSeekItem> iter = audioLayList.iterator();
            while(iter.hasNext()) {
                AsyncSeekItem layer = iter.next();
                layer.seekToAsync(position, LayerSeekAction.this);
            }
        }

        public void updateSeekPosition(int timeUs) {
            for (AsyncSeekItem layer : mSeekingLayerList) {
                layer.updateSeekPosition(timeUs);
            }
        }

        public void addSeekingLayer(AsyncSeekItem layer) {
            mSeekingLayerList.add(layer);
        }

        public boolean contain(AsyncSeekItem layer) {
            return mSeekingLayerList.contains(layer);
        }

        public int size() {
            return mSeekingLayerList.size();
        }

        public void clear() {
            mSeekingLayerList.clear();
        }

        @Override
        public void onSeekComplete(AsyncSeekItem o) {
            Logger.i(TAG, "layer seek complete " + o.hashCode());
            synchronized (this) {
                mSeekingLayerList.remove(o);
                if (mSeekingLayerList.size() == 0) {
                    Logger.i(TAG, "seekSource done");
                    mEventHandler.sendEmptyMessage(12);
                }
            }
        }
    }

    /**
     * Collects writer callbacks: completion waits for both writers when audio is separate,
     * progress reports the slower writer.
     */
    public class MediaFileWriterListener implements MediaFileWriter.OnCompletionListener,
            MediaFileWriter.OnExportPercentListener, MediaFileWriter.OnErrorListener,
            MediaFileWriter.OnEncoderParameterListener {
        Lock mFileRecordLock = new ReentrantLock();
        boolean bSeperateAudio;
        int nVideoPercent;
        int nVideoPts;
        int nAudioPercent;
        int nAudioPts;

        boolean bVideoComplete;
        boolean bAudioComplete;

        public MediaFileWriterListener(boolean bSepAudio) {
            bSeperateAudio = bSepAudio;
            nVideoPercent = 0;
            nVideoPts = 0;
            nAudioPercent = 0;
            nAudioPts = 0;

            bVideoComplete = false;
            bAudioComplete = false;
        }

        @Override
        public void onCompletion(final MediaFileWriter mr) {
            Logger.i(TAG, "Record complete " + ((mr == mFileRecorder) ? "video" : "audio"));

            try {
                mFileRecordLock.lock();
                mEncoderVideoFrameCount = mr.getVideoFrameCount();
                mEncoderVideoDuration = mr.getCurrentPosition();
                Logger.i(TAG, "Record complete " + "mEncoderVideoFrameCount = " + mEncoderVideoFrameCount
                        + ", mEncoderVideoDuration = " + mEncoderVideoDuration);
                if (mr == mFileRecorder) {
                    bVideoComplete = true;
                } else {
                    bAudioComplete = true;
                }

                // With separate audio, wait until both writers have finished
                if (bSeperateAudio) {
                    if (!(bVideoComplete && bAudioComplete)) {
                        return;
                    }
                }
            } finally {
                mFileRecordLock.unlock();
            }

            // Export completion goes back to the event thread as EventExportComplete.
            mEventHandler.sendEmptyMessage(7);
        }

        @Override
        public void onEncoderParameter(String videoEncoderName, int height, int i, int innerVideoBitRate,
                                       int innerAudioBitRate) {
            // Passes the writer's values through in order, adding the configured audio sample
            // rate.
            mEventNotify.notifyEncoderParameter(videoEncoderName, height, i, innerVideoBitRate, innerAudioBitRate,
                    VideoEditorConfig.getAudioSampleRate());
        }

        @Override
        public void onError(MediaFileWriter mr, int err) {
            Logger.e(TAG, "MediaFileWriterListener onError");
            // Writer errors come back as EventEncoderError with the message text.
            mEventHandler.sendMessage(mEventHandler.obtainMessage(20, err, 0,
                    ErrorCodeUtils.getErrorMsg(err)));
        }

        @Override
        public void onPercentChanged(final MediaFileWriter mr, int percent, int pts) {
            if (bSeperateAudio) {
                mFileRecordLock.lock();
                if (mr == mFileRecorder) {
                    nVideoPercent = percent;
                    nVideoPts = pts;
                } else {
                    nAudioPercent = percent;
                    nAudioPts = pts;
                }

                // With separate audio the slower writer sets the progress, e.g. video 60 and audio
                // 40 reports 40.
                int curVideoPercent = Math.min(nVideoPercent, nAudioPercent);
                pts = Math.min(nVideoPts, nAudioPts);

                percent = curVideoPercent;
                mFileRecordLock.unlock();
            }

            if (Logger.getIsDebug()) {
                LogHelper.logPair(percent, pts, "onPercentChanged ", " pts ", TAG);
            }
            mEventNotify.notifyExportProgress(percent, pts);
        }
    }

    /**
     * Interface definition for a callback to be invoked when completion of a
     * capture operation.
     */
    public interface OnCaptureListener {

        /**
         * Called to indicate that the capture operation has completed.
         *
         * @param bitmap The result of capture the current frame
         */
        void onCapture(Bitmap bitmap);

        /**
         * Called to indicate that the capture operation has failed.
         */
        void onCaptureFail(ErrorCode errorCode);
    }

}
