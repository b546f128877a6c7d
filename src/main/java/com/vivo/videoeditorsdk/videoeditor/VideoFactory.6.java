package com.vivo.videoeditorsdk.videoeditor;

import app.effect.PicFilmTheme;
import app.effect.SameStyleTheme;
import app.effect.VendorVideoTheme;

import logging.LogHelper;
import com.vivo.videoeditorsdk.computervision.FaceLibrary;
import com.vivo.videoeditorsdk.effect.VideoTheme;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.TextOverlay;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.layer.VideoHeadClip;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.motioneffect.api.editor.base.TemplateEffectManager;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.themeloader.ExtensibleTheme;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StateMachine;
import com.vivo.videoeditorsdk.videoeditor.reporter.VideoFactoryReporter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Every playback state is an inner VideoState, so states read and write the factory's fields
 * directly. The current state is held in mState.
 */
public class VideoFactory implements  VideoRenderView.VideoSurfaceListener,VideoProject.DataChangeListener {
    static String TAG = "VideoFactory";

    //内部音频，主要用于背景音乐
    AudioLayer mBGMLayer;
    //当前主题
    Theme mTheme;

    //视频工程数据
    VideoProject mVideoProject;
    //记录当前输出到画面的视频时间戳（毫秒）
    int nVideoOutputPtsMs;
    //渲染帧率
    int nVideoFrameRate;

    boolean bEnableVideoDrop;
    //标记当前是否处于加载工程状态
    boolean mLoadProjecting;
    VideoRenderView mThemeView;
    //初始化状态
    InitSate mInitSate;
    //具备了播放条件的状态，工程加载完成后
    PreparedState mPrepareSate;
    MainLayer mMainlayer;
    List<AudioLayer> mAudioLayers;

    ExportState mExportState;

    Clip.OnErrorListener mMainListner;
    EventNotify mEventNotify;
    ClipFastSeekingState mClipFastSeekingState;
    //当前状态
    VideoState mState;
    //nDurationMs为主线时长
    int nDurationMs;
    //主要的模板效果
    private TemplateEffectManager mTemplateEffectManager;

    public abstract class VideoState extends StateMachine {
        String mStateName;

        @Override
        public void changeToState(StateMachine machine, int i, int i1, Object o) {
            // Switching to the state that is already current does nothing, so exitState and
            // enterState never run twice for the same object.
            if (mState != machine) {
                // The old state is exited before mState is reassigned, so exitState logs the
                // outgoing state's name.
                exitState();
                mState = (VideoState) machine;
                StateMachine.StateParam param = new StateMachine.StateParam(i, i1, o);
                mState.enterState(param);
            }
        }

