package com.vivo.videoeditorsdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;

import androidx.preference.E_2;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.layer.VideoOverlay;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.motioneffect.api.editor.base.TemplateEffectManager;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.render.AudioPlayer;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.VivoEGLExtension;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.utils.CodecResult;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.CollageCodecResult;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.reporter.VideoFactoryReporter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import logs.LogConcat;

public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {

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

    public interface OnCoverSavedListenerEx {
        void onFrameInfoSaved(FrameInfo frameInfo, int ptsMs, String path);
    }

    /**
     * Interface definition for a callback to be invoked when a blur image got.
     */
    public interface BlurImageNotify {
        void onBlurImageGenerated(Bitmap bitmap, int ptsMs);
    }

    /**
     * Interface definition for a callback to be invoked to get current frame.<br>
     */
    public interface BitmapCaptureNotify {
        /**
         * Called to notify get current frame done.
         *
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
     */
    public interface OnSurfaceChangeListener {
        /**
         * Called to notify surface change completed
         */
        public void onSurfaceChanged();
    }

    /**
     * Before a project is prepared, only onPrepare changes state. Preview is rejected with an
     * error log and stop does nothing.
     */
    public class InitSate extends VideoState {
        private final String TAG = VideoFactory.TAG + "_InitSate";

        public InitSate() {
            super();
            mStateName = "Init";
        }

        @Override
        public void onPrepare() {
            changeToState(VideoFactory.this.mPrepareSate);
        }

        @Override
        public void onPreview() {
            Logger.e(TAG, "onPreview project not loaded");
        }

        @Override
        public void onStop(boolean stopFlag) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "onStop in Init state");
            }
        }
    }

    static final int EventCancelFastSeek = 26;
    static final int EventClipFastSeek = 24;
    static final int EventClipFastSeekComplete = 25;
    static final int EventDecoderError = 19;
    static final int EventEncoderError = 20;
    static final int EventExport = 8;
    static final int EventExportComplete = 7;
    static final int EventLoadProject = 9;
    static final int EventPause = 17;
    static final int EventPercentChanged = 11;
    static final int EventPlayComplete = 2;
    static final int EventPlaybackTimeline = 15;
    static final int EventPrepare = 4;
    static final int EventRefreshVideo = 14;
    static final int EventRelease = 21;
    static final int EventReleasePorjectGLObjects = 14;
    static final int EventResume = 18;
    static final int EventSeeK = 1;
    static final int EventSeekTimeoutCheck = 28;
    static final int EventSetMute = 27;
    static final int EventSetTrimTime = 16;
    static final int EventSourceSeekComplete = 12;
    static final int EventStartPreview = 10;
    static final int EventStop = 5;
    static final int EventSurfaceDestroy = 23;
    static final int EventTimeChange = 6;
    static final int EventTrackSeekComplete = 3;
    static final int EventUpdateDisplaySurface = 22;
    static final int EventUpdateEffect = 13;
    static final int EventUpdateEffectWithoutRefreshVideo = 29;
    static final int EventUpdateWaterMark = 30;

    VideoState mState;
    InitSate mInitSate;
    PreparedState mPrepareSate;
    PlayState mPlayState;
    ExportState mExportState;
    PauseState mPauseState;
    SeekingState mSeekingState;
    ClipFastSeekingState mClipFastSeekingState;

    static String TAG = "VideoFactory";

    VideoProject mVideoProject;
    MainLayer mMainlayer;
    List<AudioLayer> mAudioLayers;
    AudioLayer mBGMLayer;

    private EventHandler mEventHandler;
    EventNotify mEventNotify;
    private EventHandleThread mHanlderThread;
    Clip.EventListener mEventObserver;
    Clip.OnErrorListener mMainListner;
    Clip.OnSeekCompletelistener mClipSeekCompleteListener;

    AudioPlayer mAudioPlayer;
    Surface mSurface;
    int nSurfaceWidth;
    int nSurfaceHeight;
    OnSurfaceChangeListener mOnSurfaceChangeListener;

    VideoRenderThread mRenderThread;
    AudioThread mAudioThread;
    MediaCodecSource mVideoEncoder;
    MediaCodecSource mAudioEncoder;
    EncoderParams mEncoderParams;

    MediaFileWriter mFileRecorder;
    MediaFileWriter mAudioFileRecorder;
    int nStartTime;
    int nEndTime;
    int nSeekTimeMs;
    private int mMovieExportRate;
    int nLatestSeekTime;
    static int SeekTimeoutCheck;

    /**
     * 本次prepare的时长
     */
    int nDurationMs;
    int nBackgroundColor;
    boolean hasLocation;
    float mLongitude;
    float mLatitude;
    boolean bReleaseImageProcess;
    boolean bEnableVideoDrop;
    boolean bVideoEos;
    boolean bAudioEos;
    VE.SurfaceConfig mSurfaceConfig;
    private static final int START_AFTER_SEEK_FLAG = 1;

    public int StateNone;
    public int StateIdle;
    public int StateRun;
    public int StateRecord;
    int nPreviewStartTimeMs;
    int nPreviewEndtimeMs;
    private int mExternalState;

    AVSyncer mSyncer;
    TimeSource mTimeSource;
    VideoRenderView mThemeView;

    Theme mTheme;
    VivoEGLExtension.ColorSpace mColorSpace;
    EGLHolder mMainEGLHolder;
    boolean bFullDolbyEdit;
    boolean mLoadProjecting;
    boolean bSyncEventHandler;
    boolean bSetTrimTime;
    private int mDelayMs;
    private TemplateEffectManager mTemplateEffectManager;

    //记录最终导出视频编码信息
    int nVideoFrameRate;
    String mVideoMime;
    long mExportStartTime;
    boolean isNeedAudioFadeOut;
    int mFadeOutDuration;
    int mEncoderVideoDuration;
    int mEncoderVideoFrameCount;

    boolean enableFullPreview;
    TransformParameters mVideoFactoryParameters;

    BitmapCaptureNotify mBitmapCaptureNotify;
    BlurImageNotify mBlurImageNotify;
    private OnCoverSavedListener mOnCoverSavedListener;
    private OnCoverSavedListenerEx mOnCoverSavedListenerEx;
    private long mCoverSaveTimeStampMs;
    private long mCoverSavePtsMsEx;

    /**
     * The default uses an 8-bit RGBA surface and false as the second setting.
     */
    public VideoFactory() {
        this(VE.SurfaceConfig.SURFACE_RGBA_8_BIT, false);
    }

    private boolean checkHasVideoOverlay(List<OverlayItem> overlays) {
        for (OverlayItem overlay : overlays) {
            if (overlay instanceof VideoOverlay) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the decoder check reports 0. A result of 1 also gives false if this clip
     * has a transition into a following clip with video, or if any video overlay exists. On SM7550
     * platforms, a result of 1 further requires the recommended height to reach the proxy width.
     * Every other result gives true. The last clip has no next clip, so its transition never
     * counts.
     */
    private boolean checkProxyEditorFor4K8K(Clip clip, int index, List<Clip> clips, boolean hasVideoOverlay) {
        CodecResult result = CodecUtils.isSupportVideoDecoder(clip.getProxyMimeType(), clip.getProxyWidth(), clip.getProxyHeight(), clip.getProxyVideoRotation(), clip.getProxyFrameRate());
                    
        if ( result.getResult() == 0 ) {
            return false;
        } 

        if (result.getResult() == 1 ) {
            Clip next = (index == clips.size() - 1) ? null: clips.get(index + 1);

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
     * Gives true only when an editor is requested and the clip needs a proxy editor for this size
     * and rotation. Below 4K the answer is always true.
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
     * Every overlay gets the export flag. Proxy-editor settings are touched only when enabling and
     * only for video overlays with a clip; disabling leaves them as they were.
     */
    private void applyOverlayExportMode(List<OverlayItem> overlays, boolean isEnabled, boolean checkProxySize, int encodeWidth, int encodeHeight) {
        for (int i = 0; i < overlays.size(); ++i) {
            OverlayItem overlay = overlays.get(i);
            overlay.setExportMode(isEnabled);
            if (isEnabled && overlay instanceof VideoOverlay) {
                VideoClip clip = ((VideoOverlay)overlay).getClip();
                if (clip != null) {
                    // The proxy editor is used when the proxy exceeds the export size in either
                    // dimension. For example, a 3840x2160 proxy exported at 1920x1080 gives true,
                    // and 1280x720 gives false.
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
     * Returns false when OTT is not supported or no video overlay has a clip. It returns true only
     * when the combined check over all overlay specs gives exactly 3.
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
     * Holds this object's lock and passes false as the third argument.
     */
    private synchronized void setEos(boolean eos, boolean videoEos) {
        setEos(eos, videoEos, false);
    }

    private void setMovieBokehEnable(boolean enable) {
        // The field is read once into a local so the null check and the call use the same thread
        // object if mRenderThread is cleared meanwhile.
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread != null) {
            renderThread.setBokehEnable(enable);
        }
    }

    VideoRenderListener mVideoRenderListener;

    int nFirstFrameptsMS;
    boolean isFirstFrameShown;
    private FrameInfo.FrameInfoOpts mFrmInfoOpts;

    public void clipFastSeekTo(Clip clip, int ptsMs) {
        clipFastSeekTo(clip, ptsMs, 0, 0);
    }

    /**
     * A null clip is ignored. The video is started before seeking, and completion arrives through
     * mClipSeekCompleteListener.
     */
    public void clipFastSeekSource(final int ptsMs, Clip clip) {
        if (clip == null)
            return;

        Logger.i(TAG, "clipFastSeekSource ptsMs " + ptsMs +" clip@"+clip.hashCode());

        clip.startVideo();
        clip.seekTo(ptsMs, mClipSeekCompleteListener);
    }

    /**
     * Queued fast seeks are removed before the cancel is sent, so none of them runs after the
     * cancel.
     */
    public void cancelClipFastSeek(){
        if(mEventHandler == null){
            return;
        }

        mEventHandler.removeMessages(EventClipFastSeek);
        mEventHandler.sendEmptyMessage(EventCancelFastSeek);

    }

    /**
     * Only stores the callback, under this object's lock. Passing null clears it.
     */
    public void captureBlurImage(BlurImageNotify notify) {
        synchronized (this) {
            mBlurImageNotify = notify;
        }
    }

    /**
     * Only a real change with mEventNotify set is recorded. If mEventNotify is null,
     * mExternalState keeps its old value. Passing the current state again does nothing.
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
     * Always reports 0 to the listener and returns 0.
     */
    public int checkDirectExport() {
        mEventNotify.notifyDirectExport(0);
        return 0;
    }

    @Deprecated
    public void clearProject() {
        Logger.i(TAG, "clearProject");
    }

    public void enableFullPreview(boolean enable) {
        E_2.v("enableFullPreview enable = ", TAG, enable);
        enableFullPreview = enable;
    }

    public void export(ExportParam param) {
        mExportStartTime = System.currentTimeMillis();
        Logger.i(TAG, "export size " + param.getEncodeWidth() + "x" + param.getEncodeHeight() + " bitrate "
                + param.getEncodeBitrate() + " iRotate " + param.getRotate() + " iSamplingRate "
                + param.getSamplingRate() + " path1 " + param.getStrExportFile() + " path2 "
                + param.getStrExportAudioFile());
        // With no handler the export is dropped: no state change, no message and no report. Only
        // the start time and the log line happen.
        if (mEventHandler == null) {
            return;
        }
        // A cover time of 0 is read as unset, so the clip index and pts pair is tried instead. If
        // that pair is null, export starts its first frame from 0.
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
        // Export runs later on the handler thread; param travels as the message object.
        Message message = mEventHandler.obtainMessage(EventExport, param);
        mEventHandler.sendMessage(message);
        VideoFactoryReporter.reportExportCount();
    }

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
     * Returns 0 without a main layer, which looks the same as the first clip.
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
        E_2.x(time, "getClipStartTimeMs time = ", TAG);
        return time;
    }

    /**
     * A width or height of -1 asks for the view's own bitmap size. Returns null unless the view is
     * a VideoEditorView.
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
     * An image overlay counts as video. A video overlay counts only if its clip has video.
     */
    public boolean hasVideo()
    {
        if (mMainlayer != null && mMainlayer.hasVideo())
        {
            return true;
        }

        // The project is needed here whenever the main layer is missing or has no video.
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

    public FrameInfo getCurrentFrameInfo(final FrameInfo.FrameInfoOpts opts) {
        // Returns null once the render thread is gone, so callers must handle null.
        final VideoRenderThread renderThread = mRenderThread;
        if (renderThread != null) {
            return renderThread.getCurrentFrameInfo(opts);
        }

        Logger.w(TAG, "ignore getCurrentFrameInfo render thread stoped");
        return null;
    }

    /**
     * Outside the seeking state, a queued EventSeeK makes nLatestSeekTime the answer, so callers
     * see the target right after asking to seek instead of the stale playback time.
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
        int currentPosition = mState.getCurrentPosition();
        // A negative position from the state is reported as 0, so callers never get a value below
        // 0.
        if (currentPosition < 0) {
            E_2.s(currentPosition, "getCurrentPosition reuturn ", TAG);
            currentPosition = 0;
        }
        return currentPosition;
    }

    public int getDuration() {
        if (Logger.getIsDebug()) {
            LogConcat.appendIntAndLogDebug(nDurationMs, new StringBuilder("getDuration: "), TAG);
        }
        return nDurationMs;
    }

    public int getEncoderVideoDuration() {
        return mEncoderVideoDuration;
    }

    public int getEncoderVideoFrameCount() {
        return mEncoderVideoFrameCount;
    }

    public Bitmap getCurrentFrame() {
        // 0, 0 is passed as the size for the current frame.
        return getCurrentFrame(0, 0);
    }

    public Bitmap getHDRCover(int width, int height) {
        return getHDRCover(width, height, false);
    }

    public Bitmap getCurrentBlurFrame() {
        // -1 is passed as the blur frame argument.
        return getCurrentBlurFrame(-1);
    }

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
     * With recreate set, the old manager is released before a new one is built. Otherwise an
     * existing manager is returned and context and resource are not used.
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
     * Created lazily on first use; later calls return the same instance.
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

}
