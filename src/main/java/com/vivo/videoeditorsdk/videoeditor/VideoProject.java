/*
 * Holds the state of one editing project: a lock-guarded, ordered main clip list, the overlay and
 * audio-layer lists, background music settings, the theme and timeline effects, the cover choice
 * and movie-mode data. Callers change it through add, remove and set methods, and several of these
 * report to a single DataChangeListener so the rendering side can refresh, release GL objects
 * through releaseGLObjects, or react to camera state. Timeline positions and the total duration
 * are not stored per clip; they are worked out on demand by summing clip durations, with theme
 * intro, outro and loop templates added by calculateDuration. Themes that depend on clip durations
 * or the viewport size read them at the moment they are set, so clips and the viewport should be
 * in place first. Movie mode is entered through buildMovieClips, which must install the movie
 * manager before addMovieClips reads its track formats and clones it for the new clip.
 */
package com.vivo.videoeditorsdk.videoeditor;

import app.effect.AbstractTheme;
import app.effect.LayerEffect;
import app.effect.VendorVideoTheme;
import app.effect.Vlog3Theme;
import app.effect.VlogEngineHolder;
import logging.LogUtil;
import app.touch.IntValueFunction;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.base.DataBlock;
import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.SpeedZoneCurve;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.camera.Camera;
import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.effect.TimelineEffectManager;
import com.vivo.videoeditorsdk.effect.VideoTemplateTimelineEffect;
import com.vivo.videoeditorsdk.effect.VideoTheme;
import com.vivo.videoeditorsdk.effect.WaterMarkParams;
import com.vivo.videoeditorsdk.layer.AudioClip;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.CropMode;
import com.vivo.videoeditorsdk.layer.ExtendEffect;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.OverlayParameters;
import com.vivo.videoeditorsdk.layer.TextOverlay;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.layer.VideoEndingClip;
import com.vivo.videoeditorsdk.media.MetaData;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeffect.ImageProcessRenderEngine;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

public class VideoProject
{
    /**
     * Values passed to onCameraStateChanged by mCameraStateListener; only opened and closed events
     * produce them.
     */
    public static final int CAMERA_STATE_CLOSED = 0;
    public static final int CAMERA_STATE_OPENED = 1;
    ExtendEffect mExtendEffect;
    // main clip
    List<Clip> mMainCliplist = new Vector<Clip>();
    private String TAG = "VideoProject";
    // background music
    String mBackgroundMusicPath;
    /**
     * Live audio clip for the background music; setBackgroundMusicPath and
     * setBackgroundMusicDescriptor replace or clear it, and the volume, loop and trim setters
     * forward to it only while it is non-null.
     */
    AudioClip mBackgroundMusicClip;
    FileDescriptor mBackgroundMusicDescriptor;

    // effect info
    String mEndString;
    /**
     * Theme whose intro, outro and loop templates calculateDuration adds to the total; a null or
     * VideoTheme value makes the total a plain sum of clip durations.
     */
    Theme mTheme = null;
    /**
     * Theme registered as a timeline effect by setVideoTheme and removed again by clearVideoTheme.
     */
    VideoTheme mVideoTheme = null;
    String mVideoThemeID;
    SameStyleTemplate mSameStyleTemplate;
    List<OverlayItem> mOverlayItems = new ArrayList<OverlayItem>();
    List<AudioLayer> mAudioLayers = new ArrayList<AudioLayer>();
    /**
     * Objects waiting to be released on the GL thread; addToGLReleaseQueue keeps at most one entry
     * per object, compared by identity, and releaseGLObjects empties it.
     */
    List<GLObject> mGLReleaseQueue = new ArrayList<GLObject>();

    // main project info
    String mOpenString;
    String mThemeID;
    /**
     * Both trim values start at -1; allClear(false) sets them to 0 and accepting a new music clip
     * resets only the start to 0.
     */
    int nBackgroundMusicStartMs = -1;
    int nBackgroundMusicDurationMs = -1;
    int nBackGroundMusicTimelineStartMs = 0;
    /**
     * Set by setCancelThemeBackgroundMusic and setRememoryBGMPath, and reset to false by every
     * setTheme call.
     */
    boolean isCancelThemeBackgroundMusic = false;
    /**
     * Cached total duration; it is only fresh right after calculateDuration, which getTotalTime
     * always calls first.
     */
    int nDuration = 0;
    float nBackgroundMusicVolume = 1.0f;
    float nVideoClipVolume = 1.0f;
    boolean isAddThemeMusic2Project = true;
    Clip mCoverClip = null;
    // Forwards camera state changes to the data change listener
    private Camera.CameraStateListener mCameraStateListener = new Camera.CameraStateListener()
    {
        // Errors and disconnects are not passed on to the data change listener.
        @Override
        public void onCameraError(int error)
        {
        }

        // Forwards the event only while a listener is registered; with no listener the event is
        // dropped, not queued.
        @Override
        public void onCameraOpened()
        {
            if (mDataChangeListener != null)
            {
                mDataChangeListener.onCameraStateChanged(CAMERA_STATE_OPENED);
            }
        }

        @Override
        public void onCameraClosed()
        {
            if (mDataChangeListener != null)
            {
                mDataChangeListener.onCameraStateChanged(CAMERA_STATE_CLOSED);
            }
        }

        @Override
        public void onCameraDisconnected()
        {

        }
    };
    int nViewPortWidth = 0;
    int nViewPortHeight = 0;
    /**
     * Width divided by height of the viewport; it stays 1.0 until setViewPortSize receives a
     * positive height, and vendor video themes take it as their aspect.
     */
    float nSurfaceRatio = 1.0f;

    public boolean isNeedOverlayVcodeTracker = true;
    public boolean isNeedClipVcodeTracker = true;
    /**
     * Set to true only by a successful buildMovieClips.
     */
    public boolean isMovieEditMode = false;

    /**
     * Export intervals need all three: movie edit mode, a built movie manager and a program
     * version of 2 or more; the null check guards the version call.
     */
    public boolean isNeedExportInterval() {
        return isMovieEditMode && mMovieManager != null && mMovieManager.getProgramVersion() >= 2;
    }

    MovieManager mMovieManager;
    /**
     * Cover time from setCoverByTime; 0 means unset, and any other value makes
     * setCoverByIndexAndTime return without changing the cover.
     */
    int nFirstFrameptsMS = 0;
    /**
     * Filled with background music details by printProjectInfo just before it sends a tracking
     * event.
     */
    HashMap<String, String> BGM_info = new HashMap<String, String>();

    public enum BackgroundMusicType {
        Default,    // 设置与主题相关的背景音乐
        Custom,     // 自定义背景音乐
        None        // 没有背景音乐
    }
    // Main layer transition area policy mode
    private MainLayer.TransitionStrategyMode mTransitionStrategyMode = MainLayer.TransitionStrategyMode.TransitionStrategyNone;


    //For background music
    BackgroundMusicType eBackgroundMusicType = BackgroundMusicType.Default;


    // The ending special effect is in the transition processing related parameters
    private String mEndingTextAnimOutPath = null;
    /**
     * Stays -1 until setTextAnimationOut stores a time.
     */
    private int mEndingTextAnimaOutTimeMs = -1;
    /**
     * Loop flag applied to each newly accepted background music clip and to the current one by
     * repeatBackgroundMusic.
     */
    private boolean isRepeat = true;
    /**
     * Candidate export resolutions; width and height are paired by index and ordered from largest
     * to smallest, which getSupportExportFormatList relies on to skip encoder queries.
     */
    int[] mWidthArray = {3840, 1920, 1280, 854};
    int[] mHeightArray = {2160, 1080, 720, 480};
    /**
     * Candidate frame rates, also from highest to lowest.
     */
    int[] mFrameRateArray = {60, 50, 30, 25, 24};
    /**
     * Reused on each getSupportExportFormatList call, which clears it first, so a list returned
     * earlier changes on the next call.
     */
    ArrayList<ExportFormatInfo> mExportFormatInfoArrayList = new ArrayList<ExportFormatInfo>();

    private int mOpeningDurationMs; //Header duration
    private int mEndingDurationMs;  //End duration
    private WaterMarkParams mWaterMarkParams = null;

    //For data changes
    VideoProject.DataChangeListener mDataChangeListener;
    private boolean isLiveXdr = false;
    //For Vlog audio and video corresponding to the TimeLineEffect and Overlay realizes the logical
    private TimelineEffectManager mTimelineEffectManager;
    // timeline cover coordinates [index, pts in clip]
    private Pair<Integer, Integer> mCoverClipIndexAndPts;

    /**
     * Stores the theme ID and the opening and ending strings only; the clip list starts empty and
     * nothing is notified.
     */
    public VideoProject(String id, String open, String end)
    {
        mThemeID = id;
        mOpenString = open;
        mEndString = end;
    }
    /**
     * Runs the no-argument constructor for its log line, then sets the theme field directly, so
     * setTheme's flag reset and notification do not happen.
     */
    public VideoProject(Theme theme)
    {
        this();
        mTheme = theme;
    }

    /**
     * Copies by re-adding the same clip objects in order and copying the opening string; the
     * overlay list is assigned, not copied, so both projects share one overlay list object and see
     * each other's overlay changes, while music, theme and other settings keep their defaults.
     */
    public VideoProject(VideoProject project){
        Logger.i(TAG, "VideoProject clone constructor hashcode " + hashCode());
        for (Clip c : project.getPrimaryItems()) {
            addClip(c);
        }
        setOpenString(project.mOpenString);
        mOverlayItems = project.mOverlayItems;
    }

    public VideoProject()
    {
        Logger.i(TAG, "VideoProject constructor hashcode " + hashCode());
    }