        public int getCurrentPosition() {
            if (Logger.getIsDebug()) {
                StringBuilder sb=new StringBuilder();
                sb.append("getCurrentPosition in state ");
                sb.append(mStateName);
                sb.append(" ");
                LogHelper.logPosition(nVideoOutputPtsMs,sb,
                        TAG);
            }
            // This is the last video timestamp sent to the screen, in milliseconds. It is shared
            // by all states and is reset to 0 on release.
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

        public void onExport(ExportParam exportParam) {
            StringBuilder sb=new StringBuilder();
            sb.append("Export in state ");
            LogHelper.logState(sb,mStateName,TAG);
            // The export parameters travel to the export state as the state's object argument.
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


        public void onPlayEnd() {
            // Listeners hear about play end before the factory returns to the prepared state.
            mEventNotify.notifyPlayEnd();
            changeToState(mPrepareSate);
        }

        public void onPrepare() {
            StringBuilder sb=new StringBuilder();
            sb.append("call onPrepare in Error state ");
            LogHelper.logState(sb,mStateName,TAG);
        }


        public void onClipFastSeek(int nPtsMs, int nExtra, Object infoObj) {
            // A null clip is rejected before its hashCode is logged, and the state does not
            // change.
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
            // The pts and the extra value become the two int arguments of the fast-seek state, and
            // the clip becomes its object argument.
            changeToState(mClipFastSeekingState, nPtsMs, nExtra, infoObj);
        }


        public void onCancelClipFastSeek() {
            StringBuilder sb=new StringBuilder();
            sb.append("onCancelClipFastSeek in state ");
            LogHelper.logState(sb,mStateName,TAG);
        }


        public void onError(int i, int i1, String s) {
            StringBuilder sb=new StringBuilder();
            sb.append("VideoState onError ");
            sb.append(i);
            sb.append(" clip ID ");
            // The second argument is logged and reported as the clip ID.
            sb.append(i1);
            sb.append(" in state");
            sb.append(mStateName);
            Logger.e(TAG, sb.toString());
            mEventNotify.notifyPlayFail(i, i1);

        }

        public void loadProject() {
            if (mVideoProject == null) {
                Logger.e(TAG, "loadProject failed VideoProject not set");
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

            // Sources and threads are stopped before the main layer is emptied and rebuilt below.
            stopSourceAndThreads();

            mMainlayer.clearClip();

            //为用户的图片和媒体片段设置扩展特效的副本
            if (mVideoProject.getExtendEffect() != null) {
                for (int j = 0; j < clipList.size(); j++) {
                    Clip c = clipList.get(j);
                    if (c instanceof ImageClip || c instanceof MediaClip) {
                        // Each image or media clip gets its own clone, so a clip never shares the
                        // project's extend effect object.
                        c.setExtendEffect(mVideoProject.getExtendEffect().clone());
                    }
                }
            }

            Theme theme = mVideoProject.getTheme();
            // Effects are cleared only when the project drops a theme that was loaded before. A
            // first load with no theme leaves the clips as they are.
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
            // The old theme is released only if it is a different object. The same theme reloaded
            // keeps its resources.
            if (mTheme != null && mTheme != theme) {
                mTheme.releaseResource();
            }

            mTheme = theme;
            MainLayer.TransitionStrategyMode transitionStrategyMode = mVideoProject.getTransitionStrategyMode();
            // A mode set explicitly on the project wins. Otherwise extensible and picture-film
            // themes mix transitions, and everything else plays them one by one.
            if (transitionStrategyMode != MainLayer.TransitionStrategyMode.TransitionStrategyNone) {
                mMainlayer.setMixTransitionMode(transitionStrategyMode);
            } else if (mTheme != null && (mTheme instanceof ExtensibleTheme || mTheme instanceof PicFilmTheme)) {
                mMainlayer.setMixTransitionMode(MainLayer.TransitionStrategyMode.TransitionStrategyMix);
            } else {
                mMainlayer.setMixTransitionMode(MainLayer.TransitionStrategyMode.TransitionStrategyOneByOne);
            }

            if (theme != null && !(theme instanceof VideoTheme)) {
                mTheme.setAspect(VideoEditorConfig.getAspectRatio());
                Logger.i(TAG, "loadProject " + mTheme.getName());
                // This is a working copy, so taking clips for template slots never changes the
                // project's own clip list.
                List<Clip> userClips = new ArrayList<>();
                for (Clip c : clipList) {
                      userClips.add(c);
                }
                Template template;
                List<Template> templateList = theme.getOuttroTemplates();
                if (templateList != null && templateList.size() > 0) {
                    Logger.i(TAG, "loadProject theme clip count out: " + templateList.size());
                    for (int index = 0; index < templateList.size(); index++) {
                        // Outro templates are walked from last to first and each clip is inserted
                        // at position 0, which keeps the template order. With outros [A, B, C], C
                        // goes in first, then B, then A, giving A, B, C. Slots that take a user
                        // clip draw from the end of the user clip list.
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
                        mMainlayer.addClip(0, c, template);
                    }
                }
                templateList = theme.getIntroTemplates();
                int i;
                if (templateList == null || templateList.size() <= 0) {
                    i = 0;
                } else {
                    Logger.i(TAG, "loadProject theme clip count in: " + templateList.size());
                    // i counts the intro clips inserted at the front, so loop clips are placed
                    // after the intros and before the outros added above.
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
                            // Intro slots take user clips from the front, while outro slots take
                            // them from the back.
                            c = userClips.get(0);
                            userClips.remove(0);
                            Logger.i(TAG, "loadProject add userclip " + c);
                        }
                        mMainlayer.addClip(i, c, template);
                        i = i + 1;
                    }
                }

                templateList = theme.getLoopTemplates();
                if (templateList != null && templateList.size() > 0) {
                    Logger.i(TAG, "loadProject theme clip count loop: " + templateList.size());
                    int loopTemplatesAdd = 0;
                    int index = 0;
                    while (true) {
                        // Loop templates are reused round-robin, and each pass consumes the next
                        // one. With 3 templates, the 5th pass uses template index 1. The loop
                        // exits only when a user-clip slot finds no user clips left.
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
                // Here templateList holds the loop templates. If the first one is of type None,
                // its effect duration becomes the head duration of the first project clip, unless
                // that clip already has a head effect.
                if (mainClip != null && !templateList.isEmpty() && ((Template) templateList.get(0)).getResourceType() == Template.ResourceType.None && !mainClip.hasHeadEffect()) {
                    head_duration = ((Template) templateList.get(0)).getEffectDuration();
                    mainClip.setIndHeadDuration(head_duration);
                }
                // User clips not taken by any template slot are appended after the themed clips,
                // with no template.
                if (userClips.size() > 0) {
                    for (int j = 0; j < userClips.size(); j++) {
                        Clip remaining = (Clip) userClips.get(j);
                            Logger.i(TAG, "loadProject clip without theme " + remaining);
                            mMainlayer.addClip(remaining);
                    }
                    userClips.clear();
                }
            } else {
                // With no theme, or with a VideoTheme, project clips are added in project order
                // with no templates.
                for (Clip clip : clipList) {
                    mMainlayer.addClip(clip);
                }
            }
            for (int j = 0; j < clipList.size(); j++) {
                Clip clip = (Clip) clipList.get(j);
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
                    // The exit animation is cleared on every load, with -1 as the out time, for
                    // both the text overlay and the title.
                    t.setAnimationPathOut(null);
                    t.setAnimationOutTimeMs(-1);
                }
                if (clip.getTitle() != null) {
                    TextOverlay title = clip.getTitle();
                    title.setAnimationPathOut(null);
                    title.setAnimationOutTimeMs(-1);
                }
            }
            // Background music is rebuilt from scratch on each load. A same-style track is set
            // first, and a custom or theme track is set after it.
            mBGMLayer = null;
            SameStyleTemplate sameStyleTemplate = mVideoProject.getSameStyleTheme();
            if (sameStyleTemplate != null) {
                setBackGroundMusicSource(sameStyleTemplate.getBackGroundMusic(), 0, false);
            }
            if (mVideoProject.getBackgroundMusicType() == VideoProject.BackgroundMusicType.Custom) {
                String s = mVideoProject.getBackgroundMusicPath();
                // Custom music is applied only when a path or a descriptor exists.
                if (!(s == null && mVideoProject.getBackgroundMusicDescriptor() == null)) {
                    setBackGroundMusicSource(s, mVideoProject.getBackgroundMusicStartTime(), mVideoProject.isRepeatBackgroundMusic());
                }
            } else if (theme != null) {
                String themeMusic = theme.getBackGroundMusic();
                if (themeMusic != null && !mVideoProject.isCancelThemeBackgroundMusic()) {
                    setBackGroundMusicSource(themeMusic, 0, mVideoProject.isRepeatBackgroundMusic());
                }
            }
            // Audio layers are rebuilt in this order: project layers, then the speech audio of
            // text overlays that have TTS parameters, then the music of a VideoHeadClip at the
            // front.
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
            updateEffect();
            mMainlayer.setTimelieEffectManager(mVideoProject.getTimelineEffectManager());
            setClipListener();
            // The duration is read only after every clip, the timeline effects and the listeners
            // are in place on the main layer.
            nDurationMs = mMainlayer.getDuration();
            if (mTheme != null && (mTheme instanceof VendorVideoTheme)) {
                ((VendorVideoTheme) mTheme).setRenderDuration(mVideoProject.calVideoThemeRenderDuration());
            }
            if (VideoEditorConfig.isEnableMoviePortrait() && mVideoProject.mMainCliplist.size() > 0) {
                LinkedList<FocusPoint> newPoint = mVideoProject.getMovieFocusPoint();
                mEventNotify.notifyMovieFocusPointChanged(0, newPoint);
                // Video dropping is turned off when movie portrait mode is enabled and the project
                // has main clips.
                bEnableVideoDrop = false;
            }
            mEventNotify.notifyContentChanged();
            StringBuilder completeLog = new StringBuilder();
            completeLog.append("loadProject complete nDurationMs ");
            LogHelper.logValue(nDurationMs, completeLog, TAG);

            // The loading flag is cleared before switching to the prepared state.
            mLoadProjecting = false;
            changeToState(mPrepareSate);
            VideoFactoryReporter.reportLoadEffect(mVideoProject);
            VideoFactoryReporter.reportDuration(nDurationMs);
        }

        public void onRelease() {
            StringBuilder sb=new StringBuilder();
            sb.append("Release in state ");
            LogHelper.logState(sb,mStateName,TAG);
            // Sources and threads are stopped before clips, overlays and the theme are released.
            stopSourceAndThreads();
            if (mVideoProject != null) {
                mVideoProject.setExtendEffect(null);
                // Clip and project listeners are detached before the project reference is dropped.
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
            // Release always returns the factory to the initial state, whatever state it was in.
            changeToState(mInitSate);
        }

    }
}
