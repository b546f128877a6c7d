/*
 * Wraps a VideoProject and a VideoFactory behind the IVMPlayer interface so callers can load
 * clips, play, seek, edit and query a video composition. init turns a VMResource into a project
 * through ResourceManager, sets the global VideoEditorConfig, builds a VideoFactory bound to the
 * view and then sets isInit; release tears all of this down and clears the listeners. Editing
 * calls change the project through ResourceManager or through clip objects, then call
 * updateProject and/or refreshVideo so the change is rendered. Per-clip queries check the index
 * against getTotalClipCount and return a fixed default when it is out of range. Factory events
 * come back through videoFactoryListener, which forwards them to whichever player or export
 * listener is set when the event arrives.
 */
package com.vivo.videoeditorsdk.editor.api;

import alert.EffectParamSetter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.preference.LogJoiner;

import com.vivo.mediaeffectsdk.common.api.VMediaKitManager;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMClip;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.api.entity.listener.ClipBitmapListener;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMExportListener;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMPlayerListener;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMThumbnailsListener;
import com.vivo.videoeditorsdk.editor.api.entity.output.VMThumbnailsConfig;
import com.vivo.videoeditorsdk.editor.api.view.VMEditorView;
import com.vivo.videoeditorsdk.editor.base.ClipCompositionParams;
import com.vivo.videoeditorsdk.editor.base.ClipInfo;
import com.vivo.videoeditorsdk.editor.base.ResourceManager;
import com.vivo.videoeditorsdk.editor.base.VideoClipInfo;
import com.vivo.videoeditorsdk.editor.base.utils.VideoProjectClipUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.layer.VideoThumbnailDecodThread;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoFactoryListener;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.ArrayList;
import java.util.Optional;

import logging.LogUtil;

public class VMPlayer implements IVMPlayer {

    private static final String TAG = "VMPlayer";
    /**
     * Kept from the last init call; other methods here never read it.
     */
    protected Context mContext;
    /**
     * Taken from mResourceManager after a successful conversion; null before init and after
     * release, and most editing methods do nothing while it is null.
     */
    protected VideoProject mVideoProject;
    protected VideoFactory mVideoFactory;
    /**
     * Created fresh on every init and owns the VMResource-to-project conversion and clip add,
     * update, remove and swap.
     */
    protected ResourceManager mResourceManager;
    private VMPlayerListener mPlayerListener;
    private VMExportListener mExportListener;
    /**
     * Must be set before initVideoConfig runs, because that method skips all configuration when
     * this is null.
     */
    protected VMResource mResource;
    /**
     * Volatile so that a read on another thread sees the latest value; true only after a full
     * successful init, and reset by release.
     */
    protected volatile boolean isInit = false;
    /**
     * Tolerance for treating a float volume as zero: any volume whose absolute value is below
     * 0.0001 switches the clip's audio off.
     */
    private final double PARAM_ACCURACY = 0.0001;

    // 初始化
    @Override
    public int init(Context context, String videoPath, VMEditorView videoView) {
        // Builds a one-clip VIDEO resource from the path and hands it to the resource overload, so
        // both entry points share the same checks and setup.
        VMResource vmResource = new VMResource();
        VMClip vmClip = new VMClip();
        vmClip.setType(VMClip.Type.VIDEO);
        vmClip.setPath(videoPath);
        ArrayList<VMClip> vmClips = new ArrayList<>();
        vmClips.add(vmClip);
        vmResource.setVMClips(vmClips);
        return init(context, vmResource, videoView);
    }

    @Override
    public int init(Context context, VMResource vmResource, VMEditorView videoView) {
        // Returns -1 before any field is touched, so a call with a null resource or view leaves
        // the previous state in place; the context is not checked here.
        if (vmResource == null || videoView == null) {
            Logger.e(TAG, "init:null");
            return -1;
        }
        mContext = context;
        // The resource is stored before initVideoConfig, which reads aspect ratio and
        // broken-process settings from it.
        mResource = vmResource;
        mResourceManager = new ResourceManager();
        initVideoConfig(context);
        // A non-zero result is returned unchanged; by then mContext, mResource and
        // mResourceManager have been replaced and the global config applied, but isInit is not set
        // and no factory is built.
        int ret = mResourceManager.resourceToVideoProject(vmResource);
        if (ret != 0) {
            Logger.e(TAG, "init: resourceToVideoProject fail");
            return ret;
        }
        Logger.i(TAG, "init: " + "version " + VMediaKitManager.getVersion() + ", resource = " + vmResource);
        mVideoProject = mResourceManager.getVideoProject();
        // The strategy is set on the project before initVideoFactory hands the project to the
        // factory.
        mVideoProject.setTransitionStrategyMode(MainLayer.TransitionStrategyMode.TransitionStrategyOneByOne);
        initVideoFactory(videoView);
        // The first refresh runs only after the factory has its handler, project and view, and
        // isInit becomes true only after that refresh has been issued.
        mVideoFactory.refreshVideo();
        isInit = true;
        return 0;
    }