    /**
     * Asks a vendor media resource system service, through reflection, for the codec load of a
     * process: it checks that the pid is in the service's pid list, then sums width × height ×
     * frame rate over the three per-codec arrays. One 1920x1080 codec at 30 fps gives 62,208,000.
     * Any exception is logged and the sum reached so far is returned, which is 0 if it fails
     * before the loop.
     */
    private long getCodecMacroblocks(int inPid) {
        long blocks = 0;
        try {
            Context context = VideoEditorConfig.getContext();
            if (context != null) {
                Class<?> clazz = null;
                Method func = null;
                Object object = context.getSystemService("vivo_media_resource_service");
                clazz = object.getClass();
                func = clazz.getMethod("getResourcePid", int.class);
                func.setAccessible(true);
                // The same selector value 1 is passed to every service query, so the pid list and
                // the per-codec arrays describe the same kind of resource.
                int[] pidlist = (int[]) func.invoke(object, 1);
                boolean ispidfound = false;
                if (pidlist != null) {
                    for (int value : pidlist) {
                        if (inPid == value) {
                            ispidfound = true;
                            break;
                        }
                    }
                }
                // A pid absent from the list, or a null list, leaves blocks at 0 without querying
                // sizes.
                if (ispidfound) {
                    func = clazz.getMethod("getResourceWidth", int.class, int.class);
                    func.setAccessible(true);
                    int[] widthlist = (int[]) func.invoke(object, inPid, 1);
                    func = clazz.getMethod("getResourceHeight", int.class, int.class);
                    func.setAccessible(true);
                    int[] heightlist = (int[]) func.invoke(object, inPid, 1);
                    func = clazz.getMethod("getResourceFramerate", int.class, int.class);
                    func.setAccessible(true);
                    int[] framerateList = (int[]) func.invoke(object, inPid, 1);
                    Logger.i(TAG, "current codec width list " + Arrays.toString(widthlist)
                            + " height list " + Arrays.toString(heightlist)
                            + " framerate list " + Arrays.toString(framerateList));
                    if (widthlist != null && heightlist != null && framerateList != null) {
                        // Indexes all three arrays by the width array's length, so they are
                        // expected to have equal lengths.
                        for (int i = 0; i < widthlist.length; i++) {
                            blocks += widthlist[i] * heightlist[i] * framerateList[i];
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogJoiner.k("getCodecMacroblocks exception ", TAG, e);
        }
        Logger.i(TAG, "getCodecMacroblocks pid " + inPid + " blocks " + blocks);
        return blocks;
    }

    /**
     * Picks the clip with more proxy macroblocks; a null side yields the other clip, and a tie
     * yields B.
     */
    private Clip getMaxResolutionClip(Clip A, Clip B) {
        if (null == A) {
            return B;
        } else if (null == B) {
            return A;
        } else {
            if (A.getProxyMacroBlocks() > B.getProxyMacroBlocks()) {
                return A;
            } else {
                return B;
            }
        }
    }

    /**
     * Compares the summed resolution of A and B with that of C and D.
     * @return 1 if C or D is null or A + B is larger, -1 if A or B is null, 0 otherwise
     */
    private  int compareClipResolution(Clip A, Clip B, Clip C, Clip D) {
        // The C/D null check comes first, so it returns 1 even when A or B is also null; equal or
        // smaller A + B sums both give 0, never a negative value.
        if ((C == null) || (D == null)) {
            return 1;
        }
        if (A == null || B == null) {
            return -1;
        }
        if (A.getProxyMacroBlocks() + B.getProxyMacroBlocks() > C.getProxyMacroBlocks() + D.getProxyMacroBlocks()) {
            return 1;
        }
        return 0;
    }

    private void setCameraStateListener()
    {
        VE.setCameraStateListener(mCameraStateListener);
    }

    /**
     * Calls resetMemory on each non-null main clip while holding the clip list lock, so no clip
     * can be added or removed during the pass.
     */
    public void tryPureClip()
    {
        synchronized (mMainCliplist)
        {
            for (Clip c : mMainCliplist)
              if (c != null)
                 c.resetMemory();
        }
    }

    /**
     * Looks the path up in the theme library; a result that is not a VideoTheme, including null,
     * makes the path itself be wrapped in a vendor theme. Either way setVideoTheme runs and the
     * method returns 0.
     */
    public int setVideoThemeByPath(String themePath) {
        Logger.i(TAG, "setVideoThemeByPath " + themePath);
        Theme theme = ThemeLibrary.getThemeByPath(themePath);
        if (theme instanceof VideoTheme) {
            VideoTheme videoTheme = (VideoTheme) theme;
            setVideoTheme(videoTheme);
        } else {
            VideoTheme vendorTheme = new VendorVideoTheme(themePath);
            setVideoTheme(vendorTheme);
        }
        return 0;
    }

    /**
     * Records the ID and then clears the current video theme through setVideoTheme(null); nothing
     * here loads a theme from the ID.
     */
    public void setVideoThemeByID(String themeID)
    {
        LogUtil.logValue("setVideoThemeByID ", themeID, TAG);
        mVideoThemeID = themeID;

        setVideoTheme(null);
    }

    /**
     * An unknown clip gives index -1, and the index overload then throws from Vector.get before
     * anything is removed.
     */
    public void removeClip(Clip clip) {
        int index = getClipIndex(clip);
        removeClip(index);
    }
    /**
     * remove one clip
     *
     * @param index index of clip
     */
    public void removeClip(int index)
    {
        synchronized (mMainCliplist)
        {
            // Vector.get throws ArrayIndexOutOfBoundsException for an index outside the list, so
            // an invalid index leaves the list unchanged.
            Clip clip = mMainCliplist.get(index);
            Logger.i(TAG, "removeClip " + index + " " + clip);
            mMainCliplist.remove(index);
        }
    }
    /**
     * Empties the main clip list; passing true keeps the background music path and trim, while
     * false clears the path and sets both trim values to 0. The audio clip object itself is left
     * in place either way.
     */
    public void allClear(boolean isPasreThemeMusic)
    {
        synchronized (mMainCliplist)
        {
            mMainCliplist.clear();
        }
        if (!isPasreThemeMusic)
        {
            mBackgroundMusicPath = null;

            nBackgroundMusicStartMs = 0;
            nBackgroundMusicDurationMs = 0;
        }
    }

    /**
     * Removes the theme's timeline effect only when the manager's first effect is a template or
     * layer effect, which are the two kinds setVideoTheme adds; the field is cleared in every
     * case.
     */
    public void clearVideoTheme()
    {
        Logger.i(TAG, "clearVideoTheme " + mVideoTheme);
        if (mVideoTheme != null) {
            TimelineEffectManager manager = getTimelineEffectManager();
            TimelineEffect timelineEffect = manager.getFirstTimelineEffect();
            if (Logger.getIsDebug()) {
                Logger.v(TAG,"clearVideoTheme effect "+timelineEffect);
            }
            if (timelineEffect instanceof VideoTemplateTimelineEffect || timelineEffect instanceof LayerEffect) {
                manager.removeTimelineEffect(timelineEffect);
            }
        }
        mVideoTheme = null;
    }

    /**
     * Stores the flag for future music clips and applies it at once to the current clip if one
     * exists.
     */
    public void repeatBackgroundMusic(boolean isRepeat){
        this.isRepeat = isRepeat;
        if(mBackgroundMusicClip != null){
            mBackgroundMusicClip.setMediaLoop(isRepeat);
        }
    }

    public boolean isRepeatBackgroundMusic()
    {
        return isRepeat;
    }

    /**
     * A null theme clears the current one. Otherwise the theme is registered as a timeline effect
     * spanning 0 to Integer.MAX_VALUE, and its music replaces the background music when auto-add
     * is on. The previous theme's effect is not removed here, so callers switching themes go
     * through clearVideoTheme first.
     */
    public void setVideoTheme(VideoTheme videoTheme)
    {
        if (videoTheme == null)
        {
            clearVideoTheme();
            return;
        }

        mVideoTheme = videoTheme;
        Logger.i(TAG, "setVideoTheme id " + mVideoTheme.getId());
        // Vendor themes take the surface ratio, viewport size and the current summed clip duration
        // at this moment, so a later viewport change or clip edit is not reflected until the theme
        // is set again.
        if (mVideoTheme instanceof VendorVideoTheme)
        {
            mVideoTheme.setAspect(nSurfaceRatio);
            mVideoTheme.setViewPortSize(nViewPortWidth, nViewPortHeight);
            mVideoTheme.setRenderDuration(calVideoThemeRenderDuration());
            mVideoTheme.updateRenderEngine();
            VendorVideoTheme vendorVideoTheme = (VendorVideoTheme) mVideoTheme;
            LayerEffect layerEffect = new LayerEffect();
            layerEffect.params = vendorVideoTheme;
            getTimelineEffectManager().addTimelineEffect(0, Integer.MAX_VALUE, layerEffect);
        } else if (mVideoTheme != null) {
            // Non-vendor themes are wrapped in a template effect over the same full range.
            TimelineEffect timelineEffect = new VideoTemplateTimelineEffect(mVideoTheme);
            getTimelineEffectManager().addTimelineEffect(0, Integer.MAX_VALUE, timelineEffect);
        }
        // With auto-add on, the theme's music path goes through setBackgroundMusicPath, so a null
        // music path clears the background music and a path without audio leaves the current music
        // unchanged.
        if (isAutoAddThemeMusicToTimeline())
        {
            String themeMusic = videoTheme.getBackGroundMusic();

            setBackgroundMusicPath(themeMusic);
        }
    }

    /**
     * Sums the durations of all main clips except VideoEndingClip instances; clips of 3000 and
     * 2000 ms plus an ending clip give 5000.
     */
    public int calVideoThemeRenderDuration()
    {
        int renderDuration = 0;
        synchronized (mMainCliplist) {
            for (int i = 0; i < mMainCliplist.size(); i++) {
                Clip clip = mMainCliplist.get(i);
                if (clip instanceof VideoEndingClip) {
                    continue;
                } else {
                    renderDuration += clip.getDuration();
                }
            }
        }
        return renderDuration;
    }

    public void setSameStyleTheme(SameStyleTemplate theme)
    {
        Logger.i(TAG, "setSameStyleTheme " + theme);
        mSameStyleTemplate = theme;
    }

    public Theme getTheme()
    {
        return mTheme;
    }

    public MetaData get3aDebugMeta()
    {
        return mMovieManager.get3aDebugMeta();
    }

    public SameStyleTemplate getSameStyleTheme()
    {
        return mSameStyleTemplate;
    }

    public VideoTheme getVideoTheme()
    {
        return mVideoTheme;
    }

    /**
     * Clears the cancel-theme-music flag before storing the theme, then notifies data change
     * listeners, so a cancel must be set again after each theme change.
     */
    public void setTheme(Theme theme)
    {
        if (theme == null)
            Log.i(TAG, "setTheme" + "null" + "hashCode" + this.hashCode());
        else
            Logger.i(TAG, "setTheme " + theme.getPath() + " " + theme.getName() + " hashcode " + this.hashCode());
        isCancelThemeBackgroundMusic = false;
        mTheme = theme;
        notifyDataChange();
    }

    /**
     * Delegates directly to the shared Vlog engine; the project's own state is not consulted.
     */
    public int getVlog3ThemeEffectDurationMs(String resPath, int resType, int aspectMode)
    {
        LogUtil.appendAndLog(aspectMode, new StringBuilder("getVlog3ThemeEffectDurationMs resPath:").append(resPath)
                .append(" resType:").append(resType).append(" aspectMode:"), TAG);
        return VlogEngineHolder.engine.getThemeEffectDurationMs(resPath, resType, aspectMode);
    }

    /**
     * Applies the theme first, then reports its key-frame info to the listener; nothing is
     * reported when there is no listener, the path was empty (which leaves mTheme null), or the
     * engine output has no frames.
     */
    public void setVlog3ThemeByPath(String path, Context context, float ratio, int randomSeed, final VideoProject.Vlog3ThemeInfoListener listener){
        setVlog3ThemeByPath(path,context,ratio,randomSeed);
        if(listener == null || mTheme == null){
            return;
        }
        // The cast holds because the overload above stores a Vlog3Theme through setTheme whenever
        // the path is non-empty.
        ImageProcessRenderEngine.AeOutParam aeParam = ((Vlog3Theme)mTheme).aeOutParam;
        if(aeParam.nFrameNum <= 0){
            return;
        }
        // Frame numbers become milliseconds at a fixed 30 frames per second: a user start frame of
        // 45 gives 45 × 1000 / 30 = 1500 ms, and Math.max keeps negative frame numbers at 0.
        int ptsStart = Math.max(0, (int)(aeParam.nUserStartFrame * 1000.f / 30.0f));
        // Counts the frames after the user end frame: 300 frames with an end frame of 240 give 60
        // frames, 2000 ms; an end frame of 0 or less is replaced by the frame count, which gives
        // 0.
        int ptsEnd = Math.max(0, (int)((aeParam.nFrameNum - (aeParam.nUserEndFrame>0?aeParam.nUserEndFrame:aeParam.nFrameNum)) * 1000.f / 30.0f));
        List loopIndexes = mTheme.getLoopTemplates().stream().mapToInt(new IntValueFunction(1)).boxed().collect(Collectors.toList());
        listener.onInfoCallback(aeParam.strOpeningPath,ptsStart,aeParam.strEndingPath,ptsEnd,aeParam.lstTransPath,loopIndexes,aeParam.strTransType);
    }

    /**
     * Rebuilds the Vlog theme from the current clips: it resets per-clip effects, collects each
     * clip's user-set duration, builds a Vlog3Theme from them and installs it through setTheme,
     * which notifies listeners.
     */
    public void setVlog3ThemeByPath(String path, Context context, float ratio, int randomSeed)
    {
        LogUtil.appendAndLog(randomSeed, new StringBuilder("setVlog3ThemeByPath ").append(path).append(" ration:")
                .append(ratio).append(" randomSeed:"), TAG);
        //清除clips上的effect
        for (Clip c : mMainCliplist) {
            // Clips without head or tail effects lose their effect, and clips whose transition is
            // off lose their transition, before the new theme is built.
            if (!c.hasHeadEffect() && !c.hasTailEffect()) {
                c.resetEffect();
            }
            if (!c.isTransitionOn()) {
                c.resetTransition();
            }
        }

        // An empty or null path removes the theme and notifies listeners only if a theme was set;
        // the clip resets above have already happened.
        if (TextUtils.isEmpty(path)) {
            if (mTheme != null) {
                mTheme = null;
                updateProject();
            }
            return;
        }

        // One entry per main clip, in timeline order, using the user-set duration rather than the
        // current play duration.
        ArrayList<Long> clipInfos = new ArrayList<>();
        for (Clip clip : mMainCliplist) {
            long duration = clip.getUserSetDurationMs();
            clipInfos.add(duration);
        }

        Vlog3Theme theme = new Vlog3Theme();
        theme.introTemplates = new ArrayList<Template>();
        theme.loopTemplates = new ArrayList<Template>();
        theme.outtroTemplates = new ArrayList<Template>();
        theme.aeOutParam = null;
        theme.resPath = path;
        // The seed is stored in renderDuration and also passed to update3, which builds the
        // template lists from the path, clip durations and ratio.
        theme.renderDuration = randomSeed;
        theme.update3(path, context, clipInfos, ratio, randomSeed);
        setTheme(theme);
    }

    public interface Vlog3ThemeInfoListener{
        /**
         * @param openingPath_pts 首部关键帧的pts
         * @param endingPath_pts 尾部关键帧的pts
         */
        void onInfoCallback(String openingPath, int openingPath_pts, String endingPath, int endingPath_pts, List<String> transPaths,
                            List<Integer> loopIndex, String transType);
    }

    /**
     * Any non-zero value locks the cover to this time and makes later setCoverByIndexAndTime calls
     * return without effect.
     */
    public void setCoverByTime(int nPtsMS)
    {
        nFirstFrameptsMS = nPtsMS;
        LogJoiner.x(nPtsMS, "setCoverByTime", TAG);
    }

    public int getCoverByTime()
    {
        LogUtil.appendAndLog(nFirstFrameptsMS, new StringBuilder("getCoverByTime"), TAG);
        return nFirstFrameptsMS;
    }

    public Clip getCoverClip()
    {
        return mCoverClip;
    }

    public void setCoverClip(Clip coverClip)
    {
        mCoverClip = coverClip;
    }
    public void setAutoAddThemeMusicToTimeline(boolean isAddThemeMusic)
    {
        isAddThemeMusic2Project = isAddThemeMusic;
    }

    public boolean isAutoAddThemeMusicToTimeline()
    {
        return isAddThemeMusic2Project;
    }

    /**
     * Stores the volume and applies it to each MediaClip currently in the main list; clips added
     * later are not touched here.
     */
    public void setVideoVolume(float volume)
    {
        Logger.i(TAG, "setVideoVolume " + volume);
        nVideoClipVolume = volume;
        synchronized (mMainCliplist)
        {
            for (Clip clip : mMainCliplist)
            {
                if (clip instanceof MediaClip)
                {
                    ((MediaClip) clip).setVolume(volume);
                }
            }
        }
    }

    public float getVideoVolume()
    {
        return nVideoClipVolume;
    }

    /**
     * Uses the single registered listener; with none, the change is only logged.
     */
    public void notifyDataChange()
    {
        Logger.i(TAG, "notifyDataChange");
        if (mDataChangeListener != null) mDataChangeListener.onDataChanged(this);
    }
    /**
     * Same effect as notifyDataChange, with its own log line.
     */
    public void updateProject() {
        Logger.i(TAG, "updateProject");
        notifyDataChange();
    }

    public void notifyEffectChange()
    {
        Logger.i(TAG, "notifyEffectChange");
        if (mDataChangeListener != null)
        {
            mDataChangeListener.onMainEffectChanged(this);
        }
    }
    /**
     * Passes the flag through as needRefreshVideo to the two-argument listener callback.
     */
    public void notifyEffectChange(boolean isEffectClip)
    {
        LogJoiner.v("notifyEffectChange needRefreshVideo = ", TAG, isEffectClip);
        if (mDataChangeListener != null)
        {
            mDataChangeListener.onMainEffectChanged(this, isEffectClip);
        }
    }


    /**
     * Replaces any earlier listener; only one is kept, and null turns notifications off.
     */
    public void addDataChangeListener(VideoProject.DataChangeListener dataChangeListener)
    {
        mDataChangeListener = dataChangeListener;
    }

    public boolean isCancelThemeBackgroundMusic()
    {
        return isCancelThemeBackgroundMusic;
    }

    public void setCancelThemeBackgroundMusic(boolean isCancel)
    {
        LogJoiner.v("setCancelThemeBackgroundMusic ", TAG, isCancel);
        isCancelThemeBackgroundMusic = isCancel;
    }

    /**
     * Set the background music path
     *
     * @param path path of music
     */
    public boolean setBackgroundMusicPath(String path)
    {
        LogUtil.logValue("setBackgroundMusicPath ", path, TAG);
        // Null clears the music: the type returns to Default and the current clip is stopped and
        // dropped before the path is cleared.
        if (path == null)
        {
            eBackgroundMusicType = BackgroundMusicType.Default;
            if(mBackgroundMusicClip != null){
                mBackgroundMusicClip.stop();
                mBackgroundMusicClip = null;
            }
            mBackgroundMusicPath = path;
            return true;
        }
        // The new clip is accepted only if it has audio; otherwise the method returns false and
        // the previous clip, path and type stay as they were.
        AudioClip clip  = new AudioClip(path);
        // Accepting a clip resets the start offset to 0 but keeps the stored duration, and applies
        // the current loop flag.
        if (clip != null && clip.hasAudio())
        {
            mBackgroundMusicClip = clip;
            eBackgroundMusicType = BackgroundMusicType.Custom;
            nBackgroundMusicStartMs = 0;
            mBackgroundMusicPath = path;

            clip.setMediaLoop(isRepeat);
            return true;
        }
        return false;
    }

    /**
     * Set the background music description file
     *
     * @param descriptor descriptor file
     */
    public boolean setBackgroundMusicDescriptor(FileDescriptor descriptor)
    {
        Logger.i(TAG, "setBackgroundMusicDescriptor " + descriptor);
        // Mirrors setBackgroundMusicPath for a file descriptor: null clears and stops the current
        // clip, and a descriptor whose clip has no audio returns false without changing state.
        if (descriptor == null)
        {
            eBackgroundMusicType = BackgroundMusicType.Default;
            if(mBackgroundMusicClip != null){
                mBackgroundMusicClip.stop();
                mBackgroundMusicClip = null;
            }
            mBackgroundMusicDescriptor = descriptor;
            return true;
        }
        // Only the descriptor field is updated on success, so mBackgroundMusicPath can still hold
        // an older path.
        AudioClip clip  = new AudioClip(descriptor);
        if (clip != null && clip.hasAudio())
        {
            mBackgroundMusicClip = clip;
            eBackgroundMusicType = BackgroundMusicType.Custom;
            nBackgroundMusicStartMs = 0;
            mBackgroundMusicDescriptor = descriptor;

            clip.setMediaLoop(isRepeat);
            return true;
        }
        return false;
    }

    public FileDescriptor getBackgroundMusicDescriptor()
    {
        return mBackgroundMusicDescriptor;
    }
    /**
     * Gets the background music path
     *
     * @return Background music path
     */
    public String getBackgroundMusicPath()
    {
        return mBackgroundMusicPath;
    }

    public AudioClip getBackgroundClip()
    {
        return mBackgroundMusicClip;
    }

    public BackgroundMusicType getBackgroundMusicType()
    {
        return eBackgroundMusicType;
    }

    public void setBackgroundMusicType(BackgroundMusicType eBackgroundMusicType)
    {
        this.eBackgroundMusicType = eBackgroundMusicType;
    }



    /**
     * Sets the time for which the background music needs to be cropped
     *
     * @param mBegin    The time when background music was first cropped
     * @param mDuration Length of time for background music cropping
     */
    public void setBackgroundTrim(int mBegin, int mDuration)
    {
        // The values are stored even with no music clip; a clip set later does not receive them
        // from here.
        nBackgroundMusicStartMs = mBegin;
        this.nBackgroundMusicDurationMs = mDuration;
        if(mBackgroundMusicClip != null)
        {
            // The clip takes a start and an end: trimming from 1000 ms for 5000 ms plays 1000 to
            // 6000 ms of the source.
            mBackgroundMusicClip.setPlayTime(mBegin, mBegin+mDuration);
        }
    }

    /**
     * Set the position of TimeLine
     *
     * @param mStart Time position in the project
     */
    public void setBackgroundMusicTimeLinePos(int mStart)
    {
        LogJoiner.x(mStart, "setBackgroundMusicTimeLinePos ", TAG);
        // Only stored here; this project does not place the music on the timeline itself.
        nBackGroundMusicTimelineStartMs = mStart;
    }


    public int getBackgroundMusicTimeLinePos()
    {
        return nBackGroundMusicTimelineStartMs;
    }

    /**
     * Gets the start time of the background music
     *
     * @return start time
     */
    public int getBackgroundMusicStartTime()
    {
        return nBackgroundMusicStartMs;
    }

    /**
     * Sets the volume of background music ranging from 0 to 1
     *
     * @param volume Volume size
     */
    public void setBackgroundMusicVolume(float volume)
    {
        Logger.i(TAG, "setBackgroundMusicVolume " + volume);
        nBackgroundMusicVolume = volume;
        // The volume is remembered even with no clip, but a clip accepted later is not given it by
        // this class.
        if (mBackgroundMusicClip != null)
        {
            mBackgroundMusicClip.setVolume(volume);
        }
    }

    /**
     * get the volume of background music
     *
     * @return volume size
     */
    public float getBackgroundMusicVolume()
    {
        return nBackgroundMusicVolume;
    }

    /**
     * Get the clip with a time offset
     *
     * @param timeMs Time offset
     */
    public Clip getClipByTimelinePosition(long timeMs)
    {
        Clip clip = null;
        synchronized (mMainCliplist)
        {
            int count = mMainCliplist.size();
            // An empty list returns null.
            if (count == 0)
            {
                Logger.e(TAG, "getClipByTimelinePosition clip count 0 timeMs " + timeMs);
                return null;
            }
            // Walks cumulative end times: with clips of 3000 and 2000 ms, 4000 ms is past the
            // first end (3000) and before the second (5000), so the second clip is returned.
            long len = 0;
            for (int i = 0; i < count; i++)
            {
                clip = mMainCliplist.get(i);
                len += clip.getDuration();
                if (timeMs < len)
                {
                    return clip;
                }
            }
            // Any time at or past the total length maps to the last clip rather than null.
            return mMainCliplist.get(count-1);
        }
    }

    public int getClipCount()
    {
        synchronized (mMainCliplist)
        {
            return mMainCliplist.size();
        }
    }

    /**
     * Sums the durations of the clips before the given one, compared by identity; a clip not in
     * the list yields the full total. With clips of 3000 and 2000 ms, the second starts at 3000.
     */
    public int getClipStartTimeMs(Clip clip)
    {
        synchronized (mMainCliplist)
        {
            int count = mMainCliplist.size();
            int len = 0;
            for (int i = 0; i < count; i++)
            {
                Clip c = mMainCliplist.get(i);
                if (clip == c)
                {
                    break;
                }
                len += c.getDuration();
            }
            Logger.i(TAG, "getClipStartTimeMs " + len);
            return len;
        }
    }

    /**
     * Sums up to and including the given clip, so the second of clips 3000 and 2000 ms ends at
     * 5000; an unknown clip also yields the full total.
     */
    public int getClipEndTimeMs(Clip clip)
    {
        synchronized (mMainCliplist)
        {
            int count = mMainCliplist.size();
            int len = 0;
            Clip c;
            for (int i = 0; i < count; i++)
            {
                c = mMainCliplist.get(i);
                len += c.getDuration();
                if (clip == c)
                {
                    break;
                }
            }
            return len;
        }
    }

    /**
     * Rebuilds nDuration. Without a template theme it is the sum of clip durations. With one,
     * outro templates are read from last to first, then intro templates from first to last, then
     * loop templates repeat in a cycle; video templates add their file duration, image templates
     * add their effect duration, and other templates take one clip from the remaining queue and
     * add the template's effect duration.
     */
    public void calculateDuration()
    {
        nDuration = 0;
        LinkedList<Clip> media_list = new LinkedList<Clip>();
        synchronized (mMainCliplist)
        {
            // Only this branch reads the clips under the lock; the template branch works on a copy
            // taken while the lock is held.
            if (mTheme == null || (mTheme instanceof VideoTheme))
            {
                for (Clip clip : mMainCliplist)
                {
                    nDuration += clip.getDuration();
                }
                return;
            } else
            {
                for (Clip clip : mMainCliplist)
                {
                    media_list.add(clip);
                }
            }
        }

        // Handles the ending template resources
        List<Template> out_templates = mTheme.getOuttroTemplates();
        Template template;
        for (int k = 0; k < out_templates.size(); k++)
        {
            // Reads the outro list backwards, so its clip-bound templates take clips from the end
            // of the queue.
            template = out_templates.get(out_templates.size() - 1 - k);
            if (template.getResourceType() == Template.ResourceType.Video)
            {
                // A VideoClip is opened on the template file only to read its duration.
                VideoClip clip = new VideoClip(template.getResourcePath());
                if (Logger.getIsDebug())
                {
                    Logger.v(TAG, "resource type video path: " + template.getResourcePath());
                }
                nDuration += clip.getDuration();
            } else if (template.getResourceType() == Template.ResourceType.Image)
            {
                nDuration += template.getEffectDuration();
            } else
            {
                // Running out of clips stops this list early; the remaining templates in it add
                // nothing.
                if (media_list.size() == 0)
                    break;
                Clip clip = media_list.get(media_list.size() - 1);
                media_list.remove(media_list.size() - 1);

                nDuration += template.getEffectDuration();
            }
        }
        //Processing the start template resources
        List<Template> introTemplateList = mTheme.getIntroTemplates();
        for (int k = 0; k < introTemplateList.size(); k++)
        {
            template = introTemplateList.get(k);
            if (template.getResourceType() == Template.ResourceType.Video)
            {
                VideoClip clip = new VideoClip(template.getResourcePath());
                if (Logger.getIsDebug())
                {
                    Logger.v(TAG, "resource type video path: " + template.getResourcePath());
                }
                nDuration += clip.getDuration();
            } else if (template.getResourceType() == Template.ResourceType.Image)
            {
                nDuration += template.getEffectDuration();
            } else
            {
                if (media_list.size() == 0)
                    break;
                // Intro clip-bound templates take clips from the front, after the outro has taken
                // its share from the back.
                Clip clip = media_list.get(0);
                media_list.remove(0);

                nDuration += template.getEffectDuration();
            }
        }
        //Process the recurring video templates
        List<Template> loopTemplateList = mTheme.getLoopTemplates();
        if (loopTemplateList != null && loopTemplateList.size() > 0)
        {
            // The loop has no upper bound; it ends only when a clip-bound template finds the clip
            // queue empty.
            for (int j = 0; ; j++)
            {
                // The modulo cycles through the loop templates: with three templates, j = 4 picks
                // index 1.
                template = loopTemplateList.get(j % loopTemplateList.size());
                Logger.i(TAG, "calculateDuration  template.getResourceType() = " + template.getResourceType());
                if (template.getResourceType() == Template.ResourceType.Video)
                {
                    VideoClip clip = new VideoClip(template.getResourcePath());
                    if (Logger.getIsDebug())
                    {
                        Logger.v(TAG, "resource type video path: " + template.getResourcePath());
                    }
                    nDuration += clip.getDuration();
                } else if (template.getResourceType() == Template.ResourceType.Image)
                {
                    nDuration += template.getEffectDuration();
                } else if (template.getResourceType() == Template.ResourceType.None) {
                    // None templates add no time and take no clip.
                    continue;
                } else
                {
                    if (media_list.size() == 0)
                        break;
                    Clip clip = media_list.get(0);
                    media_list.remove(0);
                    // For a Vlog3 theme, a clip carrying effect parameters adds its own duration
                    // instead of the template's.
                    if (clip.getEffectParameters() != null && mTheme instanceof Vlog3Theme) {
                        nDuration += clip.getDuration();
                    } else {
                        nDuration += template.getEffectDuration();
                    }
                }

            }
        }
    }

    /**
     * Get the clip index
     *
     * @param clip clip object
     * @return index of clip
     */
    public int getClipIndex(Clip clip)
    {
        synchronized (mMainCliplist)
        {
            int count = mMainCliplist.size();
            for (int i = 0; i < count; i++)
            {
                // Identity comparison, so an equal but distinct clip object is not found; the
                // result is -1 when absent.
                if (mMainCliplist.get(i) == clip)
                {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Get the clip
     *
     * @param index index of clip
     */
    public Clip getClip(int index, boolean autoRebuild)
    {
        synchronized (mMainCliplist)
        {
            // Out-of-range indexes, including negatives, are logged and give null instead of
            // throwing.
            if (index < 0 || index >= mMainCliplist.size())
            {
                Logger.e(TAG, "getClip error index " + index + " clip count " + mMainCliplist.size());
                return null;
            }

            return mMainCliplist.get(index);
        }
    }

    /**
     * Applies or restores the movie effect parameters on every clip with movie portrait enabled;
     * such clips are cast to MediaClip.
     */
    public void updateMovieICEffectParam(boolean restore)
    {
        for (int i = 0; i < mMainCliplist.size(); i++)
        {
            Clip clip = mMainCliplist.get(i);
            if (!clip.isEnableMoviePortrait())
            {
                continue;
            }
            if (restore)
            {
                ((MediaClip) clip).restoreMovieICEffectParam();
            } else
            {
                ((MediaClip) clip).updateMovieICEffectParam();
            }
        }
    }

    /**
     * Returns a snapshot copied under the lock, so the caller can iterate or change it without
     * affecting the project.
     */
    public List<Clip> getPrimaryItems(){
        synchronized (mMainCliplist) {
            ArrayList<Clip> clips = new ArrayList<>();
            for (Clip c : mMainCliplist) {
                clips.add(c);
            }
            return clips;
        }
    }

    /**
     * Get all the clips
     *
     * @return list clip
     */
    public List<Clip> getMainClipList()
    {
        // Returns the live synchronized list itself; changes through it bypass the project's
        // methods, and iteration needs the list's own lock.
        return mMainCliplist;
    }

    /**
     * @brief set the item position in the clip queue.
     *
     * @param clip1 the clip item that to swap.
     * @param clip2 the clip item that to swap.
     */
    public void swapClip(Clip clip1, Clip clip2) {
        // Both indexes are looked up before the lock is taken; a clip missing from the list gives
        // -1, which makes Vector.set throw.
        final int index1 = getClipIndex(clip1);
        final int index2 = getClipIndex(clip2);
        synchronized (mMainCliplist)
        {
            // The lock makes the two writes appear together to other users of the list, and
            // listeners are told only after both.
            mMainCliplist.set(index1, clip2);
            mMainCliplist.set(index2, clip1);
        }
        notifyDataChange();
    }

    /**
     * Appends at the end of the main list.
     */
    public int addClip(Clip clip) {
        return addClip(-1, clip);
    }

    /**
     * add one clip
     *
     * @param index index of clip
     * @param clip  clip object to be added
     */
    public int addClip(int index, Clip clip)
    {
        synchronized (mMainCliplist)
        {
            Logger.i(TAG, "addClip position: " + index + " path: " + clip.getFilePath() + " duration: " + clip.getDuration());
            // -1 means append; any other index inserts and shifts later clips right, and
            // Vector.add throws for an index past the size. The return value is always 0.
            if (index == -1)
            {
                mMainCliplist.add(mMainCliplist.size(), clip);
            } else
            {
                mMainCliplist.add(index, clip);
            }
        }
        return 0;
    }

    /**
     * Appends the clip built from the segment list; see the two-argument overload.
     */
    public int addMovieClips(final DataBlockList segList)
    {
        return addMovieClips(segList, -1);
    }

    //For Vlog audio and video corresponding to the TimeLineEffect and Overlay realizes the logical
    public TimelineEffectManager getTimelineEffectManager() {
        // Created lazily under the project's monitor, so concurrent first calls share one manager.
        synchronized (this) {
            if (mTimelineEffectManager == null) {
                mTimelineEffectManager = new TimelineEffectManager();
            }
            return mTimelineEffectManager;
        }
    }


    /**
     * Get a list of of overlays
     *
     * @return list of overlay
     */
    public List<OverlayItem> getOverlayItemList()
    {
        // Returns the live list; the project's own methods lock on it, so outside iteration should
        // too.
        return mOverlayItems;
    }

    /**
     * Set the overlay
     *
     * @param index The subscript
     */
    public void setOverlayItem(int index, OverlayItem item)
    {
        Logger.i(TAG, "mOverlayItems set the " + index + "-th as " + item.toString());
        synchronized (mOverlayItems) {
            // Replaces the entry at the index; Vector-style bounds rules of ArrayList apply, so
            // the index must already exist.
            mOverlayItems.set(index, item);
        }
    }

    /**
     * Removes the specified Overlay
     *
     * @param overlay OverlayItem object to be deleted
     */
    public boolean removeOverlay(OverlayItem overlay)
    {
        // A non-null overlay is always queued for GL release after removal.
        return removeOverlay(overlay, Objects.nonNull(overlay));
    }

    /**
     * Remove all textoverlay
     *
     */
    public void removeAllTextOverlay()
    {
        removeAllTextOverlay(true);
    }

    /**
     * Remove all textoverlay
     *
     */
    public void removeAllTextOverlay(boolean isReleaseInGL)
    {
        Logger.i(TAG, "removeAllTextOverlay");
        synchronized (mOverlayItems) {
            // Uses the iterator's own remove so the list can shrink during the walk without a
            // ConcurrentModificationException.
            for (Iterator<OverlayItem> iterator = mOverlayItems.iterator(); iterator.hasNext(); ) {
                OverlayItem overlay = iterator.next();
                if (overlay instanceof TextOverlay) {
                    if (((TextOverlay) overlay).getTTSParameters() != null) {
                        ((TextOverlay) overlay).setTTSParameters(null);
                    }
                    // TTS parameters are cleared before removal, so the overlay no longer carries
                    // its speech settings.
                    iterator.remove();
                    // Queueing takes the release queue lock while the overlay lock is held, and
                    // may call the listener inside both.
                    if (isReleaseInGL) {
                        addToGLReleaseQueue(overlay);
                    }
                }
            }
        }
    }

    /**
     * Determines whether this is an existing overlay
     *
     * @param overlay OverlayItem object to be judged
     */
    public boolean haveOverlay(OverlayItem overlay)
    {
        synchronized (mOverlayItems) {
            int count = mOverlayItems.size();
            for (int i = 0; i < count; i++) {
                // Identity comparison, not equals.
                if (mOverlayItems.get(i) == overlay) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Add the overlay
     *
     * @param overlay overlay object to be added
     */
    public void addOverlayItem(OverlayItem overlay)
    {
        if (overlay == null) {
            Logger.w(TAG, "addOverlayItem NULL pointer");
            return;
        }
        Logger.i(TAG, "addOverlayItem " + overlay.getClass() + "@" + overlay.hashCode() + " start " + overlay.getStartTime() + " end " + overlay.getEndTime());
        synchronized (mOverlayItems) {
            // The nested check locks the same list again, which Java monitors allow for the owning
            // thread, so the check and the add happen as one step.
            if (!haveOverlay(overlay)) {
                mOverlayItems.add(overlay);
                // Text overlays get a TTS listener that forwards changes to whichever data change
                // listener is registered when the change happens.
                if (overlay instanceof TextOverlay) {
                    ((TextOverlay) overlay).setTtsListener((textOverlay, isCancelAudio) -> {
                        if (mDataChangeListener != null) {
                            mDataChangeListener.onTTSChange(textOverlay, isCancelAudio);
                        }
                    });
                }
            }
        }
    }

    public List<AudioLayer> getAudioLayerList()
    {
        return mAudioLayers;
    }

    /**
     * Finds the layer by identity, stops it, then removes it; a layer not in the list is left
     * untouched and false is returned.
     */
    public boolean removeAudioLayer(AudioLayer audioLayer)
    {
        Logger.i(TAG, "removeAudioLayer  hashcode " + (audioLayer != null ? audioLayer.hashCode() : null));
        synchronized (mAudioLayers)
        {
            for (int i = 0; i < mAudioLayers.size(); i++)
            {
                if (mAudioLayers.get(i) == audioLayer)
                {
                    mAudioLayers.get(i).stop();
                    mAudioLayers.remove(i);
                    return true;
                }
            }
        }
        Logger.i(TAG, "removeAudioLayer failed layer not found " + (audioLayer != null ? audioLayer.hashCode() : null));
        return false;
    }

    public void addAudioLayer(AudioLayer audioLayer)
    {
        if (audioLayer == null) {
            Logger.w(TAG, "addAudioLayer NULL pointer");
            return;
        }
        Logger.i(TAG, "addAudioLayer " + audioLayer.hashCode() + " start " + audioLayer.getStartTime() + " end " + audioLayer.getEndTime());
        synchronized (mAudioLayers)
        {
            // Duplicates are detected with contains, which uses equals rather than identity.
            if (!mAudioLayers.contains(audioLayer))
            {
                mAudioLayers.add(audioLayer);
            }
        }
    }

    /**
     * Gets the extended effect properties
     *
     * @return extendeffect
     */
    public ExtendEffect getExtendEffect()
    {
        return mExtendEffect;
    }

    /**
     * Set the extended effect properties
     *
     * @param extendEffect Extended effect
     */
    public void setExtendEffect(ExtendEffect extendEffect)
    {
        Logger.i(TAG, hashCode() + " setExtendEffect " + extendEffect);
        mExtendEffect = extendEffect;
    }

    /**
     * Whether the extended effects are needed
     *
     * @return boolean whether the extended effect is needed
     */
    public boolean isNeedExtendEffect()
    {
        // True whenever an extended effect object has been set, whatever its contents.
        return mExtendEffect != null;
    }

    /**
     * Make all previously added clips released in the GL thread
     *
     *  @param it The clip to be released
     */
    public void addToGLReleaseQueue(GLObject it) {
        synchronized (mGLReleaseQueue) {
            // Identity check so an object already queued is neither added again nor reported
            // again.
            for (int i = 0; i < mGLReleaseQueue.size(); i++) {
                if (mGLReleaseQueue.get(i) == it) {
                    return;
                }
            }

            mGLReleaseQueue.add(it);

            // The listener is told once per newly queued object, from inside the queue lock.
            if (mDataChangeListener != null) {
                mDataChangeListener.onNeedReleaseGLObjects(this);
            }
        }
    }

    /**
     * Release clips
     */
    public void releaseGLObjects() {
        synchronized (mGLReleaseQueue) {
            if (mGLReleaseQueue.size() == 0) {
                return;
            }
            Logger.i(TAG, "releaseGLObjects");
            // Releases in the order the objects were queued, then empties the queue; an empty
            // queue returns at once without logging.
            for (int i = 0; i < mGLReleaseQueue.size(); i++) {
                mGLReleaseQueue.get(i).release();
            }
            mGLReleaseQueue.clear();
        }
    }

    /**
     * Sets the cover by the index of a main layer clip and a pts within it.
     * @param index The index of the mainlayer clip.
     * @param ptsMs Pts of the cover within the clip.
     */
    public void setCoverByIndexAndTime(int index, int ptsMs) {
        // A cover set by time has priority; this method then returns silently instead of throwing.
        if (nFirstFrameptsMS != 0) {
            //If a cover is set by setCoverByTime, covers can only be set in this way.
            return;
        }
        if (mMainCliplist.isEmpty()) {
            throw new IllegalStateException("No any clip has been added currently.");
        }
        // Valid indexes run from 0 to size - 1; outside that an InvalidParameterException is
        // thrown, while a null or non-media clip just returns.
        if (index < 0 || index > (mMainCliplist.size() - 1)) {
            throw new InvalidParameterException("invalid index:"+index);
        }
        Clip clip = mMainCliplist.get(index);
        if (clip == null || !(clip instanceof MediaClip)) {
            return;
        }
        MediaClip mediaClip = (MediaClip) clip;
        //由于setPlayTime(int startMs, int endMs)接口中clip的startMs和endMs的值是相对于源视频而言，故尾帧的ptsMs是相对于源视频的，
        //因此，此处ptsMs当大于startMs时相对于startMs的时间点才是在mainlayer中clip中的ptsMs。
        int clipStartTime = mediaClip.getStartTime();
        // Pts values are in source-video time, so they are shifted by the clip's start: a start of
        // 2000 ms and a pts of 5000 ms become 3000 ms into the clip.
        if (clipStartTime > ptsMs) {
            throw new InvalidParameterException("invalid pts:" + ptsMs);
        } else if (clipStartTime > 0) {
            ptsMs -= clipStartTime;
        }
        //调速将直接影响clip中帧的pts
        SpeedZoneCurve speedZoneCurve = mediaClip.getSpeedZoneCurve();
        // A valid speed curve maps the pts through the curve in microseconds and back to
        // milliseconds.
        if (speedZoneCurve != null && speedZoneCurve.isValid()) {
            ptsMs = (int) (mediaClip.getSpeedZoneCurve().getCurvedPtsUs(ptsMs*1000l)/1000l);
        } else if (mediaClip.getSpeed() > 1f) {
            // Without a curve, only speeds above 1 shrink the pts: 3000 ms at speed 2 becomes 1500
            // ms, while slower speeds leave it unchanged.
            ptsMs /= mediaClip.getSpeed();
        }
        //时间需要在此范围才合法。
        if (ptsMs< 0 || ptsMs > clip.getUserSetDurationMs()) {
            // The mapped pts must lie within 0 and the clip's user-set duration, inclusive.
            throw new InvalidParameterException("invalid pts:" + ptsMs);
        }
        LogJoiner.g(index, ptsMs, "setCoverByIndexAndTime index:"," pts:",TAG);
        // Stored as a pair of main-list index and in-clip pts for getCoverClipIndexAndPts.
        mCoverClipIndexAndPts = Pair.create(index, ptsMs);
    }

    /**
     * Get the cover clip index and pts
     */
    public Pair<Integer, Integer> getCoverClipIndexAndPts() {
        return mCoverClipIndexAndPts;
    }

    /**
     * Set the opening text
     *
     * @param openString opening text
     */
    public void setOpenString(String openString)
    {
        mOpenString = openString;
    }

    /**
     * Set the ending text animation
     *
     * @param animoutPath Text Animation out path
     * @param animoutTime Text Animation out time
     */
    public void setTextAnimationOut(String animoutPath, int animoutTime)
    {
        Logger.i(TAG, "setTextAnimationOut path " + animoutPath + " duration " + animoutTime);
        mEndingTextAnimOutPath = animoutPath;
        mEndingTextAnimaOutTimeMs = animoutTime;
    }

    /**
     * Set the main layer transition area policy mode
     */
    public void setTransitionStrategyMode(MainLayer.TransitionStrategyMode transitionStrategyMode) {
        Logger.i(TAG, "setTransitionStrategyMode transitionStrategyMode:" + transitionStrategyMode);
        this.mTransitionStrategyMode = transitionStrategyMode;
    }

    public MainLayer.TransitionStrategyMode getTransitionStrategyMode() {
        return mTransitionStrategyMode;
    }

    /**
     * Logs every clip, the music clip, overlays and audio layers, each list under its own lock.
     * When event reporting is enabled it also calls getTotalTime, which recomputes the duration
     * and may open template video files, before sending the background music event.
     */
    public void printProjectInfo()
    {
        Logger.i(TAG, "PrintProjectInfo start");
        synchronized (mMainCliplist)
        {
            Logger.i(TAG, "PrintProjectInfo mainlayer clip count: " + mMainCliplist.size());
            for (int i = 0; i < mMainCliplist.size(); i++)
            {
                Clip clip = mMainCliplist.get(i);
                Logger.i(TAG, "PrintProjectInfo clip " + i + ": " + clip.toString());
            }
        }
        if (mBackgroundMusicClip != null)
        {
            Logger.i(TAG, "PrintProjectInfo background music["+mBackgroundMusicClip.toString()+"].");
        }

        if (VideoEditorConfig.isEnableVCode()) {
            BGM_info.put("BGM_type",  eBackgroundMusicType+"");
            BGM_info.put("BGM_path", mBackgroundMusicPath);
            BGM_info.put("BGM_duration", ((int) getTotalTime())+"");
            BGM_info.put("BGM_isRepeat", String.valueOf(isRepeat));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10010, BGM_info));
        }
        synchronized (mOverlayItems)
        {
            Logger.i(TAG, "PrintProjectInfo Overlay item count " + mOverlayItems.size());
            for (int i = 0; i < mOverlayItems.size(); i++)
            {
                OverlayItem item = mOverlayItems.get(i);
                Logger.i(TAG, "PrintProjectInfo overlayitem " + i + ": " + item.toString());
            }
        }
        synchronized (mAudioLayers)
        {
            Logger.i(TAG, "PrintProjectInfo AudioLayer count: " + mAudioLayers.size());
            for (int i = 0; i < mAudioLayers.size(); i++)
            {
                AudioLayer item = mAudioLayers.get(i);
                Logger.i(TAG, "PrintProjectInfo AudioLayer " + i + ": " + item.toString());
            }
        }
        Logger.i(TAG, "PrintProjectInfo end");
    }

    /**
     * update movie clips Media Format By Local Track Format
     *
     * @return the number of clip segments, or 0 if there is no movie or cloning fails
     */
    public int resetMovieClips()
    {
        // Without a built movie manager there is nothing to rebuild, and 0 is returned.
        if (mMovieManager == null) return 0;
        // Passing true keeps the background music while the main clips are cleared.
        allClear(true);
        // movie manager reset
        mMovieManager.reset();

        // clone rendering stream
        DataBlockList basicStream = mMovieManager.getBasicStream().getClipSegmentList();
        // The render stream's segment list is emptied and refilled from the basic stream,
        // discarding edits made to the render copy.
        DataBlockList renderLayerList = mMovieManager.getRenderStream().getClipSegmentList();
        renderLayerList.clear();
        // A non-zero clone result aborts with 0, leaving the main list empty.
        if (basicStream.clone(renderLayerList) != 0)
        {
            Logger.e(TAG, "clone movie fail 0");
            return 0;
        }
        // reset
        return addMovieClips(renderLayerList);
    }

    /**
     * build the project from movie clip
     *
     * @return Returns 0 if successful, and -1 if unsuccessful
     */
    public int buildMovieClips(MediaClip movieClip){
        // Appends the movie clip at the end; see the two-argument overload.
        return buildMovieClips(movieClip, -1);
    }

    /**
     * Builds a movie manager from the clip's render metadata track and, on success, adds the first
     * segment as a clip and enters movie edit mode. Each failure returns -1 and leaves the current
     * manager, clips and mode unchanged.
     */
    public int buildMovieClips(MediaClip movieClip, int index)
    {
        // A negative track id means the clip has no render metadata track.
        int trackIndex = movieClip.getRenderMetaDataTrackId();
        if(trackIndex < 0){
            return -1;
        }

        // get extractor
        MediaExtractor extractor = movieClip.createExtractor();
        if (extractor == null)
        {
            Logger.e(TAG, "build movie fail 1");
            return -1;
        }
        // The extractor must have the metadata track selected before MovieManager.build reads from
        // it.
        extractor.selectTrack(movieClip.getRenderMetaDataTrackId());

        // build movie manager
        MovieManager manager = new MovieManager();
        MediaFormat format = movieClip.getVideoFormat();
        // Without a stored video format, an HEVC format is built from the clip's size, duration,
        // frame rate and rotation.
        if (format == null)
        {
            format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, movieClip.getWidth(), movieClip.getHeight());
            format.setInteger(MediaFormat.KEY_DURATION, (int) movieClip.getFileDuration());
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) movieClip.getOriginalFrameRate());
            format.setInteger(MediaFormat.KEY_ROTATION, movieClip.getRotate());
        }
        manager.setRenderStreamFormat(format);
        // The 3A debug metadata is attached only when that track id is positive.
        if(movieClip.getRenderMeta3aDataTrackId() > 0){
            manager.setM3aDebugMeta(movieClip.getTargetTrackMetaData(movieClip.getRenderMeta3aDataTrackId()));
        }

        try
        {
            // Both a non-zero result and a thrown exception are failures.
            int result = MovieManager.build(extractor, manager);
            if (result != 0)
            {
                Logger.e(TAG, "build movie fail 2");
                return -1;
            }
        } catch (Exception ex) {
            LogJoiner.k(" build movie manage exception ", TAG, ex);
            return -1;
        }
        // build movie clips
        mMovieManager = manager;
        // The new manager is stored first because addMovieClips reads mMovieManager for track
        // formats and clones it.
        addMovieClips(manager.getRenderClipList(), index);
        isMovieEditMode = true;
        return 0;
    }

    /**
     * Builds one MediaClip from the first segment of the list, with its own copy of the movie
     * manager limited to that segment's time range, applies the segment's effect and filter
     * settings, inserts it at the index and registers the camera listener. It returns the size of
     * the whole list, though only one clip is added.
     */
    public int addMovieClips(final DataBlockList segList, int index)
    {
        // Set the recipient data format
        HashMap<Integer, MediaFormat> trackFormats = new HashMap<>();
        // Formats for the basic video and audio tracks come from the current movie manager, which
        // must already be set.
        trackFormats.put(6, mMovieManager.getTrackFormat(mMovieManager.getBasicStream().getBasicTrackId()));
        trackFormats.put(5, mMovieManager.getTrackFormat(mMovieManager.getBasicStream().getBasicAudioTrackId()));

        // only the first segment is turned into a clip
        MovieMeta.ClipSegment clipSegment = (MovieMeta.ClipSegment) segList.getByIndex(0);
        if (Logger.getIsDebug())
        {
            Logger.d(TAG, "0-th segment is " + clipSegment);
        }

        // Segment times are divided by 1000 for the clip's millisecond play range and multiplied
        // back for the manager's range, so precision below one millisecond is dropped.
        int start = (int) (clipSegment.get(32768, 0L) / 1000);
        int end = (int) (clipSegment.get(32769, 0L) / 1000);

        // Construct submoviemanager
        MovieManager movieManager = new MovieManager();
        // The sub-manager is a clone of the project's manager, so setting its segment and range
        // does not change the shared one.
        mMovieManager.clone(movieManager);
        movieManager.setClipSegment(clipSegment);
        movieManager.setTimeRange(start * 1000L, end * 1000L);

        // construct clip
        MediaClip dataClip = new MediaClip(mMovieManager.getBasicMediaFile(), trackFormats);
        // the data management
        dataClip.setMovieManager(movieManager);
        // File duration is measured from the basic stream's start, converted to milliseconds the
        // same way.
        dataClip.setFileDurationMs((int) ((movieManager.getBasicDuration() - movieManager.getBasicStartTime()) / 1000));
        dataClip.setPlayTime(start, end);

        byte lutType = clipSegment.get(32796, (byte) 0);
        String lut = clipSegment.get(32797, null);
        byte lutLevel = clipSegment.get(32841, (byte) 0);
        // For program version 1, a level of 0 becomes 100, which gives a full filter level of 1.0
        // below.
        if (mMovieManager.getProgramVersion() == 1 && lutLevel == 0)
        {
            lutLevel = 100;
        }

        // Blur, shape, bokeh, edit flag, volume and flags are read through typed accessors and
        // applied unchanged.
        byte blur = clipSegment.getBlur();
        byte shape = clipSegment.getShape();
        boolean isBokehOn = clipSegment.bokehEnabled();
        boolean isEdit = clipSegment.effectEdited();
        float volume = clipSegment.getVolume();
        int clipFlags = clipSegment.getFlags();
        dataClip.setMovieBlurLevel(blur);
        dataClip.setMovieSpotShape(shape);
        dataClip.setMovieBokehEnable(isBokehOn);
        dataClip.setVolume(volume);
        dataClip.setEdited(isEdit);

        LogJoiner.z(StringConcatHelpers.v(blur, shape, "movie clip info blur:", " shape:", " enable:").append(isBokehOn).append(" lut:")
                .append(lutType).append(" edited "), isEdit, TAG);

        // Resolve effect resources
        String effectPathNear = clipSegment.get(32839, null);
        String effectPathFar = clipSegment.get(32840, null);

        byte effectLevelNear = clipSegment.get(32842, (byte) 0);
        byte effectLevelFar = clipSegment.get(32843, (byte) 0);
        // Each effect path is applied together with its level only when the path is non-empty.
        if (!TextUtils.isEmpty(effectPathNear))
        {
            dataClip.setMovieEffectPath(6, effectPathNear);
            dataClip.setMovieEffectLevel(6, effectLevelNear);
        }

        if (!TextUtils.isEmpty(effectPathFar))
        {
            dataClip.setMovieEffectPath(7, effectPathFar);
            dataClip.setMovieEffectLevel(7, effectLevelFar);
        }

        // Here a negative value means unset, so a level of 0 is still applied; the levels below
        // apply only when greater than 0.
        int thumbUpLevel = clipSegment.get(32870, -1).intValue();
        if (thumbUpLevel >= 0)
        {
            dataClip.setMovieEffectLevel(21, thumbUpLevel);
        }
        byte grainyLevel = clipSegment.get(32844, (byte) 0);
        if (grainyLevel > 0)
        {
            dataClip.setMovieEffectLevel(8, grainyLevel);
        }
        byte scratchLevel = clipSegment.get(32845, (byte) 0);
        if (scratchLevel > 0)
        {
            // A scratch level also sets four frame image paths on the clip.
            dataClip.setMovieEffectLevel(9, scratchLevel);
            dataClip.setMovieEffectPath(16, "frame_000.png");
            dataClip.setMovieEffectPath(17, "frame_001.png");
            dataClip.setMovieEffectPath(18, "frame_002.png");
            dataClip.setMovieEffectPath(19, "frame_003.png");
        }
        byte darkCornerLevel = clipSegment.get(32846, (byte) 0);
        if (darkCornerLevel > 0)
        {
            dataClip.setMovieEffectLevel(10, darkCornerLevel);
        }
        byte softFocusLevel = clipSegment.get(32847, (byte) 0);
        if (softFocusLevel > 0)
        {
            dataClip.setMovieEffectLevel(11, softFocusLevel);
        }
        Logger.i(TAG, "frontPath " + effectPathNear + " backPath " + effectPathFar + " frontIntensity " + effectLevelNear
                + " backIntensity " + effectLevelFar + " grainyIntensity " + grainyLevel + " scratchIntensity " + scratchLevel
                + " darkCornerIntensity " + darkCornerLevel + " softFocusIntensity " + softFocusLevel);
        Logger.i(TAG, "flags is " + clipFlags + " CLIP_FLAG_FLIP_H is " + VE.flagIsOn(clipFlags, 1));

        // Flag bit 1 turns on horizontal flipping; it is never turned off here.
        if (VE.flagIsOn(clipFlags, 1))
        {
            dataClip.setFlipHorizon(true);
        }

        if (lut != null)
        {

            if (lutType == 0) // 0: LUT file in the movie directory
            {
                dataClip.setVendorFilterLUTPath(mMovieManager.getBasicDir() + "/" + lut);
            } else if (lutType == 1) // 1: filter ID
            {
                dataClip.setColorFilterID(lut);
            } else if (lutType == 2) // 2: color LUT path
            {
                dataClip.setColorFilterLUTPath(lut);
            } else if (lutType == 3) // 3: vendor LUT path
            {
                dataClip.setVendorFilterLUTPath(lut);
            }
            // The level is stored as a percentage: 100 gives 1.0 and 50 gives 0.5, applied
            // whichever LUT type matched.
            dataClip.setColorFilterLevel(lutLevel / 100.f);
        }

        // The segment is marked changed and the focus points recomputed before the clip is added.
        clipSegment.dataChanged();
        movieManager.updateMovieFocusPoint();
        // Insertion follows addClip's rule, so -1 appends.
        addClip(index, dataClip);
        setCameraStateListener();
        return segList.size();
    }

    /**
     * Places the first two water marks of the list as image overlays, each centred by offsets from
     * the frame edges and sized relative to the frame. An empty or null list does nothing, and the
     * method returns 0 in every case.
     */
    public int addMovieWaterMarkList(DataBlockList list, int width, int height, int rotation)
    {
        if (list != null && list.size() != 0)
        {
            // Rotated frames swap width and height first, so 1920x1080 at 90 degrees is laid out
            // as 1080x1920.
            if (rotation == 90 || rotation == 270)
            {
                int temp = height;
                height = width;
                width = temp;
            }
            // place the two water mark images relative to the frame edges
            for (int index = 0; index < 2; index++)
            {
                // Indexes 0 and 1 are read directly, so the list is expected to hold at least two
                // water marks.
                MovieMeta.WaterMark waterMark = (MovieMeta.WaterMark) list.getByIndex(index);
                ImageOverlay overlay = new ImageOverlay(waterMark.getFilePath());
                OverlayParameters cutParamters = overlay.getCutParamters();
                int markSizeX = overlay.getClip().getWidth();
                int markSizeY = overlay.getClip().getHeight();
                int pendingTypeX = waterMark.getPendingType(0);
                int pendingTypeY = waterMark.getPendingType(1);
                int pendingPositionX = waterMark.getPendingPosition(pendingTypeX);
                int pendingPositionY = waterMark.getPendingPosition(pendingTypeY);
                int centerX;
                // Type 0 measures from the left edge: position 40 and mark width 200 give centre
                // (40 + 40 + 200) / 2 = 140.
                if (pendingTypeX == 0)
                {
                    centerX = (pendingPositionX + pendingPositionX + markSizeX) / 2;
                } else
                {
                    // Other types measure from the right edge: with width 1080, position 40 and
                    // mark 200, edge is 1040 and centre is (840 + 1040) / 2 = 940.
                    int edge = width - pendingPositionX;
                    centerX = (edge - markSizeX + edge) / 2;
                }
                int centerY;
                // Only type 2 measures from the top edge; every other type measures from the
                // bottom, in the same way as for X.
                if (pendingTypeY == 2)
                {
                    centerY = (pendingPositionY + pendingPositionY + markSizeY) / 2;
                } else
                {
                    int edge = height - pendingPositionY;
                    centerY = (edge - markSizeY + edge) / 2;
                }
                // Pixel centres are converted by VE.transCoordinate before being set as the
                // overlay position.
                cutParamters.setOverlayPosition(VE.transCoordinate(width, centerX, 8), VE.transCoordinate(height, centerY, 9));
                // The size is twice the mark's share of the frame: 200 px on a 1080 px width gives
                // about 0.37.
                cutParamters.setOverlaySize(markSizeX * 2.0f / width, markSizeY * 2.0f / height);
                overlay.getClip().setCropMode(CropMode.Fit);
                addOverlayItem(overlay);
            }
        }
        return 0;
    }

    /**
     * Delegates to the copy constructor, so the clone holds the same clip objects and shares the
     * overlay list.
     */
    @Override
    public VideoProject clone()
    {
        if (Logger.getIsDebug())
        {
            Logger.v(TAG, "clone project");
        }
        return new VideoProject(this);
    }

    /**
     * Remove the overlay
     *
     * @param overlay OverlayItem
     * @param isNeedRelease whether release overlay
     */
    public boolean removeOverlay(OverlayItem overlay, boolean isNeedRelease)
    {
        Logger.i(TAG, "removeOverlay releaseInGL " + isNeedRelease + " hashcode " + (overlay != null ? overlay.hashCode() : null));
        synchronized (mOverlayItems) {
            for (int i = 0; i < mOverlayItems.size(); i++) {
                // Identity match; TTS parameters are cleared before optional GL release, and only
                // the first match is removed.
                if (mOverlayItems.get(i) == overlay) {
                    mOverlayItems.remove(i);
                    if (overlay instanceof TextOverlay) {
                        if (((TextOverlay) overlay).getTTSParameters() != null) {
                            ((TextOverlay) overlay).setTTSParameters(null);
                        }
                    }
                    if (isNeedRelease) {
                        addToGLReleaseQueue(overlay);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Gets the total time taken for the project
     *
     * @return total time taken
     */
    public int getTotalTime()
    {
        // Recomputes before returning, so each call does the full duration work.
        calculateDuration();
        if (Logger.getIsDebug())
        {
            LogUtil.appendAndLogDebug(nDuration, new StringBuilder("getTotalTime return "), TAG);
        }
        return nDuration;
    }

    public boolean isLiveXdr() {
        return isLiveXdr;
    }

    public void setLiveXdr(boolean isLiveXdr) {
        this.isLiveXdr = isLiveXdr;
        Logger.d(TAG, "setLiveXdr:" + isLiveXdr);
    }

    public void setViewPortSize(int width, int height)
    {
        LogJoiner.g(width, height, "setViewPortSize width ", " height ", TAG);
        nViewPortWidth = width;
        nViewPortHeight = height;
        // The ratio is kept unchanged when the height is 0 or less; 1080x1920 gives 0.5625.
        if (nViewPortHeight > 0)
        {
            nSurfaceRatio = ((float) nViewPortWidth) / nViewPortHeight;
        }
    }

    /**
     * Ignored until a movie manager has been built.
     */
    public void setMovieExportParams(EncoderParams param) {
        if(this.mMovieManager != null){
            this.mMovieManager.setMovieExportParams(param);
        }
    }

    /**
     * -1 when no movie manager exists.
     */
    public int getMoviePortraitVersion(){
        if(this.mMovieManager != null){
            return this.mMovieManager.getMoviePortraitVersion();
        }
        return -1;
    }

    public void setOpeningDurationMs(int durationMs) {
        mOpeningDurationMs = durationMs;
    }

    public int getOpeningDurationMs() {
        return mOpeningDurationMs;
    }

    public void setEndingDurationMs(int durationMs) {
        mEndingDurationMs = durationMs;
    }

    public int getEndingDurationMs() {
        return mEndingDurationMs;
    }

    /**
     * The listener is told even when the new params equal the old ones.
     */
    public void setWaterMarkParams(WaterMarkParams param) {
        mWaterMarkParams = param;
        if (mDataChangeListener != null) {
            mDataChangeListener.onWaterMarkChanged(this);
        }
    }

    public WaterMarkParams getWaterMarkParams() {
        return mWaterMarkParams;
    }

    public String getEndingTextAnimOutPath() {
        return mEndingTextAnimOutPath;
    }

    public int getEndingTextAnimaOutTimeMs() {
        return mEndingTextAnimaOutTimeMs;
    }

    /**
     * Sets bokeh on every clip with movie portrait enabled, casting each to MediaClip; an empty
     * list does nothing.
     */
    public void setMovieBokehEnable(boolean enable) {
        if(mMainCliplist.size()>0) {
            if(mMainCliplist.size()>1){
                for (int i = 0; i < mMainCliplist.size(); i++){
                    Clip clip = mMainCliplist.get(i);
                    if (clip.isEnableMoviePortrait())
                    {
                        ((MediaClip) clip).setMovieBokehEnable(enable);
                    }
                }
            }else{
                Clip clip = mMainCliplist.get(0);
                if (clip.isEnableMoviePortrait())
                {
                    ((MediaClip) clip).setMovieBokehEnable(enable);
                }
            }
        }
    }

    /**
     * Writes each portrait clip's current settings back into its segment before returning the
     * render stream, so the stream reflects clip edits.
     */
    public DataBlock getMetaDataStream() {
        for (int i = 0; i < mMainCliplist.size(); i++) {
            Clip clip = mMainCliplist.get(i);
            if (clip.isEnableMoviePortrait()) {
                ((MediaClip) clip).updateMovieClipSegment();
            }
        }
        return mMovieManager.getRenderStream();
    }

    /**
     * With several clips, a new list merging the focus points of every portrait clip is returned;
     * with one portrait clip, its manager's own list is returned directly; an empty list or a
     * single non-portrait clip gives null.
     */
    public LinkedList<FocusPoint> getMovieFocusPoint(){
        if(mMainCliplist.size()>0){
            if(mMainCliplist.size()>1){
                // 包含多个movieManager的情况
                LinkedList<FocusPoint> pointList = new LinkedList<FocusPoint>();
                for (int i = 0; i < mMainCliplist.size(); i++){
                    Clip clip = mMainCliplist.get(i);
                    if(clip.isEnableMoviePortrait()){
                        LinkedList<FocusPoint> list = ((MediaClip) clip).getMovieManager().getFocusPointList();
                        if(list != null)
                            pointList.addAll(list);
                    }
                }
                return pointList;
            }else{
                Clip clip = mMainCliplist.get(0);
                if(clip.isEnableMoviePortrait()){
                    return ((MediaClip) clip).getMovieManager().getFocusPointList();
                }
            }
        }
        return null;
    }

    public boolean isMovieEditMode() {
        return isMovieEditMode;
    }

    /**
     * Goes through setTheme, so the cancel-theme-music flag is reset and listeners are notified.
     */
    public void setRememoryTheme(AbstractTheme theme) {
        Logger.i(TAG, "setRememoryTheme " + theme);
        setTheme(theme);
    }

    public void setRememoryLutPath(String lutPath)
    {
        Logger.i(TAG, "setRememoryLutPath " + lutPath + " mTheme " + mTheme);
    }

    /**
     * An empty or null path cancels the theme music; any other path re-enables it. The path itself
     * is not stored.
     */
    public void setRememoryBGMPath(String bgmPath)
    {
        Logger.i(TAG, "setRememoryBGMPath " + bgmPath + " mTheme " + mTheme);
        if(TextUtils.isEmpty(bgmPath)){
            isCancelThemeBackgroundMusic = true;
        }else{
            isCancelThemeBackgroundMusic = false;
        }
    }

    /**
     * Uses AVC as the default encoder type.
     */
    public ArrayList<ExportFormatInfo> getSupportExportFormatList()
    {
        return getSupportExportFormatList(MediaFormat.MIMETYPE_VIDEO_AVC);
    }

    /**
     * Walks each resolution from largest to smallest and each frame rate from highest to lowest. A
     * combination whose width × height × rate does not exceed the last encoder-confirmed one is
     * added without asking the encoder; otherwise the encoder is queried and the combination is
     * added only on result 3, which also becomes the new reference.
     */
    public ArrayList<ExportFormatInfo> getSupportExportFormatList(String mimetype)
    {
        mExportFormatInfoArrayList.clear();
        int oldWidth = -1;
        int oldHeight = -1;
        int oldFramerate = -1;
        for (int i = 0; i < mWidthArray.length; i++)
        {
            for (int j = 0; j < mFrameRateArray.length; j++)
            {
                // The reference starts at -1 × -1 × -1 = -1, so the first combinations are always
                // queried. If 3840x2160 at 30 fps (248,832,000) is confirmed, 3840x2160 at 25
                // (207,360,000) and 1920x1080 at 60 (124,416,000) are then added without queries.
                if (mWidthArray[i] * mHeightArray[i] * mFrameRateArray[j] <= oldWidth * oldHeight * oldFramerate)
                {
                    ExportFormatInfo info = new ExportFormatInfo();
                    info.mWidth = mWidthArray[i];
                    info.mHeight = mHeightArray[i];
                    info.mFrameRate = mFrameRateArray[j];
                    // Entries inferred from a larger confirmed format get false; entries confirmed
                    // by the encoder keep the default true.
                    info.mIsNeedSoftDecoder = false;
                    mExportFormatInfoArrayList.add(info);
                } else
                {
                    // A combination that fails the query is left out and does not change the
                    // reference.
                    int result = CodecUtils.isSupportVideoEncoder(mimetype, mWidthArray[i], mHeightArray[i], mFrameRateArray[j]).getResult();
                    if (result == 3)
                    {
                        ExportFormatInfo info = new ExportFormatInfo();
                        info.mWidth = mWidthArray[i];
                        info.mHeight = mHeightArray[i];
                        info.mFrameRate = mFrameRateArray[j];
                        mExportFormatInfoArrayList.add(info);
                        oldWidth = mWidthArray[i];
                        oldHeight = mHeightArray[i];
                        oldFramerate = mFrameRateArray[j];
                    }
                }
            }
        }
        return mExportFormatInfoArrayList;
    }

    public class ExportFormatInfo
    {
        public int mWidth;
        public int mHeight;
        public int mFrameRate;
        /**
         * True by default; getSupportExportFormatList sets it to false only for formats it infers
         * without an encoder query.
         */
        public boolean mIsNeedSoftDecoder = true;

        @Override
        public String toString()
        {
            String result = "";
            result += "mWidth x mHeight " + mWidth + " x " + mHeight + " mFrameRate " + mFrameRate + " mIsNeedSoftDecoder " + mIsNeedSoftDecoder;
            return result;
        }
    }

    /**
     * Callbacks the project sends: data changes from setTheme, swapClip and updateProject, effect
     * changes from notifyEffectChange, water mark changes, GL release requests from
     * addToGLReleaseQueue, TTS changes from text overlays and camera state from the camera
     * listener.
     */
    public interface DataChangeListener
    {

        void onDataChanged(VideoProject project);

        void onMainEffectChanged(VideoProject project);

        void onWaterMarkChanged(VideoProject project);

        /**
         * Sent each time a new object joins the release queue; the receiver is expected to call
         * releaseGLObjects on its GL thread.
         */
        void onNeedReleaseGLObjects(VideoProject project);

        void onMainEffectChanged(VideoProject project, boolean needRefreshVideo);

        void onTTSChange(AudioLayer overlay, boolean disableTtsAudio);

        void onCameraStateChanged(int cameraState);
    }
}
