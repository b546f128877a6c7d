/*
 * Turns pairs of base and depth video frames into portrait-effect frames, or passes base frames
 * through unchanged. Two input ports register through changeKVSetContent; setup then creates the
 * GL context, the algorithm-service context, the shared-memory buffers and the single output port.
 * Each 4115/4116 message locks both inputs and runs onProcessData. That method syncs the pair by
 * timestamp and decides from the edit segment and per-frame object data whether to run the effect.
 * It then writes an output frame, which posts the next 4116 and so keeps the loop going. When
 * downstream frees an output frame, freeData queues a 4137 message that releases the matching
 * input pair.
 */
package com.vivo.videoeditorsdk.element;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.vivo.videoeditorsdk.algo.AlgoService;
import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.YUVRender;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.vivo3rdalgointerface.VivoAlgoContext;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;
import com.vivo.vivo3rdalgoservice.datastruct.VImage;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

/**
 * Acts as the MediaDataProvider of the frames it renders, so their release comes back through
 * freeData.
 */
public class MovieEffect extends Element implements MediaData.MediaDataProvider {
    EGLHolder mHolder = null;
    MovieManager mMovieManager;
    YUVRender mYUVRender;
    byte[] mYUVBuffer;
    MovieMeta mBasicMeta;
    MovieMeta.ClipSegment mClipParam;
    DataBlockList mEditList;
    DataBlockList mDirectionList;
    /**
     * Cursor over the basic stream's frame list. It is reseeked on discontinuities, advanced once
     * per matched frame, and stepped back on refresh type 1.
     */
    DataBlockList.NavigateCursor mFrameNavigator;
    DataPort mBasePort;
    DataPort mDepthPort;
    DataPort mOutPort;
    KVSet mDataConfig;
    /**
     * Time totals and counters below are summed per frame in onProcessData and reported by
     * printProcessTimeInfo on status 2.
     */
    long mTotalTime;
    long mTotalCopyTime;
    long mTotalYuvRenderTime;
    long mTotalProcessTime;
    long mMorThan22MsCount;
    long mMaxTime;
    long mMaxProcessTime;

    /**
     * Memory group whose buffers feed the next algorithm call. In synchronous mode this one group
     * is rewound and reused for every frame.
     */
    MemoryGroup mMemory;
    /**
     * In asynchronous mode each request appends a group, and the 4117 handler takes the oldest
     * one, pairing results with requests in order.
     */
    LinkedList<MemoryGroup> mMemoryList = new LinkedList<>();

    /**
     * 0 is normal playback. Message 4149 sets 1 and message 4110 sets 2, and message 4116 resets
     * it to 0. The value changes how freeData and the 4137 handler release inputs.
     */
    int mRefreshType;
    int mBaseWidth;
    int mBaseHeight;
    int mDepthWidth;
    int mDepthHeight;
    /**
     * Depth is one byte per pixel plus a 24-byte trailer, e.g. base 1920x1080 gives depth 960x540
     * and 518400 + 24 = 518424 bytes.
     */
    int mDepthDataSize;
    int mBaseBufferSize;
    int mDepthBufferSize;
    /**
     * Sized to 85 ints in setup. Slots 0 to 4 hold focus x, focus y, the changed flag, the record
     * count and the focus index. Records of six ints (left, top, right, bottom, type, id) follow
     * from slot 5, which gives at most (85 - 5) / 6 = 13 records.
     */
    int[] mFocusParam;
    int mFocusX;
    int mFocusY;
    /**
     * Focus object code used for the previous processed frame, compared with the current segment's
     * code to set the changed flag.
     */
    long mFocusObjectCode = MovieMeta.INVALID_OBJECT_CODE;
    /**
     * Next id stamped on an asynchronous request. Message 4110 copies it into mValidDataId, so
     * results of earlier requests are dropped by the 4117 handler.
     */
    long mRequestDataId = 0;
    long mValidDataId = 0;

    private final int[] mGLIds = new int[1];
    /**
     * Number of input pairs already peeked but not yet released. It is the index of the next pair
     * to peek and is decremented as each pair is released.
     */
    int mPeekDataId;
    /**
     * Tolerance used when matching base, depth and metadata timestamps.
     */
    long mTimeRedundancy;
    long mTimeOffset;
    /**
     * Counts 4110 seek messages. Processing is blocked until it equals the number of input ports.
     */
    int mSeekPortCount;
    int mBaseFormat = 0;
    int mDepthFormat = 0;

    MovieMeta.EditSegment mEditSegment;
    /**
     * Fade length, capped by mEffectTransformDuration. Fade-in runs from the segment start to
     * mFadeInEndTime, and fade-out runs from mFadeOutStartTime to the segment's focus-lost time.
     */
    long mFadeDuration;
    long mFadeInEndTime;
    long mFadeOutStartTime;
    boolean mFindNext;
    /**
     * Portrait shape the current algorithm context was initialised with; a different shape forces
     * the context to be recreated.
     */
    int mEffectShape = 0;

    /**
     * Set when either input reaches EOS. After that, 4115/4116 return -7 until a 4149 or 4110
     * message clears it.
     */
    boolean mInputEos;
    boolean mConnected;
    boolean mProcessDone;
    /**
     * When true, startSync must align the base and depth heads before any frame is processed.
     * Message 4110 sets it again.
     */
    boolean mNeedSyncInput;
    /**
     * True while a reduced blur level was sent, so the full level is restored once the frame
     * leaves the fade windows.
     */
    boolean mEffectFading = false;

    boolean mDumpInput;
    boolean mDumpOutput;

    CaptureResultComposition mAlgoMetaData;
    VivoAlgoContext mAlgoServiceContext;
    ProcessParam mAlgoProcessParam;

    /**
     * Direction segment whose lens facing and orientation were last written into the algorithm
     * metadata.
     */
    MovieMeta.DirectionSegment mDirectionSegment;

