/*
 * Feeds a camera from a base frame port plus optional depth, segment and skin ports, pairing each
 * base frame with movie metadata to build per-frame camera request parameters. Request and read
 * messages run processData, which locks all input ports and calls onProcessInputData until it
 * fails or the camera stops accepting data. Queue-buffer messages release consumed frames, and
 * flush messages rewind and resync. mPeekDataId is the shared index of the next unprocessed item
 * in every input port: raised per queued frame, lowered as frames are released, zeroed on flush.
 * The base port must be connected before setup, which reads mBasicMeta and mClipSegment that only
 * the base connect sets.
 */
package com.vivo.videoeditorsdk.element.processor.movie;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;

import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.camera.Camera;
import com.vivo.videoeditorsdk.camera.CameraRequestKey;
import com.vivo.videoeditorsdk.element.processor.BaseInputProcessor;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.stream.movie.MovieMetaExtractor;
import com.vivo.videoeditorsdk.stream.movie.MovieNewFeature;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extends BaseInputProcessor, which supplies mName, removeMessage and the base release and message
 * handling used below.
 */
public class MovieInputProcessor extends BaseInputProcessor {
    private Element owner;
    /**
     * Upper bound on a fade window, in the same units as frame timestamps; onProcessInputData
     * takes the smaller of half the edit segment length and this. A segment from 1000000 to
     * 1400000 has half-length 200000, below 333330, so it fades over 200000; a segment twice as
     * long is capped at 333330.
     */
    static final long mEffectTransformDuration = 333330;

    /**
     * Every connected port, added once; its size is the target that mSeekPortCount must reach
     * before processData runs.
     */
    protected final ArrayList<DataPort> mInPorts = new ArrayList<>();
    private Camera mCamera;
    private DataPort mOutPort;
    private DataPort mBasePort;
    private DataPort mDepthPort;
    private DataPort mSegPort;
    private DataPort mSkinPort;
    /**
     * Counts flush notifications from the input ports. setup sets it to the port count; a 4110
     * flush restarts it at 1 when it equals the port count and increments it otherwise. With three
     * ports, the first flush drops it to 1 and blocks processing, and the third brings it back to
     * 3, so processing waits until every port has flushed.
     */
    private int mSeekPortCount;
    private DataBlockList mDirectionList;
    private MovieManager mMovieManager;
    private MovieMeta.ClipSegment mClipSegment;
    private KVSet mDataConfig;
    private MovieMeta mBasicMeta;
    /**
     * Timestamp tolerance from the movie manager, used both for aligning port heads and for
     * matching metadata frames to base frames.
     */
    private long mTimeRedundancy;
    /**
     * Cursor over the basic stream's metadata frames; onProcessInputData seeks it on
     * discontinuities and moves it with next after reading a frame's objects, and a 4149 flush
     * steps it back with previous.
     */
    private DataBlockList.NavigateCursor mFrameNavigator;
    /**
     * Assigned only when the program version is 2; startSync adds it to segment and skin
     * timestamps when positive, or its magnitude to base and depth timestamps when negative.
     */
    private long mTimeOffset;
    /**
     * Index of the next unprocessed item, used for the same position in every input port, so the
     * ports must stay index-aligned.
     */
    private int mPeekDataId;
    private boolean mDumpInput;
    /**
     * True after setup and after a 4110 flush; startSync clears it once the port heads line up.
     */
    private boolean mNeedSyncInput;
    /**
     * Set when any input port delivers an EOS item; cleared by flushes and by
     * stopStopTrackingMode, and reported to the output processor each time it changes.
     */
    private boolean mInputEos;
    private long mEosTimestamp;

    /**
     * Focus object code last sent to the camera; a matched object with a different code makes the
     * frame request a session reset.
     */
    private long mFocusObjectCode = MovieMeta.INVALID_OBJECT_CODE;
    /**
     * Base frame size, read once from the first base frame's config by updateWHInfo.
     */
    private int mBaseWidth;
    private int mBaseHeight;
    /**
     * Size of camera output 0, read in setup; used to clamp the synthetic focus box for portrait
     * versions 3 and 4 and as the focus target passed to feedMetaBuffer3.
     */
    private int mOutputWidth;
    private int mOutputHeight;
    private Size mOutputSize;
    private long mRequestDataId = 0;
    private long mValidDataId = 0;
    /**
     * Shape last applied; when clip data changes to a different shape, the session is reset and
     * this is updated.
     */
    private int mEffectStyle = 0;

    private MovieOutputProcessor mOutputProcessor;
    private MovieMeta.DirectionSegment mDirectionSegment;
    private MovieMeta.EditSegment mEditSegment;
    /**
     * While true, the current edit segment is held fixed, queueBuffer releases only base frames,
     * and a queue-buffer from any sender other than owner cancels tracking.
     */
    private boolean mTrackingMode;
    private long mTrackingStartTime;
    private long mTrackingEndTime;
    /**
     * Peek index at the moment tracking started; stopStopTrackingMode restores mPeekDataId to it
     * so frames from that point are processed again.
     */
    private int mTrackingStartPeekId;
    private int mTrackingCount;

    private MediaData mBaseData = null;
    private MediaData mDepthData = null;

    /**
     * Last focus center sent, in scaled coordinates; -1 after setup and Integer.MIN_VALUE after a
     * flush of a tracking edit, so the next focus point counts as changed.
     */
    private int mFocusX;
    private int mFocusY;

    /**
     * Rotation and size of camera output 2, read in setup when that config exists.
     */
    private int mSegRotate;
    private int mSegWidth;
    private int mSegHeight;

    /**
     * Fade window of the current edit segment, computed when the segment changes: blur ramps up
     * until mFadeInEndTime and ramps down from mFadeOutStartTime for mFadeDuration.
     */
    private long mFadeInEndTime;
    private long mFadeOutStartTime;
    private long mFadeDuration;
    private boolean mFirstSegment = false;
    private boolean mLastSegment = false;

    /**
     * True while a blur level below the clip blur has been sent, so the full level is restored
     * once the timestamp leaves both fade windows.
     */
    private boolean mEffectFading = false;

    /**
     * Created only when the movie portrait version is at least 3; supplies the metadata frames
     * read by extractVideoFrame.
     */
    private MovieMetaExtractor mMovieMetaExtractor;

    /**
     * Copied from each queue-buffer message; while nonzero, queueBuffer releases nothing. Message
     * 4116 resets it to 0.
     */
    private int mRefreshType;

    private boolean mFindNext;

    /**
     * Scale from base-frame coordinates to the coordinates the camera parameters use, read from
     * the first base frame's config and defaulting to 1.
     */
    private float mWidthScaleFactor = 1.0f;
    private float mHeightScaleFactor = 1.0f;
    private int mBaseFormat = 0;
    private int mDepthFormat = 0;
    private int mSegFormat = 0;

    /**
     * Tracks the queue-repeat handshake: set false on input EOS and on a 4149 flush, set true
     * after processData queues repeat data directly. While the factory is paused with no writable
     * output slot, processing only proceeds when this is false, and loopQueueRepeat resubmits only
     * while it is true.
     */
    private boolean mRefreshQueueRepeated = true;
    /**
     * Set by a 4149 flush and consumed by the next portrait version 5 or 6 frame, which then asks
     * the camera to change its effect if the factory is paused.
     */
    private boolean mRefreshOutput = false;
    /**
     * False until the first frame is queued with portrait version 5 or 6; afterwards a
     * non-continuous base frame asks the camera to change its effect.
     */
    private boolean mFirstProcess = false;

    /**
     * Keeps its own reference to owner for posting messages and async commands.
     */
    public MovieInputProcessor(String name, Element owner) {
        super(name, owner);
        this.owner = owner;
    }

    /**
     * Registers an input port by the track type stored under key 83 of its nested io config; a
     * repeated call with the same port returns 0 without change. Type 0 makes it the base port and
     * loads the movie manager, basic metadata, direction list, frame cursor, clip segment and time
     * tolerance from the config; types 1 to 3 set the depth, segment and skin ports. A port of any
     * other type is still counted in mInPorts.
     */
    @Override
    public int connect(KVSet args) {
        DataPort port = args.get(4, null);
        if (mInPorts.contains(port)) {
            return 0;
        }

        KVSet config = port.config();
        KVSet portCfg = (KVSet) config.get(VE.paramIo(1, 6));
        int trackType = portCfg.get(83, 0);

        Logger.i(mName, " connect port : " + trackType);
        if (trackType == 0) {
            mBasePort = port;
            mBaseFormat = (Integer) config.get(22);
            Logger.i(mName, "mBaseFormat " + mBaseFormat);
            mMovieManager = (MovieManager) portCfg.get(84);
            mBasicMeta = mMovieManager.getBasicStream();
            mDirectionList = mBasicMeta.getDirectionList();
            mFrameNavigator = mBasicMeta.getFrameList().createCursor();
            mClipSegment = mMovieManager.getClipSegment();
            mTimeRedundancy = mMovieManager.getRedundancy();

            // The metadata extractor exists only for portrait version 3 and later;
            // extractVideoFrame returns null without it.
            if (mMovieManager.getMoviePortraitVersion() >= 3) {
                mMovieMetaExtractor = new MovieMetaExtractor(mMovieManager.getBasicMediaFile(), mMovieManager);
            }

        } else if (trackType == 1) {//depth
            mDepthPort = port;
            mDepthFormat = (Integer) config.get(22);
        } else if (trackType == 2) {//segment
            mSegPort = port;
        } else if (trackType == 3) {//skin
            mSkinPort = port;
        }
        mInPorts.add(port);
        return 0;
    }

