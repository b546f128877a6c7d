/*
 * Keeps an ordered list of clip elements, each pairing a clip with its template and its resolved
 * effect and transition. It turns timeline times into clip indices and clip-local times through
 * one of three interchangeable strategies: clips back to back, clips whose effect durations mix
 * across transitions, or clips that overlap by each transition. Every seek, video-frame
 * preparation, render, overlay and audio read asks the active strategy which clips to open, at
 * what local time, and whether two clips must be blended. The expected order is
 * setMixTransitionMode, addClip for each clip, loadEffect (which resolves effects and sets
 * nDurationMs), start (which derives the audio sample budget from that duration), then
 * seekToAsync, renderFrame and writeAudioFrame; stop tears down the mixer, frame buffers and
 * counters. Seek progress is shared through mSeekingClipVector under the object's monitor, while
 * the audio cache and the stop path share mStopLock.
 */
package com.vivo.videoeditorsdk.layer;

import app.effect.AeEffect;
import app.effect.AeTemplateItem;

import android.util.Log;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.effect.TimelineEffectManager;
import com.vivo.videoeditorsdk.media.AudioMixer;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.BlurEffect;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.theme.DefaultEffect;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.ThemeLibrary;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Most public video, audio and seek entry points forward to mTransitionStrategy, so the timeline
 * math lives in the three inner strategy classes and this class mainly holds shared state and GL
 * resources.
 */
public class MainLayer extends TimelineItem implements TimelineVideo, TimelineAudio, AsyncSeekItem {
    /**
     * Tolerance used by isNeedDrawFullBackground: the surface counts as taller than 9:16 only when
     * its width/height ratio falls more than 0.01 below RATIO_9_16.
     */
    private static double PARAM_ACCURACY = 0.01d;
    /**
     * 9/16 as a float; it is both the threshold for full-background drawing and the ratio
     * getTrimTexture crops to.
     */
    private static float RATIO_9_16 = 0.5625f;
    static String TAG = "MainLayer";
    AudioMixer mAudioMixer;
    /**
     * Per-clip entries handed to AeEffect instances as fragInfoList in loadEffect; the same list
     * object is assigned to each effect. addClip creates it lazily when a template effect id
     * starts with "vlog3", setLstFrames replaces it and clearClip drops it.
     */
    List<ImageProcessRenderEngine.AeParamFragInfo> mClipDurationResPathList = null;
    /**
     * Timeline order of clips; every strategy indexes it by position, so an insertion shifts the
     * meaning of every later index, nCurrentClipIndex included.
     */
    Vector<ClipElement> mClipElementList = new Vector<>();
    /**
     * Set by seekToAsync and invoked once, when the last pending clip seek reports back; it is
     * then cleared so later completions do not fire it again. stop also clears it.
     */
    AsyncSeekItem.OnSeekCompleteListener mSeekDoneListener;
    /**
     * The three strategies are created once and swapped by setMixTransitionMode; they hold no
     * fields of their own and read everything from the enclosing layer.
     */
    TransitionStrategy mStrategyMix = new TransitionStrategyMix();
    TransitionStrategy mStrategyOneByOne = new TransitionStrategyOneByOne();
    TransitionStrategy mStrategyOverlap = new TransitionStrategyOverlap();
    TimelineEffectManager mTimelineEffectManager;
    /**
     * Timeline length in ms, written only by loadEffect from the active strategy's
     * calculateDuration; start turns it into nTotalSamples, and timeline effects use it as their
     * span.
     */
    int nDurationMs;
    private boolean mIsHdr = false;
    /**
     * Time of the seek in flight, or -1 when none; it is reset to -1 when all clip seeks complete
     * and by stop.
     */
    int nSeekTimeMs = -1;
    // audio and video tracks
    int nSeekTrack = 1610612736;
    /**
     * Cleared by stop together with the status change.
     */
    boolean bPrepared = false;
    /**
     * True while onSeek rearranges clips; renderFrame returns INVALID_STATE instead of drawing
     * while it is set, and start clears it.
     */
    boolean bFlushed = false;
    /**
     * Look-ahead window in ms: onSeek and preview preparation keep open the clip that will be
     * playing this far ahead, capped at one clip past the current one.
     */
    int prepareDurationMs = 2000;
    /**
     * Audio budget and progress in samples. nTotalSamples = nDurationMs * rate / 1000, so 10000 ms
     * at 48000 Hz gives 480000. writeAudioFrame reports the end once nReadSampleCount reaches it,
     * and mediaVisible then reports false.
     */
    long nTotalSamples = 0;
    long nReadSampleCount = 0;
    /**
     * Index last drawn by a strategy's renderFrame; the focus-point methods act on this clip.
     */
    int nCurrentClipIndex = 0;
    /**
     * Active strategy; it starts as one-by-one and is replaced only by setMixTransitionMode.
     */
    TransitionStrategy mTransitionStrategy = this.mStrategyOneByOne;
    boolean isMixTransition = false;
    TransitionStrategyMode mTransitionStrategyMode = TransitionStrategyMode.TransitionStrategyOneByOne;
    /**
     * Serialises writeAudioFrame's use of mCachedAudioFrame and the sample counters against stop,
     * seekToAsync and prepareNextAudioFrame.
     */
    Lock mStopLock = new ReentrantLock();
    /**
     * Clip audio fetched for the current write; writeAudioFrame keeps reusing it until
     * prepareNextAudioFrame, seekToAsync or stop sets it back to null.
     */
    MediaFrame mCachedAudioFrame = null;
    /**
     * Clips whose asynchronous seek has not reported back yet, guarded by the MainLayer monitor.
     * The seek is done when the completion listener empties it, and the strategies' updateSeek
     * forwards positions only while exactly one clip remains.
     */
    Vector<Clip> mSeekingClipVector = new Vector<>();
    /**
     * Off-screen targets for the transition pass, the clip-effect pass and the default-effect
     * pass, plus the full-screen one used by renderBlur. Each is created at the surface size on
     * first use, recreated when that size changes and released by releaseRender.
     */
    FrameBufferObjectUtils mTransitionFrameBufferObject;
    FrameBufferObjectUtils mEffectFrameBufferObject;
    FrameBufferObjectUtils mDefaultEffectFBO;
    BlurEffect mBlurEffect;
    FrameBufferObjectUtils mFullScreenFBO;
    boolean isHideTextOverlay;
    BlendRender mBlendRender;
    /**
     * Cached output texture of getTrimTexture, with the size it was created at; -1 means none, and
     * releaseRender deletes it.
     */
    int mTrimTextureId;
    int nLastTrimTexWidth;
    int nLastTrimTexHeight;
    /**
     * Shared completion callback passed to every clip seekTo; it is built in the constructor.
     */
    Clip.OnSeekCompletelistener mClipSeekCompletelistener;

    /**
     * setMixTransitionMode maps Mix and Overlap to their strategies, and maps any other value,
     * None included, to one-by-one.
     */
    public enum TransitionStrategyMode {
        TransitionStrategyNone,
        TransitionStrategyOneByOne,
        TransitionStrategyMix,
        TransitionStrategyOverlap
    }

    /**
     * start sets Started and stop sets Stopped; writeAudioFrame produces audio only while the
     * status is Started.
     */
    public enum Status {
        Idle,
        Prepared,
        Started,
        Stopped
    }
    Status eStatus = Status.Idle;

    /**
     * Per-clip timeline entry: the clip plus what loadEffect resolved for it. nEffectDuration and
     * nTransitionDuration are in ms, and nTransitionDuration belongs to the transition leading out
     * of this clip into the next one.
     */
    public static class ClipElement {
        boolean mIsTransitionStrategyMix;
        Clip mClip;
        Effect mEffect;
        Template mTemplate;
        Transition mTransition;
        int nEffectDuration;
        int nTransitionDuration;

        public ClipElement() {
            this(null, null);
        }

        public ClipElement(boolean bMixTransition) {
            this(null, null, bMixTransition);
        }

        public ClipElement(Clip clip, Transition transition) {
            this(clip, transition, false);
        }

        public ClipElement(Clip clip, Transition transition, boolean bMixTransition) {
            this.mClip = clip;
            this.mTransition = transition;
            this.mIsTransitionStrategyMix = bMixTransition;
        }

        /**
         * A null clip counts as 0. Only a mix element with a positive effect duration lasts
         * nEffectDuration; in every other case the clip's own duration applies. Example: a 5000 ms
         * clip with a 3000 ms effect gives 3000 for a mix element and 5000 for a one-by-one
         * element.
         */
        public int getDuration() {
            if (this.mClip == null) {
                return 0;
            }
            if (this.nEffectDuration <= 0) {
                return this.mClip.getDuration();
            }
            if (this.mIsTransitionStrategyMix) {
                return this.nEffectDuration;
            }
            return this.mClip.getDuration();
        }

        /**
         * Draws the clip's title, then its text overlay (skipped when hidden), each only when it
         * is visible at pts. A non-zero result from either draw becomes UNKNOWN, and a title
         * failure stops before the overlay is drawn. mClip must be non-null.
         */
        public ErrorCode renderAdditionalData(LayerRender layerRender, int pts, int picFmt) {
            if (this.mClip.getTitle() != null) {
                TextOverlay textOverlay =  this.mClip.getTitle();
                if (textOverlay.isVisible(pts) && textOverlay.renderFrame(layerRender, pts, this.mClip.getDuration(), picFmt) != 0) {
                    return ErrorCode.UNKNOWN;
                }
            }
            if (!(this.mClip.getTextOverlay() == null || this.mClip.getIsHideTextOverlay())) {
                TextOverlay textOverlay2 =  this.mClip.getTextOverlay();
                if (textOverlay2.isVisible(pts) && textOverlay2.renderFrame(layerRender, pts, this.mClip.getDuration(), picFmt) != 0) {
                    return ErrorCode.UNKNOWN;
                }
            }
            return ErrorCode.NONE;
        }
    }

    /**
     * Contract each layout implements: map timeline ms to a clip index (getTargetClip) and to
     * clip-local ms (convertPts) and back, add clips, compute the total duration, and drive seek,
     * frame preparation, rendering, overlays and audio for a timeline time.
     */
    public interface TransitionStrategy {

        int calculateDuration();

        void addClip(int i, Clip clip, Template template, int i2);

        int convertClipPtsToTimeline(int i, int i2);

        int convertPts(int i, int i2);

        MediaFrame getAudioFrame(int i, int i2, int i3);

        RenderData getCurrentRenderData(LayerRender layerRender, int i, int i2, boolean z, boolean z2);

        TransitionStrategyMode getMode();

        int getTargetClip(int i);

        void onSeek(int i);

        void prepareVideoFrame(int i, boolean z);

        ErrorCode renderAdditionalData(LayerRender layerRender, int i, int i2, int i3);

        ErrorCode renderFrame(LayerRender layerRender, int i, int i2, boolean z, boolean z2);

        void updateSeek(int i);
    }

    /**
     * Clips play back to back with no shared time, so a clip starts where the previous one ends. A
     * transition is drawn inside the two clips it joins, over the last half of the outgoing clip
     * and the first half of the incoming one, so it never changes the total duration.
     */
    public class TransitionStrategyOneByOne implements TransitionStrategy {
        @Override
        public TransitionStrategyMode getMode() {
            return TransitionStrategyMode.TransitionStrategyOneByOne;
        }