    /**
     * Fade-in is skipped for the first edit segment and fade-out for the last one.
     */
    boolean mFirstSegment = false;
    boolean mLastSegment = false;

    /**
     * Upper bound on each fade, in the same units as frame timestamps.
     */
    static final long mEffectTransformDuration = 333330L;

    /**
     * Does no output work itself. It posts message 4117 with the request id under key 0 and the
     * result under key 64, and onMessageReceived sends the frame.
     */
    private final ProcessRequestCallback mAlgoProcessProcCallback = new ProcessRequestCallback() {
        @Override
        public void onProcessCompleted(int state, VResult result) {
            VImageData data = (VImageData) result.getData();
            CaptureResultComposition metaData = data.getParameters()[0];
            Long requestId = (Long) metaData.getMetadata("requestId");
            if (requestId != null) {
                Logger.i(mName, "algo process done id:" + requestId + " algoResult: " + metaData);
            }
            Message msg = new Message(4117,
                    MovieEffect.this, new KVSet().set(0, requestId).set(64, data));
            asyncCommand(msg);
        }
    };

    /**
     * Records a successful service connect so onRelease disconnects only in that case.
     */
    boolean mVasConnected;
    public MovieEffect(int id) {
        super(VE.GetId(), "movie_v1", 6, id, 1);
        mDomain = 6;
        mConfig.set(VE.paramIo(0, 58), VE.flagMake(0)
                | VE.flagMake(1));
        mConfig.set(VE.paramIo(1, 58), VE.flagMake(0));
        mConfig.setFilter(this);
        mVasConnected = false;
    }

    @Override
    public void freeData(DataPort port, MediaData data) {
        KVSet freeKVSet = new KVSet();
        if (mRefreshType != 0) {
            freeKVSet.set(12, -1L);
        } else {
            freeKVSet.set(12, data.mTimestamp);
        }
        if (data.mProvider == this) {
            freeKVSet.set(76, data.mId);
            asyncCommand(4137, freeKVSet);
        } else {
            asyncCommand(4137, freeKVSet);
        }
    }

    @Override
    public void useData(DataPort port, MediaData data) {

    }

    /**
     * Runs on status 3 after both ports are registered. It returns -1 on EGL or service failure
     * and 0 once the output port exists and observers are notified.
     */
    private int setup() {
        try {
            // A pbuffer surface is made current so the GL texture and render calls later have a
            // context.
            mHolder = EGLHolder.createEGLHolder();
            mHolder.createPBufferSurface(0, 0);
            mHolder.makeCurrent(mHolder.getPBufferSurface());
        } catch (Exception e) {
            mErrorCode = 1087;
            mErrorMsg = "create EGLHole fail:" + e;
            return -1;
        }

        // The renderer is built once from the base port's color standard and range, which default
        // to 1 when missing; the full-range flag is set for any range other than 1.
        if (mYUVRender == null) {
            int standard = 1;
            int range = 1;
            MediaFormat baseFormat = (MediaFormat) mBasePort.config().get(23);
            if (baseFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                standard = baseFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD);
            }
            if (baseFormat.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                range = baseFormat.getInteger(MediaFormat.KEY_COLOR_RANGE);
            }
            mYUVRender = new YUVRender(standard, range != 1, true);
        }

        KVSet baseConfig = mBasePort.config();
        mBaseWidth = (Integer) baseConfig.get(8);
        mBaseHeight = (Integer) baseConfig.get(9);