    @Override
    public int onMessageReceived(Message pMsg) {
        final int msg = pMsg.what();
        KVSet content = pMsg.peekContent();
        Element sender = pMsg.sender();
        int ret = 0;

        switch (msg) {
            // Both message codes run the same processing; the log names them MSG_REQUEST_DATA and
            // MSG_READE_DATA. The result of processData is not passed on, so this case returns 0.
            case 4133:
            case 4115:
                processData(msg);

                break;
            case 4160:
                loopQueueRepeat();
                break;
            case 4137:
                queueBuffer(content, sender);
                break;
            case 4110:
            case 4149:
                flushData(msg, sender);
                break;
            // Tracking result carrying the end time under 509 and the tracked frame count under
            // 510. A count of 0 ends tracking as a cancelled failure, otherwise as a finish; when
            // the segment under 515 is null, stopStopTrackingMode does nothing beyond the two
            // fields stored here.
            case 105:
                mTrackingEndTime = (Long) content.get(509);
                mTrackingCount = (Integer) content.get(510);
                stopStopTrackingMode(mTrackingCount == 0 ? "fail" : "finish", mTrackingCount == 0,
                        content.get(515, null));
                break;
            // Clears the refresh type so later queue-buffer messages release frames again.
            case 4116:
                mRefreshType = 0;
                break;
            default:
                return super.onMessageReceived(pMsg);
        }
        return ret;
    }

    /**
     * Resets the queue-repeat and first-process flags so a later session starts from their initial
     * state, then frees the camera's processor resources and the extractor before the base
     * release.
     */
    @Override
    public int release() {
        mFirstProcess = false;
        mRefreshQueueRepeated = true;
        if (mCamera != null) {
            mCamera.releaseCameraProcessorResources();
        }

        if (mMovieMetaExtractor != null) {
            mMovieMetaExtractor.release();
        }
        return super.release();
    }

    /**
     * Resets per-session state and reads the camera, output port and output processor from config
     * keys 500, 501 and 519.
     */
    @Override
    public int setup(KVSet config) {
        mFocusX = -1;
        mFocusY = -1;
        mPeekDataId = 0;
        mNeedSyncInput = true;
        mDumpInput = false;
        mEffectFading = false;
        mRefreshType = 0;
        mFirstProcess = false;
        // Initial capacity only; the list grows to four items when depth, segment and skin frames
        // are all present.
        mDataList = new ArrayList<>(3);
        mCamera = (Camera) config.get(500);
        mOutPort = (DataPort) config.get(501);
        mOutputProcessor = (MovieOutputProcessor) config.get(519);
        // Starting at the port count means processing is not held back until the first flush.
        mSeekPortCount = mInPorts.size();

        // For other program versions mTimeOffset keeps its previous value, 0 on a new instance.
        if (mBasicMeta.getProgramVersion() == 2) {
            mTimeOffset = mBasicMeta.getTimeBaseOffset();
            Logger.d(mName, "mTimeOffset " + mTimeOffset);
        }
        mEffectStyle = mClipSegment.getShape();
        KVSet outputConfig = mCamera.getOutputConfig(0);
        mOutputWidth = (Integer)outputConfig.get(8);
        mOutputHeight = (Integer)outputConfig.get(9);
        mOutputSize = new Size(mOutputWidth, mOutputHeight);

        // Output 2 is optional; without it the segment fields keep their previous values.
        KVSet depthConfig = mCamera.getOutputConfig(2);
        if (depthConfig != null) {
            mSegRotate = depthConfig.get(30, 0);
            mSegWidth = depthConfig.get(8, 0);
            mSegHeight = depthConfig.get(9, 0);
            Logger.d(mName, "mSegRotate " + mSegRotate + " mSegWidth " + mSegWidth +
                    " mSegHeight " + mSegHeight);
        }
        return 0;
    }