        /**
         * Opens at most three clips around ptsMs (previous, current and next), seeks each media
         * clip asynchronously to the local time it will need, and marks every other clip to reset
         * its memory. Completion is counted through mSeekingClipVector and the shared listener.
         */
        @Override
        public void onSeek(int ptsMs) {
            if (MainLayer.this.mClipElementList == null || MainLayer.this.mClipElementList.size() == 0) {
                Logger.e(MainLayer.TAG, "Seek failed, no cilp");
                MainLayer.this.mSeekDoneListener.onSeekComplete(MainLayer.this);
                return;
            }
            // Cleared before any seek is issued, so only completions from this seek are counted.
            MainLayer.this.mSeekingClipVector.clear();
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "seekTo ptsMs " + ptsMs);
            }
            // Blocks renderFrame while clips are being restarted and seeked; it is cleared again
            // once every seek has been issued.
            MainLayer.this.bFlushed = true;
            int currentClip = getTargetClip(ptsMs);
            int clipPts = convertPts(ptsMs, currentClip);
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "onSeek clip index " + currentClip + " seek target " + clipPts);
            }
            int transitionMode = getTransitionMode(currentClip, clipPts);
            int nextClip;
            int previousClip;
            // transitionMode： 0：当前clip; 1:上一个clip; -1:下一个clip
            if (transitionMode == 0) {
                int transitionDuration = MainLayer.this.mClipElementList.get(currentClip).nTransitionDuration;
                // Looks ahead by the prepare window plus this clip's transition and clamps the
                // result to one clip ahead. Example: with 3000 ms clips, no transition and ptsMs
                // 1000, 1000 + 2000 = 3000 lands in clip 1, so clip 1 is opened at 0 as well.
                nextClip = getTargetClip(MainLayer.this.prepareDurationMs + ptsMs + transitionDuration);
                if (nextClip > currentClip + 1) {
                    nextClip = currentClip + 1;
                }
                // A 200 ms look-behind keeps the previous clip open just after a boundary, clamped
                // to one clip back: at ptsMs 3100 with 3000 ms clips, 2900 falls in clip 0.
                previousClip = getTargetClip(Math.max(0, ptsMs - 200));
                if (previousClip < currentClip - 1) {
                    previousClip = currentClip - 1;
                }
            } else if (transitionMode == -1) {
                nextClip = currentClip + 1;
                previousClip = currentClip;
            } else {
                // In the first half of the incoming transition the previous clip is needed at its
                // end.
                previousClip = currentClip - 1;
                nextClip = currentClip;
            }
            // Stays true when no chosen clip is a MediaClip. In that case no asynchronous
            // completion would ever arrive, so the current clip is reported complete directly,
            // which fires the seek listener before onSeek returns.
            boolean isOldVideo = true;
            for (int i = 0; i < MainLayer.this.mClipElementList.size(); i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                if (i == currentClip || i == previousClip || i == nextClip) {
                    int clipSeekTo;
                    if (i == currentClip) {
                        clipSeekTo = clipPts;
                    } else if (i == previousClip) {
                        // The previous clip is positioned at its end, where the transition takes
                        // its outgoing frame.
                        clipSeekTo = element.mClip.getDuration();
                        if (Logger.getIsDebug()) {
                            Logger.v(MainLayer.TAG, "onSeek transitionMode " + transitionMode + " previous clip to end " + element.mClip.getDuration());
                        }
                    } else if (i == nextClip) {
                        if (Logger.getIsDebug()) {
                            Logger.v(MainLayer.TAG, "onSeek transitionMode " + transitionMode + " next clip to 0");
                        }
                        clipSeekTo = 0;
                    } else {
                        clipSeekTo = clipPts;
                    }

                    element.mClip.start();
                    if (element.mClip instanceof MediaClip) {
                        MainLayer.this.mSeekingClipVector.add(element.mClip);
                        element.mClip.seekTo(MainLayer.this.nSeekTrack, clipSeekTo, MainLayer.this.mClipSeekCompletelistener);
                        isOldVideo = false;
                    }
                } else {
                    // Clips outside the window are not stopped here; they are only flagged to
                    // reset memory.
                    element.mClip.markResetMemory(true);
                }
            }
            if (isOldVideo) {
                ClipElement element2 = MainLayer.this.mClipElementList.get(currentClip);
                MainLayer.this.mSeekingClipVector.add(element2.mClip);
                MainLayer.this.mClipSeekCompletelistener.onSeekComplete(element2.mClip);
            }
            MainLayer.this.bFlushed = false;
        }

        /**
         * Returns 1 when ptsMs lies within the first half of the incoming transition, -1 when it
         * lies within the last half of this element's outgoing transition and a next clip exists,
         * and 0 otherwise; the incoming check wins. Example: with a 1000 ms incoming transition,
         * 400 ≤ 500 gives 1. With a 5000 ms clip and a 1000 ms outgoing transition, ptsMs 4600
         * leaves 400 ≤ 500 and gives -1.
         */
        public int getTransitionMode(int currentClipIndex, int ptsMs) {
            ClipElement element = MainLayer.this.mClipElementList.get(currentClipIndex);
            if (currentClipIndex > 0) {
                ClipElement lastElement = MainLayer.this.mClipElementList.elementAt(currentClipIndex - 1);
                int transitionsDuration = lastElement.nTransitionDuration;
                if (!(lastElement.mTransition == null || transitionsDuration <= 0 || ptsMs > transitionsDuration / 2)) {
                    return 1;
                }
            }
            if (currentClipIndex + 1 < MainLayer.this.mClipElementList.size()) {
                int transitionsDuration2 = element.nTransitionDuration;
                if (!(element.mTransition == null || transitionsDuration2 <= 0 || element.mClip.getDuration() - ptsMs > transitionsDuration2 / 2)) {
                    return -1;
                }
            }
            return 0;
        }

        /**
         * Subtracts the durations of all clips before index from the timeline time. Example: with
         * clips of 3000 and 4000 ms, time 5000 at index 1 gives 2000. The index is not checked
         * against the list.
         */
        @Override
        public int convertPts(int i, int index) {
            int out = 0;
            for (int t = 0; t < index; t++) {
                out += MainLayer.this.mClipElementList.elementAt(t).mClip.getDuration();
            }
            return i - out;
        }

        /**
         * In preview mode the previous, current and next clips keep their video running, as in
         * onSeek. Otherwise only the current clip runs, plus the neighbour it blends with when
         * inside a transition. Every other clip's video is stopped and its frame buffer released,
         * and only a current MediaClip is then asked to prepare the frame at its local time.
         */
        @Override
        public void prepareVideoFrame(int i, boolean bPreviewMode) {
            int currentClip = getTargetClip(i);
            if (currentClip < 0 || currentClip >= MainLayer.this.mClipElementList.size()) {
                Logger.e(MainLayer.TAG + "#" + getMode(), "prepareVideoFrame error pts " + i + " index " + currentClip);
                return;
            }
            int clipPts = convertPts(i, currentClip);
            int transitionMode = getTransitionMode(currentClip, clipPts);
            int prepareClip;
            int previousClip;
            if (transitionMode == 0) {
                if (bPreviewMode) {
                    int transitionDuration = MainLayer.this.mClipElementList.get(currentClip).nTransitionDuration;
                    prepareClip = getTargetClip(MainLayer.this.prepareDurationMs + i + transitionDuration);
                    if (prepareClip > currentClip + 1) {
                        prepareClip = currentClip + 1;
                    }
                    previousClip = getTargetClip(Math.max(0, i - 200));
                    if (previousClip < currentClip - 1) {
                        previousClip = currentClip - 1;
                    }
                } else {
                    prepareClip = currentClip;
                    previousClip = currentClip;
                }
            } else {
                if (transitionMode == -1) {
                    prepareClip = currentClip + 1;
                } else {
                    prepareClip = currentClip - 1;
                }
                previousClip = currentClip;
            }
            if (Logger.getIsDebug()) {
                Logger.v(MainLayer.TAG, "prepareVideoFrame " + i + " previous clip " + previousClip +
                        " current index " + currentClip + " prepareIndex " + prepareClip + " transitionMode " + transitionMode
                        + " isPreviewMode " + bPreviewMode);
            }
            for (int j = 0; j < MainLayer.this.mClipElementList.size(); j++) {
                ClipElement element = MainLayer.this.mClipElementList.get(j);
                if (j == currentClip || j == previousClip || j == prepareClip) {
                    element.mClip.startVideo();
                } else {
                    element.mClip.stopVideo();
                    element.mClip.releaseFrameBufferObject();
                }
            }
            ClipElement currentElement = MainLayer.this.mClipElementList.get(currentClip);
            if (currentElement.mClip instanceof MediaClip) {
                MediaClip clip = (MediaClip) currentElement.mClip;
                clip.prepareVideoFrame(clipPts);
            }
        }

        /**
         * Forwards the position only when exactly one clip is still seeking. It runs under the
         * same monitor as the completion listener, so the vector cannot shrink between the size
         * check and the read.
         */
        @Override
        public void updateSeek(int pts) {
            synchronized (MainLayer.this) {
                if (MainLayer.this.mSeekingClipVector.size() == 1) {
                    MainLayer.this.updateSeek(MainLayer.this.mSeekingClipVector.get(0), pts);
                }
            }
        }

        /**
         * A plain sum of clip durations, because clips share no time in this layout.
         */
        @Override
        public int calculateDuration() {
            int duration = 0;
            for (int i = 0; i < MainLayer.this.mClipElementList.size(); i++) {
                duration += MainLayer.this.mClipElementList.get(i).mClip.getDuration();
            }
            if (Logger.getIsDebug()) {
                Logger.i(MainLayer.TAG, "calculateDuration " + duration);
            }
            return duration;
        }

        /**
         * Inverse of convertPts: adds the durations of earlier clips. Example: with clips of 3000
         * and 4000 ms, index 1 and local 2000 give 5000.
         */
        @Override
        public int convertClipPtsToTimeline(int clipIndex, int clipPtsMs) {
            int offset = 0;
            for (int i = 0; i < clipIndex; i++) {
                offset += MainLayer.this.mClipElementList.elementAt(i).mClip.getDuration();
            }
            int timelinePts = clipPtsMs + offset;
            Logger.v(MainLayer.TAG, "TransitionStrategyOneByOne#convertClipPtsToTimeline clipPtsMs:" + clipPtsMs + " timelinePts:" + timelinePts);
            return timelinePts;
        }

        /**
         * Builds the element and applies the template to the clip. With no template, or for a
         * VideoHeadClip, the clip returns to its user-set duration unless it has a head or tail
         * effect. Otherwise the template sets the effect id and nEffectDuration (unless the clip
         * has a head or tail effect), the transition (unless the clip already has one on) and the
         * LUT. The clip duration itself is left unchanged.
         */
        @Override
        public void addClip(int index, Clip clip, Template template, int effectDuration) {
            ClipElement element = new ClipElement();
            element.mClip = clip;
            element.mTemplate = template;
            Logger.i(MainLayer.TAG + "#" + getMode(), "addClip index " + index + clip.getFilePath() + " duration " + clip.getDuration());
            if (template == null || (clip instanceof VideoHeadClip)) {
                Logger.i(MainLayer.TAG + "#" + getMode(), "addClip clip.hasHeadEffect() = " + clip.hasHeadEffect() + ", clip.hasTailEffect() = " + clip.hasTailEffect());
                if (!clip.hasHeadEffect() && !clip.hasTailEffect()) {
                    clip.setDuration(clip.getUserSetDurationMs());
                }
            } else {
                String effectID = template.getEffectID();
                // The shared list is created only for effect ids starting with "vlog3"; once it
                // exists, later templated clips append to it whatever their effect id.
                if (effectID != null && effectID.startsWith("vlog3")) {
                    if (MainLayer.this.mClipDurationResPathList == null) {
                        MainLayer.this.mClipDurationResPathList = new ArrayList<>();
                    }
                }
                String resPath = clip.getVlog3ThemePath() != null ? clip.getVlog3ThemePath() : "";
                if (MainLayer.this.mClipDurationResPathList != null) {
                    // Each entry pairs round(userSetDuration * 0.03) with the clip's theme path,
                    // or an empty path when it has none; a 2000 ms clip gives 60.
                    MainLayer.this.mClipDurationResPathList.add(new ImageProcessRenderEngine.AeParamFragInfo((long) Math.round(((float) clip.getUserSetDurationMs()) * 0.03f), resPath));
                }
                if (!element.mClip.hasHeadEffect() && !element.mClip.hasTailEffect()) {
                    // effectDuration is added to the template's effect length. Only the element
                    // records the result; in this layout the clip duration does not change.
                    element.nEffectDuration = template.getEffectDuration() + effectDuration;
                    clip.setEffect(effectID);
                }
                if (!clip.isTransitionOn()) {
                    element.nTransitionDuration = template.getTransitionDuration();
                    clip.setTransition(template.getTransitionID(), template.getTransitionDuration());
                }
                clip.setColorFilterID(template.getLUTTextureID());
                clip.setLutType(Clip.LUT1x64);
            }
            Logger.i(MainLayer.TAG + "#" + getMode(), "addClip effectID = " + clip.getEffectID() + ", effect duration = " + element.nEffectDuration + ", durationOffset = " + effectDuration + ", transitionID = " + clip.getTransitionID() + ", transition duration = " + element.nTransitionDuration + ", clip duration = " + clip.getDuration());
            // Inserted at index, which must lie between 0 and the current size, as Vector.add(int,
            // E) requires.
            MainLayer.this.mClipElementList.add(index, element);
        }

        /**
         * Walks the cumulative clip ends and returns the first clip whose end lies past pts.
         * Example: with clips of 3000 and 4000 ms, 2999 gives 0 and 3000 gives 1. A time at or
         * past the end returns the last index, and an empty list returns -1, which callers reject
         * with their index check.
         */
        @Override
        public int getTargetClip(int pts) {
            int duration = 0;
            int size = MainLayer.this.mClipElementList.size();
            int i = 0;
            while (i < size && (duration = duration + MainLayer.this.mClipElementList.get(i).mClip.getDuration()) <= pts) {
                i++;
            }
            if (i != size) {
                return i;
            }
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "getTargetClip failed ptsMs " + pts);
            }
            return size - 1;

        }

        /**
         * Returns the current clip's untransformed frame at its local time, bypassing transitions
         * and effects. The clip's video is started first, because the window logic may have
         * stopped it.
         */
        @Override
        public RenderData getCurrentRenderData(LayerRender render, int pts, int picFmt, boolean bRGB, boolean needFullScreen) {
            if (Logger.getIsDebug()) {
                Logger.v(MainLayer.TAG, "getCurrentRenderData");
            }
            int clipIndex = getTargetClip(pts);
            if (clipIndex < 0 || clipIndex >= MainLayer.this.mClipElementList.size()) {
                Logger.e(MainLayer.TAG, "TransitionStrategyOneByOne getCurrentRenderData error pts " + pts + " index " + clipIndex);
                return null;
            }
            ClipElement currentElement = MainLayer.this.mClipElementList.get(clipIndex);
            currentElement.mClip.startVideo();
            int clipPts = convertPts(pts, clipIndex);
            RenderData data = currentElement.mClip.getOriginRenderData(render, clipPts, picFmt, 0, false, bRGB, needFullScreen);
            return data;
        }

        /**
         * Reads audio from the clip under ptsMs, limited to the samples left in that clip, and
         * fills the rest of the request from the start of the next clip. Only the target clip and
         * the one after it keep their audio running. It returns a full silent frame when nothing
         * is left in the clip, and a silent frame of requestSamples when the clip has no audio. It
         * returns null when the clip yields nothing yet (size 0 without flag 4), which
         * writeAudioFrame treats as a retry.
         */
        @Override
        public MediaFrame getAudioFrame(int ptsMs, int samples, int bufferLength) {
            int targetClip = getTargetClip(ptsMs);
            if (targetClip < 0 || targetClip >= MainLayer.this.mClipElementList.size()) {
                return null;
            }
            for (int i = 0; i < MainLayer.this.mClipElementList.size(); i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                if (i == targetClip || i == targetClip + 1) {
                    element.mClip.startAudio();
                } else {
                    element.mClip.stopAudio();
                }
            }
            int clipPts = convertPts(ptsMs, targetClip);
            ClipElement currentClip = MainLayer.this.mClipElementList.get(targetClip);
            // Remaining samples = (duration - clipPts) * rate / 1000, computed in long because
            // 60000 ms * 48000 overflows an int. Example: with 10 ms left at 48000 Hz this gives
            // 480, so a 1024-sample request takes 480 samples here and 544 from the next clip.
            int requestSamples = Math.min(samples, (int) (((long) (currentClip.mClip.getDuration() - clipPts)) * MainLayer.this.mSampleRate / 1000));
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "TransitionStrategyOneByOne.getAudioFrame ptsMs " + ptsMs + " clip index " + targetClip + " clipPts " + clipPts + " samples " + samples + " requestSamples " + requestSamples);
            }
            if (requestSamples <= 0) {
                Logger.e(MainLayer.TAG, "getAudioFrame duration error samples " + samples + "clip duration " + currentClip.mClip.getDuration() + " pts " + clipPts);
                return MediaFrame.createEmptyAudioFrame(MainLayer.this.mSampleRate, samples);
            } else if (!currentClip.mClip.hasAudio()) {
                if (Logger.getIsDebug()) {
                    Logger.d(MainLayer.TAG, "no audio, and return MediaFrame with 0. requestSamples " + requestSamples);
                }
                return MediaFrame.createEmptyAudioFrame(MainLayer.this.mSampleRate, requestSamples);
            } else {
                currentClip.mClip.startAudio();
                MediaFrame frame = currentClip.mClip.getAudioFrame(requestSamples, bufferLength);
                if (frame == null) {
                    return null;
                }
                // A complete read is returned as is. A frame holds 4 bytes per sample, matching
                // the 2-channel 16-bit format set below.
                if (frame.size == samples * 4) {
                    return frame;
                }
                // Partial data, or a frame with flag 4 (which writeAudioFrame logs as clip read
                // end), is copied into a full-size silent frame, so the tail stays zero unless the
                // next clip fills it.
                if (frame.size != 0 || frame.flags == 4) {
                    MediaFrame targetFrame = MediaFrame.createEmptyAudioFrame(MainLayer.this.mSampleRate, samples);
                    byte[] targetBuffer = ((ByteBuffer) targetFrame.mediaBuffer).array();
                    if (frame.mediaBuffer == null) {
                        frame = MediaFrame.createEmptyAudioFrame(MainLayer.this.mSampleRate, requestSamples);
                    }
                    byte[] localBuffer = ((ByteBuffer) frame.mediaBuffer).array();
                    System.arraycopy(localBuffer, 0, targetBuffer, 0, localBuffer.length);
                    targetFrame.size = frame.size;
                    if (Logger.getIsDebug()) {
                        Logger.v(MainLayer.TAG, "get remaining audio data from next clip. requestSamples " + requestSamples + " samples " + samples + " index " + targetClip);
                    }
                    // The next clip's samples are written right after the bytes copied from the
                    // current clip, and size then covers both parts.
                    if (requestSamples < samples && targetClip < MainLayer.this.mClipElementList.size() - 1) {
                        ClipElement nextClipElement = MainLayer.this.mClipElementList.get(targetClip + 1);
                        if (nextClipElement.mClip.hasAudio() && nextClipElement.mClip.getVolume() > 0.0f) {
                            nextClipElement.mClip.startAudio();
                            if (Logger.getIsDebug()) {
                                Logger.d(MainLayer.TAG, "nextClipElement.mClip has audio");
                            }
                            MediaFrame newFrame = nextClipElement.mClip.getAudioFrame(samples - requestSamples, bufferLength);
                            if (newFrame != null && newFrame.size > 0) {
                                byte[] buffer = ((ByteBuffer) newFrame.mediaBuffer).array();
                                System.arraycopy(buffer, 0, targetBuffer, localBuffer.length, buffer.length);
                                targetFrame.size = localBuffer.length + newFrame.size;
                            }
                        }
                    }
                    targetFrame.setAudioInfo(MainLayer.this.mSampleRate, 2, 16);
                    return targetFrame;
                }
                if (Logger.getIsDebug()) {
                    Logger.d(MainLayer.TAG, "getAudioFrame need retry " + targetClip);
                }
                return null;
            }
        }

        /**
         * Draws one timeline frame. It finds the clip and gets its frame, then takes one of three
         * paths: a transition blend with a neighbour, the element's own effect, or a timeline
         * effect or the default effect. Paths that combine with a timeline effect or a full-screen
         * background first draw into an off-screen buffer and pass that texture on. It also
         * records the clip index for the focus-point methods.
         */
        @Override
        public ErrorCode renderFrame(LayerRender layerRender, int pts, int picFmt, boolean bRGB, boolean needFullScreen) {
            int clipIndex = getTargetClip(pts);
            if (clipIndex < 0 || clipIndex >= MainLayer.this.mClipElementList.size()) {
                Logger.e(MainLayer.TAG + "#" + getMode(), "renderFrame error pts " + pts + " index " + clipIndex);
                return ErrorCode.UNKNOWN;
            }
            MainLayer.this.nCurrentClipIndex = clipIndex;
            ClipElement currentElement = MainLayer.this.mClipElementList.get(clipIndex);
            ClipElement preElement = null;
            if (clipIndex > 0) {
                preElement = MainLayer.this.mClipElementList.get(clipIndex - 1);
            }
            ClipElement nextElement = null;
            if (clipIndex < MainLayer.this.mClipElementList.size() - 1) {
                nextElement = MainLayer.this.mClipElementList.get(clipIndex + 1);
            }
            currentElement.mClip.startVideo();
            int clipPts = convertPts(pts, clipIndex);
            int transitionMode = getTransitionMode(clipIndex, clipPts);
            RenderData data;
            // Image clips are rendered over a longer span that includes half of each adjacent
            // transition, and their time is shifted by half the incoming one. Example: a 4000 ms
            // image with 1000 ms transitions on both sides gets a 5000 ms span, and local 0
            // renders at 500.
            if (currentElement.mClip instanceof ImageClip) {
                int duration = currentElement.mClip.getDuration();
                if (!(preElement == null || preElement.mTransition == null || preElement.nTransitionDuration <= 0)) {
                    duration += preElement.nTransitionDuration / 2;
                }
                if (!(currentElement.mTransition == null || currentElement.nTransitionDuration <= 0)) {
                    duration += currentElement.nTransitionDuration / 2;
                }
                int imagePts = clipPts;
                if (!(preElement == null || preElement.mTransition == null || preElement.nTransitionDuration <= 0)) {
                    imagePts += preElement.nTransitionDuration / 2;
                }
                data = ((ImageClip) currentElement.mClip).getRenderData(layerRender, imagePts, picFmt, transitionMode, duration);
            } else {
                data = currentElement.mClip.getRenderData(layerRender, clipPts, picFmt, transitionMode, bRGB);
            }
            if (data == null) {
                Logger.e(MainLayer.TAG + "#" + getMode(), "get render data failed!");
                return ErrorCode.UNKNOWN;
            }
            Logger.v(MainLayer.TAG + "#" + getMode(), "renderFrame index = " + clipIndex + ", transitionMode = " + transitionMode + ", data.nTextureId = " + data.nTextureId + ", data.mTextureWdith = " + data.mTextureWdith + ", data.mTextureWdith = " + data.mTextureHeight);
            if (transitionMode != 0) {
                // the transition blends transitionFrom into data
                RenderData transitionFrom;
                ClipElement transitionElement;
                int transitionPts;
                int transitionDuration;
                // Incoming transition: the previous clip supplies its last frame and the current
                // frame is the target. Transition time is half the transition plus clipPts, so
                // local 200 in a 1000 ms transition gives 700.
                if (transitionMode == 1) {
                    preElement.mClip.startVideo();
                    if (preElement.mClip instanceof ImageClip) {
                        // A previous image clip is rendered at the shifted end time it reached
                        // during its own playback, which includes half of the transition before
                        // it, over a span that also adds half of its outgoing transition.
                        int preElementPts = preElement.mClip.getDuration();
                        int imageDuration = preElement.mClip.getDuration();
                        ClipElement prepreElement = null;
                        if (clipIndex >= 2) {
                            prepreElement = MainLayer.this.mClipElementList.get(clipIndex - 2);
                        }
                        if (!(prepreElement == null || prepreElement.mTransition == null || prepreElement.nTransitionDuration <= 0)) {
                            preElementPts += prepreElement.nTransitionDuration / 2;
                            imageDuration += prepreElement.nTransitionDuration / 2;
                        }
                        imageDuration += preElement.nTransitionDuration / 2;
                        if (Logger.getIsDebug()) {
                            Logger.d(MainLayer.TAG, "getRenderData pts " + preElementPts + " dynamicDuration " + imageDuration + " transitionMode " + transitionMode);
                        }
                        transitionFrom = ((ImageClip) preElement.mClip).getRenderData(layerRender, preElementPts, picFmt, transitionMode, imageDuration);
                    } else {
                        transitionFrom = preElement.mClip.getRenderData(layerRender, preElement.mClip.getDuration(), picFmt, transitionMode, bRGB);
                    }
                    if (transitionFrom == null) {
                        if (Logger.getIsDebug()) {
                            Logger.v(MainLayer.TAG, "get render data failed!");
                        }
                        return ErrorCode.UNKNOWN;
                    }
                    transitionDuration = preElement.nTransitionDuration;
                    transitionPts = transitionDuration / 2 + clipPts;
                    transitionElement = preElement;
                } else {
                    transitionFrom = data;
                    nextElement.mClip.startVideo();
                    if (nextElement.mClip instanceof ImageClip) {
                        // A next image clip gets the same transition time. Its span is half this
                        // transition plus its duration, plus half its own outgoing transition when
                        // another clip follows it.
                        int nextElementPts = clipPts - (currentElement.mClip.getDuration() - (currentElement.nTransitionDuration / 2));
                        int imageDuration2 = currentElement.nTransitionDuration / 2 + nextElement.mClip.getDuration();
                        if (clipIndex + 2 < MainLayer.this.mClipElementList.size() && nextElement.mTransition != null && nextElement.nTransitionDuration > 0) {
                            imageDuration2 += nextElement.nTransitionDuration / 2;
                        }
                        Logger.d(MainLayer.TAG + "#" + getMode(), "getRenderData pts " + nextElementPts + " dynamicDuration " + imageDuration2 + " transitionMode " + transitionMode);
                        data = ((ImageClip) nextElement.mClip).getRenderData(layerRender, nextElementPts, picFmt, transitionMode, imageDuration2);
                    } else {
                        data = nextElement.mClip.getRenderData(layerRender, 0, picFmt, transitionMode, bRGB);
                    }
                    if (data == null) {
                        if (Logger.getIsDebug()) {
                            Logger.v(MainLayer.TAG, "get render data failed!");
                        }
                        return ErrorCode.UNKNOWN;
                    }
                    transitionDuration = currentElement.nTransitionDuration;
                    transitionPts = clipPts - (currentElement.mClip.getDuration() - transitionDuration / 2);
                    transitionElement = currentElement;
                }
                TimelineEffect timelineEffect = null;
                if (MainLayer.this.mTimelineEffectManager != null) {
                    timelineEffect = MainLayer.this.mTimelineEffectManager.getTimelieEffectByTime(pts);
                }
                // Timeline effects span the timeline minus a trailing VideoEndingClip, so frames
                // inside the ending clip skip them.
                int timelineDuration = MainLayer.this.nDurationMs;
                if (MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip instanceof VideoEndingClip) {
                    timelineDuration -= MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip.getDuration();
                }
                // Draws the transition straight to the current target when there is neither a
                // timeline effect nor a full background to add, or when pts lies inside the ending
                // clip; && binds before ||.
                if (timelineEffect == null && !isNeedDrawFullBackground(layerRender, needFullScreen) || pts > timelineDuration) {
                    transitionElement.mClip.initExtendTransition();
                    transitionElement.mTransition.renderFrame(layerRender, transitionFrom, data, transitionPts, transitionDuration);
                } else {
                    // The off-screen buffer must match the surface, so it is rebuilt when the
                    // surface size changes.
                    if (MainLayer.this.mTransitionFrameBufferObject != null && MainLayer.this.mTransitionFrameBufferObject.isSizeChanged(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight())) {
                        MainLayer.this.mTransitionFrameBufferObject.release();
                        MainLayer.this.mTransitionFrameBufferObject = null;
                    }
                    if (MainLayer.this.mTransitionFrameBufferObject == null) {
                        MainLayer.this.mTransitionFrameBufferObject = new FrameBufferObjectUtils(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
                    }
                    layerRender.pushFBOHandler(MainLayer.this.mTransitionFrameBufferObject);
                    MainLayer.this.mTransitionFrameBufferObject.clearBuffer();
                    transitionElement.mClip.initExtendTransition();
                    transitionElement.mTransition.renderFrame(layerRender, transitionFrom, data, transitionPts, transitionDuration);
                    layerRender.popFBOHandler();
                    // The buffer's colour texture is wrapped as a surface-sized bitmap, flipped
                    // vertically and stretched, so the next pass can draw it like any other frame.
                    RenderData transRenderData = RenderData.creatRenderData(MainLayer.this.mTransitionFrameBufferObject.getColorTextureID(), layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight(), TextureType.Bitmap);
                    transRenderData.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
                    transRenderData.setCropMode(CropMode.Stretch);
                    if (timelineEffect != null) {
                        int result;
                        if (isNeedDrawFullBackground(layerRender, needFullScreen)) {
                            result = renderBlur(layerRender, timelineEffect, transRenderData, pts, timelineDuration, currentElement.mClip);
                        } else {
                            result = timelineEffect.renderFrame(layerRender, transRenderData, pts, timelineDuration);
                        }
                        // A non-zero result from the timeline effect or renderBlur is reported as
                        // LoadEffectTimeOut.
                        if (result != 0) {
                            return ErrorCode.LoadEffectTimeOut;
                        }
                    } else {
                        //直接渲染blur
                        renderBlur(layerRender, null, transRenderData, pts, timelineDuration, currentElement.mClip);
                    }
                }
            } else if (currentElement.mEffect != null) {
                TimelineEffect timelineEffect3 = null;
                if (MainLayer.this.mTimelineEffectManager != null) {
                    timelineEffect3 = MainLayer.this.mTimelineEffectManager.getTimelieEffectByTime(pts);
                }
                // Without a timeline effect or a full background the effect draws directly;
                // otherwise it goes through mEffectFrameBufferObject. This path passes nDurationMs
                // without removing a trailing ending clip.
                if (timelineEffect3 == null && !isNeedDrawFullBackground(layerRender, needFullScreen)) {
                    renderEffectElement(clipPts, clipIndex, layerRender, data, preElement, currentElement);
                } else {
                    if (MainLayer.this.mEffectFrameBufferObject != null && MainLayer.this.mEffectFrameBufferObject.isSizeChanged(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight())) {
                        MainLayer.this.mEffectFrameBufferObject.release();
                        MainLayer.this.mEffectFrameBufferObject = null;
                    }
                    if (MainLayer.this.mEffectFrameBufferObject == null) {
                        MainLayer.this.mEffectFrameBufferObject = new FrameBufferObjectUtils(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
                    }
                    layerRender.pushFBOHandler(MainLayer.this.mEffectFrameBufferObject);
                    MainLayer.this.mEffectFrameBufferObject.clearBuffer();

                    renderEffectElement(clipPts, clipIndex, layerRender, data, preElement, currentElement);

                    layerRender.popFBOHandler();
                    RenderData blurrenderData = RenderData.creatRenderData(MainLayer.this.mEffectFrameBufferObject.getColorTextureID(), layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight(), TextureType.Bitmap);
                    blurrenderData.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
                    blurrenderData.setCropMode(CropMode.Stretch);
                    if (timelineEffect3 != null) {
                        int result;
                        if (isNeedDrawFullBackground(layerRender, needFullScreen)) {
                            result = renderBlur(layerRender, timelineEffect3, blurrenderData, pts, MainLayer.this.nDurationMs, currentElement.mClip);
                        } else {
                            result = timelineEffect3.renderFrame(layerRender, blurrenderData, pts, MainLayer.this.nDurationMs);
                        }
                        if (result != 0) {
                            return ErrorCode.LoadEffectTimeOut;
                        }
                    } else {
                        //直接渲染blur
                        renderBlur(layerRender, null, blurrenderData, pts, MainLayer.this.nDurationMs, currentElement.mClip);
                    }
                }
            } else {
                boolean needDefaultEffect = true;
                // Timeline effects never apply to a VideoEndingClip frame or to times past the
                // trimmed duration; in those cases the default effect draws the frame.
                if (MainLayer.this.mTimelineEffectManager != null && !(currentElement.mClip instanceof VideoEndingClip)) {
                    TimelineEffect timelineEffect4 = MainLayer.this.mTimelineEffectManager.getTimelieEffectByTime(pts);
                    if (timelineEffect4 != null) {
                        int timelineDuration4 = MainLayer.this.nDurationMs;
                        if (MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip instanceof VideoEndingClip) {
                            timelineDuration4 -= MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip.getDuration();
                        }
                        if (pts <= timelineDuration4) {
                            Logger.d(MainLayer.TAG + "#" + getMode(), "renderFrame timeline effect, timeline pts:" + pts + " clip target pts:" + clipPts + " timeline duration:" + MainLayer.this.nDurationMs);
                            int result;
                            if (isNeedDrawFullBackground(layerRender, needFullScreen)) {
                                result = renderBlur(layerRender, timelineEffect4, data, pts, timelineDuration4, currentElement.mClip);
                            } else {
                                result = timelineEffect4.renderFrame(layerRender, data, pts, timelineDuration4);
                            }
                            if (result != 0) {
                                return ErrorCode.LoadEffectTimeOut;
                            }
                            needDefaultEffect = false;
                        }
                    }
                }
                // The default effect receives the timeline time along with the clip's duration.
                // With a full background it is drawn off-screen and then passed to renderBlur
                // without a timeline effect.
                if (needDefaultEffect) {
                    Logger.v(MainLayer.TAG + "#" + getMode(), "renderFrame default effect, timeline pts:" + pts + " clip target pts:" + clipPts + " clip duration:" + currentElement.mClip.getDuration());
                    if (isNeedDrawFullBackground(layerRender, needFullScreen)) {
                        if (MainLayer.this.mDefaultEffectFBO != null && MainLayer.this.mDefaultEffectFBO.isSizeChanged(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight())) {
                            MainLayer.this.mDefaultEffectFBO.release();
                            MainLayer.this.mDefaultEffectFBO = null;
                        }
                        if (MainLayer.this.mDefaultEffectFBO == null) {
                            MainLayer.this.mDefaultEffectFBO = new FrameBufferObjectUtils(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
                        }
                        layerRender.pushFBOHandler(MainLayer.this.mDefaultEffectFBO);
                        MainLayer.this.mDefaultEffectFBO.clearBuffer();
                        DefaultEffect.getInstance().renderFrame(layerRender, data, pts, currentElement.mClip.getDuration());

                        layerRender.popFBOHandler();
                        RenderData blurrenderData2 = RenderData.creatRenderData(MainLayer.this.mDefaultEffectFBO.getColorTextureID(), layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight(), TextureType.Bitmap);
                        blurrenderData2.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
                        blurrenderData2.setCropMode(CropMode.Stretch);

                        renderBlur(layerRender, null, blurrenderData2, pts, currentElement.mClip.getDuration(), currentElement.mClip);
                    } else {
                        DefaultEffect.getInstance().renderFrame(layerRender, data, pts, currentElement.mClip.getDuration());
                    }
                }
            }
            Logger.d(MainLayer.TAG, "renderFrame done");
            return ErrorCode.NONE;
        }

        /**
         * Effects run on the clip's time with the transition halves removed: the incoming half is
         * cut from the start, and the outgoing half from the end when a next clip exists. Example:
         * a 5000 ms clip with 1000 ms transitions on both sides at local 700 gives effect time 200
         * over 4000. preElement must be non-null whenever clipIndex > 0.
         */
        private void renderEffectElement(int clipPts, int clipIndex, LayerRender render, RenderData data, ClipElement preElement, ClipElement currentElement) {
            int clipEffectDuration = currentElement.mClip.getDuration();
            if (clipIndex > 0 && preElement.mTransition != null) {
                int transitionDuration = preElement.nTransitionDuration;
                clipPts -= transitionDuration / 2;
                clipEffectDuration -= transitionDuration / 2;
            }
            if (clipIndex < MainLayer.this.mClipElementList.size() - 1 && currentElement.mTransition != null) {
                clipEffectDuration -= currentElement.nTransitionDuration / 2;
            }
            Logger.d(MainLayer.TAG + "#" + getMode(), "renderFrame effect pts " + clipPts + " effect duration " + clipEffectDuration);
            currentElement.mEffect.renderFrame(render, data, clipPts, clipEffectDuration);
        }

        /**
         * This layout draws no titles or overlays at this stage and always reports success.
         */
        @Override
        public ErrorCode renderAdditionalData(LayerRender layerRender, int originPts, int durationMs, int picFmt) {
            return ErrorCode.NONE;
        }
    }

    /**
     * Overlap layout: clips keep their own durations, and each transition overlaps the end of the
     * outgoing clip with the start of the incoming one, so every transition shortens the timeline
     * by its length. Rendering, seeking and audio come from the mix layout; only the time math
     * below differs.
     */
    public class TransitionStrategyOverlap extends TransitionStrategyMix {
        public TransitionStrategyOverlap() {
            super();
        }

        @Override
        public TransitionStrategyMode getMode() {
            return TransitionStrategyMode.TransitionStrategyOverlap;
        }

        /**
         * A clip starts where the previous clip's span ends, and spans are clip durations minus
         * the transitions before them. Example: with clips of 3000, 4000 and 5000 ms and 1000 ms
         * transitions, clip 2 starts at 3000 + 4000 - 1000 = 6000, so time 6500 gives 500.
         */
        @Override
        public int convertPts(int ptsMs, int index) {
            int duration = 0;
            for (int i = 0; i < index; i++) {
                duration += MainLayer.this.mClipElementList.elementAt(i).mClip.getDuration();
                if (i > 0) {
                    ClipElement element = MainLayer.this.mClipElementList.get(i - 1);
                    if (!(element.mTransition == null || element.nTransitionDuration <= 0)) {
                        duration -= element.nTransitionDuration;
                    }
                }
            }
            return ptsMs - duration;
        }

        /**
         * Places local 0 one incoming transition earlier than convertPts does, at the start of the
         * transition into the clip. With the clips above, index 2 and local 0 give 6000 - 1000 =
         * 5000, while convertPts(6000, 2) returns 0.
         */
        @Override
        public int convertClipPtsToTimeline(int clipIndex, int clipPtsMs) {
            int offset = 0;
            for (int i = 0; i < clipIndex; i++) {
                offset += MainLayer.this.mClipElementList.elementAt(i).mClip.getDuration();
                if (i > 0) {
                    ClipElement lastElement = MainLayer.this.mClipElementList.get(i - 1);
                    if (!(lastElement.mTransition == null || lastElement.nTransitionDuration <= 0)) {
                        offset -= lastElement.nTransitionDuration;
                    }
                }
            }
            if (clipIndex > 0) {
                ClipElement lastElement2 = MainLayer.this.mClipElementList.get(clipIndex - 1);
                if (!(lastElement2.mTransition == null || lastElement2.nTransitionDuration <= 0)) {
                    offset -= lastElement2.nTransitionDuration;
                }
            }
            int timelinePts = clipPtsMs + offset;
            Logger.v(MainLayer.TAG, "TransitionStrategyOverlap#convertClipPtsToTimeline clipPtsMs:" + clipPtsMs + " timelinePts:" + timelinePts);
            return timelinePts;
        }

        /**
         * True when ptsMs falls in the last nTransitionDuration of a clip's span on the way to a
         * next clip. Example: if clip 0 ends at 3000 with a 1000 ms transition, 2500 gives true
         * and 1900 gives false. The last clip is never checked.
         */
        @Override
        public boolean isInTransition(int pts) {
            int duration = 0;
            for (int i = 0; i < MainLayer.this.mClipElementList.size() - 1; i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                duration += element.mClip.getDuration();
                if (i > 0) {
                    ClipElement lastElement = MainLayer.this.mClipElementList.get(i - 1);
                    if (!(lastElement.mTransition == null || lastElement.nTransitionDuration <= 0)) {
                        duration -= lastElement.nTransitionDuration;
                    }
                }
                if (pts < duration) {
                    if (element.mTransition == null || element.nTransitionDuration <= 0 || pts + element.nTransitionDuration <= duration) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Span ends are cumulative durations minus the transitions of earlier clips. With clips of
         * 3000, 4000 and 5000 ms and 1000 ms transitions they are 3000, 6000 and 10000, so 6000
         * falls in clip 2. A time past the end returns the last index, and an empty list returns
         * -1.
         */
        @Override
        public int getTargetClip(int ptsMs) {
            int duration = 0;
            int size = MainLayer.this.mClipElementList.size();
            int i = 0;
            while (i < size) {
                duration += MainLayer.this.mClipElementList.get(i).mClip.getDuration();
                if (i > 0) {
                    ClipElement lastElement = MainLayer.this.mClipElementList.get(i - 1);
                    if (!(lastElement.mTransition == null || lastElement.nTransitionDuration <= 0)) {
                        duration -= lastElement.nTransitionDuration;
                    }
                }
                if (ptsMs < duration) {
                    break;
                }
                i++;
            }
            if (i != size) {
                return i;
            }
            Logger.e(MainLayer.TAG, "getTargetClip failed ptsMs " + ptsMs);
            return size - 1;
        }

        /**
         * Each clip adds its duration less its own transition, the last clip included, and as a
         * side effect the last clip is shortened by its transition. Example: clips of 3000, 4000
         * and 5000 ms with 1000 ms transitions total 9000, and the last clip becomes 4000 ms long.
         */
        @Override // MainLayer.TransitionStrategyMix
        public int calculateDuration() {
            int duration = 0;
            if (MainLayer.this.mClipElementList.size() == 0) {
                Logger.w(MainLayer.TAG, "calculateDuration clip count 0");
                return 0;
            }
            for (int i = 0; i < MainLayer.this.mClipElementList.size(); i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                boolean isLastElement = i == MainLayer.this.mClipElementList.size() - 1;
                duration += element.mClip.getDuration();
                if (!(element.mTransition == null || element.nTransitionDuration <= 0)) {
                    duration -= element.nTransitionDuration;
                    if (isLastElement) {
                        element.mClip.setDuration(element.mClip.getDuration() - element.nTransitionDuration, true);
                    }
                }
                Logger.i(MainLayer.TAG, "TransitionStrategyOverlap calculateDuration clip " + i + " duration " + element.mClip.getDuration() + " nEffectDuration " + element.nEffectDuration + " nTransitionDuration " + element.nTransitionDuration);
            }
            Logger.i(MainLayer.TAG, "TransitionStrategyOverlap totalDurationMs " + duration);
            return duration;
        }

        /**
         * Time in the next clip during the outgoing transition, with the incoming transition
         * counted as well. Example: a 4000 ms clip with 1000 ms transitions on both sides at local
         * 2500 gives 1000 + 2500 - 4000 + 1000 = 500.
         */
        @Override // MainLayer.TransitionStrategyMix
        public int convertTransitionPts(ClipElement preElement, ClipElement currentElement, int renderPts) {
            int out = (currentElement.nTransitionDuration + renderPts) - currentElement.mClip.getDuration();
            if (preElement != null && !(preElement.mTransition == null || preElement.nTransitionDuration <= 0)) {
                out += preElement.nTransitionDuration;
            }
            return out;
        }
    }

    /**
     * Mix layout: each element lasts its effect duration when one is set, and the last
     * nTransitionDuration of an element overlaps the start of the next one, when both clips are
     * decoded, rendered and mixed. A clip's media is positioned with the incoming transition
     * added, because that clip was already playing while the previous element ended.
     */
    public class TransitionStrategyMix implements TransitionStrategy {
        public TransitionStrategyMix() {
        }

        @Override
        public TransitionStrategyMode getMode() {
            return TransitionStrategyMode.TransitionStrategyMix;
        }

        /**
         * The same test as the overlap version, but spans use nEffectDuration, or the clip
         * duration when that is not positive. Example: with a 3000 ms effect and a 500 ms
         * transition, 2600 gives true and 2400 gives false.
         */
        public boolean isInTransition(int ptsMs) {
            int duration = 0;
            int size = MainLayer.this.mClipElementList.size();
            for (int i = 0; i < size - 1; i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                int clipDuration = element.nEffectDuration;
                if (clipDuration <= 0) {
                    clipDuration = element.mClip.getDuration();
                }
                duration += clipDuration;
                if (ptsMs < duration) {
                    if (element.mTransition == null || element.nTransitionDuration <= 0 || ptsMs + element.nTransitionDuration <= duration) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first element whose cumulative end exceeds ptsMs, using
         * ClipElement.getDuration. Example: with elements of 3000 and 4000 ms, 3500 gives 1; 8000
         * lies past the end and returns the last index after an error log. An empty list returns
         * -1.
         */
        @Override // MainLayer.TransitionStrategy
        public int getTargetClip(int ptsMs) {
            int duration = 0;
            int size = MainLayer.this.mClipElementList.size();
            int i = 0;
            while (i < size) {
                boolean isLastElement = i + 1 == size;
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                duration += element.getDuration();
                if (ptsMs < duration) {
                    break;
                }
                if (element.mTransition != null && isLastElement) {
                    duration -= element.nTransitionDuration;
                }
                i++;
            }
            if (i != size) {
                return i;
            }
            Logger.e(MainLayer.TAG, "getTargetClip failed ptsMs " + ptsMs);
            return size - 1;
        }

        /**
         * Chooses the current clip, a previous clip (1000 ms back) and a next clip
         * (prepareDurationMs ahead, or forced to the next clip inside a transition), each clamped
         * to one step away. It seeks the media clips to the local time each will need and marks
         * the rest to reset memory.
         */
        @Override // MainLayer.TransitionStrategy
        public void onSeek(int ptsMs) {
            if (MainLayer.this.mClipElementList == null || MainLayer.this.mClipElementList.size() == 0) {
                Logger.e(MainLayer.TAG, "Seek failed, no cilp");
                MainLayer.this.mSeekDoneListener.onSeekComplete(MainLayer.this);
                return;
            }
            MainLayer.this.mSeekingClipVector.clear();
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "seekTo ptsMs " + ptsMs);
            }
            MainLayer.this.bFlushed = true;
            int ci = getTargetClip(ptsMs);
            int preClipIndex = getTargetClip(Math.max(0, ptsMs - 1000));
            int nextClipIndex = getTargetClip(MainLayer.this.prepareDurationMs + ptsMs);
            if (isInTransition(ptsMs)) {
                nextClipIndex = ci + 1;
            }
            if (preClipIndex < ci - 1) {
                preClipIndex = ci - 1;
            }
            if (nextClipIndex > ci + 1) {
                nextClipIndex = ci + 1;
            }
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "onSeek index: " + ci + " previousIndex " + preClipIndex + " nextIndex " + nextClipIndex);
            }
            int clipPts = convertPts(ptsMs, ci);
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "onSeek clip index " + ci + " seek target " + clipPts);
            }
            boolean bOldVideo = true;
            for (int i = 0; i < MainLayer.this.mClipElementList.size(); i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                if (i == ci || i == preClipIndex || i == nextClipIndex) {
                    int pts;
                    if (i == ci) {
                        // The current media clip's position includes the incoming transition,
                        // because its media started during that transition. Example: a 1000 ms
                        // incoming transition and local 500 seek to 1500.
                        if (ci > 0 && element.mClip instanceof MediaClip) {
                            pts = MainLayer.this.mClipElementList.get(ci - 1).nTransitionDuration + clipPts;
                        } else {
                            pts = clipPts;
                        }
                    } else if (i == preClipIndex) {
                        // A previous media clip is sought to its end time in the file, or to the
                        // file duration when no end time is set.
                        pts = element.mClip.getDuration();
                        if (element.mClip instanceof MediaClip) {
                            pts = element.mClip.nEndTimeMs;
                            if (pts <= 0) {
                                pts = ((MediaClip) element.mClip).getFileDuration();
                            }
                        }
                    } else if (i == nextClipIndex) {
                        // Inside the transition the next clip starts at the transition-relative
                        // time it is rendered at; otherwise it starts at 0.
                        if (isInTransition(ptsMs)) {
                            pts = convertTransitionPts(ci > 0 ? MainLayer.this.mClipElementList.get(ci - 1) : null, MainLayer.this.mClipElementList.get(ci), clipPts);
                            if (Logger.getIsDebug()) {
                                Logger.d(MainLayer.TAG, "onSeek clip index2: " + (ci + 1) + " seek target " + pts);
                            }
                        } else {
                            pts = 0;
                        }
                    } else {
                        pts = clipPts;
                    }
                    element.mClip.start();
                    if (element.mClip instanceof MediaClip) {
                        MainLayer.this.mSeekingClipVector.add(element.mClip);
                        element.mClip.seekTo(MainLayer.this.nSeekTrack, pts, MainLayer.this.mClipSeekCompletelistener);
                        bOldVideo = false;
                    }
                } else {
                    element.mClip.markResetMemory(true);
                }
            }
            if (bOldVideo) {
                ClipElement element2 = MainLayer.this.mClipElementList.get(ci);
                MainLayer.this.mSeekingClipVector.add(element2.mClip);
                MainLayer.this.mClipSeekCompletelistener.onSeekComplete(element2.mClip);
            }
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "onSeek " + ptsMs + " done.");
            }
            MainLayer.this.bFlushed = false;
        }

        /**
         * Uses the same clip window as onSeek. Video runs only in those clips, and every other
         * clip's video is stopped and its frame buffer released. Unlike one-by-one, the current
         * clip is not asked to prepare a frame.
         */
        @Override // MainLayer.TransitionStrategy
        public void prepareVideoFrame(int ptsMs, boolean bPreviewMode) {
            int currentClip = getTargetClip(ptsMs);
            if (currentClip >= 0 && currentClip < MainLayer.this.mClipElementList.size()) {
                int previousClip = getTargetClip(Math.max(0, ptsMs - 1000));
                int nextClip = getTargetClip(ptsMs + MainLayer.this.prepareDurationMs);
                if (isInTransition(ptsMs)) {
                    nextClip = currentClip + 1;
                }
                if (previousClip < currentClip - 1) {
                    previousClip = currentClip - 1;
                }
                if (nextClip > currentClip + 1) {
                    nextClip = currentClip + 1;
                }
                if (Logger.getIsDebug()) {
                    Logger.d(MainLayer.TAG, "prepareVideoFrame index: " + currentClip + " previousIndex " + previousClip + " nextIndex " + nextClip);
                }
                for (int j = 0; j < MainLayer.this.mClipElementList.size(); j++) {
                    ClipElement element = MainLayer.this.mClipElementList.get(j);
                    if (j == currentClip || j == previousClip || j == nextClip) {
                        element.mClip.startVideo();
                    } else {
                        element.mClip.stopVideo();
                        element.mClip.releaseFrameBufferObject();
                    }
                }
                return;
            }
            Logger.e(MainLayer.TAG + "#" + getMode(), "TransitionStrategyMix prepareVideoFrame error pts " + ptsMs + " index " + currentClip);
        }

        @Override // MainLayer.TransitionStrategy
        public void updateSeek(int ptsMs) {
            synchronized (MainLayer.this) {
                if (MainLayer.this.mSeekingClipVector.size() == 1) {
                    MainLayer.this.updateSeek(MainLayer.this.mSeekingClipVector.elementAt(0), ptsMs);

                }
            }
        }

        /**
         * Sums element durations. When the last element has an outgoing transition, that
         * transition is subtracted from the total and from both the last clip's duration and its
         * effect duration. Example: elements of 3000 and 4000 ms with a 500 ms last transition
         * give 6500, and the last effect duration becomes 3500.
         */
        @Override // MainLayer.TransitionStrategy
        public int calculateDuration() {
            int duration = 0;
            if (MainLayer.this.mClipElementList.size() == 0) {
                Logger.w(MainLayer.TAG, "calculateDuration clip count 0");
                return 0;
            }
            for (int i = 0; i < MainLayer.this.mClipElementList.size(); i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                boolean isLastElement = i == MainLayer.this.mClipElementList.size() - 1;
                duration += element.getDuration();
                if (isLastElement && !(element.mTransition == null || element.nTransitionDuration <= 0)) {
                    duration -= element.nTransitionDuration;
                    element.mClip.setDuration(element.mClip.getDuration() - element.nTransitionDuration, true);
                    element.nEffectDuration -= element.nTransitionDuration;
                }
                Logger.i(MainLayer.TAG, "TransitionStrategyMix calculateDuration clip " + i + " duration " + element.mClip.getDuration() + " transition " + element.mClip.getTransitionPeriods());
            }
            Logger.i(MainLayer.TAG, "TransitionStrategyMix calculateDuration " + duration);
            return duration;
        }

        /**
         * Returns the current clip's untransformed frame at the plain convertPts time, without the
         * incoming-transition offset that renderFrame adds.
         */
        @Override // MainLayer.TransitionStrategy
        public RenderData getCurrentRenderData(LayerRender layerRender, int ptsMs, int picFmt, boolean bRGB, boolean needFullScreen) {
            if (Logger.getIsDebug()) {
                Logger.v(MainLayer.TAG, "getCurrentRenderData");
            }
            int clipIndex = getTargetClip(ptsMs);
            if (clipIndex < 0 || clipIndex >= MainLayer.this.mClipElementList.size()) {
                Logger.e(MainLayer.TAG + "#" + getMode(), "renderFrame error pts " + ptsMs + " index " + clipIndex);
                return null;
            }
            ClipElement currentElement = MainLayer.this.mClipElementList.get(clipIndex);
            currentElement.mClip.startVideo();
            return currentElement.mClip.getOriginRenderData(layerRender, convertPts(ptsMs, clipIndex), picFmt, 0, false, bRGB, needFullScreen);
        }

        /**
         * Reads sampleCount samples from the current clip and, inside a transition, the same count
         * from the next clip. Audio in every other clip is stopped. A single frame is returned as
         * is. When both frames have buffers, mAudioMixer sums them into the longer buffer over
         * half the shorter byte length, that is, over 16-bit values. In every other case a silent
         * frame comes back. mAudioMixer is created by start.
         */
        @Override
        public MediaFrame getAudioFrame(int ptsMs, int sampleCount, int bufferLength) {
            int targetClip = getTargetClip(ptsMs);
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "getAudioFrame " + ptsMs + " samples " + sampleCount + " clip index " + targetClip);
            }
            if (targetClip < 0 || targetClip >= MainLayer.this.mClipElementList.size()) {
                return null;
            }
            for (int i = 0; i < MainLayer.this.mClipElementList.size(); i++) {
                ClipElement element = MainLayer.this.mClipElementList.get(i);
                if (i != targetClip && i != targetClip + 1) {
                    element.mClip.stopAudio();
                }
            }
            ClipElement currentClipElement = MainLayer.this.mClipElementList.get(targetClip);
            MediaFrame frame = null;
            if (currentClipElement.mClip.hasAudio() && currentClipElement.mClip.getVolume() > 0.0f) {
                currentClipElement.mClip.startAudio();
                frame = currentClipElement.mClip.getAudioFrame(sampleCount, bufferLength);
            }
            MediaFrame nextFrame = null;
            if (isInTransition(ptsMs)) {
                ClipElement nextClipElement = MainLayer.this.mClipElementList.get(targetClip + 1);
                if (nextClipElement.mClip.hasAudio() && nextClipElement.mClip.getVolume() > 0.0f) {
                    nextClipElement.mClip.startAudio();
                    nextFrame = nextClipElement.mClip.getAudioFrame(sampleCount, bufferLength);
                }
            }
            if (frame != null && nextFrame == null) {
                return frame;
            }
            if (frame == null && nextFrame != null) {
                return nextFrame;
            }
            if (frame != null && frame.mediaBuffer != null && nextFrame != null && nextFrame.mediaBuffer != null) {
                byte[] buffer1 = ((ByteBuffer) frame.mediaBuffer).array();
                byte[] buffer2 = ((ByteBuffer) nextFrame.mediaBuffer).array();
                boolean hasBuffer1 = buffer1.length >= buffer2.length;
                MainLayer.this.mAudioMixer.doMixer(buffer1, 1.0f, buffer2, 1.0f, hasBuffer1 ? buffer1 : buffer2, Math.min(buffer1.length, buffer2.length) / 2);
                if (hasBuffer1) {
                    return frame;
                }
                return nextFrame;
            }
            return MediaFrame.createEmptyAudioFrame(MainLayer.this.mSampleRate, sampleCount);
        }

        /**
         * Draws a frame. transitionMode tells the clip how it is being used: 0 outside a
         * transition, 2 inside one for mix, and 3 or 4 for overlap, with 4 when the clip has an
         * extend transition. The third argument is forwarded to getRenderData in the position
         * one-by-one uses for picFmt. This layout has no full-background path.
         */
        @Override // MainLayer.TransitionStrategy
        public ErrorCode renderFrame(LayerRender layerRender, int ptsMs, int destWidth, boolean bRGB, boolean needFullScreen) {
            int clipIndex = getTargetClip(ptsMs);
            if (clipIndex < 0 || clipIndex >= MainLayer.this.mClipElementList.size()) {
                Logger.e(MainLayer.TAG + "#" + getMode(), "renderFrame error pts " + ptsMs + " index " + clipIndex);
                return ErrorCode.UNKNOWN;
            }
            MainLayer.this.nCurrentClipIndex = clipIndex;
            ClipElement currentElement = MainLayer.this.mClipElementList.get(clipIndex);
            ClipElement preElement = null;
            if (clipIndex > 0) {
                preElement = MainLayer.this.mClipElementList.get(clipIndex - 1);
            }
            currentElement.mClip.startVideo();
            int clipPts = convertPts(ptsMs, clipIndex);
            boolean inTransition = isInTransition(ptsMs);
            int transitionMode = 0;
            if (inTransition) {
                if (getMode() == TransitionStrategyMode.TransitionStrategyOverlap) {
                    if (currentElement.mClip.getExtendTransition() != null) {
                        transitionMode = 4;
                    } else {
                        transitionMode = 3;
                    }
                } else {
                    transitionMode = 2;
                }
            }
            RenderData data;
            // For both image and media clips the local time is shifted by the incoming transition,
            // and images also get a span lengthened by it. Example: with a 1000 ms incoming
            // transition, local 0 renders at 1000.
            if (currentElement.mClip instanceof ImageClip) {
                int duration = currentElement.mClip.getDuration();
                int transitionDuration = 0;
                if (!(preElement == null || preElement.mTransition == null || preElement.nTransitionDuration <= 0)) {
                    transitionDuration = preElement.nTransitionDuration;
                    duration += transitionDuration;
                }

                if (Logger.getIsDebug()) {
                    Logger.v(MainLayer.TAG, "renderFrame getRenderData pts " + (transitionDuration + clipPts) + " duration " + duration);
                }
                data = currentElement.mClip.getRenderData(layerRender, transitionDuration + clipPts, destWidth, transitionMode, duration);
            } else {
                int transitionDuration = 0;
                if (!(preElement == null || preElement.mTransition == null || preElement.nTransitionDuration <= 0)) {
                    transitionDuration = preElement.nTransitionDuration;
                }
                data = currentElement.mClip.getRenderData(layerRender, transitionDuration + clipPts, destWidth, transitionMode, bRGB);
            }
            if (data == null) {
                if (Logger.getIsDebug()) {
                    Logger.v(MainLayer.TAG, "get render data failed!");
                }
                return ErrorCode.UNKNOWN;
            } else if (inTransition) {
                ClipElement nextElement2 = MainLayer.this.mClipElementList.get(clipIndex + 1);
                nextElement2.mClip.startVideo();
                int clipPts3 = convertTransitionPts(preElement, currentElement, clipPts);
                RenderData data2;
                if (nextElement2.mClip instanceof ImageClip) {
                    int dynamicDuration = currentElement.nTransitionDuration + nextElement2.mClip.getDuration();
                    if (Logger.getIsDebug()) {
                        Logger.v(MainLayer.TAG, "renderFrame getRenderData 2 pts " + dynamicDuration + clipPts + " duration " + dynamicDuration);
                    }
                    data2 = nextElement2.mClip.getRenderData(layerRender, clipPts3, destWidth, transitionMode, dynamicDuration);
                } else {
                    data2 = nextElement2.mClip.getRenderData(layerRender, clipPts3, destWidth, transitionMode, bRGB);
                }
                if (data2 == null) {
                    Logger.e(MainLayer.TAG + "#" + getMode(), "get render param failed!");
                    return ErrorCode.UNKNOWN;
                }
                Logger.d(MainLayer.TAG + "#" + getMode(), "renderFrame transition time " + clipPts3 + " transition duration " + currentElement.nTransitionDuration);
                TimelineEffect timelineEffect = null;
                if (MainLayer.this.mTimelineEffectManager != null) {
                    timelineEffect = MainLayer.this.mTimelineEffectManager.getTimelieEffectByTime(ptsMs);
                }
                int timelineDuration = MainLayer.this.nDurationMs;
                if (MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip instanceof VideoEndingClip) {
                    timelineDuration -= MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip.getDuration();
                }
                // A timeline effect applies only up to the trimmed duration: the blend is drawn
                // off-screen first and the effect then draws the result.
                if (timelineEffect != null && ptsMs <= timelineDuration) {
                    if (MainLayer.this.mTransitionFrameBufferObject != null && MainLayer.this.mTransitionFrameBufferObject.isSizeChanged(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight())) {
                        MainLayer.this.mTransitionFrameBufferObject.release();
                        MainLayer.this.mTransitionFrameBufferObject = null;
                    }
                    if (MainLayer.this.mTransitionFrameBufferObject == null) {
                        MainLayer.this.mTransitionFrameBufferObject = new FrameBufferObjectUtils(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
                    }
                    layerRender.pushFBOHandler(MainLayer.this.mTransitionFrameBufferObject);
                    MainLayer.this.mTransitionFrameBufferObject.clearBuffer();
                    if (currentElement.mTransition != null) {
                        currentElement.mClip.initExtendTransition();
                        currentElement.mTransition.renderFrame(layerRender, data, data2, clipPts3, currentElement.nTransitionDuration);
                    } else {
                        DefaultEffect.getInstance().renderFrame(layerRender, data, data2, ptsMs, currentElement.nTransitionDuration);
                    }
                    layerRender.popFBOHandler();
                    RenderData transRenderData = RenderData.creatRenderData(MainLayer.this.mTransitionFrameBufferObject.getColorTextureID(), layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight(), TextureType.Bitmap);
                    transRenderData.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
                    transRenderData.setCropMode(CropMode.Stretch);
                    if (timelineEffect.renderFrame(layerRender, transRenderData, ptsMs, timelineDuration) != 0) {
                        return ErrorCode.LoadEffectTimeOut;
                    }
                } else if (currentElement.mTransition != null) {
                    // An AeEffect transition with this filterType receives timeline time and the
                    // whole timeline duration, like the whole-timeline effect case in
                    // renderEffectElement.
                    if (currentElement.mTransition instanceof AeEffect && ((AeEffect) currentElement.mTransition).filterType == 36883) {
                        currentElement.mTransition.renderFrame(layerRender, data, data2, ptsMs, MainLayer.this.nDurationMs);
                    } else {
                        currentElement.mClip.initExtendTransition();
                        currentElement.mTransition.renderFrame(layerRender, data, data2, clipPts3, currentElement.nTransitionDuration);
                    }
                } else {
                    // With no transition object the default effect blends the two frames using
                    // timeline time.
                    DefaultEffect.getInstance().renderFrame(layerRender, data, data2, ptsMs, currentElement.nTransitionDuration);
                }
            } else if (currentElement.mEffect != null) {
                TimelineEffect timelineEffect2 = null;
                if (MainLayer.this.mTimelineEffectManager != null) {
                    timelineEffect2 = MainLayer.this.mTimelineEffectManager.getTimelieEffectByTime(ptsMs);
                }
                // Without a timeline effect the element's effect draws directly; otherwise it
                // draws off-screen, and the timeline effect then draws that result.
                if (timelineEffect2 == null) {
                    renderEffectElement(currentElement, ptsMs, layerRender, data, clipIndex, clipPts);
                } else {
                    if (MainLayer.this.mEffectFrameBufferObject != null && MainLayer.this.mEffectFrameBufferObject.isSizeChanged(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight())) {
                        MainLayer.this.mEffectFrameBufferObject.release();
                        MainLayer.this.mEffectFrameBufferObject = null;
                    }
                    if (MainLayer.this.mEffectFrameBufferObject == null) {
                        MainLayer.this.mEffectFrameBufferObject = new FrameBufferObjectUtils(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
                    }
                    layerRender.pushFBOHandler(MainLayer.this.mEffectFrameBufferObject);
                    MainLayer.this.mEffectFrameBufferObject.clearBuffer();

                    renderEffectElement(currentElement, ptsMs, layerRender, data, clipIndex, clipPts);

                    layerRender.popFBOHandler();
                    RenderData transRenderData2 = RenderData.creatRenderData(MainLayer.this.mEffectFrameBufferObject.getColorTextureID(), layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight(), TextureType.Bitmap);
                    transRenderData2.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
                    transRenderData2.setCropMode(CropMode.Stretch);

                    if (timelineEffect2.renderFrame(layerRender, transRenderData2, ptsMs, MainLayer.this.nDurationMs) != 0) {
                        return ErrorCode.LoadEffectTimeOut;
                    }
                }
            } else {
                // When a timeline effect covers ptsMs it draws the frame and the method returns at
                // once; otherwise the default effect draws with the clip's duration.
                if (MainLayer.this.mTimelineEffectManager != null && !(currentElement.mClip instanceof VideoEndingClip)) {
                    TimelineEffect timelineEffect3 = MainLayer.this.mTimelineEffectManager.getTimelieEffectByTime(ptsMs);
                    if (timelineEffect3 != null) {
                        int timelineDuration3 = MainLayer.this.nDurationMs;
                        if (MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip instanceof VideoEndingClip) {
                            timelineDuration3 -= MainLayer.this.mClipElementList.get(MainLayer.this.mClipElementList.size() - 1).mClip.getDuration();
                        }
                        if (ptsMs <= timelineDuration3) {
                            Logger.d(MainLayer.TAG + "#" + getMode(), "renderFrame timeline effect, timeline pts:" + ptsMs + " clip target pts:" + clipPts + " timeline duration:" + MainLayer.this.nDurationMs);
                            timelineEffect3.renderFrame(layerRender, data, ptsMs, MainLayer.this.nDurationMs);
                            return ErrorCode.NONE;
                        }
                    }
                }
                Logger.v(MainLayer.TAG + "#" + getMode(), "renderFrame default effect, timeline pts:" + ptsMs + " clip target pts:" + clipPts + " clip duration:" + currentElement.mClip.getDuration());

                DefaultEffect.getInstance().renderFrame(layerRender, data, ptsMs, currentElement.mClip.getDuration());
            }
            return ErrorCode.NONE;
        }

        /**
         * Whole-timeline effects get timeline time and nDurationMs. Other effects get clip-local
         * time over the element duration, minus the outgoing transition when a next clip exists.
         * Example: a 4000 ms element with a 1000 ms outgoing transition gives 3000.
         */
        private void renderEffectElement(ClipElement element, int ptsMs, LayerRender render, RenderData data, int clipIndex, int clipPts) {
            Effect effect = element.mEffect;
            // this effect type runs over the whole timeline
            if (effect instanceof AeEffect && ((AeEffect) effect).filterType == 36883) {
                if (Logger.getIsDebug()) {
                    Logger.d(MainLayer.TAG, "renderFrame rememory effect time " + ptsMs + " effect nDurationMs " + MainLayer.this.nDurationMs);
                }
                element.mEffect.renderFrame(render, data, ptsMs, MainLayer.this.nDurationMs);
                return;
            }
            int duration = element.getDuration();
            if (clipIndex < MainLayer.this.mClipElementList.size() - 1 && element.mTransition != null) {
                int transitionDuration = element.nTransitionDuration;
                if (transitionDuration > 0) {
                    duration -= transitionDuration;
                }
            }
            if (Logger.getIsDebug()) {
                Logger.d(MainLayer.TAG, "renderFrame pic_film effect time " + clipPts + " effect duration " + duration);
            }
            element.mEffect.renderFrame(render, data, clipPts, duration);
        }

        /**
         * Finds the clip with the active strategy and the local time with this object's
         * convertPts, which the overlap subclass overrides. Title and overlay time is shifted by
         * the incoming transition. Inside a transition the next element's title and overlay are
         * drawn as well, at transition + local - element duration. Example: a 4000 ms element with
         * a 1000 ms transition at local 3500 gives 500.
         */
        @Override // MainLayer.TransitionStrategy
        public ErrorCode renderAdditionalData(LayerRender layerRender, int originPts, int durationMs, int picFmt) {
            int currentClip = MainLayer.this.mTransitionStrategy.getTargetClip(originPts);
            if (currentClip < 0 || currentClip >= MainLayer.this.mClipElementList.size()) {
                Logger.e(MainLayer.TAG, "TransitionStrategyMix renderAdditionalData error pts " + originPts + " index " + currentClip);
                return ErrorCode.UNKNOWN;
            }
            ClipElement currentElement = MainLayer.this.mClipElementList.get(currentClip);
            int clipPts = convertPts(originPts, currentClip);
            ClipElement preElement = null;
            if (currentClip > 0) {
                preElement = MainLayer.this.mClipElementList.get(currentClip - 1);
            }
            int transitionDuration = 0;
            if (!(preElement == null || preElement.mTransition == null || preElement.nTransitionDuration <= 0)) {
                transitionDuration = preElement.nTransitionDuration;
            }
            ErrorCode titleResult = currentElement.renderAdditionalData(layerRender, transitionDuration + clipPts, picFmt);
            if (titleResult != ErrorCode.NONE) {
                Logger.w(MainLayer.TAG, "renderAdditionalData title failed.");
                return titleResult;
            } else if (!isInTransition(originPts)) {
                return ErrorCode.NONE;
            } else {
                int transitionPts = currentElement.nTransitionDuration + clipPts - currentElement.getDuration();
                ErrorCode overlayResult = MainLayer.this.mClipElementList.get(currentClip + 1).renderAdditionalData(layerRender, transitionPts, picFmt);
                if (overlayResult == ErrorCode.NONE) {
                    return ErrorCode.NONE;
                }
                Logger.w(MainLayer.TAG, "renderAdditionalData textOverlay failed.");
                return overlayResult;
            }
        }

        /**
         * Adds the durations of earlier clips and removes only the transition into this clip.
         * Example: with clips of 3000 and 4000 ms and a 1000 ms transition into clip 1, local 0
         * gives 2000.
         */
        @Override // MainLayer.TransitionStrategy
        public int convertClipPtsToTimeline(int clipIndex, int clipPtsMs) {
            int offset = 0;
            for (int i = 0; i < clipIndex; i++) {
                offset += MainLayer.this.mClipElementList.elementAt(i).mClip.getDuration();
            }
            if (clipIndex > 0) {
                ClipElement lastElement = MainLayer.this.mClipElementList.get(clipIndex - 1);
                if (!(lastElement.mTransition == null || lastElement.nTransitionDuration <= 0)) {
                    offset -= lastElement.nTransitionDuration;
                }
            }
            int timelinePts = clipPtsMs + offset;
            Logger.v(MainLayer.TAG, "TransitionStrategyMix#convertClipPtsToTimeline clipPtsMs:" + clipPtsMs + " timelinePts:" + timelinePts);
            return timelinePts;
        }

        /**
         * Subtracts element durations, so effect durations count where they are set. Example: with
         * elements of 3000 and 4000 ms, time 5000 at index 1 gives 2000.
         */
        @Override // MainLayer.TransitionStrategy
        public int convertPts(int ptsMs, int clipIndex) {
            int duration = 0;
            for (int i = 0; i < clipIndex; i++) {
                duration += MainLayer.this.mClipElementList.elementAt(i).getDuration();
            }
            return ptsMs - duration;
        }

        /**
         * The next clip's time during this element's outgoing transition, meaning how far
         * renderPts has run into the transition. Example: a 4000 ms clip with a 1000 ms transition
         * at local 3500 gives 500.
         */
        public int convertTransitionPts(ClipElement preElement, ClipElement currentElement, int renderPts) {
            return currentElement.nTransitionDuration + renderPts - currentElement.mClip.getDuration();
        }

        /**
         * Builds a mix element and lets the template set the effect, transition, LUT and duration,
         * with the clip's duration becoming the template's effect duration plus overlapTime.
         * Without a template, or for a VideoHeadClip, the user-set duration is restored unless the
         * clip has a head or tail effect. Text overlay offsets are then set from the transition
         * halves.
         */
        @Override // MainLayer.TransitionStrategy
        public void addClip(int index, Clip clip, Template template, int overlapTime) {
            ClipElement element = new ClipElement(true);
            element.mClip = clip;
            element.mTemplate = template;
            Logger.i(MainLayer.TAG, "addClip index " + index + clip.getFilePath() + " duration " + clip.getDuration() + " nStartTimeMs " + clip.nStartTimeMs + " " + clip.nEndTimeMs);
            if (template != null && !(clip instanceof VideoHeadClip)) {
                String effectID = template.getEffectID();
                // Effect ids starting with "vlog3" keep user transitions and head or tail effects;
                // other templates always overwrite the effect and the transition.
                if (effectID != null && effectID.startsWith("vlog3")) {
                    if (MainLayer.this.mClipDurationResPathList == null) {
                        MainLayer.this.mClipDurationResPathList = new ArrayList<>();
                    }
                    String resPath = clip.getVlog3ThemePath() != null ? clip.getVlog3ThemePath() : "";
                    if (MainLayer.this.mClipDurationResPathList != null) {
                        MainLayer.this.mClipDurationResPathList.add(new ImageProcessRenderEngine.AeParamFragInfo((long) Math.round(((float) clip.getUserSetDurationMs()) * 0.03f), resPath));
                    }
                    if (!element.mClip.hasHeadEffect() && !element.mClip.hasTailEffect()) {
                        element.nEffectDuration = template.getEffectDuration() + overlapTime;
                        clip.setEffect(effectID);
                        clip.setDuration(element.nEffectDuration, true);
                    }
                    if (!element.mClip.isTransitionOn()) {
                        element.nTransitionDuration = template.getTransitionDuration();
                        clip.setTransition(template.getTransitionID(), template.getTransitionDuration());
                    }
                    clip.setColorFilterID(template.getLUTTextureID());
                    clip.setLutType(Clip.LUT1x64);
                } else {
                    element.nEffectDuration = template.getEffectDuration() + overlapTime;
                    element.nTransitionDuration = template.getTransitionDuration();
                    Logger.i(MainLayer.TAG, "addClip effectID " + template.getEffectID() + ", effect duration " + element.nEffectDuration + ", durationOffset " + overlapTime + ", transitionID " + template.getTransitionID() + ", duration " + element.nTransitionDuration);
                    clip.setEffect(template.getEffectID());
                    clip.setTransition(template.getTransitionID(), template.getTransitionDuration());
                    clip.setColorFilterID(template.getLUTTextureID());
                    clip.setDuration(element.nEffectDuration);
                    // A media clip also plays during the incoming transition, so it needs the
                    // effect duration plus the previous element's transition. Example: a 3000 ms
                    // effect with a 1000 ms previous transition needs 4000 ms. A 2500 ms file
                    // loops over its whole length; otherwise a window is chosen from the start
                    // time, where -1 is read as 0.
                    if (clip instanceof MediaClip) {
                        int clipNeedDuration = element.nEffectDuration;
                        // The previous element is the one currently at index - 1, before this
                        // element is inserted.
                        if (index > 0) {
                            clipNeedDuration += MainLayer.this.mClipElementList.get(index - 1).nTransitionDuration;
                        }
                        MediaClip mediaClip = (MediaClip) clip;
                        Logger.i(MainLayer.TAG, "addClip clipNeedDuration " + clipNeedDuration + ", fileDuration " + mediaClip.getFileDuration());
                        if (mediaClip.getFileDuration() < clipNeedDuration) {
                            mediaClip.setMediaLoop(true, clipNeedDuration);
                            mediaClip.setPlayTime(0, mediaClip.getFileDuration());
                        } else {
                            mediaClip.setMediaLoop(false);
                            int startTimeMs = clip.nStartTimeMs;
                            if (startTimeMs == -1) {
                                startTimeMs = 0;
                            }
                            int clipDuration = clip.getDuration();
                            // A clip longer than the need is cut to start + need. A shorter one
                            // extends to start + need if the file has more than the need left
                            // after start, and otherwise takes the file's last need ms. Example: a
                            // 10000 ms file with start 8000 and need 4000 plays 6000 to 10000. An
                            // equal duration leaves the play time unchanged.
                            if (clipDuration > clipNeedDuration) {
                                mediaClip.setPlayTime(startTimeMs, clipNeedDuration + startTimeMs);
                            } else if (clipDuration < clipNeedDuration) {
                                if (mediaClip.getFileDuration() - startTimeMs > clipNeedDuration) {
                                    mediaClip.setPlayTime(startTimeMs, clipNeedDuration + startTimeMs);
                                } else {
                                    mediaClip.setPlayTime(mediaClip.getFileDuration() - clipNeedDuration, mediaClip.getFileDuration());
                                }
                            }
                        }
                    }
                    clip.setLutType(Clip.LUT1x64);
                }
                Logger.i(MainLayer.TAG + "#" + getMode(), "addClip index " + index + clip.getFilePath() + ", clip duration " + clip.getDuration() + ", effectId " + effectID);
            } else if (!clip.hasHeadEffect() && !clip.hasTailEffect()) {
                clip.setDuration(clip.getUserSetDurationMs());
            }
            // Overlay window on the clip's shifted clock. The first clip starts at 1000 ms when it
            // has a title, else at 0; later clips start at half the incoming transition. Each
            // window ends 1 ms before half of the outgoing transition. Example: a 3000 ms element
            // with 1000 ms transitions on both sides gets 500 to 3499.
            if (index == 0) {
                clip.setTextOverlayOffset(clip.getTitle() != null ? 1000 : 0, (element.getDuration() - (element.nTransitionDuration / 2)) - 1);
            } else {
                ClipElement preElement = MainLayer.this.mClipElementList.get(index - 1);
                clip.setTextOverlayOffset(preElement.nTransitionDuration / 2, (element.getDuration() + preElement.nTransitionDuration) - (element.nTransitionDuration / 2) - 1);
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("addClip effectID ");
            sb2.append(clip.getEffectID());
            sb2.append(", clip duration ");
            sb2.append(clip.getDuration());
            sb2.append(", effect duration ");
            sb2.append(element.nEffectDuration);
            sb2.append(", durationOffset ");
            sb2.append(overlapTime);
            sb2.append(", transitionID ");
            sb2.append(clip.getTransitionID() != null ? clip.getTransitionID() : clip.getTransitionPath());
            sb2.append(", duration ");
            sb2.append(element.nTransitionDuration);
            Logger.i(MainLayer.TAG + "#" + getMode(), sb2.toString());
            MainLayer.this.mClipElementList.add(index, element);
        }
    }

    /**
     * Passes a position to the single clip still seeking, through the active strategy's
     * updateSeek.
     */
    @Override
    public void updateSeekPosition(int ptsMs) {
        this.mTransitionStrategy.updateSeek(ptsMs);
    }

    /**
     * The value lasts only until start, which reloads the rate from VideoEditorConfig.
     */
    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    int mSampleRate = VideoEditorConfig.getAudioSampleRate();

    /**
     * Mixes clip audio into the caller's frame in place. It returns -1 when not started or when
     * the strategy asks for a retry, 1 once the sample budget is used up, and 0 after mixing. The
     * timeline time comes from the number of samples already read.
     */
    @Override
    public int writeAudioFrame(int sessionId, MediaFrame frame) {
        if (this.eStatus != Status.Started) {
            Logger.i(TAG, "writeAudioFrame not started status " + this.eStatus);
            return -1;
        } else if (this.nReadSampleCount >= this.nTotalSamples) {
            Logger.i(TAG, "writeAudioFrame EOF time end");
            return 1;
        } else {
            try {
                this.mStopLock.lock();
                if (this.mCachedAudioFrame == null) {
                    // Microseconds from samples: 96000 samples at 48000 Hz give 2000000 us, so
                    // audio is requested at 2000 ms. Long arithmetic keeps the multiplication from
                    // overflowing.
                    long audioPtsUs = (this.nReadSampleCount * 1000000) / ((long) this.mSampleRate);
                    if (audioPtsUs < 0) {
                        Logger.e(TAG, "writeAudioFrame audioPtsUs " + audioPtsUs + " nReadSampleCount " + this.nReadSampleCount);
                    }
                    MediaFrame mediaFrame = this.mTransitionStrategy.getAudioFrame((int) (audioPtsUs / 1000), frame.sampleCount, 20);
                    if (mediaFrame == null) {
                        Logger.i(TAG, "writeAudioFrame need retry");
                        return -1;
                    }
                    if ((mediaFrame.flags & 4) != 0 && Logger.getIsDebug()) {
                        Logger.d(TAG, "writeAudioFrame clip read end");
                    }
                    mediaFrame.presentationTimeUs = audioPtsUs;
                    this.mCachedAudioFrame = mediaFrame;
                }
                // The volume of the clip under the frame's time scales the clip audio, while the
                // caller's data keeps gain 1. The count is the smaller of the two byte sizes
                // halved, in 16-bit values. Nothing is mixed without a mixer or when the cached
                // frame is empty.
                if (this.mCachedAudioFrame.size > 0 && this.mAudioMixer != null) {
                    int audioPts = (int) (this.mCachedAudioFrame.presentationTimeUs / 1000);
                    float clipVolume = this.mClipElementList.get(this.mTransitionStrategy.getTargetClip(audioPts)).mClip.getVolume();
                    byte[] buffer1 = ((ByteBuffer) frame.mediaBuffer).array();
                    byte[] buffer2 = ((ByteBuffer) this.mCachedAudioFrame.mediaBuffer).array();
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "writeAudioFrame target frame buffer size " + buffer1.length + ", source frame buffer size " + buffer2.length + " clipVolume " + clipVolume + " audioPts " + audioPts + " mCachedAudioFrame.size " + this.mCachedAudioFrame.size);
                    }
                    this.mAudioMixer.doMixer(buffer1, 1.0f, buffer2, clipVolume, buffer1, Math.min(this.mCachedAudioFrame.size, buffer1.length) / 2);
                }
                // Progress advances by the caller's sample count even when the cached frame was
                // reused or empty.
                this.nReadSampleCount += (long) frame.sampleCount;
                return 0;
            } finally {
                this.mStopLock.unlock();
            }
        }
    }

    @Override
    public void stopAudio() {
    }

    /**
     * Drops the cached frame under the lock, so the next writeAudioFrame fetches new audio.
     */
    @Override
    public void prepareNextAudioFrame() {
        this.mStopLock.lock();
        this.mCachedAudioFrame = null;
        this.mStopLock.unlock();
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void prepareVideoFrame(int ptsMs, boolean bPreviewMode) {
        this.mTransitionStrategy.prepareVideoFrame(ptsMs, bPreviewMode);
    }

    @Override
    public int renderFrame(LayerRender layerRender, int pts, int durationMs, int destWidth) {
        return renderFrame(layerRender, pts, durationMs, destWidth, false, false);
    }

    /**
     * Returns the ErrorCode value: INVALID_STATE while a seek is running, otherwise the strategy's
     * result.
     */
    public int renderFrame(LayerRender layerRender, int pts, int durationMs, int destWidth, boolean isRGB, boolean needFullScreen) {
        if (!this.bFlushed) {
            return this.mTransitionStrategy.renderFrame(layerRender, pts, destWidth, isRGB, needFullScreen).getValue();
        }
        return ErrorCode.INVALID_STATE.getValue();
    }

    public RenderData getCurrentRenderData(LayerRender layerRender, int pts, int destWidth, boolean isRGB, boolean needFullScreen) {
        return this.mTransitionStrategy.getCurrentRenderData(layerRender, pts, destWidth, isRGB, needFullScreen);
    }

    /**
     * Draws titles and overlays through the active strategy; the one-by-one strategy draws nothing
     * here.
     */
    public int renderAdditionalData(LayerRender layerRender, int pts, int durationMs, int picFmt) {
        return this.mTransitionStrategy.renderAdditionalData(layerRender, pts, durationMs, picFmt).getValue();
    }

    /**
     * Start of the clip on the timeline, as the sum of the element durations before it. Because
     * one-by-one elements report clip durations, this matches both the mix and one-by-one
     * convertPts. A clip not in the list yields the total, and an exception is logged and the
     * partial sum returned.
     */
    public int getClipStartTimeMs(Clip clip) {
        int startTimeMs = 0;
        try {
            for (int i = 0; i < getClipCount(); i++) {
                ClipElement element = this.mClipElementList.get(i);
                if (clip == element.mClip) {
                    return startTimeMs;
                }
                startTimeMs += element.getDuration();
            }
            return startTimeMs;
        } catch (Exception e) {
            Log.e(TAG, "getClipStartTimeMs e " + e);
            return startTimeMs;
        }
    }

    /**
     * The format applies only to the next seekToAsync, which restores the default after issuing
     * its seeks.
     */
    public void setSeekTrackFormat(int format) {
        this.nSeekTrack = format;
    }

    /**
     * False once all audio samples are read, for times outside the clip list, or when format has
     * neither flag. Otherwise it reports whether the clip under pts has that kind of media, with
     * audio checked first.
     */
    public boolean mediaVisible(int format, int pts) {
        if (this.nReadSampleCount >= this.nTotalSamples) {
            return false;
        }
        int clipIndex = this.mTransitionStrategy.getTargetClip(pts);
        if (clipIndex >= 0 && clipIndex < this.mClipElementList.size()) {
            ClipElement element = this.mClipElementList.get(clipIndex);
            // audio track
            if (VE.formatContain(format, 536870912)) {
                return element.mClip.hasAudio();
            }
            // video track
            if (VE.formatContain(format, 1073741824)) {
                return element.mClip.hasVideo();
            }
        }
        return false;
    }

    /**
     * Adds the source buffer into the target at unit gain over sourceFrame.sampleCount / 2 values.
     */
    public void mixAudioFrame(MediaFrame targetFrame, MediaFrame sourceFrame) {
        byte[] targetBuffer = ((ByteBuffer) targetFrame.mediaBuffer).array();
        byte[] sourceBuffer = ((ByteBuffer) sourceFrame.mediaBuffer).array();
        this.mAudioMixer.doMixer(targetBuffer, 1.0f, sourceBuffer, 1.0f, targetBuffer, sourceFrame.sampleCount / 2);
    }

    /**
     * Starts the element's audio, then reads samples with the given buffer length.
     */
    public MediaFrame readAudioFrameFromClip(ClipElement element, int samples, int bufferLength) {
        element.mClip.startAudio();
        return element.mClip.getAudioFrame(samples, bufferLength);
    }

    /**
     * Frees every clip's frame buffer; the layer's own buffers are released by releaseRender.
     */
    public void releaseClipFBO() {
        if (this.mClipElementList.size() > 0) {
            for (ClipElement element : this.mClipElementList) {
                element.mClip.releaseFrameBufferObject();
            }
        }
    }

    /**
     * True inside the head part of a head clip or the tail part of a tail clip. Example: for a
     * 5000 ms clip with a 1000 ms tail, local 4000 gives true and 3999 gives false.
     */
    private static boolean inHeadOrTailEffect(ClipElement element, int clipPts) {
        if (element.mClip.isVlog3Head() && clipPts < element.mClip.getOverlapHeadDurationMs()) {
            return true;
        }
        return element.mClip.isVlog3Tail() && clipPts >= element.mClip.getDuration() - element.mClip.getTailDurationMs();
    }

    /**
     * 0 until loadEffect runs.
     */
    public int getDuration() {
        return this.nDurationMs;
    }

    /**
     * True when any clip has video; an empty list gives false.
     */
    public boolean hasVideo() {
        for (ClipElement element : this.mClipElementList) {
            if (element.mClip.hasVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the shared seek-completion listener. Each completion removes its clip under the
     * monitor, and when none remain the seek listener fires once, is cleared, and nSeekTimeMs is
     * reset. The callback itself runs outside the monitor. Trim texture state starts empty.
     */
    public MainLayer(boolean bHdr) {
        this.mClipSeekCompletelistener = new Clip.OnSeekCompletelistener() {
            @Override
            public void onSeekComplete(Clip clip) {
                int count;
                synchronized (MainLayer.this) {
                    Logger.i(MainLayer.TAG, "onSeekComplete " + clip.getFilePath());
                    MainLayer.this.mSeekingClipVector.remove(clip);
                    count = MainLayer.this.mSeekingClipVector.size();
                }
                if (count == 0) {
                    Logger.i(MainLayer.TAG, "All clip seek complete " + MainLayer.this.nSeekTimeMs);
                    if (MainLayer.this.mSeekDoneListener != null) {
                        MainLayer.this.mSeekDoneListener.onSeekComplete(MainLayer.this);
                        MainLayer.this.mSeekDoneListener = null;
                    }
                    MainLayer.this.nSeekTimeMs = -1;
                    return;
                }
                // The remaining clips are only logged; this loop runs outside the monitor, so any
                // exception from it is swallowed.
                try {
                    for (int i = 0; i < MainLayer.this.mSeekingClipVector.size(); i++) {
                        Logger.i(MainLayer.TAG, "onSeek UnComplete " + MainLayer.this.mSeekingClipVector.get(i).getFilePath());
                    }
                } catch (Exception e2) {
                }
            }
        };
        this.mTrimTextureId = -1;
        this.nLastTrimTexWidth = 0;
        this.nLastTrimTexHeight = 0;
        this.mBlendRender = null;
        this.mIsHdr = bHdr;
    }

    /**
     * Appends the clip with no template, so it keeps its user-set duration unless it has a head or
     * tail effect.
     */
    public void addClip(Clip clip) {
        addClip(this.mClipElementList.size(), clip, null);
    }

    /**
     * Applies only to clips already added.
     */
    public void setSharedEGLHolder(EGLHolder eglHolder) {
        for (int i = 0; i < this.mClipElementList.size(); i++) {
            this.mClipElementList.elementAt(i).mClip.setSharedEGLHolder(eglHolder);
        }
    }

    public void addClip(int index, Clip clip, Template template) {
        addClip(index, clip, template, 0);
    }

    /**
     * Delegates to the active strategy, which builds the element. Set the transition mode before
     * adding clips, because switching modes later does not rebuild existing elements.
     */
    public void addClip(int index, Clip clip, Template template, int overlapTime) {
        this.mTransitionStrategy.addClip(index, clip, template, overlapTime);
    }

    /**
     * Clips are stopped only when the status is not already Stopped. The mixer and the layer's GL
     * resources are always released, and the read count, pending seek and cached audio are reset.
     * Holding mStopLock blocks writeAudioFrame during teardown.
     */
    public int stop() {
        Logger.i(TAG, "stop");
        this.mStopLock.lock();
        if (this.eStatus != Status.Stopped) {
            this.eStatus = Status.Stopped;
            Logger.i(TAG, "audio thread stoped");
            for (int i = 0; i < this.mClipElementList.size(); i++) {
                ClipElement element = this.mClipElementList.elementAt(i);
                element.mClip.stop();
            }
            Logger.i(TAG, "clip stoped");
            this.bPrepared = false;
        }
        if (this.mAudioMixer != null) {
            this.mAudioMixer.release();
            this.mAudioMixer = null;
        }
        releaseRender();
        this.nReadSampleCount = 0;
        this.mSeekDoneListener = null;
        this.nSeekTimeMs = -1;
        this.mCachedAudioFrame = null;
        this.mStopLock.unlock();
        return 0;
    }

    /**
     * Releases the frame buffers, trim texture, blur effect and blend renderer under the monitor.
     * The render paths recreate each of them on demand.
     */
    public void releaseRender() {
        synchronized (this) {
            if (this.mTransitionFrameBufferObject != null) {
                this.mTransitionFrameBufferObject.release();
                this.mTransitionFrameBufferObject = null;
            }
            if (this.mEffectFrameBufferObject != null) {
                this.mEffectFrameBufferObject.release();
                this.mEffectFrameBufferObject = null;
            }
            if (this.mDefaultEffectFBO != null) {
                this.mDefaultEffectFBO.release();
                this.mDefaultEffectFBO = null;
            }
            if (this.mTrimTextureId != -1) {
                GlUtil.removeTexutre(this.mTrimTextureId);
                this.mTrimTextureId = -1;
            }
            if (this.mFullScreenFBO != null) {
                this.mFullScreenFBO.release();
                this.mFullScreenFBO = null;
            }
            if (this.mBlurEffect != null) {
                this.mBlurEffect.release();
                this.mBlurEffect = null;
            }
            if (this.mBlendRender != null) {
                this.mBlendRender.release();
                this.mBlendRender = null;
            }
        }
    }

    /**
     * Acts on the clip last rendered; returns -1 when portrait editing is off or the clip is not a
     * MediaClip.
     */
    public int setVideoFocusPoint(float x, float y) {
        Clip clip = this.mClipElementList.get(this.nCurrentClipIndex).mClip;
        if (!clip.mEnableMoviePortrait || !(clip instanceof MediaClip)) {
            return -1;
        }
        return ((MediaClip) clip).changeMovieEditSegment(x, y);
    }

    public int removeVideoFocusPoint(FocusPoint focusPoint) {
        Clip clip = this.mClipElementList.get(this.nCurrentClipIndex).mClip;
        if (!clip.mEnableMoviePortrait || !(clip instanceof MediaClip)) {
            return -1;
        }
        MediaClip mediaClip = (MediaClip) clip;
        return mediaClip.removeMovieEditSegment(focusPoint);
    }

    /**
     * Empties the clip list and the frag-info list; nDurationMs keeps its old value until
     * loadEffect runs again.
     */
    public void clearClip() {
        this.mClipElementList.clear();
        if (this.mClipDurationResPathList != null) {
            this.mClipDurationResPathList.clear();
            this.mClipDurationResPathList = null;
        }
    }

    /**
     * Picks the strategy for later calls; elements already added keep the layout their strategy
     * built.
     */
    public void setMixTransitionMode(TransitionStrategyMode mode) {
        Logger.i(TAG, "setMixTransitionMode " + mode);
        this.mTransitionStrategyMode = mode;
        if (this.mTransitionStrategyMode == TransitionStrategyMode.TransitionStrategyMix) {
            this.mTransitionStrategy = this.mStrategyMix;
        } else if (this.mTransitionStrategyMode == TransitionStrategyMode.TransitionStrategyOverlap) {
            this.mTransitionStrategy = this.mStrategyOverlap;
        } else {
            this.mTransitionStrategy = this.mStrategyOneByOne;
        }
    }

    public int getClipCount() {
        return this.mClipElementList.size();
    }

    public int convertClipPtsToTimeline(int clipIndex, int clipPtsMs) {
        return this.mTransitionStrategy.convertClipPtsToTimeline(clipIndex, clipPtsMs);
    }

    public int getTargetClipIndex(int ptsMs) {
        return this.mTransitionStrategy.getTargetClip(ptsMs);
    }

    /**
     * Starts the layer if needed, then, under the monitor, stores the listener and seek time
     * before calling onSeek, because onSeek can finish synchronously and call the listener. The
     * audio position jumps to the seek time: 2500 ms at 48000 Hz sets 120000 samples.
     */
    @Override
    public int seekToAsync(int timeMs, AsyncSeekItem.OnSeekCompleteListener listener) {
        try {
            this.mStopLock.lock();
            start();
            synchronized (this) {
                Logger.i(TAG, "seekToAsync " + timeMs);
                this.mSeekDoneListener = listener;
                this.nSeekTimeMs = timeMs;
                this.nReadSampleCount = (((long) timeMs) * ((long) this.mSampleRate)) / 1000;
                this.mCachedAudioFrame = null;
                this.mTransitionStrategy.onSeek(timeMs);
                this.nSeekTrack = 1610612736;
            }
            return 0;
        } finally {
            this.mStopLock.unlock();
        }
    }

    /**
     * Maps a timeline time to the clip's local time using plain clip durations and passes it on,
     * or passes -1 when the time belongs to another clip. Example: with clips of 3000 and 4000 ms,
     * time 3500 for clip 1 gives 500. A time past the end passes through unchanged.
     */
    private void updateSeek(Clip clip, int timelinePtMs) {
        int seekPt = timelinePtMs;
        int duration = 0;
        for (int i = 0; i < this.mClipElementList.size(); i++) {
            ClipElement element = this.mClipElementList.get(i);
            int duration2 = element.mClip.getDuration() + duration;
            if (timelinePtMs < duration2) {
                if (element.mClip != clip) {
                    seekPt = -1;
                } else {
                    seekPt = timelinePtMs - duration;
                }
                break;
            }
            duration = duration2;
        }
        clip.updateSeekPosition(seekPt);
    }

    /**
     * Does nothing while already Started. Otherwise it reloads the sample rate and derives the
     * sample budget from nDurationMs, so loadEffect must have run first; it then creates the mixer
     * once and clears bFlushed.
     */
    public int start() {
        if (this.eStatus == Status.Started) {
            return 0;
        }
        this.eStatus = Status.Started;
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "start");
        }
        this.mSampleRate = VideoEditorConfig.getAudioSampleRate();
        this.nTotalSamples = (((long) this.nDurationMs) * ((long) this.mSampleRate)) / 1000;
        if (this.mAudioMixer == null) {
            this.mAudioMixer = new AudioMixer(this.mSampleRate);
        }
        Logger.i(TAG, "calculate audio samples " + this.nTotalSamples + " sample rate " + this.mSampleRate + " duration " + this.nDurationMs);
        this.bFlushed = false;
        return 0;
    }

    public void setTimelieEffectManager(TimelineEffectManager manager) {
        Logger.i(TAG, "setTimelieEffectManager " + manager);
        this.mTimelineEffectManager = manager;
    }

    /**
     * Reapplies AeTemplateItem templates to elements that already hold an effect or transition,
     * when the template is enabled or the clip signals an update. A user transition keeps its own
     * period, and head or tail clips use their own duration as the effect duration. Layouts other
     * than one-by-one also resize the clip to the effect duration. loadEffect clears both flags
     * afterwards.
     */
    public void updateClipEffect() {
        for (int i = 0; i < this.mClipElementList.size(); i++) {
            ClipElement element = this.mClipElementList.get(i);
            if ((element.mEffect != null || element.mTransition != null) && element.mTemplate instanceof AeTemplateItem) {
                AeTemplateItem templateItem = (AeTemplateItem) element.mTemplate;
                if (templateItem.enabled || element.mClip.getUpdateSignal()) {
                    if (!element.mClip.isTransitionOn()) {
                        element.nTransitionDuration = templateItem.transitionDuration;
                        element.mClip.setTransition(templateItem.transitionId, element.nTransitionDuration);
                    } else {
                        element.nTransitionDuration = element.mClip.getTransitionPeriods();
                    }
                    // the colour filter is cleared for AE templates
                    templateItem.getLUTTextureID();
                    element.mClip.setColorFilterID(null);
                    if (!element.mClip.hasHeadEffect() && !element.mClip.hasTailEffect()) {
                        element.nEffectDuration = templateItem.getEffectDuration();
                        element.mClip.setEffect(templateItem.effectId);
                        if (this.mTransitionStrategy != this.mStrategyOneByOne) {
                            element.mClip.setDuration(element.nEffectDuration, true);
                        }
                    } else {
                        element.nEffectDuration = element.mClip.getDuration();
                    }
                }
            }
        }
    }

    /**
     * Re-reads the templates, then resolves each clip's effect and transition objects from its ids
     * and paths, attaching the shared frag-info list to AeEffects, and finally recomputes
     * nDurationMs. Transitions are reset first and then taken in priority order: transition path,
     * extend transition, transition id.
     */
    public void loadEffect() {
        Logger.i(TAG, "loadEffect");
        updateClipEffect();
        for (int i = 0; i < this.mClipElementList.size(); i++) {
            ClipElement element = this.mClipElementList.get(i);
            Clip clip = element.mClip;
            // An effect is resolved only when the clip has no effect parameters or has neither a
            // head nor a tail effect; otherwise the element gets none.
            if (clip.getEffectParameters() == null || (!clip.hasHeadEffect() && !clip.hasTailEffect())) {
                if (clip.getEffectID() != null) {
                    Effect effect = ThemeLibrary.getEffectById(clip.getEffectID());
                    element.mEffect = effect;
                    if (effect != null && (effect instanceof AeEffect)) {
                        ((AeEffect) effect).fragInfoList = this.mClipDurationResPathList;
                    }
                } else {
                    element.mEffect = null;
                }
            } else {
                element.mEffect = null;
            }
            element.mTransition = null;
            element.nTransitionDuration = 0;
            if (clip.isTransitionByPath() && clip.getTransitionPath() != null) {
                // A vlog3 transition path must yield an AeEffect, and the clip must have effect
                // parameters to supply the aspect mode.
                if (element.mClip.isVlog3Transition()) {
                    element.mTransition = ThemeLibrary.getAeEffect(clip.getTransitionPath());
                    int transitionPeriods = clip.getTransitionPeriods();
                    element.nTransitionDuration = transitionPeriods;
                    AeEffect aeTransition = (AeEffect) element.mTransition;
                    aeTransition.transitionDurationMs = transitionPeriods;
                    aeTransition.filterType = 2130193;
                    aeTransition.aspectMode = clip.getEffectParameters().getAspectMode().ordinal();
                } else {
                    Transition mTransition2 = ThemeLibrary.getTransitionByPath(clip.getTransitionPath());
                    element.mTransition = mTransition2;
                    if (mTransition2 != null) {
                        element.nTransitionDuration = element.mClip.getTransitionPeriods();
                        if ((mTransition2 instanceof AeEffect)) {
                            ((AeEffect) mTransition2).fragInfoList = this.mClipDurationResPathList;
                        }
                    }
                }
            } else if (clip.getExtendTransition() != null) {
                element.mTransition = clip.getExtendTransition();
                element.nTransitionDuration = clip.getExtendTransition().getDurationMs();
            } else if (!(clip.getTransitionID() == null || (element.mTransition = ThemeLibrary.getTransitionById(clip.getTransitionID(), this.mIsHdr)) == null)) {
                element.nTransitionDuration = clip.getTransitionPeriods();
                if ((element.mTransition instanceof AeEffect)) {
                    ((AeEffect) element.mTransition).fragInfoList = this.mClipDurationResPathList;
                }
            }
            // Disabling the template and clearing the signal keep updateClipEffect from reapplying
            // it until something changes again.
            if (element.mTemplate instanceof AeTemplateItem) {
                ((AeTemplateItem) element.mTemplate).enabled = false;
            }
            clip.setUpdateSignal(false);
            Logger.i(TAG, "loadEffect " + i + " transition id:" + element.mClip.getTransitionID() + " transition path:" + element.mClip.getTransitionPath() + " transition duration:" + element.nTransitionDuration + " effect id:" + element.mClip.getEffectID() + " effect param:" + element.mClip.getEffectParameters() + " effect duration:" + element.nEffectDuration + " clip duration:" + element.mClip.getDuration() + " clip userSetDuration:" + element.mClip.getUserSetDurationMs());
        }
        // Must follow effect loading, because the layouts read nTransitionDuration and
        // nEffectDuration.
        this.nDurationMs = this.mTransitionStrategy.calculateDuration();
    }

    /**
     * Replaces the frag-info list by reference; later addClip calls append to it, and loadEffect
     * hands it to AeEffects.
     */
    public void setLstFrames(List<ImageProcessRenderEngine.AeParamFragInfo> lstFrames) {
        this.mClipDurationResPathList = lstFrames;
    }

    /**
     * True only when needFullScreen is set and the surface is taller than 9:16. Example: 1080x2400
     * gives 0.45, which is 0.1125 below 0.5625, so true; 1080x1920 gives exactly 0.5625, so false.
     */
    private boolean isNeedDrawFullBackground(LayerRender layerRender, boolean needFullScreen) {
        int surfaceWidth = layerRender.getSurfaceWidth();
        int surfaceHeight = layerRender.getSurfaceHeight();
        if (Logger.getIsDebug()) {
            Logger.i(TAG, "isNeedFullPreview = " + needFullScreen + ", surfaceWidth = " + surfaceWidth + ", surfaceHeight = " + surfaceHeight + ", surfaceWidth / surfaceHeight = " + (((float) surfaceWidth) / ((float) surfaceHeight)));
        }
        return needFullScreen && RATIO_9_16 - (((float) surfaceWidth) / ((float) surfaceHeight)) > PARAM_ACCURACY;
    }

    /**
     * With a timeline effect, it crops the frame to 9:16, runs the effect into mFullScreenFBO,
     * draws the incoming frame across the surface, then draws the effect output cropped to 9:16
     * and fitted on top. Without one, it draws the frame flipped and fitted. A non-zero effect
     * result is returned before anything is drawn. The effect-area size is only logged.
     */
    private int renderBlur(LayerRender layerRender, TimelineEffect timelineEffect, RenderData renderData, int timeOfDurationMs, int durationMs, Clip clip) {
        int surfaceWidth = layerRender.getSurfaceWidth();
        int surfaceHeight = layerRender.getSurfaceHeight();
        int effectAreaWidth = layerRender.getSurfaceWidth();
        int effectAreaHeight = (int) (layerRender.getSurfaceWidth() < layerRender.getSurfaceHeight() ? effectAreaWidth * 16.0f / 9.0f : effectAreaWidth * 9.0f / 16.0f);
        if (effectAreaHeight % 2 != 0) {
            effectAreaHeight++;
        }
        if (timelineEffect != null) {
            RenderData renderData2 = getTrimTexture(renderData, RATIO_9_16);
            if (this.mFullScreenFBO != null && this.mFullScreenFBO.isSizeChanged(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight())) {
                this.mFullScreenFBO.release();
                this.mFullScreenFBO = null;
            }
            if (this.mFullScreenFBO == null) {
                this.mFullScreenFBO = new FrameBufferObjectUtils(layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
            }
            layerRender.pushFBOHandler(this.mFullScreenFBO);
            this.mFullScreenFBO.clearBuffer();
            int result = timelineEffect.renderFrame(layerRender, renderData2, timeOfDurationMs, durationMs);
            layerRender.popFBOHandler();
            if (result != 0) {
                return result;
            }
        }
        if (timelineEffect != null) {
            layerRender.drawTexture(renderData);
            RenderData blurRenderData = RenderData.creatRenderData(this.mFullScreenFBO.getColorTextureID(), this.mFullScreenFBO.getBufferWidth(), this.mFullScreenFBO.getBufferHeight(), TextureType.Bitmap);
            blurRenderData.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
            renderData = getTrimTexture(blurRenderData, RATIO_9_16);
            renderData.setCropMode(CropMode.Fit);
        } else {
            renderData.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
            renderData.setCropMode(CropMode.Fit);
        }
        layerRender.drawTexture(renderData);
        if (Logger.getIsDebug()) {
            Log.d(TAG, "renderBlur originalWidth = " + surfaceWidth + ", originalHeight = " + surfaceHeight + ", effectAreaWidth = " + effectAreaWidth + ", effectAreaHeight =" + effectAreaHeight + ", renderData.w = " + renderData.mTextureWdith + ", renderData.h = " + renderData.mTextureHeight);
        }
        return 0;
    }

    /**
     * Renders the central 9:16 band of the texture into a cached texture and returns a clone that
     * points at it. The width is kept and height = width / ratio, rounded up to even, so a width
     * of 1080 gives 1920. Every call overwrites the same texture, which changes earlier results.
     */
    private RenderData getTrimTexture(RenderData data, float comPositionRatio) {
        int surfaceWidth = data.getTextureWidth();
        int surfaceHeight = data.getTextureHeight();
        int comPositionWidth = 0;
        int comPositionHeight = 0;
        if (RATIO_9_16 > comPositionRatio) {
            comPositionWidth = Math.round(((float) surfaceHeight) * comPositionRatio);
            comPositionHeight = surfaceHeight;
        } else {
            comPositionWidth = surfaceWidth;
            comPositionHeight = Math.round(((float) surfaceWidth) / comPositionRatio);
        }
        if (comPositionWidth % 2 != 0) {
            comPositionWidth++;
        }
        if (comPositionHeight % 2 != 0) {
            comPositionHeight++;
        }
        Log.d(TAG, "getTrimTexture RATIO_9_16 = " + RATIO_9_16 + ", ratio = " + comPositionRatio + ", surfaceWidth = " + surfaceWidth + ", surfaceHeight =" + surfaceHeight + ", comPositionWidth = " + comPositionWidth + ", comPositionHeight = " + comPositionHeight);
        RenderData mainRenderData = data.clone();
        // The cached texture is recreated only when the crop size changes.
        if (!(this.mTrimTextureId <= 0 || (comPositionWidth == this.nLastTrimTexWidth && comPositionHeight == this.nLastTrimTexHeight))) {
            GlUtil.removeTexutre(this.mTrimTextureId);
            this.mTrimTextureId = -1;
        }
        if (this.mTrimTextureId <= 0) {
            this.mTrimTextureId = GlUtil.createTexture2D(comPositionWidth, comPositionHeight);
            this.nLastTrimTexWidth = comPositionWidth;
            this.nLastTrimTexHeight = comPositionHeight;
        }
        // The blend renderer is rebuilt when the input switches between an external image and any
        // other texture type.
        if (this.mBlendRender != null && this.mBlendRender.isExtImageChange(data.eTextureType == TextureType.ExternalImage)) {
            this.mBlendRender.release();
            this.mBlendRender = null;
        }
        if (this.mBlendRender == null) {
            this.mBlendRender = new BlendRender(data.eTextureType == TextureType.ExternalImage);
        }

        // The vertical band is centred on the source: a 2400-high texture with 1920 kept spans 240
        // to 2160, which is texture coordinates 0.1 to 0.9. The halving uses integer division.
        float py0 = (float) ((surfaceHeight - comPositionHeight) / 2);
        float py1 = (float) ((surfaceHeight - comPositionHeight) / 2);
        float py2 = (float) ((surfaceHeight + comPositionHeight) / 2);
        float py3 = (float) ((surfaceHeight + comPositionHeight) / 2);

        FloatBuffer textureBuffer = GlUtil.createFloatBuffer(new float[]{0.0f, py0 / ((float) surfaceHeight), 1.0f, py1 / ((float) surfaceHeight), 0.0f, py2 / ((float) surfaceHeight), 1.0f, py3 / ((float) surfaceHeight)});
        this.mBlendRender.setTexCoorBuffer(textureBuffer);

        this.mBlendRender.drawTexture(data.nTextureId, null, 0, this.mTrimTextureId, comPositionWidth, comPositionHeight);

        // The clone keeps the source's other settings but now describes the cropped bitmap
        // texture.
        mainRenderData.nTextureId = this.mTrimTextureId;
        mainRenderData.mTextureWdith = comPositionWidth;
        mainRenderData.mTextureHeight = comPositionHeight;
        mainRenderData.eTextureType = TextureType.Bitmap;

        if (Logger.getIsDebug()) {
            Log.d(TAG, "getTrimTexture comPositionWidth = " + comPositionWidth + ", comPositionHeight = " + comPositionHeight + ", surfaceWidth = " + surfaceWidth + ", surfaceHeight = " + surfaceHeight);
        }
        return mainRenderData;
    }

}