    /**
     * VideoEditorConfig is global static state, so these settings affect every user of it until
     * release resets the broken-decoder flag.
     */
    private void initVideoConfig(Context context) {
        if (mResource != null) {
            VideoEditorConfig.init(context, null);
            VideoEditorConfig.enableBrokenDecoderOnly(mResource.isEnableBrokenProcess());
            VideoEditorConfig.setViewPortRatio(mResource.getProjectAspectRatio());
        }
    }

    private void initVideoFactory(VMEditorView videoView) {
        // Measuring is turned off at start; enableCanvasRatio can turn it back on once init has
        // finished.
        videoView.setMeasureSize(false);

        mVideoFactory = new VideoFactory();
        // Registers videoFactoryListener so factory events reach the listeners given through
        // setPlayListener and setExportListener.
        mVideoFactory.setEventHandler(videoFactoryListener);
        mVideoFactory.setProject(mVideoProject);
        mVideoFactory.setVideoView(videoView);
        mVideoFactory.setOnSurfaceChangeListener(onSurfaceChangeListener);
        // Output runs at a fixed 30 frames per second, and audio fade-out is disabled, with 2000
        // passed as its second argument.
        mVideoFactory.setVideoFrameRate(30);
        mVideoFactory.setAudioFadeOut(false, 2000);
    }

    /**
     * Surface changes are only logged; nothing else reacts to them.
     */
    private VideoFactory.OnSurfaceChangeListener onSurfaceChangeListener = VMPlayer::logSurfaceChanged;