    /**
     * Runs processing when all gates pass: base and output ports exist; the layout is full beauty,
     * portrait version 5 or later, or has depth plus segment or skin ports; every port has
     * reported its flush; input is not at EOS; the camera accepts data; and, with queue repeat
     * enabled, the factory is not paused, or no repeat is queued yet, or the output port has a
     * writable slot. Returns -7 when gated, the last onProcessInputData result otherwise, and 0
     * without a camera.
     */
    private int processData(int what) {
        int ret = 0;
        if (mCamera != null) {
            Logger.d(mName, "receive message:" +
                    (what == 4133 ?
                            "MSG_REQUEST_DATA" : "MSG_READE_DATA"));
            if (mBasePort != null && mOutPort != null && (mBasicMeta.isFullBeauty() || mBasicMeta.getMoviePortraitVersion() >= 5 || (mDepthPort != null && (mSegPort != null || mSkinPort != null)))
                    && mSeekPortCount >= mInPorts.size() && !mInputEos && mCamera.writeAble()
                    && (!mCamera.enableQueueRepeat() ||
                                    Camera.getVideoFactoryState() != VE.VideoFactoryState.PAUSE ||
                                    !mRefreshQueueRepeated || mOutPort.writableCount() != 0)) {
                // All input ports stay locked for the whole loop and are unlocked even when an
                // exception ends it, since the exception is caught and only logged.
                lockInput();
                try {
                    // Each 0 result advances the shared peek index to the next frame; any nonzero
                    // result, such as -7 for missing input or no effect, ends the loop.
                    while (!mCamera.isClosed()) {
                        ret = onProcessInputData();
                        if (ret == 0) {
                            mPeekDataId++;
                        }
                        if (ret != 0 || !mCamera.writeAble()) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.w(mName, "onProcessInputData exception : " + e.getMessage());
                    if (Logger.getIsDebug()) {
                        e.printStackTrace();
                    }
                }
                unlockInput();
                return ret;
            }
            // Gated while paused with no writable output and a full camera, or at input EOS: queue
            // the repeat data once and mark it queued, after which the pause gate above keeps
            // processing stopped until the flag is cleared again.
            if (!mCamera.isClosed() && mCamera.enableQueueRepeat() && !mRefreshQueueRepeated
                    && ((Camera.getVideoFactoryState() == VE.VideoFactoryState.PAUSE &&
                            mOutPort.writableCount() == 0 && !mCamera.writeAble()) || mInputEos)) {
                Logger.i(mName, "queueRepeatDataDirect");
                mCamera.queueRepeatDataDirect();
                mRefreshQueueRepeated = true;
            }
            Logger.d(mName, "mBasePort " + mBasePort + "" +
                    "mDepthPort " +mDepthPort + " mSegPort " + mSegPort + " mSkinPort " + mSkinPort +
                            " mOutPort writableCount:" + (mOutPort != null ? mOutPort.writableCount() : -1) +
                            " mSeekPortCount " + mSeekPortCount + " mInPorts size " + mInPorts.size()  +
                            " mInputEos " + mInputEos + " mCamera writeAble " + mCamera.writeAble() +
                            " State " + Camera.getVideoFactoryState());
            return -7;
        }

        return ret;
    }

    /**
     * Resubmits the repeat data only after processData has queued it once, and only while input is
     * not at EOS and the camera is open. Returns 0 in every case.
     */
    private int loopQueueRepeat() {
        int ret = 0;
        if (mRefreshQueueRepeated && (!mInputEos && !mCamera.isClosed())) {
            mCamera.queueRepeatDataDirect();
        }

        return ret;
    }

    /**
     * Aligns the heads of the input ports before the first frame after setup or a 4110 flush. Base
     * items are peeked by a local index that skips locked ones; the other ports are peeked at
     * their head. Returns false when any connected port has no item yet, and true when an EOS item
     * is seen or the heads are accepted as aligned; otherwise it releases the earliest item from
     * its port and retries.
     */
    private boolean startSync() {
        MediaData baseData;
        MediaData depthData;
        MediaData segData;
        MediaData skinData;
        int basePeekId = 0;
        while (true) {
            Logger.d(mName, " startSync, basePeekId : " + basePeekId);
            baseData = mBasePort.peekData(basePeekId);
            depthData = mDepthPort == null ? null : mDepthPort.peekData();
            segData = mSegPort == null ? null : mSegPort.peekData();
            skinData = mSkinPort == null ? null : mSkinPort.peekData();

            if (baseData == null) {
                return false;
            }

            if (mDepthPort != null && (depthData == null)) {
                return false;
            }

            if (mSegPort != null && segData == null) {
                return false;
            }

            if (mSkinPort != null && skinData == null) {
                return false;
            }

            if (Logger.getIsDebug()) {
                Logger.d(mName, "startSync baseData.mTimestamp " + baseData.mTimestamp + " baseData.mContinue " +
                        baseData.mContinue + " depthData.mTimestamp " + (depthData == null ? null : depthData.mTimestamp) +
                        " segData.mTimestamp " + (segData == null ? null : segData.mTimestamp) +
                        " skinData.mTimestamp " + (skinData == null ? null : skinData.mTimestamp) +
                        " mTimeRedundancy " + mTimeRedundancy +
                        " mTimeOffset " + mTimeOffset);
            }

            // EOS on any port ends the sync and returns true without aligning; onProcessInputData
            // then handles the EOS through its own check.
            if (baseData.mEos || (depthData != null && depthData.mEos) ||
                    (segData != null && segData.mEos) || (skinData != null && skinData.mEos)) {
                break;
            } else if (baseData.mLocked) {
                baseData.mId = -1;
                basePeekId++;
            } else {
                long maxDepthOffset;
                long minDepthOffset;

                DataPort minDataPort;
                MediaData maxData;
                MediaData minData;
                // A negative mTimeOffset is added as its magnitude to base and depth timestamps, a
                // positive one to segment and skin timestamps. With mTimeOffset -20000, a base
                // item at 100000 compares as 120000 against a segment item at 120000.
                if (mTimeOffset > 0) {
                    maxDepthOffset = 0;
                } else {
                    maxDepthOffset = -mTimeOffset;
                }
                if (mTimeOffset > 0) {
                    minDepthOffset = 0;
                } else {
                    minDepthOffset = -mTimeOffset;
                }

                // Min and max start from base and depth, then widen with segment and skin, each
                // candidate carrying its own offset; minDataPort remembers which port holds the
                // earliest item.
                if (depthData == null) {
                    minData = baseData;
                    maxData = baseData;
                    minDataPort = mBasePort;

                } else if (baseData.mTimestamp < depthData.mTimestamp) {
                    minData = baseData;
                    maxData = depthData;
                    minDataPort = mBasePort;
                } else {
                    minData = depthData;
                    maxData = baseData;
                    minDataPort = mDepthPort;
                }

                if (segData != null) {
                    long segOffset = segData.mTimestamp + (mTimeOffset > 0 ? mTimeOffset : 0);

                    if (segOffset < (minData.mTimestamp + minDepthOffset)) {
                        minDepthOffset = mTimeOffset > 0 ? mTimeOffset : 0;
                        minData = segData;
                        minDataPort = mSegPort;
                    }

                    if ((maxData.mTimestamp + maxDepthOffset) < segOffset) {
                        maxDepthOffset = mTimeOffset > 0 ? mTimeOffset : 0;
                        maxData = segData;
                    }
                }

                if (skinData != null) {
                    long skinOffset = skinData.mTimestamp + (mTimeOffset > 0 ? mTimeOffset : 0);

                    if (skinOffset < (minData.mTimestamp + minDepthOffset)) {
                        minDepthOffset = mTimeOffset > 0 ? mTimeOffset : 0;
                        minData = skinData;
                        minDataPort = mSkinPort;
                    }

                    if (maxData.mTimestamp + maxDepthOffset < skinOffset) {
                        maxDepthOffset = mTimeOffset > 0 ? mTimeOffset : 0;
                        maxData = skinData;
                    }
                }

                // Aligned when the earliest timestamp is non-negative and VE.inTimeRange accepts
                // the latest and earliest adjusted times with the tolerance. Marking the base
                // frame non-continuous makes onProcessInputData reseek the metadata cursor to it.
                if (minData.mTimestamp >= 0 &&
                        VE.inTimeRange(maxData.mTimestamp + maxDepthOffset, minData.mTimestamp + minDepthOffset,
                                mTimeRedundancy)) {
                    mNeedSyncInput = false;
                    baseData.mContinue = false;
                    break;
                } else {
                    Logger.w(mName, "startSync data invalid:" + maxData.mTimestamp + " vs "
                            + minData.mTimestamp + " minDataOffset " + minDepthOffset
                                    + " maxDataOffset " + maxDepthOffset);
                    // Dropping the earliest item lets the next pass compare that port's following
                    // item; if VE.inTimeRange rejects a base item at 100000 against depth at
                    // 130000, the base item is released and the loop retries.
                    minDataPort.releaseData(minData);
                }
            }
        }

        return true;
    }

    /**
     * Locks base first and then depth, segment and skin; unlockInput releases them in reverse
     * order.
     */
    private void lockInput() {
        mBasePort.lock();

        if (mDepthPort != null) {
            mDepthPort.lock();
        }

        if (mSegPort != null) {
            mSegPort.lock();
        }

        if (mSkinPort != null) {
            mSkinPort.lock();
        }
    }

    private void unlockInput() {
        if (mSkinPort != null) {
            mSkinPort.unlock();
        }

        if (mSegPort != null) {
            mSegPort.unlock();
        }

        if (mDepthPort != null) {
            mDepthPort.unlock();
        }

        mBasePort.unlock();
    }

    /**
     * Processes the item at mPeekDataId on every port: syncs the ports if needed, handles EOS,
     * sets request parameters from the direction segment, edit segment, metadata frame and clip
     * settings, and queues the grouped frames to the camera. Returns the camera's queue result
     * when frames were queued, and -7 for missing input, EOS, a missing direction segment, or a
     * frame that was posted to the owner or dropped. Runs with all input ports locked by
     * processData.
     */
    private int onProcessInputData() {
        int ret = -7;
        // Only layouts that are not full beauty and below portrait version 5 need timestamp
        // alignment across ports.
        if (!mBasicMeta.isFullBeauty() && mBasicMeta.getMoviePortraitVersion() < 5 && mNeedSyncInput) {
            boolean startSync = startSync();
            if (!startSync) {
                return -7;
            }
        }

        long t0 = System.currentTimeMillis();

        // Peeking the same index on every port relies on queueBuffer releasing the ports in step.
        MediaData baseData = mBasePort.peekData(mPeekDataId);
        updateWHInfo(baseData);
        MediaData depthData = mDepthPort == null ? null : mDepthPort.peekData(mPeekDataId);
        MediaData segData = mSegPort == null ? null : mSegPort.peekData(mPeekDataId);
        MediaData skinData = mSkinPort == null ? null : mSkinPort.peekData(mPeekDataId);

        // A missing item on any connected port returns -7 without advancing mPeekDataId, so
        // processing resumes at this index later.
        if (baseData == null || (mDepthPort != null && depthData == null) ||
                (mSegPort != null && segData == null) || (mSkinPort != null && skinData == null)) {
            return ret;
        }

        baseData.mOriginPts = baseData.mTimestamp;

        if (Logger.getIsDebug()) {
            Logger.d(mName, "onProcessInputData baseData.mTimestamp " + baseData.mTimestamp + " baseData.mContinue " +
                    baseData.mContinue + " depthData.mTimestamp " + (depthData == null ? null : depthData.mTimestamp) +
                    " segData.mTimestamp " + (segData == null ? null : segData.mTimestamp) +
                    " skinData.mTimestamp " + (skinData == null ? null : skinData.mTimestamp));
        }

        // EOS on any port: record the base timestamp, tell the output processor, and send EOS
        // downstream now only if the camera holds no queued data. Clearing mRefreshQueueRepeated
        // and posting a 4133 request lets processData, now gated by mInputEos, queue the repeat
        // data once.
        if (baseData.mEos || (depthData != null && depthData.mEos) ||
                (segData != null && segData.mEos) || (skinData != null && skinData.mEos)) {
            mInputEos = true;
            mEosTimestamp = baseData.mTimestamp;
            updateEosInfoToOutput();
            Logger.i(mName, "baseData.mEos " + baseData.mEos + " mEosTimestamp " + mEosTimestamp +
                    " depthData.mEos " + (depthData == null ? null : depthData.mEos));
            if (mCamera.isEmpty()) {
                mOutPort.sendEOS(mEosTimestamp);
            }

            mRefreshQueueRepeated = false;
            if (!mCamera.isClosed() && mCamera.enableQueueRepeat()) {
                Message msg = new Message(4133);
                msg.setSender(owner);
                msg.enableFlag(4);
                owner.asyncCommand(msg);
            }
            return ret;
        }

        // The direction segment at time 0 supplies the default facing and rotation; a later
        // segment replaces them only in the bokeh path below.
        MovieMeta.DirectionSegment directionSegment =
                (MovieMeta.DirectionSegment)mDirectionList.get(0L);
        if (directionSegment == null) {
            Logger.e(mName, "directionSegment is null. return Noop");
            return -7;
        }

        byte cameraType = directionSegment.getCameraType();
        short rotateDegree;
        rotateDegree = directionSegment.getRotateDegree();
        // These request values are set on every frame and may be overwritten below for the same
        // request.
        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_PORTRAIT_TYPE, mBasicMeta.getPortraitPriorityType());
        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_BLUR_LEVEL, (int) mClipSegment.getBlur());
        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_CAMERA_FACING, (int) cameraType);
        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_ROTATION, (int) rotateDegree);

        long timeStamp = baseData.mTimestamp;
        boolean resetSession = false;


        MovieMeta.DirectionSegment curDirectionSegment = mDirectionSegment;

        // After a sync, which clears mContinue, or with a new camera, both the metadata cursor and
        // the extractor are repositioned at this timestamp.
        if (!baseData.mContinue || mCamera.isJustCreated()) {
            if (Logger.getIsDebug()) {
                Logger.d(mName, "mFrameNavigator.seekTo " + timeStamp + " mTimeOffset " +
                        mTimeOffset + " baseData.mTimestamp " + baseData.mTimestamp +
                        " isJustCreated " + mCamera.isJustCreated());
            }
            mFrameNavigator.seekTo(timeStamp, mTimeRedundancy, 3);
            if (mMovieMetaExtractor != null) {
                mMovieMetaExtractor.seekTo(timeStamp, mTimeRedundancy);
            }
            mFindNext = false;
        }
        Logger.d(mName, mBasicMeta.isFullBeauty() + " bokehEnabled " + mClipSegment.bokehEnabled() + " mEditSegment " + mEditSegment + " mTrackingMode " + mTrackingMode);
        MovieMeta.VideoFrame frame = (MovieMeta.VideoFrame) mFrameNavigator.get();
        // If the cursor's frame is more than the tolerance behind the base frame, move forward:
        // with tolerance 10000, a frame at 100000 and a base frame at 120000 give 110000 < 120000,
        // so findNext runs.
        if (frame == null || (frame.getTimeStamp() + mTimeRedundancy < timeStamp)) {
            Logger.i(mName, "getTimeStamp " + (frame == null ? null : frame.getTimeStamp()) + " mTimeRedundancy " + mTimeRedundancy + " timeStamp " + timeStamp);
            mFrameNavigator.findNext(timeStamp, mTimeRedundancy, 3);
        }

        frame = (MovieMeta.VideoFrame) mFrameNavigator.get();
        if(mClipSegment.bokehEnabled()) {
            if (!mTrackingMode) {
                // The edit segment lookup runs under the edit segment list's monitor; in tracking
                // mode the current segment is kept as is.
                synchronized (mMovieManager.getEditSegmentList()) {
                    MovieMeta.EditSegment editSegment = mEditSegment;
                    mEditSegment= mMovieManager.getEditSegment(timeStamp);
                    Logger.i(mName, "change edit segment:" + mEditSegment + " timeStamp " + timeStamp);

                    // Entering a new non-null segment recomputes the fade window. With start
                    // 1000000 and focus-lost time 1400000, mFadeDuration is 200000, fade-in ends
                    // at 1200000 and fade-out starts at 1200000. First and last segments are noted
                    // so their outer edges do not fade.
                    if (mEditSegment != editSegment && mEditSegment != null) {
                        long startTime = mEditSegment.getStartTime();
                        long endTime = mMovieManager.getSegmentFocusLostTime(
                                mEditSegment);
                        mFadeDuration = Math.min((endTime - startTime) / 2, mEffectTransformDuration);
                        mFadeInEndTime = startTime + mFadeDuration;
                        mFadeOutStartTime = endTime - mFadeDuration;
                        mFirstSegment = mMovieManager.isFirstEditSegment(mEditSegment);
                        mLastSegment = mMovieManager.isLastEditSegment(mEditSegment);

                        if (Logger.getIsDebug()) {
                            Logger.d(mName, "startTime " + startTime + " endTime " + endTime + " mFadeDuration "
                                    + mFadeDuration + " mFadeInEndTime " + mFadeInEndTime + " mFadeOutStartTime "
                                    + mFadeOutStartTime + " mFirstSegment " + mFirstSegment + " mLastSegment " + mLastSegment);
                        }

                        int flag = mEditSegment.getStatus();
                        // A segment with tracking requested writes its current status back under
                        // key 32799, records the base port head's timestamp and the current peek
                        // index as the tracking start, and notifies the output processor.
                        if (mEditSegment.isWitTacking()) {
                            mEditSegment.set(32799, flag);
                            mTrackingStartTime = mBasePort.peekData().mTimestamp;
                            mTrackingEndTime = timeStamp;
                            mTrackingStartPeekId = mPeekDataId;
                            mTrackingMode = true;
                            mTrackingCount = 0;
                            updateTrackParamToOutput();
                            Logger.i(mName, "start tracking from:" + timeStamp);
                        }
                    }
                }
                // The direction segment is looked up again only once the timestamp reaches the end
                // of the one last applied.
                if (curDirectionSegment == null || timeStamp >= curDirectionSegment.getEndTime()) {
                    curDirectionSegment = (MovieMeta.DirectionSegment) mDirectionList.get(timeStamp);
                }
            }
        } else {
            // Without bokeh the edit segment is dropped, so this frame takes the no-effect path
            // below.
            mEditSegment = null;
            mFocusObjectCode = MovieMeta.INVALID_OBJECT_CODE;
        }

        // Portrait version 5 sends LUT programs only while the camera is newly created; later
        // frames set both LUT keys to null.
        if (mBasicMeta.getMoviePortraitVersion() == 5) {
            if (mCamera.isJustCreated()) {
                byte[] movieLutProgram = mClipSegment.get(32996, null);
                byte[] backgroundLutProgram = mClipSegment.get(32997, null);
                if (movieLutProgram != null) {
                    mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_PORTRAIT_FOREGROUND_LUT, movieLutProgram);
                }
                if (backgroundLutProgram != null) {
                    mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_PORTRAIT_BACKGROUND_LUT, backgroundLutProgram);
                }

            } else {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_PORTRAIT_FOREGROUND_LUT, null);
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_PORTRAIT_BACKGROUND_LUT, null);
            }
        } else if (isQcom4Beauty()) {
            byte[] movieLutProgram = mClipSegment.get(32996, null);
            byte[] backgroundLutProgram = mClipSegment.get(32997, null);
            if (movieLutProgram != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_PORTRAIT_FOREGROUND_LUT, movieLutProgram);
            }
            if (backgroundLutProgram != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_PORTRAIT_BACKGROUND_LUT, backgroundLutProgram);
            }
        }

        boolean processed = false;
        // The effect path needs an edit segment and a non-empty base frame.
        if (mEditSegment != null && baseData.mSize > 0) {
            if (mCamera != null) {
                int frameInfoLength = 0;
                long focusObjectCode = mEditSegment.getFocusObjectCode();
                Point focusPoint = mEditSegment.getFocusPoint();
                Point scaleFocusPoint = null;
                // The edit segment's focus point is scaled with the base scale factors.
                if (focusPoint != null) {
                    scaleFocusPoint = new Point((int)(focusPoint.x * mWidthScaleFactor), (int)(focusPoint.y * mHeightScaleFactor));
                }
                Logger.i(mName, "focusObjectCode " + focusObjectCode + " getFocusPoint " + focusPoint + " scaleFP " + scaleFocusPoint);
                int textRecognitionIndex = -1;
                int focusIndex = -1;
                int focusCount = 0;
                int[] focusParam = null;
                boolean matchObject = false;
                // true when a frame info with a focus target is sent to the camera
                boolean hasFocus = false;
                if (Logger.getIsDebug()) Logger.d(mName, "frame is " + frame);
                // Frame info layout: 12 header ints followed by 17 ints per object, with one extra
                // 17-int slot for a synthetic focus box. Object i fills indices 12+17i to 28+17i.
                // With two objects the array holds (2+1)*17+12 = 63 ints.
                if (frame != null) {
                    frame.getTimeStamp();
                    DataBlockList dataBlockList = frame.getDataBlockList(1024002);
                    focusCount = dataBlockList.size();
                    frameInfoLength += (focusCount + 1) * 17 + 12;
                    focusParam = new int[frameInfoLength];
                    int index = 0;
                    // Each object position is matched to a video object from the basic stream,
                    // else to the object widget's associated object, and its rectangle is scaled
                    // by the base factors.
                    for (int i = 0; i < focusCount; i++) {
                        MovieMeta.ObjectPosition objectPosition = (MovieMeta.ObjectPosition) dataBlockList.getByIndex(i);

                        MovieMeta.VideoObject videoObject = null;

                        if (mMovieManager.getBasicStream().getVideoObjectList() != null) {
                            videoObject = (MovieMeta.VideoObject) mMovieManager.getBasicStream().getVideoObjectList().get(objectPosition.getObjectCode());
                        }

                        if (Logger.getIsDebug()) {
                            Logger.d(mName, " objectPosition " + objectPosition + " objectPosition.obj code " + objectPosition.getObjectCode() + " videoObject " + videoObject);
                        }

                        if (videoObject == null && mMovieManager.getObjectWidget(objectPosition.getObjectCode()) != null) {
                            videoObject = (MovieMeta.VideoObject) mMovieManager.getObjectWidget(objectPosition.getObjectCode()).mAssociatedObject;
                        }

                        Rect focusRect = objectPosition.getObjectRect();
                        Rect scaleFocusRect = new Rect((int) (focusRect.left * mWidthScaleFactor), (int) (focusRect.top * mHeightScaleFactor), (int) (focusRect.right * mWidthScaleFactor), (int) (focusRect.bottom * mHeightScaleFactor));

                        if (Logger.getIsDebug()) {
                            Logger.d(mName, new StringBuilder("focusCount ").append(focusCount).append(" getObjectType ").append(videoObject != null ? (Object) videoObject.getObjectType() : "").append(" getObjectCode ").append(videoObject != null ? (Object) videoObject.getObjectCode() : "").append(" focusRect ").append(focusRect).append(" scaleFocusRect ").append(scaleFocusRect).toString());
                        }

                        // The last object flagged as a camera tracking object is remembered for
                        // the focus index choice below.
                        if (videoObject != null && videoObject.isCameraTrackingObject()) {
                            textRecognitionIndex = i;
                        }

                        // The object whose code equals the edit segment's focus code becomes the
                        // focus: its scaled center is stored and its index used as the focus
                        // index.
                        if (objectPosition.getObjectCode() == focusObjectCode) {
                            mFocusX = scaleFocusRect.centerX();
                            mFocusY = scaleFocusRect.centerY();
                            focusIndex = i;
                            matchObject = true;
                        }
                        index = i * 17;
                        // Without a resolved video object, both the id and type fields are taken
                        // from the edit segment's focus code.
                        focusParam[index + 12] = MovieMeta.getObjectId(videoObject != null ? videoObject.getObjectCode() : (int) focusObjectCode);
                        focusParam[index + 13] = videoObject != null ? (int) videoObject.getObjectType() : (int) focusObjectCode;
                        focusParam[index + 14] = 0;
                        focusParam[index + 15] = 0;
                        focusParam[index + 16] = 0;

                        focusParam[index + 17] = scaleFocusRect.left;
                        focusParam[index + 18] = scaleFocusRect.top;
                        focusParam[index + 19] = scaleFocusRect.right;
                        focusParam[index + 20] = scaleFocusRect.bottom;

                        focusParam[index + 21] = 0;
                        focusParam[index + 22] = 0;
                        focusParam[index + 23] = 0;
                        focusParam[index + 24] = 0;

                        focusParam[index + 25] = 0;
                        focusParam[index + 26] = 0;
                        focusParam[index + 27] = 0;
                        focusParam[index + 28] = 0;
                    }

                    // The metadata cursor moves on once the frame's objects are read.
                    mFrameNavigator.next();
                }

                Logger.i(mName, "focusObjectCode " + focusObjectCode + " matchObject " + matchObject);
                // A matched object with a new focus code requests a session reset and resets the
                // LOT state and portrait type.
                if (matchObject) {
                    if (mFocusObjectCode != focusObjectCode) {
                        resetSession = true;
                        Logger.i(mName, "focusObjectCode " + focusObjectCode + " mFocusObjectCode " + mFocusObjectCode);
                        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_LOT_STATE, 0);
                        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_PORTRAIT_TYPE, mBasicMeta.getPortraitPriorityType());
                    }
                    hasFocus = true;
                } else if (focusPoint != null) {
                    int width = mBaseWidth;
                    int height = mBaseHeight;
                    if (mMovieManager.getMoviePortraitVersion() == 3 || mMovieManager
                            .getMoviePortraitVersion() == 4) {
                        float widthFactor = (float)mOutputWidth / mBaseWidth;
                        float heightFactor = (float) mOutputHeight / mBaseHeight;
                        int hh = (int)(focusPoint.y * heightFactor);
                        int ww = (int)(focusPoint.x * widthFactor);
                        scaleFocusPoint = new Point(ww,hh);
                        width = mOutputWidth;
                        height = mOutputHeight;
                    }

                    // A point that differs from the last one sent requests a session reset; for a
                    // tracking edit, the scaled center of the tracked rectangle at this timestamp
                    // is written into focusPoint.
                    if (mFocusX != scaleFocusPoint.x || mFocusY != scaleFocusPoint.y) {
                        if (mEditSegment.isTackingEdit()) {
                            MovieMeta.TrackingInfo trackingInfo = mEditSegment.getTrackInfo(timeStamp, mMovieManager.getRedundancy(), 1);
                            if (trackingInfo != null) {
                                Rect focusRect = trackingInfo.getObjectRect();
                                Rect scaleFocusRect = new Rect((int)(focusRect.left * mWidthScaleFactor),
                                        (int)(focusRect.top * mHeightScaleFactor),
                                        (int)(focusRect.right * mWidthScaleFactor),
                                        (int)(focusRect.bottom * mHeightScaleFactor));
                                focusPoint.x = scaleFocusRect.centerX();
                                focusPoint.y = scaleFocusRect.centerY();
                            }
                        }
                        resetSession = true;
                    }

                    // Without a metadata frame the array is sized for the appended box alone:
                    // 1*17+12 = 29 ints.
                    if (focusParam == null) {
                        frameInfoLength = (focusCount + 1) * 17 + 12;
                        focusParam = new int[frameInfoLength];
                    }
                    int index = focusCount * 17;
                    focusParam[index + 12] = (int) focusObjectCode;
                    focusParam[index + 13] = (int) focusObjectCode;
                    focusParam[index + 14] = 0;
                    focusParam[index + 15] = 0;
                    focusParam[index + 16] = 0;
                    focusParam[index + 17] = scaleFocusPoint.x < 50 ? 0 : scaleFocusPoint.x - 50;
                    focusParam[index + 18] = scaleFocusPoint.y < 50 ? 0 : scaleFocusPoint.y - 50;
                    focusParam[index + 19] = scaleFocusPoint.x <= (width - 50) ? scaleFocusPoint.x + 50 : width;
                    focusParam[index + 20] = scaleFocusPoint.y > (height - 50) ? height : scaleFocusPoint.y + 50;
                    focusParam[index + 21] = 0;
                    focusParam[index + 22] = 0;
                    focusParam[index + 23] = 0;
                    focusParam[index + 24] = 0;

                    mFocusX = scaleFocusPoint.x;
                    mFocusY = scaleFocusPoint.y;

                    // For focus code 2147483646, when a camera tracking object was seen, that
                    // object's index becomes the focus index instead of the appended box.
                    if (2147483646 == focusObjectCode && textRecognitionIndex != -1){
                        focusIndex = textRecognitionIndex;
                    } else {
                        focusIndex = focusCount;
                    }
                    focusCount++;
                    hasFocus = true;
                }

                // Recorded after either branch, including when nothing matched.
                mFocusObjectCode = focusObjectCode;
                byte blur = mClipSegment.getBlur();
                byte style = mClipSegment.getShape();
                mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_STYLE, (int) style);
                // Blur is resent only when the clip data changed; a changed shape also resets the
                // session.
                if (mClipSegment.dataChanged()) {
                    mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_BLUR_LEVEL, (int) blur);
                    Logger.i(mName, "blur:" + blur + " shape:" + style);

                    if (mEffectStyle != style) {
                        Logger.i(mName, "reset camera session");
                        resetSession = true;
                        mEffectStyle = style;
                    }
                }

                int blurLevel = blur;
                // Fades apply unless the program version is 3 or the layout is portrait version 5
                // or later without full beauty; the fade-out window is checked first. Blur drops
                // linearly: with blur 80, fade-out start 1200000 and duration 200000, a frame at
                // 1250000 gets 80 - 50000*80/200000 = 60; with fade-in end 1200000, a frame at
                // 1050000 gets 80 - 150000*80/200000 = 20.
                if (mBasicMeta.getProgramVersion() != 3 && (mMovieManager
                        .getMoviePortraitVersion() < 5 || mBasicMeta.isFullBeauty())) {
                    if (timeStamp >= mFadeOutStartTime && timeStamp < (mFadeOutStartTime + mFadeDuration)) {
                        blurLevel = mClipSegment.getBlur();
                        // The last segment has no fade-out and the first has no fade-in; the full
                        // clip blur is sent instead.
                        if (mMovieManager.isEnableEffectFade() && !mLastSegment) {
                            blurLevel -= (int) ((timeStamp - mFadeOutStartTime) * blurLevel / mFadeDuration);
                            mEffectFading = true;
                            Logger.i(mName, "blur fade out:" + blurLevel + " object:" + mEditSegment.getFocusObjectCode());
                        } else {
                            Logger.i(mName, "blur fade out none:" + blurLevel + " object:" + mEditSegment.getFocusObjectCode());
                        }
                        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_BLUR_LEVEL, blurLevel);
                    } else if (timeStamp >= mEditSegment.getStartTime() && timeStamp < mFadeInEndTime) {
                        blurLevel = mClipSegment.getBlur();
                        if (mMovieManager.isEnableEffectFade() && !mFirstSegment) {
                            blurLevel -= (int) ((mFadeInEndTime - timeStamp) * blurLevel / mFadeDuration);
                            mEffectFading = true;
                            Logger.i(mName, "blur fade in:" + blurLevel + " object:" + mEditSegment.getFocusObjectCode());
                        } else {
                            Logger.i(mName, "blur fade in none:" + blurLevel + " object:" + mEditSegment.getFocusObjectCode());
                        }
                        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_BLUR_LEVEL, blurLevel);
                    } else {
                        // Outside both windows, restore the full blur once after a fade, and
                        // re-enable effect fading on the movie manager in either case.
                        if (mEffectFading) {
                            blurLevel = mClipSegment.getBlur();
                            mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_BLUR_LEVEL, blurLevel);
                            Logger.i(mName, "blur fade done:" + blurLevel + " object:" + mEditSegment.getFocusObjectCode());
                            mEffectFading = false;
                            mMovieManager.enableEffectFade(true);
                        } else {
                            mMovieManager.enableEffectFade(true);
                        }
                    }

                } else {
                    mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_BLUR_LEVEL, blurLevel);
                }

                // Direction changes are applied only when the looked-up segment differs from the
                // one last sent.
                if (curDirectionSegment != null && curDirectionSegment != mDirectionSegment) {
                    rotateDegree = curDirectionSegment.getRotateDegree();
                    cameraType = curDirectionSegment.getCameraType();

                    mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_CAMERA_FACING, (int) cameraType);
                    mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_ROTATION, (int) rotateDegree);

                    mDirectionSegment = curDirectionSegment;
                }

                // Header: [0] is the used length focusCount*17+12, [1] the object count including
                // an appended box, [2] the focus index, [3] the session reset flag, [4] to [11]
                // zero. When an object matched, the spare slot at the end is not counted in [0].
                if (hasFocus) {
                    mDataList.clear();

                    focusParam[0] = focusCount * 17 + 12;
                    focusParam[1] = focusCount;
                    focusParam[2] = focusIndex;
                    focusParam[3] = resetSession ? 1 : 0;
                    focusParam[4] = 0;
                    focusParam[5] = 0;
                    focusParam[6] = 0;
                    focusParam[7] = 0;
                    focusParam[8] = 0;
                    focusParam[9] = 0;
                    focusParam[10] = 0;
                    focusParam[11] = 0;

                    // Frames go to the camera in the order base, depth, segment, skin.
                    mDataList.add(baseData);
                    mBaseData = baseData;

                    if (depthData != null) {
                        mDataList.add(depthData);
                        mDepthData = depthData;
                    }
                    if (segData != null) {
                        mDataList.add(segData);
                    }
                    if (skinData != null) {
                        mDataList.add(skinData);
                    }

                    feedDefaultParam();

                    // The output size is passed as focus target only for a point-based focus;
                    // feedMetaBuffer3 then reads the extractor frame with the object flag on.
                    Size res = null;
                    if (!matchObject) {
                        if (focusPoint != null) {
                            res = mOutputSize;
                        }
                    }
                    feedMetaBuffer3(frame, baseData, timeStamp, res);
                    feedICMetaBuffer(frame, blurLevel, true);
                    if (Logger.getIsDebug()) {
                        Logger.d(mName, "mFocusParam is " + focusParam.hashCode() + " value is " + Arrays.toString(focusParam));
                    }
                    // Four little-endian bytes per int, so 63 ints become 252 bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(focusParam.length * Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN);
                    IntBuffer intBuffer = buffer.asIntBuffer();
                    intBuffer.put(focusParam);
                    byte[] value = buffer.array();

                    mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_FRAME_INFO, value);

                    if (mMovieManager.getMoviePortraitVersion() == 5 || mMovieManager.getMoviePortraitVersion() == 6) {
                        // The camera is told to change effect on a discontinuous frame after the
                        // first one, or on a frame while paused after a 4149 flush. mRefreshOutput
                        // is cleared before the log, so the log prints false.
                        boolean needChangeEffect = (!baseData.mContinue && mFirstProcess) || (Camera.getVideoFactoryState() == VE.VideoFactoryState.PAUSE && mRefreshOutput);
                        mRefreshOutput = false;
                        mFirstProcess = true;
                        mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_CONTROL_EFFECT_NEED_CHANGE, needChangeEffect ? 1 : 0);
                        Logger.d(mName, " needChangeEffect : " + needChangeEffect + " baseData.mContinue " + baseData.mContinue + " mRefreshOutput " + mRefreshOutput);
                    }

                    // queueData is retried at once, with no wait, while it returns -42.
                    ret = mCamera.queueData(mDataList, mCamera.getRequestBuilder());
                    while (ret == -42) {
                        ret = mCamera.queueData(mDataList, mCamera.getRequestBuilder());
                    }
                    processed = true;
                } else {
                    Logger.i(mName, "no movie effect at :" + timeStamp);
                    ret = -7;
                }
            } else {
                ret = -7;
            }
        } else {
            // No edit segment: the frame falls through to the neutral path below.
            ret = -7;
            mFindNext = true;
            mEditSegment = null;
            Logger.i(mName, "no edit segment");
        }

        if (Logger.getIsDebug()) {
            Logger.d(mName, "processed " + processed + " baseData.mSize " + baseData.mSize +
                    " baseData.mBuffer " + baseData.mBuffer + " mBasicMeta.getProgramVersion() " +
                    mBasicMeta.getProgramVersion() + " mMovieManager.getMoviePortraitVersion() " +
                    mMovieManager.getMoviePortraitVersion());
        }
        // Unqueued non-empty frames: for program version 3, full beauty or portrait version 5 and
        // later, they go to the camera with no frame info and blur 0 when a movie LUT is set, the
        // hardware name check matches or the portrait version is at least 3. Otherwise the base
        // frame is posted to the owner as message 104 with its size, flag false in the first
        // layout and true, with segment and skin frames, in the other. ret stays -7 after a post,
        // ending the processData loop.
        if (!processed && baseData.mSize > 0 && baseData.mBuffer != null) {
            if (mBasicMeta.getProgramVersion() == 3 || mBasicMeta.isFullBeauty() || mBasicMeta.getMoviePortraitVersion() >= 5) {
                if (mClipSegment.getMovieLutId() != 0 ||
                                Build.HARDWARE.equalsIgnoreCase("qcom") ||
                        mMovieManager.getMoviePortraitVersion() >= 3) {
                    mDataList.clear();

                    mDataList.add(baseData);
                    mBaseData = baseData;

                    if (depthData != null) {
                        mDataList.add(depthData);
                        mDepthData = depthData;
                    }
                    if (segData != null) {
                        mDataList.add(segData);
                    }
                    if (skinData != null) {
                        mDataList.add(skinData);
                    }

                    feedDefaultParam();

                    feedMetaBuffer3(frame, baseData, timeStamp, mOutputSize);
                    feedICMetaBuffer(frame, 0, false);

                    mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_FRAME_INFO, null);
                    mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_BLUR_LEVEL, 0);

                    ret = mCamera.queueData(mDataList, mCamera.getRequestBuilder());
                    while (ret == -42) {
                        ret = mCamera.queueData(mDataList, mCamera.getRequestBuilder());
                    }
                } else {
                    KVSet data = new KVSet();
                    data.set(511, baseData);
                    data.set(513, false);
                    data.set(514, new Size(mBaseWidth, mBaseHeight));
                    new Message(104, owner, data).post();
                }
            } else {
                KVSet data = new KVSet();
                data.set(511, baseData);

                if (segData != null) {
                    data.set(512, segData);
                }

                if (skinData != null) {
                    data.set(517, skinData);
                }

                data.set(513, true);
                data.set(514, new Size(mBaseWidth, mBaseHeight));
                new Message(104, owner, data).post();
            }
        }

        Logger.i(mName, "onProcessData done");

        Logger.d(mName, "onProcessInputData " + baseData.mTimestamp + " cost : " + (System.currentTimeMillis() - t0));

        return ret;
    }

    /**
     * For portrait version 3 and later, sets the 4K flag from the render stream, the facing of the
     * first direction segment and the portrait version, plus the AI segment switch and scale
     * factors for full beauty. Earlier versions set nothing.
     */
    private void feedDefaultParam() {
        int version = 0;
        if (mMovieManager != null) {
            version = mMovieManager.getMoviePortraitVersion();
        }

        if (version >= 3) {
            MovieMeta movie = mMovieManager.getRenderStream();
            boolean original4k = movie != null && movie.isOriginal4k();
            mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IS_FILE_4K,
                    original4k ? 1 : 0);
            byte cameraType = ((MovieMeta.DirectionSegment)mMovieManager.getBasicStream().getDirectionList().getByIndex(0)).getCameraType();
            mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_CAMERA_FACING_DYNAMIC, (int)cameraType);
            mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_MOVIE_PORTRAIT_VERSION, version);
            if (mBasicMeta.isFullBeauty()) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_AI_SEGMENT_ENABLE, 1);
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_SCALE_FACTOR, new float[]{mWidthScaleFactor, mHeightScaleFactor});
            }

            Logger.d(mName, " isOriginal4k " + original4k + " cameraType " + cameraType + " version " + version);
        }
    }

    /**
     * Returns the extractor's current frame for the timestamp, or null without an extractor. A
     * frame VE.inTimeRange rejects is repositioned and read again: with tolerance 10000 and target
     * 500000, a frame at 480000 (480000+10000 < 500000) triggers findNext and one at 520000
     * (520000-10000 > 500000) triggers seekTo. A rejected frame between those bounds is only read
     * again.
     */
    private MovieMeta.VideoFrame extractVideoFrame(final long timeStamp, boolean hasObject) {
        if (mMovieMetaExtractor == null) {
            return null;
        }

        MovieMeta.VideoFrame realVideoFrame = null;

        if (mMovieMetaExtractor != null) {
            int flags = getFlags(hasObject);
            realVideoFrame = mMovieMetaExtractor.getFrame(flags);

            if (realVideoFrame != null && VE.inTimeRange(realVideoFrame.getTimeStamp(), timeStamp, mTimeRedundancy)) {

            } else {
                if (realVideoFrame != null && realVideoFrame.getTimeStamp() + mTimeRedundancy >= timeStamp) {
                    if (realVideoFrame.getTimeStamp() - mTimeRedundancy > timeStamp) {
                        boolean success = mMovieMetaExtractor.seekTo(timeStamp, mTimeRedundancy);
                        Logger.d(mName, "extractVideoFrame seekTo frameTime:" + realVideoFrame.getTimeStamp() + " mTimeRedundancy " + mTimeRedundancy + " timeStamp " + timeStamp + " ret:" + success);
                    }
                } else {
                    boolean success = mMovieMetaExtractor.findNext(timeStamp, mTimeRedundancy, 3);
                    Logger.d(mName, "extractVideoFrame findNext frameTime:" + (realVideoFrame != null ? realVideoFrame.getTimeStamp() : null) + " mTimeRedundancy " + mTimeRedundancy + " timeStamp " + timeStamp + " ret:" + success);
                }
                realVideoFrame = mMovieMetaExtractor.getFrame(flags);
            }
        }

        return realVideoFrame;
    }

    /**
     * Builds the extractor's read flags from flags 5, 6 and 4, adding 7 when object data is wanted
     * and 8 for portrait version 5.
     */
    private int getFlags(boolean hasObject) {
        int flags = VE.flagMake(5);
        flags = VE.flagOn(flags, 6);
        if (hasObject) {
            flags = VE.flagOn(flags, 7);
        }
        flags = VE.flagOn(flags, 4);

        if (mMovieManager.getMoviePortraitVersion() == 5) {
            flags = VE.flagOn(flags, 8);
        }
        return flags;
    }

    /**
     * Passes the cursor frame, the extractor frame and the base frame to the movie manager's
     * new-feature hook, which writes into the shared request builder. Without that hook nothing is
     * fed and the extractor does not move.
     */
    private void feedMetaBuffer3(MovieMeta.VideoFrame frame, MediaData baseData, long timeStamp,
                                 Size focusInfoTarget) {
        MovieNewFeature mMovieNewFeature = mMovieManager.getMovieNewFeature();
        if (mMovieNewFeature == null) {
            return;
        }

        MovieMeta.VideoFrame realVideoFrame = extractVideoFrame(timeStamp, focusInfoTarget != null);
        if (realVideoFrame != null) {
            Logger.d(mName, "feedMetaBuffer3 timeStamp:" + timeStamp +
                    " frameTime:" + (frame != null ? frame.getTimeStamp() : null) + " realTimeFrame:" + realVideoFrame.getTimeStamp());
        }
        try {
            mMovieNewFeature.feedMeta(mMovieManager, mCamera.getRequestBuilder(), mClipSegment, frame, realVideoFrame, baseData, focusInfoTarget);
        } catch (Exception e) {
            Logger.e(mName, "feedMetaBuffer3 fail, e:", e);
        }

        // The extractor advances only when its frame matched this timestamp, so an unmatched frame
        // is offered again on the next call.
        if (mMovieMetaExtractor != null && realVideoFrame != null
                && VE.inTimeRange(realVideoFrame.getTimeStamp(), timeStamp, mTimeRedundancy)) {
            mMovieMetaExtractor.next();
        }
    }

    /**
     * Without a metadata frame nothing is set, including the LUT preview. Builds a 30-int preview
     * effect array whose indices 8 to 14 are filled for program version 3, program version 4 with
     * portrait version 5, or isQcom4Beauty; the array itself is sent only for program version 3.
     */
    private void feedICMetaBuffer(MovieMeta.VideoFrame frame, int blurValue, boolean hasBlur) {
        if (frame == null) {
            return;
        }

        byte[] depthSerialize = frame.getSerializeParam();
        if (depthSerialize != null) {
            mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_DEPTH_SERIALIZE, depthSerialize);
            if (Logger.getIsDebug()) {
                Logger.d(mName, "depthSerialize.length " + depthSerialize.length + " value is " + Arrays.toString(depthSerialize));
            }
        }

        int[] icPreviewEffect = new int[30];
        if (mBasicMeta.getProgramVersion() == 3 || (mBasicMeta.getProgramVersion() == 4 && mBasicMeta.getMoviePortraitVersion() == 5) || isQcom4Beauty()) {
            icPreviewEffect[8] = mClipSegment.getMovieLutId();
            icPreviewEffect[9] = mMovieManager.getEffectLevel(6);
            icPreviewEffect[10] = mMovieManager.getEffectLevel(7);
            icPreviewEffect[11] = hasBlur ? mClipSegment.getShape() : 0;
            icPreviewEffect[12] = blurValue;
            // Sizes at [13] and [14] undo the scale factors: a base width of 1920 with factor 0.5
            // gives 3840.
            icPreviewEffect[13] = (int)(mBaseWidth / mWidthScaleFactor);
            icPreviewEffect[14] = (int)(mBaseHeight / mHeightScaleFactor);
        }

        // Program version 3 copies each per-frame blob present on the metadata frame into the
        // request; a missing blob is not set here.
        if (mBasicMeta.getProgramVersion() == 3) {
            if (Logger.getIsDebug()) {
                Logger.d(mName, "frame is " + frame);
            }
            byte[] portraitGeneral = frame.getPortraitGeneral();
            if (portraitGeneral != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_PORTRAIT_GENERAL, portraitGeneral);
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "PortraitGeneral.length " + portraitGeneral.length + " value is " + Arrays.toString(portraitGeneral));
                }
            }

            byte[] bokeh = frame.getBokeh();
            if (bokeh != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_BOKEH, bokeh);
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "Bokeh.length " + bokeh.length + " value is " + Arrays.toString(bokeh));
                }
            }

            byte[] portraitCRF = frame.getPortraitCRF();
            if (portraitCRF != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_PORTRAIT_CRF, portraitCRF);
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "PortraitCRF.length " + portraitCRF.length + " value is " + Arrays.toString(portraitCRF));
                }
            }

            byte[] beauty = frame.getBeauty();
            if (beauty != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_BEAUTY, beauty);
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "Beauty.length " + beauty.length + " value is " + Arrays.toString(beauty));
                }
            }

            byte[] beautyLabLut = frame.getBeautyLabLut();
            if (beautyLabLut != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_BEAUTY_LAB_LUT, beautyLabLut);
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "BeautyLabLut.length " + beautyLabLut.length + " value is " + Arrays.toString(beautyLabLut));
                }
            }

            byte[] segmentSkinMap = frame.getSegmentSkinMap();
            if (segmentSkinMap != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_SEGMENT_SKIN_MAP, segmentSkinMap);
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "SegmentSkinMap.length " + segmentSkinMap.length + " value is " + Arrays.toString(segmentSkinMap));
                }
            }

            byte[] lensflare = frame.getLensflare();
            if (lensflare != null) {
                // little-endian 16-bit lens flare position
                int lx = (lensflare[1] & 0xff) << 8 | (lensflare[0] & 0xff);
                int ly = (lensflare[3] & 0xff) << 8 | (lensflare[2] & 0xff);
                // Lens flare is sent as a zero array of the same length when the shape at [11] is
                // not 101 below portrait version 3, clip flag 4 is off, both coordinates are at
                // most 0, or the config disables lens flare. Otherwise [5] is set to 1 and [6],
                // [7] get the scaled position; bytes 0x10, 0x02 give x = 0x0210 = 528.
                int style = mClipSegment.getFlags();
                if ((icPreviewEffect[11] != 101 && mMovieManager.getMoviePortraitVersion() < 3) || !VE.flagIsOn(style, 4) || (lx <= 0 && ly <= 0) || VideoEditorConfig.getMovieEffectDisableLensFlare()) {
                    mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_LENSFLARE, new byte[lensflare.length]);
                } else {
                    icPreviewEffect[5] = 1;
                    icPreviewEffect[6] = (int) (lx * mWidthScaleFactor);
                    icPreviewEffect[7] = (int) (ly * mHeightScaleFactor);

                    mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_LENSFLARE, lensflare);
                    if (Logger.getIsDebug()) {
                        Logger.d(mName, "Lensflare.length " + lensflare.length + " value is " + Arrays.toString(lensflare));
                    }
                }
            }

            byte[] algoFlag = frame.getAlgoFlag();
            if (algoFlag != null) {
                mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_ALGO_FLAG, algoFlag);
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "AlgoFlag.length " + algoFlag.length + " value is " + Arrays.toString(algoFlag));
                }
            }

            mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_PARAMETER_IC_PREVIEW_EFFECT, icPreviewEffect);
            if (Logger.getIsDebug()) {
                Logger.d(mName, "icPreviewEffect.length " + icPreviewEffect.length + " value is " + Arrays.toString(icPreviewEffect));
            }
        }

        // The LUT preview triple is indices 8, 9 and 10, filled above under the same conditions.
        if ((mBasicMeta.getProgramVersion() == 4 && mBasicMeta.getMoviePortraitVersion() == 5) || isQcom4Beauty()) {
            if (isQcom4Beauty()) {
                icPreviewEffect[8] = icPreviewEffect[8];
            }
            int[] portraitLutPreview = new int[]{icPreviewEffect[8], icPreviewEffect[9], icPreviewEffect[10]};
            mCamera.getRequestBuilder().set(CameraRequestKey.VIVO_CONTROL_PORTRAIT_LUT_PREVIEW, portraitLutPreview);
            if (Logger.getIsDebug()) {
                Logger.d(mName, "portraitLutPreview " + portraitLutPreview.length + " value is " + Arrays.toString(portraitLutPreview));
            }
        }
    }

    /**
     * True for portrait version 6 with manager program version 2.
     */
    private boolean isQcom4Beauty() {
        return mMovieManager.getMoviePortraitVersion() == 6 && mMovieManager.getProgramVersion() == 2;
    }

    /**
     * Releases frames the camera has finished with. For a base-track message with a valid
     * timestamp and refresh type 0, finds the timestamp's index in the base port and releases that
     * many plus one items from the head of every port, or only the base port while tracking;
     * mPeekDataId drops by one per item but not below 0. With mPeekDataId 5 and index 2, three
     * items go and mPeekDataId becomes 2. A 4115 request then restarts processing.
     */
    private int queueBuffer(KVSet content, Element sender) {
        final long timestamp = content.get(12, -1L);
        int trackType = content.get(83, 0);
        int bufferId = content.get(76, -1);
        mRefreshType = content.get(505, 0);
        // Any queue-buffer not sent by owner cancels tracking.
        if (mTrackingMode && sender != owner) {
            stopStopTrackingMode("play", true, mEditSegment);
        }

        Logger.d(mName, "MSG_QUEUE_BUFFER bufferId " + bufferId + " timestamp " + timestamp + " mTrackType " + trackType + " mPeekDataId " + mPeekDataId);
        if (trackType == 0 && mRefreshType == 0 && timestamp >= 0) {
            int id = mBasePort.getDataIndex(timestamp);
            // A timestamp not held by the base port releases nothing but still posts the 4115
            // request.
            if (id < 0) {
                Logger.w(mName, "release fail, can not find frame:" + timestamp);
            } else {
                for (int i = 0; i <= id; i++) {
                    mBasePort.releaseData(0);

                    if (!mTrackingMode) {
                        if (mDepthPort != null) {
                            mDepthPort.releaseData(0);
                        }
                        if (mSegPort != null) {
                            mSegPort.releaseData(0);
                        }
                        if (mSkinPort != null) {
                            mSkinPort.releaseData(0);
                        }
                    }

                    if (mPeekDataId > 0) {
                        mPeekDataId--;
                    }
                }
            }

            Message msg = new Message(4115);
            msg.setSender(owner);
            msg.enableFlag(4);
            owner.asyncCommand(msg);
        }
        return 0;
    }

    /**
     * Resets input position after a flush. Code 4149 flushes camera and output, steps the metadata
     * cursor back, and arms the queue-repeat and output-refresh flags. Other codes count port
     * flushes in mSeekPortCount, require resync, and flush camera and output only for the base
     * port's flush. Both clear EOS, zero mPeekDataId, drop pending 4117 messages and post 4115 and
     * 4116 requests.
     */
    private int flushData(int what, Element sender) {
        if (mEditSegment != null && mTrackingMode) {
            stopStopTrackingMode("flush", true, mEditSegment);
        }
        // A tracking edit gets an unreachable last focus so its next focus point counts as
        // changed.
        if (mEditSegment != null && mEditSegment.isTackingEdit()) {
            mFocusX = Integer.MIN_VALUE;
            mFocusY = Integer.MIN_VALUE;
        }

        if (what == 4149) {
            mRefreshQueueRepeated = false;
            mRefreshOutput = true;
            mCamera.flushData();
            // Steps back mPeekDataId+1 times: with mPeekDataId 3, previous runs four times.
            for (int i = 0; i <= mPeekDataId; i++) {
                mFrameNavigator.previous();
            }
            mOutPort.flushAll();
        } else {
            if (mSeekPortCount == mInPorts.size()) {
                mSeekPortCount = 1;
            } else {
                mSeekPortCount++;
            }

            mNeedSyncInput = true;

            if (sender == mBasePort) {
                mCamera.flushData();
                mOutPort.flush();
            }
            mValidDataId = mRequestDataId;
        }
        mInputEos = false;
        updateEosInfoToOutput();
        mPeekDataId = 0;
        removeMessage(4117);

        Message msg = new Message(4115);
        msg.setSender(owner);
        msg.enableFlag(4);
        owner.asyncCommand(msg);

        msg = new Message(4116);
        msg.setSender(owner);
        msg.enableFlag(4);
        owner.asyncCommand(msg);

        return 0;
    }

    /**
     * Sends tracking mode, count and end time to the output processor as message 107.
     */
    private void updateTrackParamToOutput() {
        KVSet params = new KVSet();
        params.set(508, mTrackingMode);
        params.set(510, mTrackingCount);
        params.set(509, mTrackingEndTime);
        new Message(107, mOutputProcessor, params).post();
    }

    /**
     * Sends the EOS state as message 106; the timestamp is included only while at EOS.
     */
    private void updateEosInfoToOutput() {
        KVSet params = new KVSet();
        params.set(506, mInputEos);
        if (mInputEos) {
            params.set(507, mEosTimestamp);
        }

        new Message(106, mOutputProcessor, params).post();
    }

    /**
     * Ends tracking for editSegment, or does nothing when it is null. Clears tracking and EOS,
     * resets the LOT state, clears status flag 8 and either resets the segment's tracking info
     * when cancelled or sets flag 32. If any frames were tracked, the segment end moves to
     * mTrackingEndTime, a 4102 message with the tracking start time goes out through the base
     * port, and the call waits, with limit 3000, for mTrackingStartPeekId+1 base items.
     * mPeekDataId then returns to mTrackingStartPeekId.
     */
    private void stopStopTrackingMode(String info, boolean canceled, MovieMeta.EditSegment editSegment) {
        if (editSegment == null) {
            return;
        }
        Logger.i(mName, "stopStopTrackingMode cancel:" + canceled + " count:" + mTrackingCount + " reason:" + info);
        mTrackingMode = false;
        mInputEos = false;
        updateEosInfoToOutput();
        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_LOT_STATE, 0);

        int flag = editSegment.getStatus();
        flag = VE.flagDisable(flag, 8);
        if (canceled) {
            editSegment.resetTrackingInfo();
        } else {
            flag = VE.flagEnable(flag, 32);
        }

        editSegment.set(32799, flag);

        if (mTrackingCount > 0) {
            mMovieManager.changeEditTimeRange(editSegment, editSegment.getStartTime(), mTrackingEndTime);

            KVSet params = new KVSet();
            params.set(12, mTrackingStartTime);
            params.set(11, 3);
            params.set(89, true);
            Message msg = new Message(4102);
            msg.setContent(params);
            mBasePort.sendMessageTo(1, msg, 2, true);

            Logger.i(mName, "wait input date count:" + mTrackingStartPeekId);
            mBasePort.waitData(3000, mTrackingStartPeekId + 1);
            Logger.i(mName, "base port data ready");
        }
        // Message 103 to the owner carries the segment start time.
        new Message(103, owner, new KVSet().set(503,
                editSegment.getStartTime()).set(504, 2)).post();
        mTrackingCount = 0;

        updateTrackParamToOutput();

        mPeekDataId = mTrackingStartPeekId;
        mCamera.getRequestBuilder().set(CameraRequestKey.PARAM_KEY_PORTRAIT_TYPE, mBasicMeta.getPortraitPriorityType());
    }

    /**
     * Reused for every queued frame and cleared before each fill.
     */
    private ArrayList<MediaData> mDataList;

    /**
     * Runs only until a base frame with a config arrives; later calls do nothing because
     * mDataConfig is set. Width and height keep their previous values when the config lacks them.
     */
    private void updateWHInfo(MediaData data) {
        if (mDataConfig == null && data != null && data.mConfig != null) {
            mDataConfig = new KVSet();
            mDataConfig.extend(data.mConfig);
            mBaseWidth = mDataConfig.get(8, mBaseWidth);
            mBaseHeight = mDataConfig.get(9, mBaseHeight);

            // Portrait version 5 without full beauty overrides the height: 1080 for a width of
            // 1920, otherwise 1728.
            if (mMovieManager.getMoviePortraitVersion() == 5 && !mBasicMeta.isFullBeauty()) {
                mBaseHeight = mBaseWidth == 1920 ? 1080 : 1728;
            }
            mWidthScaleFactor = mDataConfig.get(108, 1.0f);
            mHeightScaleFactor = mDataConfig.get(109, 1.0f);

            Logger.i(mName, "mBaseWidth x mBaseHeight: " +  mBaseWidth + " x " + mBaseHeight +
                    " mWidthScaleFactor x mHeightScaleFactor: " + mWidthScaleFactor + " x " + mHeightScaleFactor);
        }
    }
}
