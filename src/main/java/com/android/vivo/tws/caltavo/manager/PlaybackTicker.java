/*
 * A self-rescheduling poll step that keeps a video decoder inside the current clip's frame window.
 * Each run takes the retryCount of the decoder it was built with as the current position, logged
 * as currentPosition. On the first tick it starts playback and seeks to startFrames. On later
 * ticks it waits while a seek is pending and, on reaching endFrames, applies the clip's end
 * action: pause, loop back, or hand off through onNext. It reads and writes isStarted, isSeeking
 * and isPositionInitialized on the controller. It reposts itself on the controller's handler after
 * pollIntervalMs on every path except the thrown one, so one post keeps it ticking.
 */
package com.android.vivo.tws.caltavo.manager;

import androidx.preference.LogJoiner;

import app.compat.SWDecoder;
import errors.WrappedException;

import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean;

import logutil.TwsLogUtils;

import toolbar.MessageBuilder;

public final class PlaybackTicker implements Runnable {
    public final SwPairVideoPlayerController controller;
    /**
     * Used only for its retryCount, which every check below compares against the clip's frame
     * bounds as the playback position.
     */
    public final SWDecoder decoder;

    public PlaybackTicker(SwPairVideoPlayerController swPairVideoPlayerController, SWDecoder sWDecoder) {
        this.controller = swPairVideoPlayerController;
        this.decoder = sWDecoder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SwPairVideoPlayerController swPairVideoPlayerController = this.controller;
        FeaturesVideoContentBean featuresVideoContentBean = swPairVideoPlayerController.currentVideoBean;
        // With no current clip all checks are skipped, but the repost at the end still runs, so
        // polling goes on until a clip is set.
        if (featuresVideoContentBean != null) {
            int i = this.decoder.retryCount;
            LogJoiner.w(MessageBuilder.build(i, "playAction: currentPosition=", ", startFrames=").append(featuresVideoContentBean.getStartFrames())
                    .append(", endFrames=").append(featuresVideoContentBean.getEndFrames()).append(", isStarted=").append(swPairVideoPlayerController.isStarted)
                    .append(", isPositionInitialized=").append(swPairVideoPlayerController.isPositionInitialized).append(", isSeeking="), swPairVideoPlayerController.isSeeking,
                    "TwsSWPairVideoPlayerController");
            // While a seek is pending, a position of 0 or less counts as not yet landed, and the
            // tick skips every range check. Any positive position ends the seek.
            if (swPairVideoPlayerController.isSeeking) {
                if (i <= 0) {
                    // The return skips the repost at the end, so this path has to reschedule
                    // itself.
                    swPairVideoPlayerController.handler.postDelayed(this, swPairVideoPlayerController.pollIntervalMs);
                    return;
                } else {
                    swPairVideoPlayerController.isSeeking = false;
                    LogJoiner.h(i, "playAction: seek completed, currentPosition=", "TwsSWPairVideoPlayerController");
                }
            }
            // First tick for this clip. A startFrames of 0 needs no seek, so isSeeking stays false
            // and the next tick goes straight to the range checks.
            if (!swPairVideoPlayerController.isPositionInitialized) {
                int startFrames = featuresVideoContentBean.getStartFrames();
                TwsLogUtils.logInfo("SWVideoPlayerController", "startFromPosition: " + startFrames + " ms");
                if (!swPairVideoPlayerController.isStarted) {
                    swPairVideoPlayerController.start();
                }
                if (startFrames > 0) {
                    swPairVideoPlayerController.decoder.seekTo(startFrames);
                }
                swPairVideoPlayerController.isPositionInitialized = true;
                // Set after seekTo so the following ticks wait at the pending-seek check until the
                // decoder reports a positive position.
                if (featuresVideoContentBean.getStartFrames() > 0) {
                    swPairVideoPlayerController.isSeeking = true;
                }
            } else if (i >= featuresVideoContentBean.getEndFrames()) {
                FeaturesBootContentBean.OptionType endAction = featuresVideoContentBean.getEndAction();
                // A missing end action is handled the same as NEXT.
                if (endAction == null) {
                    TwsLogUtils.logWarning("TwsSWPairVideoPlayerController", "playAction: endAction is null, treating as NEXT");
                    swPairVideoPlayerController.listener3.onNext();
                } else {
                    switch (endAction) {
                        case STOP:
                            TwsLogUtils.logInfo("TwsSWPairVideoPlayerController", "playAction: reached endFrames, STOP");
                            LogJoiner.q(new StringBuilder("pausePlay: isStarted="), swPairVideoPlayerController.isStarted, "SWVideoPlayerController");
                            // Later ticks still sit at endFrames and come back here; the isStarted
                            // check keeps them from pausing the decoder again.
                            if (swPairVideoPlayerController.isStarted) {
                                swPairVideoPlayerController.decoder.pause();
                                swPairVideoPlayerController.isStarted = false;
                            }
                            break;
                        case CYCLE:
                            TwsLogUtils.logInfo("TwsSWPairVideoPlayerController", "playAction: reached endFrames, CYCLE to startFrames");
                            // Marked before seeking back so the next ticks wait for the decoder to
                            // land near startFrames instead of seeing the old end position again.
                            swPairVideoPlayerController.isSeeking = true;
                            swPairVideoPlayerController.seekAndPlay(featuresVideoContentBean.getStartFrames());
                            break;
                        case NEXT:
                            TwsLogUtils.logInfo("TwsSWPairVideoPlayerController", "playAction: reached endFrames, NEXT");
                            swPairVideoPlayerController.listener3.onNext();
                            break;
                        // Only logged, so the ticker stays at the end and logs this again on each
                        // tick.
                        case JUMP:
                        case LOAD:
                            TwsLogUtils.logWarning("TwsSWPairVideoPlayerController", "playAction: endAction=" + featuresVideoContentBean.getEndAction() + " should not trigger automatically");
                            break;
                        // Any other OptionType value throws, which also skips the repost at the
                        // end.
                        default:
                            throw new WrappedException();
                    }
                }
            } else if (i < featuresVideoContentBean.getStartFrames()) {
                swPairVideoPlayerController.isSeeking = true;
                swPairVideoPlayerController.seekAndPlay(featuresVideoContentBean.getStartFrames());
            } else if (!swPairVideoPlayerController.isStarted) {
                swPairVideoPlayerController.isSeeking = true;
                LogJoiner.q(new StringBuilder("resumePlay: isStarted="), swPairVideoPlayerController.isStarted, "SWVideoPlayerController");
                if (!swPairVideoPlayerController.isStarted) {
                    swPairVideoPlayerController.decoder.resume();
                    swPairVideoPlayerController.isStarted = true;
                }
            }
        }
        // Reached by every path except the early return and the throw, and schedules the next
        // tick.
        SwPairVideoPlayerController swPairVideoPlayerController2 = this.controller;
        swPairVideoPlayerController2.handler.postDelayed(this, swPairVideoPlayerController2.pollIntervalMs);
    }
}