    public static void logSurfaceChanged() {
        Logger.i(TAG, "onSurfaceChanged");
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void resumePlayerOnResume() {
        // Uses the flagged resume(true), while resumePlay calls the no-argument resume; both do
        // nothing before init or after release.
        if (mVideoFactory != null) {
            Logger.d(TAG, "resumePlayerOnResume()");
            mVideoFactory.resume(true);
        }
    }

    @Override
    public void pausePlayerOnLeave() {
        // Uses the flagged pause(true), the same call release makes before tearing the factory
        // down.
        if (mVideoFactory != null) {
            Logger.d(TAG, "pausePlayerOnLeave()");
            mVideoFactory.pause(true);
        }
    }

    @Override
    public void release() {
        // Safe to call more than once: every teardown step checks for null first, and the fields
        // are nulled after use.
        Logger.i(TAG, "VMPlayer release");
        // Global state is reset first, so the portrait and broken-decoder flags are cleared even
        // if init never completed.
        VE.releaseResource();
        VideoEditorConfig.enableMoviePortrait(false);
        VideoEditorConfig.enableBrokenDecoderOnly(false);
        if (mVideoFactory != null) {
            // Playback is paused and every callback is detached before the factory is released, so
            // it holds no references back into this player.
            mVideoFactory.pause(true);
            mVideoFactory.setEventHandler(null);
            mVideoFactory.setOnSurfaceChangeListener(null);
            mVideoFactory.setBitmapCaptureNotify(null);
            mVideoFactory.release();
            mVideoFactory = null;
        }
        if (mResourceManager != null) {
            mResourceManager.release();
            mResourceManager = null;
        }
        mVideoProject = null;
        // With the listeners cleared, any event that still arrives through videoFactoryListener
        // finds null and is dropped.
        mPlayerListener = null;
        mExportListener = null;
        isInit = false;
    }

    // 添加片
    @Override
    public void addClip(int position, VMClip clip) {
        // All three parts must exist, so before init or after release the clip is silently
        // ignored.
        if (mResourceManager == null || mVideoFactory == null || null == mVideoProject) {
            return;
        }
        LogUtil.logValue(position, "addClip position = ", TAG);
        // ResourceManager inserts the clip at the given position, and the refresh then rebuilds
        // playback with it.
        mResourceManager.addClip(position, clip);
        mVideoFactory.refreshVideo();
    }

    /**
     * Maps a thumbnail return code to a listener event: 0 gives EVENT_OK, 1 EVENT_COMPLETED, -1
     * EVENT_FAIL, -2 EVENT_SYSTEM_ERROR and -3 EVENT_USER_CANCEL. Any other code produces no
     * callback. The listener must be non-null, and bmp, index, videoCount and errCode are passed
     * through unchanged.
     */
    public static void dispatchThumbnailResult(VMThumbnailsListener listener, Clip clip,
                                               int ret, Bitmap bmp, int index, int videoCount, int errCode) {
        LogUtil.logValue(ret, "getVideoThumbnail event = ", TAG);
        if (ret == 0) {
            listener.onGetVideoThumbnailResult(
                    VMThumbnailsListener.Event.EVENT_OK, bmp, index, videoCount, errCode);
        } else if (ret == 1) {
            listener.onGetVideoThumbnailResult(
                    VMThumbnailsListener.Event.EVENT_COMPLETED, bmp, index, videoCount, errCode);
        } else if (ret == -1) {
            listener.onGetVideoThumbnailResult(
                    VMThumbnailsListener.Event.EVENT_FAIL, bmp, index, videoCount, errCode);
        } else if (ret == -2) {
            listener.onGetVideoThumbnailResult(
                    VMThumbnailsListener.Event.EVENT_SYSTEM_ERROR, bmp, index, videoCount, errCode);
        } else if (ret == -3) {
            listener.onGetVideoThumbnailResult(
                    VMThumbnailsListener.Event.EVENT_USER_CANCEL, bmp, index, videoCount, errCode);
        }
    }

    // 刷新播放器
    public void refreshVideo() {
        // Public re-render used after speed changes and by callers; logs an error instead of
        // throwing when the factory is missing.
        Logger.i(TAG, "refreshVideo");
        if (null == mVideoFactory) {
            Logger.e(TAG, "refreshVideo null factory exception.");
            return;
        }
        mVideoFactory.refreshVideo();
    }

    // 更新片
    @Override
    public void updateClip(VMClip vmClip, int seekTimeMs) {
        // Unlike add and remove, there is no explicit refresh here; the clip change is followed
        // directly by seekTo, which clamps seekTimeMs to the current duration.
        if (mResourceManager == null || mVideoFactory == null) {
            return;
        }
        LogUtil.logValue(seekTimeMs, "updateClip seekTimeMs = ", TAG);
        mResourceManager.updateClip(vmClip);
        seekTo(seekTimeMs);
    }

    // 删除片
    @Override
    public void removeClip(VMClip vmClip, int seekTimeMs) {
        if (mResourceManager == null || mVideoFactory == null) {
            return;
        }
        LogUtil.logValue(seekTimeMs, "removeClip seekTimeMs = ", TAG);
        // The project is refreshed before the seek, and seekTo clamps seekTimeMs to the duration
        // the factory reports at that point.
        mResourceManager.removeClip(vmClip);
        mVideoFactory.refreshVideo();
        seekTo(seekTimeMs);
    }

    // 删除片
    @Deprecated
    @Override
    public void removeClip(int position, int seekTimeMs) {
        if (mResourceManager == null || mVideoFactory == null || null == mVideoProject) {
            return;
        }
        // Index-based removal; it also requires mVideoProject, which the VMClip overload does not
        // check.
        mResourceManager.removeClip(position);
        mVideoFactory.refreshVideo();
        seekTo(seekTimeMs);
    }

    @Override
    public void sortClip(int startPosition, int endPosition, VMClip vmClip) {
        if (mResourceManager == null || mVideoFactory == null || null == mVideoProject) {
            return;
        }
        Logger.d(TAG, "swapClip oldPos = " + startPosition + ", newPos = " + endPosition);
        // ResourceManager moves the clip from startPosition to endPosition, and vmClip is handed
        // along to it; the timeline is then refreshed without a seek.
        mResourceManager.swapClip(startPosition, endPosition, vmClip);
        mVideoFactory.refreshVideo();
    }

    @Override
    public void setVideoCover(int timeFrame) {
        if (mVideoFactory == null) {
            return;
        }
        // Read only for the log line; the cover time is checked against the summed clip durations,
        // not against this value.
        int duration = mVideoFactory.getDuration();
        if (mVideoProject != null) {
            int clipCount = mVideoProject.getClipCount();
            int allClipDuration = 0;
            // Sums the durations of all clips the project reports, passing true to getClip for
            // each.
            for (int i = 0; i < clipCount; i++) {
                allClipDuration += mVideoProject.getClip(i, true).getDuration();
            }
            // An out-of-range time falls back to a quarter of the total: for clips of 4000 and
            // 6000 ms, a request for 12000 becomes 2500.
            if (timeFrame > allClipDuration) {
                timeFrame = allClipDuration / 4;
            }
            Logger.i(TAG, "setVideoCover timeStamp = " + timeFrame + ", duration = " + duration
                    + ", allClipDuration = " + allClipDuration + ", clipCount = " + clipCount);

            mVideoProject.setCoverByTime(timeFrame);
        }
    }

    /**
     * Static helper that needs a non-null project; the instance method setCoverByIndexAndTime
     * takes its own path through EffectParamSetter.
     */
    public static void applyCoverByIndexAndTime(int index, int time, VideoProject videoProject){
        videoProject.setCoverByIndexAndTime(index, time);
    }

    @Override
    public void setBitmapListener(final ClipBitmapListener listener) {
        if (mVideoFactory != null) {
            // The listener is wrapped only when the factory exists, so a call before init or after
            // release is lost rather than stored; the null check runs at each capture.
            mVideoFactory.setBitmapCaptureNotify(new VideoFactory.BitmapCaptureNotify(){
                @Override
                public void onBitmapCaptureNotify(Bitmap bitmap, int index) {
                    if(listener != null) {
                        listener.onGetClipBitmap(bitmap, index);
                    }
                }
            });
        }
    }

    @Deprecated
    public void initBGM(VMClip bgmClip) {
        // Deprecated path that writes background music straight onto the project.
        Logger.d(TAG, "initBGM:" + bgmClip + " mVideoProject:" + mVideoProject);
        if (mVideoProject != null) {
            if (bgmClip != null) {
                // Start and duration are cast from long to int milliseconds for the trim, and
                // updateProject applies all four settings together.
                mVideoProject.setBackgroundMusicType(VideoProject.BackgroundMusicType.Custom);
                mVideoProject.setBackgroundMusicPath(bgmClip.getPath());
                mVideoProject.setBackgroundMusicVolume(bgmClip.getVolume());
                mVideoProject.setBackgroundTrim((int) bgmClip.getStartTimeMs(), (int) bgmClip.getDurationMs());
            } else {
                // A null clip clears only the music path; type, volume and trim keep their earlier
                // values.
                mVideoProject.setBackgroundMusicPath(null);
            }
            mVideoProject.updateProject();
        }
    }

    public void setExportListener(VMExportListener exportListener) {
        // Replaces any earlier export listener; it is read at each encoding event, so a change
        // applies from the next event.
        mExportListener = exportListener;
    }

    @Override
    public void setPlayListener(VMPlayerListener palyListener) {
        // Replaces any earlier player listener; callbacks check it for null at each event.
        this.mPlayerListener = palyListener;
    }

    @Override
    public void setPlayRange(long startMs, long durationMs) {
        if (mVideoFactory != null) {
            // Converts start and length into an absolute range: start 1000 and duration 3000 play
            // from 1000 to 4000; both ends are cast to int.
            mVideoFactory.playBackTimeLine((int) startMs, (int) (startMs + durationMs));
        }
    }

    /**
     * The anonymous listener reads mPlayerListener and mExportListener when each event fires, not
     * when it is registered. Callbacks with empty bodies are ignored, and onSetTimeFail and
     * onStateChange only log.
     */
    private VideoFactoryListener videoFactoryListener = new VideoFactoryListener() {
        @Override
        public void onPlayStart() {
            Logger.d(TAG, "onPlayStart");
            if (mPlayerListener != null) {
                mPlayerListener.onPlayStart();
            }
        }

        @Override
        public void onTimeChange(int time) {
            if (mPlayerListener != null) {
                mPlayerListener.onTimeChange(time);
            }
        }

        @Override
        public void onPlayEnd() {
            Logger.d(TAG, "onPlayEnd");
            if (mPlayerListener != null) {
                mPlayerListener.onPlayEnd();
            }
        }

        @Override
        public void onEncodingProgress(int time, int duration) {
            if (mExportListener != null) {
                mExportListener.onEncodingProgress(time, duration);
            }
        }

        @Override
        public void onFirstFrameShown() {
            Logger.d(TAG, "onFirstFrameShown");
            if (mPlayerListener != null) {
                mPlayerListener.onFirstFrameShown();
            }
        }

        @Override
        public void onCameraStateChanged(int cameraState) {
            Logger.d(TAG, "onCameraStateChanged state：" + cameraState + ", mPlayerListener = " + mPlayerListener + ", isInit = " + isInit);
            if (mPlayerListener != null) {
                mPlayerListener.onCameraStateChanged(cameraState);
            }
        }

        @Override
        public void onFastPreviewStopDone(int i) {
        }

        @Override
        public void onSetTimeFail(int i) {
            LogJoiner.s(i, "onSetTimeFail: ", TAG);
        }

        @Override
        public void onSetTimeDone(int i) {
        }

        @Override
        public void onEncodingDone(boolean success, int result, String errorMsg) {
            // Only this three-argument onEncodingDone forwards to the export listener; errorMsg is
            // logged but not passed on, and the two-argument overload below does nothing.
            LogUtil.logAppended(new StringBuilder("onEncodingDone: ").append(success).append(" result:").append(result).append(" errorMsg: "), errorMsg, TAG);
            if (mExportListener != null) {
                mExportListener.onEncodingDone(success, result);
            }
        }

        @Override
        public void onPlayFail(int i, int i2) {
            Logger.e(TAG, "onPlayFail: " + i + " iClipID:" + i2);
            if (mPlayerListener != null) {
                mPlayerListener.onPlayFail(i, i2);
            }
        }

        @Override
        public void onPreviewPeakMeter(int i, int i2) {
        }

        @Override
        public void onContentChanged() {
            // The current duration is logged with the change, read through getDurationMs from the
            // factory.
            Logger.d(TAG, "onContentChanged durationMs：" + getDurationMs());
            if (mPlayerListener != null) {
                mPlayerListener.onVideoContentChanged();
            }
        }

        @Override
        public void onFastPreviewStartDone(int i, int i2, int i3) {
        }

        @Override
        public void onProgressThumbnailCaching(int i, int i2) {
        }

        @Override
        public void onStateChange(int i, int i2) {
            Logger.d(TAG, "onStateChange: " + i + " newState:" + i2);
        }

        @Override
        public void onSeekStateChanged(boolean b) {
        }

        @Override
        public void onFastPreviewTimeDone(int i) {
        }

        @Override
        public void onSetTimeIgnored() {
        }

        @Override
        public void onEncodingDone(boolean success, int error) {
        }

        @Override
        public void onUpdateEffectDone() {
        }

        @Override
        public void onClipInfoDone() {
        }

        @Override
        public void onCheckDirectExport(int i) {
        }
    };

    @Override
    public long getPositionMs() {
        // Reports 0 instead of failing when there is no factory, so callers cannot tell an empty
        // player from position zero.
        if (mVideoFactory == null) {
            return 0;
        }
        return mVideoFactory.getCurrentPosition();
    }

    @Override
    public long getDurationMs() {
        if (mVideoFactory == null) {
            return 0;
        }
        return mVideoFactory.getDuration();
    }

    @Override
    public void pausePlay() {
        if (mVideoFactory != null) {
            // No-argument pause, unlike pausePlayerOnLeave and release, which pass true.
            mVideoFactory.pause();
        }
    }

    @Override
    public void resumePlay() {
        if (mVideoFactory != null) {
            mVideoFactory.resume();
        }
    }

    @Override
    public void playBackTimeLine(int startTime, int endTime) {
        if (mVideoFactory != null) {
            // The range goes to the factory as given, with no clamping, unlike seekTo.
            LogJoiner.g(startTime, endTime, "playBackTimeLine startTime:", ",endTime:", TAG);
            mVideoFactory.playBackTimeLine(startTime, endTime);
        }
    }

    @Override
    public void seekTo(long ms) {
        if (mVideoFactory != null) {
            // Clamps the target into [0, duration]: with duration 10000, -50 becomes 0 and 12000
            // becomes 10000, before the cast to int.
            int duration = mVideoFactory.getDuration();
            if (ms < 0) {
                ms = 0;
            }
            if (ms > duration) {
                ms = duration;
            }
            Logger.d(TAG, "seekTo duration = " + duration + ", ms = " + ms);
            mVideoFactory.seekTo((int) ms);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mVideoFactory == null) {
            return false;
        }
        return mVideoFactory.isPlaying();
    }

    @Override
    public void stopPlay() {
        if (mVideoFactory != null) {
            // Uses the synchronous stop, so the call returns only after the factory's stop call
            // returns.
            mVideoFactory.stopSync();
        }
    }

    @Override
    public void startPlay() {
        if (mVideoFactory != null) {
            mVideoFactory.play();
        }
    }

    @Override
    public void setVideoSpeed(int clipIndex, float videoSpeed) {
        // Out-of-range indexes are logged and ignored before the project is touched.
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "setVideoSpeed clipIndex is invalid —— clipIndex = ", TAG);
            return;
        }
        if (mVideoProject != null) {
            Logger.i(TAG, "setVideoSpeed: clipIndex = " + clipIndex + ", speed = " + videoSpeed);
            Clip clip = getClip(clipIndex);
            // Image clips are skipped, and any other clip is cast to MediaClip; the project is
            // still updated and refreshed even when nothing changed.
            if (clip != null && !(clip instanceof ImageClip)) {
                ((MediaClip) clip).setSpeed(videoSpeed);
            }
            mVideoProject.updateProject();
            refreshVideo();
        }
    }

    @Override
    public void setVideoSpeedAll(float videoSpeed) {
        if (mVideoProject == null) {
            return;
        }
        Logger.i(TAG, "setVideoSpeedAll: speed = " + videoSpeed);
        // Applies one speed to every non-image clip, then updates and refreshes once at the end
        // instead of per clip.
        int totalClipCount = getTotalClipCount();
        for (int i = 0; i < totalClipCount; i++) {
            Clip clip = getClip(i);
            if (clip != null && !(clip instanceof ImageClip)) {
                ((MediaClip) clip).setSpeed(videoSpeed);
            }
        }
        mVideoProject.updateProject();
        refreshVideo();
    }

    @Override
    public float getClipSpeed(int clipIndex) {
        // An invalid index, or any clip that is not a VideoClip, reports the normal speed 1.0.
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "getSpeed clipIndex is invalid —— clipIndex = ", TAG);
            return 1.0f;
        }
        float speed = 1.0f;
        Clip clip = getClip(clipIndex);
        if (clip != null && clip instanceof VideoClip) {
            speed = ((VideoClip) clip).getSpeed();
        }
        Logger.i(TAG, "getSpeed: clipIndex = " + clipIndex + ", speed = " + speed);
        return speed;
    }

    @Override
    public ClipCompositionParams getClipCompositionParams(int clipIndex) {
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "getClipCompositionParams clipIndex is invalid —— clipIndex = ", TAG);
            return null;
        }
        ClipCompositionParams clipCompositionParams = null;
        Clip clip = getClip(clipIndex);
        if (clip != null) {
            // A new ClipCompositionParams is built from the clip on each call; null is returned
            // for an invalid index or a missing clip.
            clipCompositionParams = new ClipCompositionParams(clip);
        }
        Logger.i(TAG, "getClipCompositionParams clipIndex = " + clipIndex
                + ", clipCompositionParams = " + clipCompositionParams);
        return clipCompositionParams;
    }

    @Override
    public TransformParameters getTransformParams(int clipIndex) {
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "getTransformParams clipIndex is invalid —— clipIndex = ", TAG);
            return null;
        }
        TransformParameters transformParameters = null;
        Clip clip = getClip(clipIndex);
        if (clip != null) {
            transformParameters = clip.getTransformParameters();
            // When the clip has no transform, a default TransformParameters is returned; it is not
            // set on the clip.
            if (transformParameters == null) {
                transformParameters = new TransformParameters();
            }
        }
        Logger.i(TAG, "getTransformParams clipIndex = " + clipIndex
                + ", transformParameters = " + transformParameters);
        return transformParameters;
    }

    @Override
    public void clipFastSeekTo(int clipIndex, int seekTo) {
        // The request is logged before the index is checked, and nothing happens when the factory
        // is missing.
        LogJoiner.g(clipIndex, seekTo, "clipFastSeekTo clipIndex = ", ", seekTo = ", TAG);
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "clipFastSeekTo clipIndex is invalid —— clipIndex = ", TAG);
            return;
        }
        if (mVideoFactory != null) {
            Clip clip = getClip(clipIndex);
            if (clip != null) {
                mVideoFactory.clipFastSeekTo(clip, seekTo);
            }
        }
    }

    @Override
    public void clipFastSeekTo(int clipIndex, int seekTo, int outWidth, int outHeight) {
        Logger.i(TAG, "clipFastSeekTo clipIndex = " + clipIndex + ", seekTo = " + seekTo
                + ", outWidth = " + outWidth + ", outHeight = " + outHeight);
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "clipFastSeekTo clipIndex is invalid —— clipIndex = ", TAG);
            return;
        }
        if (mVideoFactory != null) {
            Clip clip = getClip(clipIndex);
            if (clip != null) {
                // Same as the two-argument overload, but the factory is also told the output width
                // and height.
                mVideoFactory.clipFastSeekTo(clip, seekTo, outWidth, outHeight);
            }
        }
    }

    @Override
    public void clipFastSeekTo(int clipIndex, int seekTo, int outWidth, int outHeight, int angle) {
        Logger.i(TAG, "clipFastSeekTo clipIndex = " + clipIndex + ", seekTo = " + seekTo
                + ", outWidth = " + outWidth + ", outHeight = " + outHeight);
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "clipFastSeekTo clipIndex is invalid —— clipIndex = ", TAG);
            return;
        }
        if (mVideoFactory != null) {
            Clip clip = getClip(clipIndex);
            if (clip != null) {
                // Adds an angle that is passed to the factory along with the output size.
                mVideoFactory.clipFastSeekTo(clip, seekTo, outWidth, outHeight, angle);
            }
        }
    }

    @Override
    public ClipInfo getSupportedClipInfo(String mediaClipPath) {
        ClipInfo clipInfo = null;
        Clip clip = null;
        // Returns null when the manager is missing or does not give a clip for the path.
        if (mResourceManager != null) {
            clip = mResourceManager.getSupportedClip(mediaClipPath);
        }
        if (clip != null) {
            // Video clips get a VideoClipInfo that also carries codec, original bitrate and frame
            // rate, and proxy size and frame rate; other clips get only width, height and
            // rotation.
            if (clip instanceof VideoClip) {
                VideoClip videoClip = (VideoClip) clip;
                clipInfo = new VideoClipInfo(videoClip.getWidth(), videoClip.getHeight(), videoClip.getRotate(),
                        videoClip.getVideoCodecType(), videoClip.getOriginalVideoBitRate(), videoClip.getOriginalFrameRate(),
                        videoClip.getProxyWidth(), videoClip.getProxyHeight(), videoClip.getProxyFrameRate());
            } else {
                clipInfo = new ClipInfo(clip.getWidth(), clip.getHeight(), clip.getRotate());
            }
            Logger.d(TAG, "getSupportedClipInfo clipInfo = " + clipInfo);
        }
        return clipInfo;
    }

    @Override
    public Bitmap getCurrentFrame() {
        Bitmap bitmap = null;
        if (mVideoFactory != null) {
            // Null when there is no factory; otherwise whatever the factory returns.
            bitmap = mVideoFactory.getCurrentFrame();
        }
        return bitmap;
    }

    @Override
    public void setOriginalVolume(float volume) {
        if (mVideoProject == null) {
            return;
        }
        Logger.i(TAG, "setOriginalVolume:" + volume);
        // Sets the project-wide video volume, then switches audio on or off for every clip
        // according to that one value.
        mVideoProject.setVideoVolume(volume);
        for (int i = 0; i < VideoProjectClipUtil.getClipCount(mVideoProject); i++) {
            // Audio is switched off only near zero: 0.00005 disables it, 0.001 keeps it on.
            mVideoProject.getClip(i, true).setAudioVideoEnable(Math.abs(volume - 0) < PARAM_ACCURACY ? false : true, true);
        }
    }

    @Override
    public void setOriginalVolume(int clipIndex, float volume) {
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "setOriginalVolume clipIndex is invalid —— clipIndex = ", TAG);
            return;
        }
        if (mVideoProject == null || getClip(clipIndex) == null) {
            return;
        }
        // Changes only this clip's volume and audio switch; the project-wide video volume is left
        // as it is.
        mVideoProject.getClip(clipIndex, true).setVolume(volume);
        mVideoProject.getClip(clipIndex, true).setAudioVideoEnable(Math.abs(volume - 0) < PARAM_ACCURACY ? false : true, true);
    }

    @Override
    public void setOriginalVolume(float[] levelArr) {
        // An empty array is ignored.
        if (levelArr.length <= 0) {
            return;
        }
        // The array must have exactly one entry per clip, so entry i sets the volume of clip i; a
        // length mismatch changes nothing.
        if (mVideoProject == null || levelArr.length != VideoProjectClipUtil.getClipCount(mVideoProject)) {
            return;
        }
        Logger.i(TAG, "setOriginalVolume:" + levelArr);
        for (int i = 0; i < levelArr.length; i++) {
            mVideoProject.getClip(i, true).setVolume(levelArr[i]);
            mVideoProject.getClip(i, true).setAudioVideoEnable(Math.abs(levelArr[i] - 0) < PARAM_ACCURACY ? false : true, true);
        }
    }

    public int getTotalClipCount() {
        // Synchronized on this player so concurrent count reads are serialized; returns 0 when
        // there is no project, which makes every index invalid.
        synchronized (this){
            if (mVideoProject == null) {
                return 0;
            }
            int clipCnt = VideoProjectClipUtil.getClipCount(mVideoProject);
            Logger.i(TAG, "getTotalClipCount: clipCnt = " + clipCnt);
            return clipCnt;
        }
    }

    @Override
    public VideoThumbnailDecodThread getVideoThumbnail(String path, int beginMs, int endMs,
                                                       VMThumbnailsConfig param, final VMThumbnailsListener listener) {
        // Returns null without starting decoding when the manager, path or config is missing, or
        // when the path does not give a MediaClip.
        if (mResourceManager == null || path == null || param == null) {
            return null;
        }

        final Clip clip = mResourceManager.getSupportedClip(path);
        if (!(clip instanceof MediaClip)) {
            return null;
        }

        int width = param.getImageWidth();
        int height = param.getImageHeight();

        int[] timeArray;
        // A non-zero interval slices the whole clip into evenly spaced times, ignoring the
        // configured time points.
        if (param.getImageIntervalMs() != 0) {
            // slice by image interval
            timeArray = new int[clip.getDuration() / param.getImageIntervalMs()];
            for (int i = 0; i < timeArray.length; i++) {
                timeArray[i] = i * param.getImageIntervalMs();
            }
        } else {
            // With a zero interval, the caller's explicit time points are used as they are.
            timeArray = param.getTimePoint();
        }

        Logger.d(TAG, "getVideoThumbnail path = " + path + ", startTime = " + beginMs + ", endTime = " + endMs + ", config = " + param);
        // Rotation comes from the clip, and results go through a ThumbnailResultDispatcher
        // wrapping the listener; the returned decode thread lets the caller keep a handle on the
        // job.
        return clip.getVideoClipDetailThumbnails(width, height, beginMs, endMs,
                0, clip.getRotate(), true, timeArray, new ThumbnailResultDispatcher(listener, 0));
    }

    @Override
    public int getClipStartTime(int i) {
        // The start time is the clip's position on the project timeline as reported by the
        // project; 0 for an invalid index or a missing project.
        if (!isClipIndexValidate(i)) {
            LogJoiner.s(i, "getClipStartTime clipIndex is invalid —— clipIndex = ", TAG);
            return 0;
        }
        int startTime = 0;
        if (null != mVideoProject) {
            Clip clip = getClip(i);
            if (clip != null) {
                startTime = mVideoProject.getClipStartTimeMs(clip);
            }
        }
        LogJoiner.g(i, startTime, "getClipStartTime clipIndex = ", ", startTime = ", TAG);
        return startTime;
    }

    @Override
    public int getClipEndTime(int i) {
        // Same as getClipStartTime, but asks the project for the clip's end time on the timeline.
        if (!isClipIndexValidate(i)) {
            LogJoiner.s(i, "getClipEndTime clipIndex is invalid —— clipIndex = ", TAG);
            return 0;
        }
        int endTime = 0;
        if (null != mVideoProject) {
            Clip clip = getClip(i);
            if (clip != null) {
                endTime = mVideoProject.getClipEndTimeMs(clip);
            }
        }
        LogJoiner.g(i, endTime, "getClipEndTime clipIndex = ", ", endTime = ", TAG);
        return endTime;
    }

    @Override
    public int getClipDuration(int i) {
        // Returns the clip's own getDuration value; compare getClipDurationExcludeSpeed, which
        // scales it by speed.
        if (!isClipIndexValidate(i)) {
            LogJoiner.s(i, "getClipDuration clipIndex is invalid —— clipIndex = ", TAG);
            return 0;
        }
        int duration = 0;
        Clip clip = getClip(i);
        if (clip != null) {
            duration = clip.getDuration();
        }
        LogJoiner.g(i, duration, "getClipDuration clipIndex = ", ", duration = ", TAG);
        return duration;
    }

    @Override
    public int getClipWidth(int i) {
        if (!isClipIndexValidate(i)) {
            LogJoiner.s(i, "getClipWidth clipIndex is invalid —— clipIndex = ", TAG);
            return 0;
        }
        int width = 0;
        Clip clip = getClip(i);
        if (clip != null) {
            // Width is reported as displayed: a 1920x1080 clip rotated 90 or 270 degrees gives
            // 1080; other angles keep the stored width.
            int rotate = clip.getRotate();
            if (rotate == 90 || rotate == 270) {
                width = clip.getHeight();
            } else {
                width = clip.getWidth();
            }
        }
        LogJoiner.g(i, width, "getClipWidth clipIndex = ", ", width = ", TAG);
        return width;
    }

    @Override
    public int getClipHeight(int i) {
        if (!isClipIndexValidate(i)) {
            LogJoiner.s(i, "getClipHeight clipIndex is invalid —— clipIndex = ", TAG);
            return 0;
        }
        int height = 0;
        Clip clip = getClip(i);
        if (clip != null) {
            // Mirrors getClipWidth: the same rotated 1920x1080 clip reports a height of 1920.
            int rotate = clip.getRotate();
            if (rotate == 90 || rotate == 270) {
                height = clip.getWidth();
            } else {
                height = clip.getHeight();
            }
        }
        LogJoiner.g(i, height, "getClipHeight clipIndex = ", ", height = ", TAG);
        return height;
    }

    @Override
    public void setFlipHorizon(int clipIndex, boolean isMirrored) {
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "setFlipHorizon clipIndex is invalid —— clipIndex = ", TAG);
            return;
        }
        if (mVideoProject == null) {
            return;
        }
        Clip clip = getClip(clipIndex);
        if (clip != null) {
            Logger.i(TAG, "setFlipHorizon clipIndex = " + clipIndex + ", isMirrored = " + isMirrored);
            // The flip is set on the clip and updateProject applies it; no refresh is issued here.
            clip.setFlipHorizon(isMirrored);
        }
        mVideoProject.updateProject();
    }

    @Override
    public int getClipDurationExcludeSpeed(int i) {
        if (!isClipIndexValidate(i)) {
            LogJoiner.s(i, "getClipDurationExcludeSpeed clipIndex is invalid —— clipIndex = ", TAG);
            return 0;
        }
        int duration = 0;
        Clip clip = getClip(i);
        if (clip != null) {
            // Multiplies the duration by the clip's speed: 5000 ms at speed 2.0 gives 10000, and
            // clips that are not VideoClip use 1.0 and keep their duration.
            duration = (int) (clip.getDuration() * getClipSpeed(i));
        }
        LogJoiner.g(i, duration, "getClipDurationExcludeSpeed clipIndex = ", ", duration = ", TAG);
        return duration;
    }

    @Override
    public int getClipTransitionPeriods(int i) {
        if (!isClipIndexValidate(i)) {
            LogJoiner.s(i, "getClipDurationExcludeSpeed clipIndex is invalid —— clipIndex = ", TAG);
            return 0;
        }
        int duration = 0;
        Clip clip = getClip(i);
        if (clip != null) {
            // Returns the clip's transition periods value without further scaling.
            duration = clip.getTransitionPeriods();
        }
        LogJoiner.g(i, duration, "getClipTransitionPeriods clipIndex = ", ", duration = ", TAG);
        return duration;
    }

    @Override
    public boolean isIntonationEnable(int clipIndex) {
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "isIntonationEnable clipIndex is invalid —— clipIndex = ", TAG);
            return false;
        }
        boolean enable = false;
        Clip clip = getClip(clipIndex);
        // Only VideoClip can report intonation; all other clips and invalid indexes give false.
        if (clip != null && clip instanceof VideoClip) {
            enable = ((VideoClip) clip).intonationIsEnable();
        }
        Logger.i(TAG, "isIntonationEnable clipIndex = " + clipIndex + ", enable = " + enable);
        return enable;
    }

    @Override
    public void setChangeIntonation(int clipIndex, boolean isAudioSonic) {
        if (!isClipIndexValidate(clipIndex)) {
            LogJoiner.s(clipIndex, "setChangeIntonation clipIndex is invalid —— clipIndex = ", TAG);
            return;
        }
        Logger.i(TAG, "setChangeIntonation clipIndex = " + clipIndex + ", audioSonic = " + isAudioSonic);
        Clip clip = getClip(clipIndex);
        // Non-video clips are ignored, and neither updateProject nor a refresh follows this
        // change.
        if (clip != null && clip instanceof VideoClip) {
            ((VideoClip) clip).setChangeIntonation(isAudioSonic);
        }
    }

    @Override
    public void setCoverByIndexAndTime(int clipIndex, int frameTime) {
        // When there is no project, nothing runs; otherwise the project is passed to an
        // EffectParamSetter built from the index, the time and the constant 2.
        Optional.ofNullable(mVideoProject).ifPresent(new EffectParamSetter(clipIndex, frameTime, 2));
    }

    @Override
    public void enableCanvasRatio(VMEditorView view, boolean enable) {
        // Ignored until init has finished, so the view keeps the measuring state initVideoFactory
        // gave it.
        if (!isInit || view == null) {
            return;
        }
        view.setMeasureSize(enable);
    }

    public Clip getClip(int clipIndex) {
        // Index lookup delegated to VideoProjectClipUtil against the current project; callers
        // check the result for null.
        return VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
    }

    public boolean isClipIndexValidate(int clipIndex) {
        // Valid indexes run from 0 to count minus 1: with 3 clips, 0 to 2 pass and 3 or -1 fail.
        int totalClipCount = getTotalClipCount();
        return 0 <= clipIndex && clipIndex < totalClipCount;
    }
}