        KVSet depthConfig = mDepthPort.config();
        // Depth maps are half the base size in each direction.
        mDepthWidth = mBaseWidth / 2;
        mDepthHeight = mBaseHeight / 2;
        mDepthDataSize = mDepthWidth * mDepthHeight + 6 * 4;
        int bufferSize = mDepthDataSize;
        // When the depth port's buffer provider is 1, this element supplies six native-order
        // direct buffers itself, each VE.align(KEY_MAX_INPUT_SIZE, 1024) bytes. Otherwise the
        // shared depth buffer is just mDepthDataSize.
        if (mDepthPort.bufferProvider() == 1) {
            MediaFormat depthMediaFormat = (MediaFormat) depthConfig.get(23);
            bufferSize = VE.align(depthMediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), 1024);
            for (int i = 0; i < 6; ++i) {
                ByteBuffer bytebuffer = ByteBuffer.allocateDirect(bufferSize);
                MediaData frameData = mDepthPort.obtainMediaDataObject();
                bytebuffer.order(ByteOrder.nativeOrder());
                frameData.mId = i;
                frameData.mBuffer = bytebuffer;
                frameData.mCapacity = bufferSize;
                frameData.mOffset = bytebuffer.arrayOffset();
                mDepthPort.queueBuffer(frameData);
            }
        }

        if (AlgoService.connect(VideoEditorConfig.getContext()) != 0) {
            Logger.e(mName, "connect algo service fail");
            return -1;
        }
        mVasConnected = true;

        mAlgoServiceContext = AlgoService.createContext();
        if (mAlgoServiceContext == null) {
            Logger.e(mName, "create algo context fail");
            return -1;
        }
        AlgoService.initContext(mAlgoServiceContext, false, null, null);
        mFocusParam = new int[85];
        mAlgoProcessParam = new ProcessParam();

        mAlgoMetaData = new CaptureResultComposition();

        // Initial lens facing and orientation come from the direction segment at time 0; later
        // changes are written in onProcessData.
        MovieMeta.DirectionSegment directionSegment =
                (MovieMeta.DirectionSegment) mDirectionList.get(0L);
        byte lensFace = directionSegment.getCameraType();
        short orientation = directionSegment.getRotateDegree();
        byte blurLevel = mClipParam.getBlur();
        mEffectShape = mClipParam.getShape();
        mAlgoMetaData.putMetadata("vivo.control.callFromUserApp", 1);
        mAlgoMetaData.putMetadata("vivo.control.algoType",
                new String[]{"movieportrait"});
        mAlgoMetaData.putMetadata("vivo.control.movie_portrait_type", 2);
        mAlgoMetaData.putMetadata("vivo.control.neonBlur_level", (int) blurLevel);
        mAlgoMetaData.putMetadata("vivo.control.portraitStyle", mEffectShape);
        mAlgoMetaData.putMetadata("android.lens.facing", (int) lensFace);
        mAlgoMetaData.putMetadata("android.jpeg.orientation", (int) orientation);
        mAlgoMetaData.putMetadata("vivo.feedback.mod_results", mFocusParam);
        mAlgoProcessParam.mRequestType = "previewProcess";

        // NV12 holds 1.5 bytes per pixel, e.g. 1920x1080 gives 3110400 bytes for each input and
        // output region.
        mBaseBufferSize = mBaseWidth * mBaseHeight * 3 / 2;
        mDepthBufferSize = bufferSize;
        mMemoryList = new LinkedList<>();
        // Starts in synchronous mode, so this single allocation is the group reused for every
        // frame.
        mAlgoProcessParam.mAsyncProcess = false;
        allocateMemory(null, 0);
        mRefreshType = 0;
        mConnected = false;
        mFocusX = -1;
        mFocusY = -1;
        mPeekDataId = 0;
        mNeedSyncInput = true;
        mInputEos = false;
        mDumpInput = false;
        mDumpOutput = false;
        mEffectFading = false;

        mTotalCopyTime = 0;
        mTotalProcessTime = 0;
        mTotalYuvRenderTime = 0;
        // Starting equal to the port count lets processing run before any seek has happened.
        mSeekPortCount = mInPorts.size();
        // The output copies the base port's config with the format replaced, buffers at most two
        // frames, and is announced to observers under key 5.
        KVSet outputConfig = new KVSet();
        outputConfig.extend(mBasePort.config());
        outputConfig.set(22, 1074790400);
        mOutPort = new DataPort(outputConfig, 0);
        mOutPort.setTimeUnit(0, 1000000L);
        mOutPort.setOwner(this);
        mOutPort.setMaxCatchCount(2);
        mOutPort.setAutoNotifyWriteable(true, true);
        mOutPorts.add(mOutPort);
        mOutPort.setStatus(4);
        mOutPort.enableLog(1, true);
        mOutPort.connect(0, this);
        mObserverPool.notify(this, 4107, new KVSet().set(
                5, mOutPort));
        return 0;
    }

    @Override
    public int changeKVSetContent(KVSet set, int id, Object value) {
        if (id == 4) {
            DataPort port = (DataPort) value;
            KVSet config = port.config();
            if (!mInPorts.contains(port)) {
                KVSet motionPortConfig = (KVSet) config.get(VE.paramIo(1, 6));
                int portIndex = motionPortConfig.get(83, 0);
                mInFormat |= config.get(22, 0);
                if (portIndex == 0) {
                    mBasePort = port;
                    mBaseFormat = (Integer) config.get(22);
                    mMovieManager = (MovieManager) motionPortConfig.get(84);
                    mBasicMeta = mMovieManager.getBasicStream();
                    mDirectionList = mBasicMeta.getDirectionList();
                    mFrameNavigator = mBasicMeta.getFrameList().createCursor();
                    mClipParam = mMovieManager.getClipSegment();
                    mEditList = mClipParam.getDataBlockList(1024003);
                    mTimeRedundancy = mMovieManager.getRedundancy();
                } else if (portIndex == 1) {
                    mDepthPort = port;
                    mDepthFormat = (Integer) config.get(22);
                }
                mInPorts.add(port);
                port.setTimeUnit(1, 1000000L);
                port.setAutoNotifyReadable(true, true);
                port.connect(1, this);
            }
            return 0;
        } else {
            return super.changeKVSetContent(set, id, value);
        }
    }

    @Override
    public int onTransformStatus(int status, KVSet config) {
        if (status == 3) {
            return setup();
        } else if (status == 2) {
            printProcessTimeInfo();
            return 0;
        }
        return 0;
    }

    @Override
    public int onMessageReceived(Message msg) {
        switch (msg.what()) {
            // Deletes the rendered texture when key 76 is present. In normal mode it releases the
            // oldest held frame on each input and lowers mPeekDataId so that the next peek index
            // still points past the frames in use. In refresh type 1 it only steps the frame
            // cursor back.
            case 4137: {
                KVSet freeMsgSet = msg.peekContent();
                long lastValidTime = freeMsgSet.get(12, -1L);
                int texId = freeMsgSet.get(76, -1);
                if (texId >= 0) {
                    GlUtil.removeTexutre(texId);
                }
                if (mRefreshType == 0 && lastValidTime >= 0) {
                    mBasePort.releaseData(0);
                    mDepthPort.releaseData(0, mDepthPort.bufferProvider() == 1);
                    if (mPeekDataId > 0) {
                        mPeekDataId -= 1;
                    } else {
                        return 0;
                    }
                } else if (mRefreshType == 1) {
                    mFrameNavigator.previous();
                }
                return 0;
            }
            // Finishes an asynchronous request with the oldest memory group. Its output is sent
            // only when the id is not older than mValidDataId. The group's shared memory is
            // released in both cases.
            case 4117: {
                KVSet outParams = msg.peekContent();
                long dataId = (Long) outParams.get(0);
                VImageData data = (VImageData) outParams.get(64);
                MemoryGroup memory = mMemoryList.removeFirst();
                if (dataId >= mValidDataId) {
                    memory.mOutBuffer.rewind();
                    sendOutputData(memory.mOutBuffer, null, memory.mBaseData, memory.mTimeStamp);
                }
                releaseMemory(memory);
                return 0;
            }
            // 4149 steps the cursor back and flushes every output frame. 4110 counts a seek,
            // forces a resync and invalidates pending asynchronous results. Both clear EOS and the
            // peek index and post 4116 to restart processing.
            case 4149:
            case 4110: {
                mRefreshType = (msg.what() == 4149) ? 1 : 2;
                if (msg.what() == 4149) {
                    mRefreshType = 1;
                    mFrameNavigator.previous();
                    mOutPort.flushAll();
                } else {
                    mRefreshType = 2;
                    // With two ports the count starts at 2, the first 4110 sets it to 1 and blocks
                    // processing, and the second sets it back to 2.
                    if (mSeekPortCount == mInPorts.size()) {
                        mSeekPortCount = 1;
                    } else {
                        mSeekPortCount += 1;
                    }
                    mNeedSyncInput = true;
                    mInputEos = false;
                    mOutPort.flush();
                    mValidDataId = mRequestDataId;
                }
                mInputEos = false;
                mPeekDataId = 0;
                Message outMsg = new Message(4116);
                outMsg.setSender(this);
                outMsg.enableFlag(4);
                asyncCommand(outMsg);
                return 0;
            }
            // Only 4116 returns to normal refresh mode. -7 means nothing can be processed yet: a
            // port is missing, a seek round is incomplete, or EOS was reached.
            case 4116:
            case 4115: {
                if (msg.what() == 4116) {
                    mRefreshType = 0;
                }
                if (mBasePort == null || mDepthPort == null || mSeekPortCount < mInPorts.size()) {
                    return -7;
                }
                if (mInputEos) {
                    return -7;
                } else {
                    // Both inputs stay locked for the whole frame, locked base then depth and
                    // unlocked in reverse order.
                    lockInput();
                    int ret = onProcessData();
                    unlockInput();
                    return ret;
                }
            }
            default:
                return super.onMessageReceived(msg);
        }
    }

    /**
     * Returns -7 when it must wait for input, output room or a sync, -1 on an algorithm or copy
     * failure, and 0 once a frame is handled. The effect path runs only when bokeh is on, the
     * frame has data, an edit segment covers it, and either a focus object or a focus point is
     * found; every other frame with data is passed through.
     */
    private int onProcessData() {
        MediaData baseData, depthData;
        if (mNeedSyncInput && !startSync()) {
            return -7;
        }
        if (mOutPort != null && mOutPort.writableCount() < 1) {
            return -7;
        }
        // After sync, base and depth frames are paired by the same peek index, so both ports must
        // hold the same number of unreleased frames.
        baseData = mBasePort.peekData(mPeekDataId);
        depthData = mDepthPort.peekData(mPeekDataId);
        if (baseData == null || depthData == null) {
            return -7;
        }

        // EOS on either input ends the stream on the output with the base timestamp.
        if (baseData.mEos || depthData.mEos) {
            mOutPort.sendEOS(baseData.mTimestamp);
            mInputEos = true;
            return -7;
        }
        long processTime = 0;
        long yuvRenderTime = 0;
        long copyInputDataTime = 0;
        boolean needProcess = false;
        long startTime = System.currentTimeMillis();
        long timestamp = baseData.mTimestamp;
        MovieMeta.DirectionSegment directionSegment = mDirectionSegment;
        // A non-continuous frame (e.g. after a seek) reseeks the metadata cursor to this
        // timestamp.
        if (!baseData.mContinue) {
            mFrameNavigator.seekTo(timestamp, mTimeRedundancy, 3);
            mFindNext = false;
        }
        mInputDataCount += 1; // for statistic
        // Incremented before the frame is used, so the next call peeks the next pair whatever path
        // this frame takes.
        mPeekDataId += 1; // to skip used buffer

        if (mClipParam.bokehEnabled()) {
            // Fade bounds are recomputed only when the segment changes. Start 0 and focus lost at
            // 2,000,000 give a half of 1,000,000, capped to 333,330; fade-in then ends at 333,330
            // and fade-out starts at 1,666,670.
            synchronized (mMovieManager.getEditSegmentList()) {
                MovieMeta.EditSegment prevEditSegment = mEditSegment;
                mEditSegment = mMovieManager.getEditSegment(timestamp);
                if (mEditSegment != prevEditSegment && mEditSegment != null) {
                    long segmentFocusInTime = mEditSegment.getStartTime();
                    long segmentFocusOutTime = mMovieManager.getSegmentFocusLostTime(mEditSegment);
                    mFadeDuration = (segmentFocusOutTime - segmentFocusInTime) / 2;
                    mFadeDuration = Math.min(mFadeDuration, mEffectTransformDuration);
                    mFadeInEndTime = segmentFocusInTime + mFadeDuration;
                    mFadeOutStartTime = segmentFocusOutTime - mFadeDuration;
                    mFirstSegment = mMovieManager.isFirstEditSegment(mEditSegment);
                    mLastSegment = mMovieManager.isLastEditSegment(mEditSegment);
                }
            }
            // The cached direction segment is replaced only once the timestamp passes its end. It
            // is committed to mDirectionSegment only on the effect path.
            if (directionSegment == null || timestamp >= directionSegment.getEndTime()) {
                directionSegment = (MovieMeta.DirectionSegment) mDirectionList.get(timestamp);
            }
        } else {
            mEditSegment = null;
            mFocusObjectCode = MovieMeta.INVALID_OBJECT_CODE;
        }
        if (mEditSegment != null && baseData.mSize > 0) {
            MovieMeta.VideoFrame currentVideoFrame =
                    (MovieMeta.VideoFrame) mFrameNavigator.get();
            // The cursor is advanced when its frame is older than the timestamp by more than the
            // tolerance.
            if (currentVideoFrame == null
                    || currentVideoFrame.getTimeStamp() + mTimeRedundancy < timestamp) {
                mFrameNavigator.findNext(timestamp, mTimeRedundancy, 3);
            }
            currentVideoFrame = (MovieMeta.VideoFrame) mFrameNavigator.get();
            if (mAlgoServiceContext != null) {
                long currentFocusObjectCode = mEditSegment.getFocusObjectCode();
                Point currentFocusPoint = mEditSegment.getFocusPoint();
                boolean objectFind = false;
                boolean focusChanged = false;
                int paramsSize = 0;
                int focusIndex = -1;
                if (currentVideoFrame != null &&
                        VE.inTimeRange(currentVideoFrame.getTimeStamp(), timestamp, mTimeRedundancy )) {
                    DataBlockList objectConfigs = currentVideoFrame.getDataBlockList(1024002);
                    // At most 13 objects are copied; object index 2, for example, fills slots 17
                    // to 22. The focus centre is the midpoint of the matching object's rect.
                    for (int index = 0, size = Math.min(objectConfigs.size(), (mFocusParam.length - 5) / 6);
                            index < size; ++index) {
                        MovieMeta.ObjectPosition objectPosition =
                                (MovieMeta.ObjectPosition) objectConfigs.getByIndex(index);
                        MovieMeta.VideoObject videoObject = (MovieMeta.VideoObject)
                                mMovieManager.getObjectWidget(objectPosition.getObjectCode()).mAssociatedObject;
                        Rect focusRect = objectPosition.getObjectRect();
                        int startIndex = 5;
                        // Only a match on the segment's focus object code sets the focus centre.
                        // Every object that fits still gets an entry.
                        if (objectPosition.getObjectCode() == currentFocusObjectCode) {
                            objectFind = true;
                            focusIndex = index;
                            mFocusX = (focusRect.left + focusRect.right) / 2;
                            mFocusY = (focusRect.top + focusRect.bottom) / 2;
                        }
                        mFocusParam[startIndex + 6 * index] = focusRect.left;
                        mFocusParam[startIndex + 6 * index + 1] = focusRect.top;
                        mFocusParam[startIndex + 6 * index + 2] = focusRect.right;
                        mFocusParam[startIndex + 6 * index + 3] = focusRect.bottom;
                        mFocusParam[startIndex + 6 * index + 4] = videoObject.getObjectType();
                        mFocusParam[startIndex + 6 * index + 5] = MovieMeta.getObjectId(
                                videoObject.getObjectCode());
                        paramsSize += 1;
                    }
                    // Steps past the consumed metadata frame so the next base frame searches from
                    // the following one.
                    mFrameNavigator.next();
                }
                if (objectFind) {
                    focusChanged = mFocusObjectCode != currentFocusObjectCode;
                    needProcess = true;
                } else if (currentFocusPoint != null) {
                    focusChanged = mFocusX != currentFocusPoint.x || mFocusY != currentFocusPoint.y;
                    focusIndex = Math.min(paramsSize, (mFocusParam.length - 5) / 6 - 1);
                    paramsSize = focusIndex + 1;
                    mFocusParam[5 + 6 * focusIndex] = currentFocusPoint.x < 50
                            ? 0 : currentFocusPoint.x - 50;
                    mFocusParam[5 + 6 * focusIndex + 1] = currentFocusPoint.y < 50
                            ? 0 : currentFocusPoint.y - 50;
                    mFocusParam[5 + 6 * focusIndex + 2] = currentFocusPoint.x <= mBaseWidth - 50
                            ? currentFocusPoint.x + 50 : mBaseWidth;
                    mFocusParam[5 + 6 * focusIndex + 3] = currentFocusPoint.y <= mBaseHeight - 50
                            ? currentFocusPoint.y + 50 : mBaseHeight;
                    mFocusParam[5 + 6 * focusIndex + 4] = -1;
                    mFocusParam[5 + 6 * focusIndex + 5] = -1;
                    mFocusX = currentFocusPoint.x;
                    mFocusY = currentFocusPoint.y;
                    needProcess = true;
                }
                mFocusObjectCode = currentFocusObjectCode;
                // New blur and shape values are written to the metadata. A shape change recreates
                // the context and marks the focus as changed.
                if (mClipParam.dataChanged()) {
                    byte prevBlurLevel = mClipParam.getBlur();
                    byte currentStyle = mClipParam.getShape();
                    mAlgoMetaData.putMetadata("vivo.control.neonBlur_level", (int) prevBlurLevel);
                    mAlgoMetaData.putMetadata("vivo.control.portraitStyle", (int) currentStyle);
                    Logger.i(mName, "blur:" + prevBlurLevel + " shape:" + currentStyle);
                    if (mEffectShape != currentStyle) {
                        Logger.i(mName, "reset context");
                        AlgoService.releaseContext(mAlgoServiceContext, false, null, null);
                        mAlgoServiceContext = AlgoService.createContext();
                        if (mAlgoServiceContext == null) {
                            Logger.e(mName, "re create algo context fail");
                            onError(201, "recreate vas context fail");
                            return -1;
                        }
                        AlgoService.initContext(mAlgoServiceContext, false, null, null);
                        mEffectShape = currentStyle;
                        focusChanged = true;
                    }
                }
                // Fade-out lowers blur linearly toward 0 at the focus-lost time. For example, blur
                // 10, duration 200,000 and 50,000 into the window give 10 - 50,000*10/200,000 = 8.
                if (timestamp >= mFadeOutStartTime && timestamp < mFadeOutStartTime + mFadeDuration) {
                    int renderBlurLevel = mClipParam.getBlur();
                    String logData;
                    if (mMovieManager.isEnableEffectFade() && !mLastSegment) {
                        long fadeTime = timestamp - mFadeOutStartTime;
                        renderBlurLevel  -= (int) (fadeTime * renderBlurLevel / mFadeDuration);
                        mEffectFading = true;
                        logData = "blur fade out:" + renderBlurLevel + " object:" + mEditSegment.getFocusObjectCode();
                    } else {
                        logData = "blur fade out none:" + renderBlurLevel + " object:" + mEditSegment.getFocusObjectCode();
                    }
                    Logger.i(mName, logData);
                    mAlgoMetaData.putMetadata("vivo.control.neonBlur_level", renderBlurLevel);
                } else if (timestamp >= mEditSegment.getStartTime()
                        && timestamp < mFadeInEndTime) {
                    int renderBlurLevel = mClipParam.getBlur();
                    String logData;
                    if (mMovieManager.isEnableEffectFade() && !mFirstSegment) {
                        renderBlurLevel -= (int) ((mFadeInEndTime - timestamp) * renderBlurLevel /
                                mFadeDuration);
                        mEffectFading = true;
                        logData = "blur fade in:" + renderBlurLevel + " object:" + mEditSegment.getFocusObjectCode();
                    } else {
                        logData = "blur fade in none:" + renderBlurLevel + " object:" + mEditSegment.getFocusObjectCode();
                    }
                    Logger.i(mName, logData);
                    mAlgoMetaData.putMetadata("vivo.control.neonBlur_level", renderBlurLevel);
                } else if (mEffectFading) {
                    byte renderBlurLevel = mClipParam.getBlur();
                    mAlgoMetaData.putMetadata("vivo.control.neonBlur_level",
                            (int) renderBlurLevel);
                    Logger.i(mName, "blur fade done:" + renderBlurLevel + " object:" + mEditSegment.getFocusObjectCode());
                    mEffectFading = false;
                    mMovieManager.enableEffectFade(true);
                } else {
                    mMovieManager.enableEffectFade(true);
                }
                if (directionSegment != null && directionSegment != mDirectionSegment) {
                    short orientation = directionSegment.getRotateDegree();
                    int lensFace = directionSegment.getCameraType();
                    mAlgoMetaData.putMetadata("android.lens.facing", lensFace);
                    mAlgoMetaData.putMetadata("android.jpeg.orientation", (int) orientation);
                    mDirectionSegment = directionSegment;
                }
                // The header slots are filled last, once the record count and focus index are
                // known.
                if (needProcess) {
                    mFocusParam[0] = mFocusX;
                    mFocusParam[1] = mFocusY;
                    mFocusParam[2] = focusChanged ? 1 : 0;
                    mFocusParam[3] = paramsSize;
                    mFocusParam[4] = focusIndex;
                    long copyInputStartTime = System.currentTimeMillis();
                    try {
                        // In asynchronous mode each request gets new buffers, because earlier
                        // requests may still be using theirs. In synchronous mode the single group
                        // is rewound.
                        if (mAlgoProcessParam.mAsyncProcess) {
                            allocateMemory(baseData, timestamp);
                        } else {
                            mMemory.mBaseInputBuffer.rewind();
                            mMemory.mDepthInputBuffer.rewind();
                        }

                        // For a texture input (format flag 1048576), the frame's mId is read back
                        // into the shared buffer. Otherwise the bytes are copied directly. The
                        // dump branches render the data to a bitmap and restore the buffer
                        // position.
                        if (VE.formatContain(mBaseFormat, 1048576)) {
                            int textureType = VE.formatType(mBaseFormat);
                            GlUtil.textureToByteBuffer(baseData.mId,
                                    mBaseWidth, mBaseHeight,
                                    textureType == 2,
                                    0, mMemory.mBaseInputBuffer);
                        } else {
                            ByteBuffer baseTextBuffer = (ByteBuffer) baseData.mBuffer;
                            baseTextBuffer.position(0);
                            if (mDumpInput) {
                                int inputTexture = mYUVRender.yuvBytesToTexture(baseTextBuffer, null,
                                        mBaseWidth, mBaseHeight, MatrixUtils.MatrixFlipV);
                                GlUtil.textureToBitmap(inputTexture, mBaseWidth, mBaseHeight, false);
                                GlUtil.removeTexutre(inputTexture);
                                baseTextBuffer.position(0);
                            }
                            mMemory.mBaseInputBuffer.put(baseTextBuffer).position(0);
                            if (mDumpInput) {
                                int inputTexture = mYUVRender.yuvBytesToTexture(mMemory.mBaseInputBuffer, null,
                                        mBaseWidth, mBaseHeight, MatrixUtils.MatrixFlipV);
                                GlUtil.textureToBitmap(inputTexture, mBaseWidth, mBaseHeight, false);
                                GlUtil.removeTexutre(inputTexture);
                                mMemory.mBaseInputBuffer.position(0);
                            }
                        }
                        if (VE.formatContain(mDepthFormat, 1048576)) {
                            int textureType = VE.formatType(mDepthFormat);
                            GlUtil.textureToByteBuffer(depthData.mId,
                                    mDepthWidth, mDepthHeight,
                                    textureType == 2,
                                    0, mMemory.mDepthInputBuffer);
                        } else {
                            ByteBuffer depthTextBuffer = (ByteBuffer) depthData.mBuffer;
                            depthTextBuffer.position(0);
                            // Only the depth plane and its 24-byte trailer, mDepthDataSize bytes,
                            // are copied.
                            depthTextBuffer.limit(mDepthWidth * mDepthHeight + 4 * 6);
                            mMemory.mDepthInputBuffer.put(depthTextBuffer).position(0);
                        }
                    } catch (Exception e) {
                        onError(201, "transform data error:" + e);
                        return -1;
                    }
                    copyInputDataTime = System.currentTimeMillis() - copyInputStartTime;
                    // In asynchronous mode the call returns at once, the request id travels in the
                    // metadata, and output happens on message 4117. In synchronous mode the result
                    // is rendered and sent here.
                    if (mAlgoProcessParam.mAsyncProcess) {
                        mAlgoMetaData.putMetadata("requestId", mRequestDataId++);
                        AlgoService.processData(mAlgoServiceContext, mAlgoProcessParam,
                                mAlgoProcessProcCallback);
                    } else {
                        long algoProcessStartTime = System.currentTimeMillis();
                        AlgoService.processData(mAlgoServiceContext, mAlgoProcessParam, null);
                        processTime = System.currentTimeMillis() - algoProcessStartTime;
                        mMemory.mOutBuffer.rewind();
                        long yuvRenderStartTime = System.currentTimeMillis();
                        sendOutputData(mMemory.mOutBuffer, null, baseData, timestamp);
                        yuvRenderTime = System.currentTimeMillis() - yuvRenderStartTime;
                    }
                } else {
                    Logger.i(mName, "no movie effect at :" + timestamp);
                }
            } else {
                needProcess = false;
            }
        } else {
            needProcess = false;
            mFindNext = true;
            mEditSegment = null;
        }
        // In pass-through, byte frames are rendered to a new texture, while texture frames are
        // forwarded as the same MediaData object.
        if (!needProcess && baseData.mSize > 0) {
            long yuvRenderStartTime = System.currentTimeMillis();
            ByteBuffer textureBuffer = null;
            MediaData outData = null;
            if (!VE.formatContain(mBaseFormat, 1048576)) {
                textureBuffer = (ByteBuffer) baseData.mBuffer;
                textureBuffer.position(0);
            } else {
                outData = baseData;
            }
            sendOutputData(textureBuffer, outData, baseData, timestamp);
            yuvRenderTime = System.currentTimeMillis() - yuvRenderStartTime;
        }
        long time = System.currentTimeMillis() - startTime;
        mTotalCopyTime += copyInputDataTime;
        mTotalProcessTime += processTime;
        mTotalYuvRenderTime += yuvRenderTime;
        mTotalTime += time;
        // Counts algorithm calls slower than 22 ms. The output count grows for every frame that
        // reaches this point.
        if (processTime > 22) {
            mMorThan22MsCount += 1;
        }
        mMaxProcessTime = Math.max(mMaxProcessTime, processTime);
        mMaxTime = Math.max(mMaxTime, time);
        mOutputDataCount += 1;
        return 0;
    }

    /**
     * Returns false when either input runs out, so the caller waits. Returns true on EOS without
     * clearing the sync flag, and true once a match is found. Locked base frames are skipped and
     * their mId set to -1. The depth head is always compared and the older side of a mismatch is
     * dropped: with tolerance 10,000, base 100,000 against depth 133,000 releases the base frame.
     */
    private boolean startSync() {
        int index = 0;
        MediaData baseData, depthData;
        while (true) {
            baseData = mBasePort.peekData(index);
            depthData = mDepthPort.peekData();
            if (baseData == null || depthData == null) {
                return false;
            }

            // The first base frame's config is kept for the first output after sync and cleared by
            // sendOutputData.
            if (mDataConfig == null) {
                mDataConfig = baseData.mConfig;
            }

            if (baseData.mEos || depthData.mEos) {
                return true;
            }
            if (baseData.mLocked) {
                baseData.mId = -1;
                index += 1;
                continue;
            }
            if (VE.inTimeRange(depthData.mTimestamp, baseData.mTimestamp, mTimeRedundancy)) {
                break;
            } else {
                Logger.i(mName, "depth data invalid:" + depthData.mTimestamp +
                        " vs " + baseData.mTimestamp);
                if (baseData.mTimestamp < depthData.mTimestamp) {
                    mBasePort.releaseData(baseData);
                } else {
                    mDepthPort.releaseData(depthData, mDepthPort.bufferProvider() == 1);
                }
            }
        }
        mNeedSyncInput = false;
        mTimeOffset = depthData.mTimestamp - baseData.mTimestamp;
        return true;
    }

    /**
     * With a byte buffer, it renders NV12 into a new texture and wraps it in an output frame
     * provided by this element, so freeData later deletes the texture. With only outData, it
     * forwards that frame. Each write posts 4116 to process the next frame; if both arguments are
     * null, nothing is written.
     */
    private int sendOutputData(ByteBuffer outputBuffer, MediaData outData, MediaData baseData, long timestamp) {
        if (outputBuffer != null) {
            int outPutTexture = mYUVRender.yuvBytesToTexture(outputBuffer, null,
                    mBaseWidth, mBaseHeight, MatrixUtils.MatrixFlipV);
            if (mDumpOutput) {
                Bitmap bitmap = GlUtil.textureToBitmap(outPutTexture, mBaseWidth, mBaseHeight, false);
                if (bitmap != null) {
                    Logger.i(mName, "new bitmap");
                }
            }
            outData = mOutPort.obtainMediaDataObject();
            KVSet baseDataConfig = mDataConfig;
            if (baseDataConfig == null) {
                baseDataConfig = baseData.mConfig;
            }
            outData.mConfig = baseDataConfig;
            outData.mTimestamp = timestamp;
            outData.mId = outPutTexture;
            outData.mEos = baseData.mEos;
            outData.mProvider = this;
            outData.mCount = 1;
            int format = VE.formatAddType(1074790400, 1);
            outData.mFormat = format;
            outData.mDuration = baseData.mDuration;
            mDataConfig = null;
        }
        if (outData != null) {
            mOutPort.writeData(outData);
            Message outMsg = new Message(4116);
            outMsg.setSender(this);
            outMsg.enableFlag(4);
            asyncCommand(outMsg);
        }
        return 0;
    }

    /**
     * Skipped when no frame was output, so the averages never divide by zero; the averages use
     * integer division.
     */
    private void printProcessTimeInfo() {
        if (mOutputDataCount == 0) {
            return;
        }
        Logger.i(mName, "frameCount:" + mOutputDataCount + " totalTime:"
                + mTotalTime + " avg:" + mTotalTime / mOutputDataCount);
        Logger.i(mName, "copy:" + mTotalCopyTime / mOutputDataCount
                + " algo:" + mTotalProcessTime / mOutputDataCount
                + " yuv:" + mTotalYuvRenderTime / mOutputDataCount);
        Logger.i(mName, "max:" + mMaxTime + " max-algo:" + mMaxProcessTime + " 22ms+Count:" + mMorThan22MsCount);
    }

    @Override
    public int onRelease() {
        Logger.i(mName, "onRelease");
        if (mHolder != null) {
            mHolder.release();
            mHolder = null;
        }

        if (mYUVRender != null) {
            mYUVRender.release();
            mYUVRender = null;
        }
        if (mAlgoServiceContext != null) {
            AlgoService.releaseContext(mAlgoServiceContext, false, null, null);
            mAlgoServiceContext = null;
        }
        if (mVasConnected) {
            AlgoService.disconnect();
            mVasConnected = false;
        }
        for (MemoryGroup mem : mMemoryList) {
            releaseMemory(mem);
        }
        mMemoryList.clear();
        super.onRelease();
        return 0;
    }

    /**
     * Creates three read-write shared regions: base input, depth input and output. It describes
     * them as NV12, GRAY and NV12 single-plane images with row stride equal to width. The group
     * replaces the process parameter's data, becomes mMemory and is queued in mMemoryList. Returns
     * -1 on an ErrnoException, leaving the previous group in place.
     */
    private int allocateMemory(MediaData baseData, long timeStamp) {
        MemoryGroup memGroup = new MemoryGroup();
        try {
            memGroup.mBaseShareMemory = SharedMemory.create("movieMainInShare", mBaseBufferSize);
            memGroup.mBaseShareMemory.setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
            memGroup.mBaseInputBuffer = memGroup.mBaseShareMemory.mapReadWrite();
            memGroup.mDepthShareMemory = SharedMemory.create("movieDepthInShare", mDepthBufferSize);
            memGroup.mDepthShareMemory.setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
            memGroup.mDepthInputBuffer = memGroup.mDepthShareMemory.mapReadWrite();

            memGroup.mOutputShareMemory = SharedMemory.create("movieOutShare", mBaseBufferSize);
            memGroup.mOutputShareMemory.setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
            memGroup.mOutBuffer = memGroup.mOutputShareMemory.mapReadWrite();
            memGroup.mBaseData = baseData;
            memGroup.mTimeStamp = timeStamp;
        } catch (ErrnoException e) {
            Logger.e(mName, "allocate share memory fail:" + e);
            return -1;
        }
        VImage inBaseImage = new VImage("NV12", memGroup.mBaseShareMemory, mBaseWidth, mBaseHeight);
        inBaseImage.mRowStrides = new int[]{mBaseWidth};
        inBaseImage.mPlaneSizes = new int[]{memGroup.mBaseShareMemory.getSize()};

        // The depth plane size is mDepthDataSize even when the region is larger because the port
        // provides its own buffers.
        VImage inDepthImage = new VImage("GRAY", memGroup.mDepthShareMemory, mDepthWidth, mDepthHeight);
        inDepthImage.mRowStrides = new int[]{mDepthWidth};
        inDepthImage.mPlaneSizes = new int[]{mDepthDataSize};

        VImage outBaseImage = new VImage("NV12", memGroup.mOutputShareMemory, mBaseWidth, mBaseHeight);
        outBaseImage.mRowStrides = new int[]{mBaseWidth};
        outBaseImage.mPlaneSizes = new int[]{memGroup.mOutputShareMemory.getSize()};

        mAlgoProcessParam.mData = new VImageData(new VImage[]{inBaseImage, inDepthImage},
                new VImage[]{outBaseImage}, new CaptureResultComposition[]{mAlgoMetaData});
        mMemory = memGroup;
        mMemoryList.add(memGroup);
        return 0;
    }

    /**
     * Unmaps and closes each region and nulls it, so a repeated call skips regions already freed.
     * The caller removes the group from mMemoryList.
     */
    private void releaseMemory(MemoryGroup memGroup) {
        if (memGroup.mBaseShareMemory != null) {
            SharedMemory.unmap(memGroup.mBaseInputBuffer);
            memGroup.mBaseShareMemory.close();
            memGroup.mBaseShareMemory = null;
        }
        if (memGroup.mDepthShareMemory != null) {
            SharedMemory.unmap(memGroup.mDepthInputBuffer);
            memGroup.mDepthShareMemory.close();
            memGroup.mDepthShareMemory = null;
        }
        if (memGroup.mOutputShareMemory != null) {
            SharedMemory.unmap(memGroup.mOutBuffer);
            memGroup.mOutputShareMemory.close();
            memGroup.mOutputShareMemory = null;
        }
    }

    private void lockInput() {
        mBasePort.lock();
        mDepthPort.lock();
    }

    private void unlockInput() {
        mDepthPort.unlock();
        mBasePort.unlock();
    }

    @Override
    public boolean portReady(int portId) {
        if (portId == 1) {
            return mOutPort != null;
        } else {
            return mInPorts.size() == 2;
        }
    }

    /**
     * One request's shared buffers plus the base frame and timestamp, so an asynchronous result is
     * sent with the frame it came from.
     */
    public class MemoryGroup {
        SharedMemory mBaseShareMemory;
        SharedMemory mDepthShareMemory;
        SharedMemory mOutputShareMemory;
        ByteBuffer mBaseInputBuffer;
        ByteBuffer mDepthInputBuffer;
        ByteBuffer mOutBuffer;
        MediaData mBaseData;
        long mTimeStamp;

        private MemoryGroup() {}
    }
}
