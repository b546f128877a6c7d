/*
 * Takes video frames from one input port and writes them to one output port, each drawn into a GL
 * texture. Frames whose timestamps fall in a configured window can instead go to an external
 * algorithm service, and the inserted frames it returns are written between the originals. Input
 * is peeked in order by mPeekDataId. Each in-range frame is held in mPrevFrcFrameCtx and
 * dispatched only when the next frame is taken, so the next timestamp is known when its result
 * returns through message 139. Output buffers handed back by downstream return through freeData as
 * message 4137, and flush or refresh clears held and pending frames. setup must run first because
 * it creates the GL context, renderer, service context and output port.
 */
package com.vivo.videoeditorsdk.element;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.MediaFormat;

import com.vivo.videoeditorsdk.algo.AlgoService;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.HardwareBufferRender;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.HwbDumpHelper;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.vivo3rdalgointerface.VivoAlgoContext;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.enumeration.MetadataTag;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Sets itself as the provider of every MediaData it writes, so downstream hands each written
 * buffer back through freeData.
 */
public class VideoFrcElement extends Element implements MediaData.MediaDataProvider {

    /**
     * Maps the insert count to the integer mode sent to the service: a count of 1 or less picks
     * MODE_INSERT_1 (3), 2 picks MODE_INSERT_2 (4), and 3 or more picks MODE_INSERT_3 (5).
     */
    public enum FrcMode {
        MODE_INSERT_1(3),
        MODE_INSERT_2(4),
        MODE_INSERT_3(5);

        private final int mValue;

        FrcMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Placed under the algorithm-type tag in the init metadata, in every per-frame request and in
     * the stop request sent on flush.
     */
    private static final String ALGO_FRC_NAME = "videoFrcVmg";

    /**
     * Passed to setMaxCatchCount for the output port in setup; onProcessInputData does nothing
     * while the port reports no writable slot.
     */
    private static final int MAX_OUTPUT_PORT_SIZE = 2;
    /**
     * Stop values sent to the service: LAST_FRAME goes with the final dispatched frame of a run,
     * and FORCE goes with the empty request sent on flush or refresh.
     */
    private static final int STOP_VIDEO_LAST_FRAME = 1;
    private static final int STOP_VIDEO_FORCE = 2;

    /**
     * When true, every readable frame is written straight out and no frame is dispatched, though
     * setup still connects the service.
     */
    boolean mPassthroughMode = false;

    /**
     * Set in initHardwareBufferRender when the input format type is 11; passed to the renderer and
     * logged.
     */
    boolean mIs10Bit = false;

    /**
     * Gates creation of the three dump helpers in initDumpHelpers.
     */
    private boolean mEnableDebug = false;

    /**
     * Read from keys 8 and 9 of the input port config in setup; mBufferSize is width times height
     * times 3/2, e.g. 1920x1080 gives 3,110,400.
     */
    private int mWidth;
    private int mHeight;
    private int mBufferSize;
    /**
     * mInPort is the port added through changeKVSetContent. mOutPort stays null until setup, so
     * portReady(1) reports false before then.
     */
    private DataPort mInPort;
    private DataPort mOutPort;

    /**
     * Index of the next input frame to peek, counted from the port head. It rises when a frame is
     * taken and falls when an original is released from the head. Example: after A and B are
     * peeked it is 2; freeing A's output releases the head, and it becomes 1, which now points at
     * C.
     */
    private int mPeekDataId;
    /**
     * handleProcessData runs only while this equals the number of input ports. With two ports the
     * first flush sets it to 1 and blocks processing until the second flush brings it back to 2.
     */
    private int mSeekPortCount;

    private EGLHolder mHolder = null;
    private HardwareBufferRender mHardwareBufferRender = null;

    /**
     * Input format read from key 22 of the port config; only its type is used, for the 10-bit
     * check.
     */
    private int mInFormat = 0;

    /**
     * Number of frames inserted after each dispatched frame, read from key 135. It sizes the
     * output buffer arrays, picks the FrcMode and sets the spacing of inserted timestamps.
     */
    private int mInterpCount = 0;

    /**
     * Window bounds in milliseconds, from keys 136 and 137; isInFrcRange scales them to
     * microseconds. Both at -1 means the whole stream.
     */
    private long mStartTimeMs = -1L;
    private long mEndTimeMs = -1L;

    /**
     * Created and initialised in initAlgoService. mAlgoMetaData holds the metadata passed to
     * initContext.
     */
    VivoAlgoContext mAlgoServiceContext;
    CaptureResultComposition mAlgoMetaData;

    /**
     * Records a successful connect, so onRelease disconnects even when context creation failed
     * afterwards.
     */
    boolean mVasConnected = false;

    /**
     * State of one frame from the moment it is held until its result is handled. outputHwbs is
     * filled by processFrcFrame, and isLastFrame is set when a run of in-range frames ends.
     */
    public static class FrcFrameContext {
        HardwareBuffer inputHwb;
        HardwareBuffer[] outputHwbs;
        MediaData inputData;
        int width;
        int height;
        boolean isLastFrame;

        public FrcFrameContext(
                HardwareBuffer inputHwb,
                MediaData inputData,
                int width,
                int height,
                boolean isLastFrame) {
            this.inputHwb = inputHwb;
            this.inputData = inputData;
            this.width = width;
            this.height = height;
            this.isLastFrame = isLastFrame;
        }
    }

    /**
     * FIFO of frames sent to the algo service and awaiting a result; each result carries its own
     * frame.
     */
    private final LinkedList<FrcFrameContext> mPendingFrameQueue = new LinkedList<>();

    /**
     * The in-range frame taken most recently and not yet dispatched. It is sent when the next
     * in-range frame is taken, or is marked last and sent when the run ends; a flush drops it
     * without sending.
     */
    private FrcFrameContext mPrevFrcFrameCtx = null;

    /**
     * Set when the last frame of a run is dispatched. It blocks input processing until onFrcResult
     * handles that frame or a flush clears it.
     */
    private boolean mWaitingLastFrcDone = false;

    /**
     * Created only when mEnableDebug is set. Input gets each dispatched frame, output gets each
     * inserted frame, and the third gets every frame written out.
     */
    private HwbDumpHelper mInputDumpHelper;
    private HwbDumpHelper mOutputDumpHelper;
    private HwbDumpHelper mAllDumpHelper;

    /**
     * Counters logged by printStatInfo when status 2 is reached.
     */
    private int mStatInputFrameCount = 0;
    private int mStatOutputFrameCount = 0;
    private int mStatInterpOutputFrameCount = 0;
    private int mStatFrcCallbackCount = 0;

    /**
     * Pre-incremented for each request, so the first frame number sent is 1; flush does not reset
     * it.
     */
    private int mInputFrameIndex = 0;

    /**
     * Time of the previous service callback, with 0 meaning none yet. Flush resets it, so the
     * first interval after a flush is not counted.
     */
    private long mLastFrcCallbackTimeMs = 0;
    private long mTotalCallbackIntervalMs = 0;
    private int mCallbackIntervalCount = 0;

    /**
     * Delegates to the two-argument constructor, then reads the passthrough and dump flags from
     * VideoEditorConfig.
     */
    public VideoFrcElement(int id) {
        this(id, "video-frc");
        mPassthroughMode = VideoEditorConfig.enablePassthroughFrc();
        mEnableDebug = VideoEditorConfig.enableDumpFrc();
    }

    /**
     * Uses 6 both as the kind passed to the super constructor and as mDomain, and declares flags
     * on io params 0 and 1 of kind 58.
     */
    public VideoFrcElement(int id, String name) {
        super(VE.GetId(), name, 6, id, 1);
        if (Logger.getIsDebug()) {
            Logger.i(mName, "VideoFrcElement create, usage:" + id);
        }
        mDomain = 6;
        mConfig.set(
                VE.paramIo(0, 58),
                VE.flagMake(0)
                        | VE.flagMake(1));
        mConfig.set(
                VE.paramIo(1, 58),
                VE.flagMake(0));
        mConfig.setFilter(this);
    }

    /**
     * Packs the returned frame's timestamp and inserted-frame flag into message 4137. For data
     * this element wrote, it also adds the texture id and buffer object. For other data
     * handleQueueBuffer sees id -1, so no texture is released, and a null buffer, so nothing is
     * closed.
     */
    @Override
    public void freeData(DataPort port, MediaData data) {
        KVSet kv = new KVSet();
        kv.set(12, data.mTimestamp);
        kv.set(138, data.mIsInterpFrame);
        if (data.mProvider == this) {
            kv.set(83, data.mTrackType);
            kv.set(103, data.mFlags);
            kv.set(76, data.mId);
            kv.set(64, data.mBuffer);
            if (Logger.getIsDebug()) {
                String bufferType;
                if (data.mBuffer instanceof Image) {
                    bufferType = "Image";
                } else if (data.mBuffer instanceof HardwareBuffer) {
                    bufferType = "HardwareBuffer";
                } else if (data.mBuffer instanceof ByteBuffer) {
                    bufferType = "ByteBuffer";
                } else {
                    bufferType = "null";
                }
                Logger.d(mName, "freeData timestamp:" + data.mTimestamp 
                    + " bufferId:" + data.mId 
                    + " bufferType:" + bufferType);
            }
            asyncCommand(4137, kv);
        } else {
            asyncCommand(4137, kv);
        }
    }

    @Override
    public void useData(DataPort port, MediaData data) {
    }

    /**
     * Type 1 is the output side and is ready only after setup has created mOutPort. Any other type
     * is ready once at least one input port is connected.
     */
    @Override
    public boolean portReady(int type) {
        boolean isReady = false;
        if (type == 1) {
            isReady = (mOutPort != null);
        } else {
            isReady = (mInPorts.size() >= 1);
        }
        if (Logger.getIsDebug()) {
            Logger.d(mName, "portReady portType:" + type + " ready:" + isReady);
        }
        return isReady;
    }

    /**
     * transType 4 carries a DataPort; a port already in mInPorts is ignored. A new port becomes
     * mInPort, supplies the insert count and window, gets a time unit of 1,000,000 to match the
     * microsecond timestamps compared in isInFrcRange, and is connected to this element. Other
     * types go to the superclass.
     */
    @Override
    public int changeKVSetContent(KVSet kvSet, int transType, Object metaData) {
        int result = 0;
        switch (transType) {
            case 4 -> {
                DataPort port = (DataPort) metaData;
                KVSet cfg = port.config();
                if (!mInPorts.contains(port)) {
                    // The port config must hold a nested KVSet under paramIo(1, 6). Keys 135 to
                    // 137 default to 0 inserts and -1 bounds, which means full range.
                    KVSet frcSet = (KVSet) cfg.get(VE.paramIo(1, 6));
                    mInterpCount = frcSet.get(135, 0);
                    mStartTimeMs = frcSet.get(136, -1L);
                    mEndTimeMs = frcSet.get(137, -1L);
                    mInPort = port;
                    mInFormat = cfg.get(22, 0);
                    if (Logger.getIsDebug()) {
                        Logger.i(mName, "input port added mInFormat:" + mInFormat
                                + " interpCount:" + mInterpCount
                                + " startTimeMs:" + mStartTimeMs
                                + " endTimeMs:" + mEndTimeMs);
                    }
                    mInPorts.add(port);
                    port.setTimeUnit(1, 1000000L);
                    port.setAutoNotifyReadable(true, true);
                    port.connect(1, this);
                }
            }
            default -> result = super.changeKVSetContent(kvSet, transType, metaData);
        }
        return result;
    }

    /**
     * 4116 is what postWriteDataMsg posts, so each processing step schedules the next. 139 carries
     * a service result and 4137 a buffer handed back through freeData.
     */
    @Override
    public int onMessageReceived(Message msg) {
        switch (msg.what()) {
            case 4115,
                 4116:
                return handleProcessData();
            case 4110,
                 4149:
                handleFlushOrRefresh(msg);
                return 0;
            case 139:
                handleFrcResult(msg);
                return 0;
            case 4137:
                handleQueueBuffer(msg);
                return 0;
            default:
                return super.onMessageReceived(msg);
        }
    }

    /**
     * Status 3 runs setup and returns its result. Status 2 closes the dump files and logs the
     * counters.
     */
    @Override
    public int onTransformStatus(int status, KVSet set) {
        Logger.i(mName, "onTransformStatus status_to:" + status);
        if (status == 3) {
            return setup();
        } else if (status == 2) {
            closeDebugStreams();
            printStatInfo();
        }
        return 0;
    }

    /**
     * Releases the renderer before the EGL holder and the service context before disconnecting,
     * then drops both ports before the superclass release.
     */
    @Override
    public int onRelease() {
        Logger.i(mName, "onRelease start");

        if (mHardwareBufferRender != null) {
            mHardwareBufferRender.release();
            mHardwareBufferRender = null;
        }
        if (mHolder != null) {
            mHolder.release();
            mHolder = null;
        }

        if (mAlgoServiceContext != null) {
            AlgoService.releaseContext(mAlgoServiceContext, false, null, null);
            mAlgoServiceContext = null;
            Logger.i(mName, "AlgoService context released");
        }

        if (mVasConnected) {
            AlgoService.disconnect();
            mVasConnected = false;
            Logger.i(mName, "AlgoService disconnected");
        }

        mInPort = null;
        mOutPort = null;

        super.onRelease();

        Logger.i(mName, "onRelease done");
        return 0;
    }

    /**
     * For data not written by this element, bufferId is -1 and the buffer is null, so only the
     * input-slot bookkeeping in releaseFrameBuffer has an effect.
     */
    private void handleQueueBuffer(Message msg) {
        KVSet set = msg.peekContent();
        long timestamp = set.get(12, -1L);
        int bufferId = set.get(76, -1);
        Object bufferType = set.get(64, null);
        releaseTexture(bufferId);
        releaseFrameBuffer(timestamp, set, bufferType);
    }

    private void handleFrcResult(Message msg) {
        KVSet set = msg.peekContent();
        int resultCode = set.get(140, -1);
        VImageData vImageData = set.get(141, null);
        // FrcFrameContext does not override equals, so contains below matches the exact object the
        // callback captured.
        FrcFrameContext frame = set.get(142, null);
        // A request no longer pending was cleared by a flush, so its result is dropped;
        // onFrcResult removes the frame from the queue.
        if (mPendingFrameQueue.contains(frame)) {
            onFrcResult(frame, resultCode, vImageData);
        } else {
            Logger.e(mName, "handleFrcResult: request is not pending");
        }
    }

    /**
     * 4110 counts flushing ports and flushes the output port; 4149 calls flushAll and leaves
     * mSeekPortCount alone. Both then drop the held frame and close output buffers of pending
     * frames, so late results are dropped by handleFrcResult. They also send a force stop to the
     * service and post a process message to resume.
     */
    private void handleFlushOrRefresh(Message msg) {
        int what = msg.what();
        if (Logger.getIsDebug()) {
            Logger.i(mName, "handleFlushOrRefresh what:"
                    + (what == 4110 ? "FLUSH_DATA" : "REFRESH_OUTPUT")
                    + " mSeekPortCount:" + mSeekPortCount
                    + " mInPorts.size:" + mInPorts.size()
                    + " mPeekDataId:" + mPeekDataId);
        }

        if (what != 4149) {
            if (mSeekPortCount == mInPorts.size()) {
                mSeekPortCount = 1;
            } else {
                mSeekPortCount++;
            }
            if (mOutPort != null) {
                mOutPort.flush();
            }
        } else {
            if (mOutPort != null) {
                mOutPort.flushAll();
            }
        }

        // Peeking restarts at the head of the input port.
        mPeekDataId = 0;

        mPrevFrcFrameCtx = null;
        mWaitingLastFrcDone = false;
        for (FrcFrameContext pending : mPendingFrameQueue) {
            releaseOutputHwbs(pending.outputHwbs);
        }
        mPendingFrameQueue.clear();
        flushAlgoService();

        mLastFrcCallbackTimeMs = 0;

        postWriteDataMsg();
    }

    /**
     * Skips while no input port exists or while a multi-port flush is still incomplete. It returns
     * -7, the value every skip path in onProcessInputData also returns, and holds the input lock
     * for the whole step.
     */
    private int handleProcessData() {
        if (mInPort == null || mSeekPortCount < mInPorts.size()) {
            return -7;
        }
        lockInput();
        int ret = onProcessInputData();
        unlockInput();
        return ret;
    }

    /**
     * Handles at most one input frame per call. The checks run in order: output room, pending last
     * frame, available data, end of run, then EOS. Ending the run before the EOS check means EOS
     * waits until the last frame's result is handled. That result clears mWaitingLastFrcDone and
     * posts a new step, and the unconsumed EOS frame is then peeked again with no held frame and
     * EOS is sent.
     */
    private int onProcessInputData() {
        if (mOutPort != null && mOutPort.writableCount() < 1) {
            Logger.d(mName, "onProcessInputData skip: outPort not writable writableCount:"
                    + mOutPort.writableCount());
            return -7;
        }

        if (mWaitingLastFrcDone) {
            Logger.d(mName, "onProcessInputData: waiting last frc done, skip");
            return -7;
        }

        MediaData inputData = mInPort.peekData(mPeekDataId);
        if (inputData == null) {
            if (Logger.getIsDebug()) {
                Logger.d(mName, "onProcessInputData skip: inputData is null, mPeekDataId:" + mPeekDataId);
            }
            return -7;
        }

        long timestamp = inputData.mTimestamp;
        boolean inRange = isInFrcRange(timestamp);

        // Example with a window of 1000 to 2000 ms: when a frame at 2,033,333 us arrives, the held
        // frame is sent as last. The out-of-range frame is not consumed here and is written
        // unchanged on a later step, after the last result is handled.
        if (mPrevFrcFrameCtx != null && (!inRange || inputData.mEos)) {
            mPrevFrcFrameCtx.isLastFrame = true;
            mWaitingLastFrcDone = true;
            dispatchFrcFrame(mPrevFrcFrameCtx);
            mPrevFrcFrameCtx = null;
            Logger.i(mName, "onProcessInputData: wait for last frc done");
            return -7;
        }

        if (inputData.mEos) {
            Logger.i(mName, "onProcessInputData EOS received, timestamp:" + inputData.mTimestamp
                    + " mInputDataCount:" + mInputDataCount
                    + " mOutputDataCount:" + mOutputDataCount);
            mOutPort.sendEOS(inputData.mTimestamp);
            return -7;
        }

        // The index moves past this frame before any outcome below; a frame whose buffer cannot
        // be read is released and the index moved back.
        mPeekDataId++;

        if (Logger.getIsDebug()) {
            Logger.d(mName, "onProcessInputData start peekId:" + (mPeekDataId - 1)
                    + " timestamp:" + timestamp
                    + " originPts:" + inputData.mOriginPts
                    + " isHardwareBuffer:" + isHardwareBuffer(inputData)
                    + " isImage:" + isImage(inputData)
                    + " mInFormat:" + mInFormat);
        }

        // Accepts a HardwareBuffer or the buffer behind an Image; anything else, or a closed
        // buffer, yields null.
        HardwareBuffer inputHwb = extractHardwareBuffer(inputData);
        if (inputHwb == null) {
            Logger.e(mName, "onProcessInputData: extractHardwareBuffer failed timestamp:" + timestamp);
            // releaseData frees this slot, and the index is back on it, so the next peek at the
            // same index reaches the following frame.
            mPeekDataId--;
            mInPort.releaseData(mPeekDataId);
            postWriteDataMsg();
            return -7;
        }

        // In passthrough mode, and for out-of-range frames or a missing context, the frame is
        // written unchanged. For an in-range frame, the previously held frame is dispatched and
        // this one is held. That way, when the earlier frame's result arrives, this frame is
        // pending or held and supplies the next timestamp.
        if (mPassthroughMode) {
            sendOutputFrame(inputData, inputHwb, timestamp, false);
        } else if (inRange && mAlgoServiceContext != null) {
            if (mPrevFrcFrameCtx != null) {
                dispatchFrcFrame(mPrevFrcFrameCtx);
            }
            mPrevFrcFrameCtx = new FrcFrameContext(
                    inputHwb, inputData, mWidth, mHeight, false);
        } else {
            sendOutputFrame(inputData, inputHwb, timestamp, false);
        }

        // Schedules the next step without waiting for a port notification.
        postWriteDataMsg();
        return 0;
    }

    /**
     * The frame is queued before processFrcFrame runs, because its failure paths call onFrcResult
     * at once and that method removes the frame from the queue.
     */
    private void dispatchFrcFrame(FrcFrameContext frame) {
        if (frame == null) {
            Logger.w(mName, "dispatchFrcFrame: frame is null");
            return;
        }

        mStatInputFrameCount++;

        mPendingFrameQueue.offer(frame);
        processFrcFrame(frame);
        saveInputFrame(frame.inputHwb);

        if (Logger.getIsDebug()) {
            Logger.i(mName, "dispatchFrcFrame: sent to frc algo pts:" + frame.inputData.mTimestamp
                    + " mStatInputFrameCount:" + mStatInputFrameCount
                    + " isLastFrame:" + frame.isLastFrame);
        }
    }

    /**
     * Builds one request: the input image, mInterpCount new output buffers matching the input size
     * and format, and metadata with mode, frame number and, for a last frame, the stop flag. Every
     * failure path calls onFrcResult with -1, so the original is still written and a pending last
     * frame still clears the wait flag.
     */
    private void processFrcFrame(FrcFrameContext frame) {
        if (mAlgoServiceContext == null) {
            Logger.e(mName, "processFrcFrame: algo context not initialized");
            onFrcResult(frame, -1, null);
            return;
        }

        int width = frame.width;
        int height = frame.height;
        HardwareBuffer inputHwb = frame.inputHwb;

        int inputFormat = queryHardwareBufferFormat(inputHwb);
        String imageType = getImageTypeForFormat(inputFormat);

        // Stride comes from the Y plane of the input buffer; a failed query falls back to the
        // frame width.
        int yStride = HardwareBufferRender.queryPlaneRowStride(inputHwb, 0);
        if (yStride <= 0) {
            Logger.w(mName, "processFrcFrame: queryPlaneRowStride(Y) failed, fallback to width=" + width);
            yStride = width;
        }
        // Both layouts named by getImageTypeForFormat carry chroma as one interleaved plane, so it
        // shares the Y stride.
        int uvStride = yStride;

        // Example at stride 1920 and height 1080: Y is 2,073,600 bytes and UV is 1,036,800. An odd
        // height such as 1081 gives 540 chroma rows through integer division.
        int yPlaneSize = yStride * height;

        int uvPlaneSize = yStride * (height / 2);

        int[] planeSizes = new int[]{yPlaneSize, uvPlaneSize};
        int[] perPlaneStride = new int[]{yStride, uvStride};

        if (Logger.getIsDebug()) {
            Logger.i(mName, "processFrcFrame: actualYStride=" + yStride
                    + ", actualUVStride=" + uvStride
                    + ", inputFormat=0x" + Integer.toHexString(inputFormat)
                    + ", imageType=" + imageType
                    + ", is10Bit=" + mIs10Bit);
        }

        try {
            VImageIPC inputImageIPC = new VImageIPC(
                    imageType,
                    inputHwb,
                    planeSizes,
                    width,
                    height,
                    perPlaneStride);

            // With an insert count of 0 the service gets no output images and the frame comes back
            // unchanged.
            frame.outputHwbs = new HardwareBuffer[mInterpCount];
            VImageIPC[] outImages = new VImageIPC[mInterpCount];

            for (int i = 0; i < mInterpCount; i++) {
                try {
                    frame.outputHwbs[i] = createOutputHardwareBuffer(
                            width,
                            height,
                            inputFormat,
                            HardwareBuffer.USAGE_CPU_READ_OFTEN
                                    | HardwareBuffer.USAGE_CPU_WRITE_OFTEN
                                    | HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
                    if (frame.outputHwbs[i] == null) {
                        Logger.e(mName, "processFrcFrame: create output HardwareBuffer[" + i + "] failed");
                        // onFrcResult closes the buffers created so far through releaseOutputHwbs;
                        // entries not yet filled are null and are skipped.
                        onFrcResult(frame, -1, null);
                        return;
                    }
                } catch (Exception e) {
                    Logger.e(mName, "processFrcFrame: create output HardwareBuffer[" + i + "] exception: " + e.getMessage());
                    onFrcResult(frame, -1, null);
                    return;
                }

                outImages[i] = new VImageIPC(
                        imageType,
                        frame.outputHwbs[i],
                        planeSizes,
                        width,
                        height,
                        perPlaneStride);
            }

            CaptureResultComposition metaData = new CaptureResultComposition();
            metaData.putMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE,
                    new String[]{ALGO_FRC_NAME});
            // Same mapping as in initAlgoService, repeated in each request's metadata.
            FrcMode mode = mInterpCount >= 3 ? FrcMode.MODE_INSERT_3
                    : mInterpCount >= 2 ? FrcMode.MODE_INSERT_2 : FrcMode.MODE_INSERT_1;
            metaData.putMetadata(
                    new CaptureResultComposition.Key<>("vivo.control.frcMode", Integer.class),
                    mode.getValue());
            metaData.putMetadata(
                    new CaptureResultComposition.Key<>("vivo.control.frameNumber", Integer.class),
                    ++mInputFrameIndex);
            if (Logger.getIsDebug()) {
                Logger.i(mName, "processFrcFrame: frame number=" + mInputFrameIndex);
            }

            if (frame.isLastFrame) {
                metaData.putMetadata(
                        new CaptureResultComposition.Key<>("vivo.control.stopVideo", Integer.class),
                        STOP_VIDEO_LAST_FRAME);
                Logger.i(mName, "processFrcFrame: last frame, set stopVideo=LAST_FRAME");
            }

            // One input image and one metadata set per request; the outputs are the buffers
            // allocated above.
            VImageData vImageData = new VImageData(
                    new VImageIPC[]{inputImageIPC},
                    outImages,
                    new CaptureResultComposition[]{metaData});

            ProcessParam processParam = new ProcessParam(
                    "videoProcess",
                    vImageData,
                    true,
                    null);

            // The callback only records timing and reposts the result as message 139 through
            // asyncCommand, so queue and port work happens in handleFrcResult.
            mAlgoServiceContext.process(processParam, new ProcessRequestCallback() {
                @Override
                public void onProcessCompleted(int result, VResult vResult) {
                    VImageData resultData = vResult != null
                            ? (VImageData) vResult.getData()
                            : null;

                    // statistics: FRC callback count and interval
                    mStatFrcCallbackCount++;
                    long now = System.currentTimeMillis();
                    long intervalMs = 0;
                    // No interval is counted for the first callback after start or flush, or for a
                    // gap of 0 ms.
                    if (mLastFrcCallbackTimeMs > 0) {
                        intervalMs = now - mLastFrcCallbackTimeMs;
                    }
                    mLastFrcCallbackTimeMs = now;
                    if (intervalMs > 0) {
                        mTotalCallbackIntervalMs += intervalMs;
                        mCallbackIntervalCount++;
                    }
                    int pendingSize = mPendingFrameQueue.size();

                    if (Logger.getIsDebug()) {
                        Logger.i(mName, "onProcessCompleted callbackCount=" + mStatFrcCallbackCount
                                + " result=" + result
                                + " callbackIntervalMs=" + intervalMs
                                + " pendingQueueSize=" + pendingSize);
                    }

                    KVSet onComplete = new KVSet();
                    onComplete.set(140, result);
                    onComplete.set(141, resultData);
                    onComplete.set(142, frame);
                    Message msg = new Message(139, VideoFrcElement.this, onComplete);
                    asyncCommand(msg);
                }
            });

            if (Logger.getIsDebug()) {
                Logger.i(mName, "processFrcFrame: request sent"
                        + ", timestamp:" + frame.inputData.mTimestamp
                        + " imagetype:" + imageType);
            }

        } catch (Exception e) {
            Logger.e(mName, "processFrcFrame: exception:" + e);
            onFrcResult(frame, -1, null);
        }
    }

    /**
     * Success needs result 0, returned data, and an Integer 0 under the feedback result key in the
     * first parameter set. On success the original is written first, then each returned image at
     * spread timestamps. Otherwise, and always for a last frame, only the original is written.
     * Finally the buffers allocated for this request are closed.
     */
    private void onFrcResult(FrcFrameContext frame, int resultCode, VImageData vImageData) {
        // Removes this frame from the queue, whatever the outcome.
        mPendingFrameQueue.remove(frame);

        boolean vmgSuccess = vImageData != null &&
                vImageData.getParameters() != null &&
                vImageData.getParameters().length > 0 &&
                vImageData.getParameters()[0].getMetadata("vivo.feedback.frcVmgResult") instanceof Integer &&
                (Integer) vImageData.getParameters()[0].getMetadata("vivo.feedback.frcVmgResult") == 0;

        boolean isAlgoSuccess = resultCode == 0 && vImageData != null && vmgSuccess;

        if (Logger.getIsDebug()) {
            Logger.i(mName, "onFrcResult: isSuccess=" + isAlgoSuccess
                    + " resultCode:" + resultCode
                    + " vmgResult:" + vmgSuccess);
        }

        VImageIPC[] outImages = isAlgoSuccess ? vImageData.getOutImages() : null;

        if (!isAlgoSuccess || outImages == null || outImages.length <= 0 || frame.isLastFrame) {
            if (!isAlgoSuccess) {
                Logger.w(mName, "onFrcResult: fallback to passthrough resultCode=" + resultCode
                        + " timestamp=" + frame.inputData.mTimestamp);
            }
            sendOutputFrame(frame.inputData, frame.inputHwb, frame.inputData.mTimestamp, false);
        } else {
            mStatInterpOutputFrameCount++;
            sendOutputFrame(frame.inputData, frame.inputHwb,
                    frame.inputData.mTimestamp, false);

            long curPts = frame.inputData.mTimestamp;
            // The interval ends at the timestamp of the frame now at the queue head. With nothing
            // pending it ends at the held frame, or at curPts if none is held, so every inserted
            // frame then gets curPts.
            long nextPts = calcNextFramePtsUs(curPts);
            // The gap between curPts and nextPts is cut into one more segment than the number of
            // inserted frames.
            int segmentCount = 1 + mInterpCount;
            long frcDeltaTs = nextPts - curPts;

            for (int i = 0; i < outImages.length; i++) {
                // Null or closed returned buffers are skipped, so fewer than mInterpCount inserted
                // frames may be written.
                HardwareBuffer outHwb = ((VImageIPC) outImages[i]).mImageDataHwbuff;
                if (outHwb == null || outHwb.isClosed()) {
                    Logger.w(mName, "handleNormalFrcResult: outHwb[" + i + "] is null or closed, skip");
                    continue;
                }
                // Example: frame at 0, next at 33,333, one insert: segmentCount 2, so the inserted
                // frame gets 0 + 33,333 × 1 / 2 = 16,666. With two inserts the frames land at
                // 11,111 and 22,222.
                long insertPts = curPts + (frcDeltaTs * (i + 1)) / segmentCount;
                saveOutputFrame(outHwb);
                sendOutputFrame(frame.inputData, outHwb, insertPts, true);
            }
            if (Logger.getIsDebug()) {
                Logger.i(mName, "onFrcResult: handleNormalFrcOutput: done. timestamp=" + frame.inputData.mTimestamp
                        + " interpCount=" + mInterpCount);
            }
        }

        // Closes any returned buffers of the last frame, which were not written out, clears the
        // wait and posts a step so the frame that ended the run is handled.
        if (frame.isLastFrame) {
            releaseOutImages(outImages);
            mWaitingLastFrcDone = false;
            postWriteDataMsg();
            Logger.i(mName, "onFrcResult:handleLastFrameCleanup last frame done, timestamp="
                    + frame.inputData.mTimestamp);
        }

        releaseOutputHwbs(frame.outputHwbs);
    }

    /**
     * Posts message 4116, which onMessageReceived routes to handleProcessData.
     */
    private void postWriteDataMsg() {
        Message msg = new Message(4116);
        msg.setSender(this);
        msg.enableFlag(4);
        asyncCommand(msg);
    }

    /**
     * A null or closed buffer yields YUV_420_888, so getImageTypeForFormat then reports NV12.
     */
    private int queryHardwareBufferFormat(HardwareBuffer hwb) {
        if (hwb == null || hwb.isClosed()) {
            Logger.e(mName, "queryHardwareBufferFormat: hwb is null or closed");
            return ImageFormat.YUV_420_888;
        }
        int format = hwb.getFormat();
        Logger.i(mName, "queryHardwareBufferFormat: format=0x" + Integer.toHexString(format));
        return format;
    }

    /**
     * Tries only the given format with one layer. It returns null when the combination is
     * unsupported, or when create throws or returns null.
     */
    private HardwareBuffer createOutputHardwareBuffer(int width, int height, int format, long usage) {
        if (HardwareBuffer.isSupported(width, height, format, 1, usage)) {
            try {
                HardwareBuffer hwb = HardwareBuffer.create(width, height, format, 1, usage);
                if (hwb != null) {
                    Logger.i(mName, "createOutputHardwareBuffer: created with preferred format 0x"
                            + Integer.toHexString(format));
                    return hwb;
                }
            } catch (Exception e) {
                Logger.w(mName, "createOutputHardwareBuffer: create with format 0x"
                        + Integer.toHexString(format) + " exception: " + e.getMessage());
            }
        }
        Logger.e(mName, "createOutputHardwareBuffer: all formats failed");
        return null;
    }

    /**
     * YCBCR_P010 maps to P010; every other format maps to NV12.
     */
    private String getImageTypeForFormat(int format) {
        return switch (format) {
            case HardwareBuffer.YCBCR_P010 -> "P010";
            default -> "NV12";
        };
    }

    private boolean isHardwareBuffer(MediaData inputData) {
        return inputData != null && inputData.mBuffer != null
                && inputData.mBuffer instanceof HardwareBuffer;
    }

    private boolean isImage(MediaData inputData) {
        return inputData != null && inputData.mBuffer != null
                && inputData.mBuffer instanceof Image;
    }

    /**
     * Returns the given value when nothing is pending or held.
     */
    private long calcNextFramePtsUs(long defaultMs) {
        FrcFrameContext nextFrame = mPendingFrameQueue.peek();
        if (nextFrame != null) {
            return nextFrame.inputData.mTimestamp;
        }
        if (mPrevFrcFrameCtx != null) {
            return mPrevFrcFrameCtx.inputData.mTimestamp;
        }
        return defaultMs;
    }

    /**
     * Only both bounds at -1 count as full range. With start -1 and end 5000 the window is -1000
     * to 5,000,000 us.
     */
    private boolean isFullRangeMode() {
        return mStartTimeMs == -1L && mEndTimeMs == -1L;
    }

    /**
     * Bounds are inclusive: a window of 1000 to 2000 ms accepts timestamps from 1,000,000 through
     * 2,000,000 us.
     */
    private boolean isInFrcRange(long timestamp) {
        if (isFullRangeMode()) {
            return true;
        }
        long startUs = mStartTimeMs * 1000L;
        long endUs = mEndTimeMs * 1000L;
        boolean inRange = timestamp >= startUs && timestamp <= endUs;
        if (Logger.getIsDebug()) {
            Logger.d(mName, "isInFrcRange: timestamp=" + timestamp
                    + " startUs=" + startUs
                    + " endUs=" + endUs
                    + " inRange=" + inRange);
        }
        return inRange;
    }

    /**
     * Requires an input port added through changeKVSetContent whose config holds keys 8, 9 and 23.
     * An EGL failure sets the error code and returns -1. A service failure returns -1 before the
     * output port exists, so portReady(1) stays false. On success the output port copies the input
     * config with key 22 replaced, and observers get message 4107 carrying it under key 5.
     */
    public int setup() {
        try {
            mHolder = EGLHolder.createEGLHolder();
            mHolder.createPBufferSurface(0, 0);
            mHolder.makeCurrent(mHolder.getPBufferSurface());
        } catch (Exception e) {
            mErrorCode = ErrorCode.PLAY_RENDER_MAKE_EGL_HOLDER_FAILED.getValue();
            mErrorMsg = "create EGLHolder fail:" + e;
            Logger.e(mName, "setup failed: " + mErrorMsg);
            return -1;
        }

        KVSet cofing = mInPort.config();
        mWidth = (int) cofing.get(8);
        mHeight = (int) cofing.get(9);
        mBufferSize = mWidth * mHeight * 3 / 2;

        initHardwareBufferRender();

        initDumpHelpers();

        if (initAlgoService() != 0) {
            Logger.e(mName, "initAlgoService fail");
            return -1;
        }

        mPeekDataId = 0;
        // Equal to the port count, so handleProcessData may run at once.
        mSeekPortCount = mInPorts.size();

        KVSet outConfig = new KVSet();
        outConfig.extend(mInPort.config());
        outConfig.set(22, 1074790400);
        mOutPort = new DataPort(outConfig, 0);
        mOutPort.setTimeUnit(0, 1000000L);
        mOutPort.setOwner(this);
        mOutPort.setMaxCatchCount(MAX_OUTPUT_PORT_SIZE);
        mOutPort.setAutoNotifyWriteable(true, true);
        mOutPorts.add(mOutPort);
        mOutPort.setStatus(4);
        mOutPort.enableLog(1, true);
        mOutPort.connect(0, this);
        mObserverPool.notify(this, 4107,
                new KVSet().set(5, mOutPort));

        Logger.i(mName, "setup done mWidth:" + mWidth
                + " mHeight:" + mHeight
                + " mBufferSize:" + mBufferSize
                + " mInFormat:" + mInFormat
                + " mSeekPortCount:" + mSeekPortCount);
        return 0;
    }

    private void unlockInput() {
        if (mInPort != null) {
            mInPort.unlock();
        }
    }

    private void lockInput() {
        if (mInPort != null) {
            mInPort.lock();
        }
    }

    /**
     * The buffer is closed even for a negative timestamp. An original releases the input port head
     * and moves the peek index back, never below 0; an inserted frame has no input slot. Because
     * originals are matched to the head, they must be freed in the order they were written.
     */
    private void releaseFrameBuffer(long timestamp, KVSet set, Object bufferType) {
        if (timestamp < 0) {
            closeHardwareBuffer(bufferType);
            Logger.e(mName, "releaseFrameBuffer error: timestamp=" + timestamp);
            return;
        }

        closeHardwareBuffer(bufferType);

        boolean isInterpFrame = set.get(138, false);
        if (!isInterpFrame) {
            mInPort.releaseData(0);
            if (mPeekDataId > 0) {
                mPeekDataId--;
            }
        }

        if (Logger.getIsDebug()) {
            Logger.i(mName, "releaseFrameBuffer: timestamp=" + timestamp + " isInterpFrame=" + isInterpFrame);
        }
    }

    /**
     * Only HardwareBuffer objects are closed; an Image or other buffer is left as is.
     */
    private void closeHardwareBuffer(Object obj) {
        if (obj instanceof HardwareBuffer) {
            ((HardwareBuffer) obj).close();
        }
    }

    /**
     * A negative id, as sent for data not written here, is ignored. Otherwise the texture goes
     * back through the renderer, or through GlUtil before the renderer exists.
     */
    private void releaseTexture(int textureId) {
        if (textureId < 0) {
            return;
        }
        if (mHardwareBufferRender != null) {
            mHardwareBufferRender.releaseTexture(textureId);
        } else {
            GlUtil.removeTexutre(textureId);
        }
    }

    /**
     * Color standard defaults to BT.709 and range to full when the input MediaFormat lacks them.
     * Any range other than full is passed to the renderer as true. The renderer is created once
     * and reused.
     */
    private void initHardwareBufferRender() {
        MediaFormat format = (MediaFormat) mInPort.config().get(23);

        int colorSpace = MediaFormat.COLOR_STANDARD_BT709;
        if (format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
            colorSpace = format.getInteger(MediaFormat.KEY_COLOR_STANDARD);
        }
        int range = MediaFormat.COLOR_RANGE_FULL;
        if (format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
            range = format.getInteger(MediaFormat.KEY_COLOR_RANGE);
        }

        mIs10Bit = VE.formatType(mInFormat) == 11;

        if (mHardwareBufferRender == null) {
            mHardwareBufferRender = new HardwareBufferRender(
                    TextureType.ExternalImage,
                    colorSpace,
                    range != MediaFormat.COLOR_RANGE_FULL,
                    mIs10Bit,
                    true);
        }

        Logger.i(mName, "initHardwareBufferRender done. colorStand:" + colorSpace
                + ", colorRange:" + range
                + ", is10Bit:" + mIs10Bit);
    }

    /**
     * Connects, creates a context and initialises it with the FrcMode, image format constant and
     * size, using the width as stride. If creation fails, the element stays connected and
     * onRelease disconnects. If init fails, the context is released and the element disconnects
     * here.
     */
    private int initAlgoService() {
        int result = AlgoService.connect(VideoEditorConfig.getContext());
        if (result != 0) {
            Logger.e(mName, "connect algo service fail");
            return -1;
        }
        mVasConnected = true;
        Logger.i(mName, "AlgoService connected");

        mAlgoServiceContext = AlgoService.createContext();
        if (mAlgoServiceContext == null) {
            Logger.e(mName, "create algo context fail");
            return -1;
        }

        FrcMode mode = mInterpCount >= 3 ? FrcMode.MODE_INSERT_3
                : mInterpCount >= 2 ? FrcMode.MODE_INSERT_2 : FrcMode.MODE_INSERT_1;

        mAlgoMetaData = new CaptureResultComposition();
        mAlgoMetaData.putMetadata(
                MetadataTag.CommonTag.ALGORITHM_TYPE,
                new String[]{ALGO_FRC_NAME});
        mAlgoMetaData.putMetadata(
                new CaptureResultComposition.Key<>("vivo.control.frcMode", Integer.class),
                mode.getValue());
        mAlgoMetaData.putMetadata(
                new CaptureResultComposition.Key<>("imageFormat", Integer.class), ImageFormat.NV21);
        mAlgoMetaData.putMetadata(
                new CaptureResultComposition.Key<>("imageWidth", Integer.class), mWidth);
        mAlgoMetaData.putMetadata(
                new CaptureResultComposition.Key<>("imageHeight", Integer.class), mHeight);
        mAlgoMetaData.putMetadata(
                new CaptureResultComposition.Key<>("imageStride", Integer.class), mWidth);

        int ret = AlgoService.initContext(mAlgoServiceContext, true, mAlgoMetaData, null);
        if (ret != 0) {
            Logger.e(mName, "initContext algo service fail, ret:" + ret);
            AlgoService.releaseContext(mAlgoServiceContext, false, null, null);
            mAlgoServiceContext = null;
            AlgoService.disconnect();
            mVasConnected = false;
            return -1;
        }

        Logger.i(mName, "initAlgoService done, frcMode:" + mode
                + " width:" + mWidth
                + " height:" + mHeight);
        return 0;
    }

    /**
     * Sends a request with no images and stopVideo=FORCE. Its callback only logs, and any
     * exception is logged and swallowed, so a flush always proceeds.
     */
    private void flushAlgoService() {
        if (mAlgoServiceContext == null) {
            Logger.w(mName, "flushAlgoService: algo context is null, skip");
            return;
        }

        try {
            CaptureResultComposition stopVideoMetaData = new CaptureResultComposition();
            stopVideoMetaData.putMetadata(
                    MetadataTag.CommonTag.ALGORITHM_TYPE,
                    new String[]{ALGO_FRC_NAME});
            stopVideoMetaData.putMetadata(
                    new CaptureResultComposition.Key<>("vivo.control.stopVideo", Integer.class),
                    STOP_VIDEO_FORCE);

            Logger.i(mName, "flushAlgoService: sending stopVideo=FORCE to algo");

            VImageData vImageData = new VImageData(
                    new VImageIPC[]{},
                    new VImageIPC[]{},
                    new CaptureResultComposition[]{stopVideoMetaData});

            ProcessParam processParam = new ProcessParam(
                    "videoProcess",
                    vImageData,
                    true,
                    null);

            mAlgoServiceContext.process(processParam, new ProcessRequestCallback() {
                @Override
                public void onProcessCompleted(int result, VResult vResult) {
                    Logger.i(mName, "flushAlgoService: stopVideo=" + STOP_VIDEO_FORCE
                            + " callback, result=" + result);
                }
            });
        } catch (Exception e) {
            Logger.e(mName, "flushAlgoService: exception=" + e);
        }
    }

    private void closeDebugStreams() {
        try {
            if (mInputDumpHelper != null) {
                mInputDumpHelper.close();
                mInputDumpHelper = null;
            }
            if (mOutputDumpHelper != null) {
                mOutputDumpHelper.close();
                mOutputDumpHelper = null;
            }
            if (mAllDumpHelper != null) {
                mAllDumpHelper.close();
                mAllDumpHelper = null;
            }
        } catch (Exception e) {
            Logger.e(mName, "closeDebugStreams failed: " + e);
        }
    }

    /**
     * All three helpers merge frames into one file each at the setup resolution.
     */
    private void initDumpHelpers() {
        if (!mEnableDebug) {
            return;
        }

        mInputDumpHelper = new HwbDumpHelper()
                .setFileName("all_input.bin")
                .setResolution(mWidth, mHeight)
                .setMergeMode(true)
                .enable();

        mOutputDumpHelper = new HwbDumpHelper()
                .setFileName("all_output.bin")
                .setResolution(mWidth, mHeight)
                .setMergeMode(true)
                .enable();

        mAllDumpHelper = new HwbDumpHelper()
                .setFileName("all_in_and_out.bin")
                .setResolution(mWidth, mHeight)
                .setMergeMode(true)
                .enable();

        Logger.i(mName, "initDumpHelpers done");
    }

    private void saveInputFrame(HardwareBuffer hwb) {
        if (mInputDumpHelper != null) {
            mInputDumpHelper.dump(hwb, "input");
        }
    }

    private void saveOutputFrame(HardwareBuffer hwb) {
        if (mOutputDumpHelper != null) {
            mOutputDumpHelper.dump(hwb, "output");
        }
    }

    private void saveAllFrame(HardwareBuffer hwb) {
        if (mAllDumpHelper != null) {
            mAllDumpHelper.dump(hwb, "all");
        }
    }

    /**
     * Integer average, e.g. 10 intervals totalling 335 ms gives 33. It is 0 when no interval was
     * counted.
     */
    private void printStatInfo() {
        long avgCallbackInterval = mCallbackIntervalCount > 0
                ? mTotalCallbackIntervalMs / mCallbackIntervalCount : 0;
        Logger.i(mName, "====== VideoFrcElement Stats ======"
                + " mStatInputFrameCount:" + mStatInputFrameCount
                + " mStatOutputFrameCount:" + mStatOutputFrameCount
                + " mStatInterpOutputFrameCount:" + mStatInterpOutputFrameCount
                + " avgCallbackInterval=" + avgCallbackInterval + "ms"
                + " callbackIntervalCount=" + mCallbackIntervalCount);
    }

    private void resetStats() {
        mStatInputFrameCount = 0;
        mStatOutputFrameCount = 0;
        mStatInterpOutputFrameCount = 0;
        mStatFrcCallbackCount = 0;
        mTotalCallbackIntervalMs = 0;
        mCallbackIntervalCount = 0;
        Logger.i(mName, "resetStats done");
    }

    /**
     * Null data, a null buffer or a negative timestamp drops the frame with a log. A texture is
     * created and the buffer drawn into it. The output takes config, origin pts, duration and EOS
     * from the input frame but its own timestamp, so inserted frames share the original's
     * metadata. Each write posts another processing step.
     */
    private void sendOutputFrame(MediaData inputData, HardwareBuffer outHwb,
            long timestamp, boolean isInterpFrame) {
        if (inputData == null || outHwb == null || timestamp < 0) {
            Logger.e(mName, "sendOutputFrame: data is null");
            return;
        }

        saveAllFrame(outHwb);

        int textureId = GlUtil.createTexture2D(mWidth, mHeight);
        mHardwareBufferRender.drawTexture(TextureType.ExternalImage, outHwb,
                MatrixUtils.MatrixIdentify, textureId, mWidth, mHeight);
        if (textureId <= 0) {
            Logger.e(mName, "sendOutputFrame: createTextureFromHB failed");
            return;
        }

        MediaData outData = mOutPort.obtainMediaDataObject();
        outData.mConfig = inputData.mConfig;
        outData.mTimestamp = timestamp;
        outData.mOriginPts = inputData.mOriginPts;
        outData.mId = textureId;
        outData.mBuffer = outHwb;
        outData.mEos = inputData.mEos;
        outData.mProvider = this;
        outData.mCount = 1;
        outData.mFormat = VE.formatAddType(1074790400, 1);
        outData.mDuration = inputData.mDuration;
        outData.mIsInterpFrame = isInterpFrame;

        mOutPort.writeData(outData);
        mStatOutputFrameCount++;
        postWriteDataMsg();

        if (Logger.getIsDebug()) {
            Logger.i(mName, "sendOutputFrame: textureId:" + textureId
                    + " timestamp:" + timestamp
                    + " originPts:" + inputData.mOriginPts
                    + " isPassthrough:" + mPassthroughMode
                    + " isInterFrame:" + isInterpFrame
                    + " mStatOutputFrameCount:" + mStatOutputFrameCount);
        }
    }

    /**
     * Closes each returned image's buffer that is still open; null images and buffers are skipped.
     */
    private void releaseOutImages(VImageIPC[] outImages) {
        if (outImages == null) {
            return;
        }
        for (VImageIPC outImage : outImages) {
            if (outImage == null) {
                continue;
            }
            HardwareBuffer hwb = outImage.mImageDataHwbuff;
            if (hwb != null && !hwb.isClosed()) {
                Logger.i(mName, "releaseOutImages: closing hwb");
                closeHardwareBuffer(hwb);
            }
        }
    }

    /**
     * Each entry is nulled after closing, so a later call on the same array closes nothing.
     */
    private void releaseOutputHwbs(HardwareBuffer[] outputHwbs) {
        if (outputHwbs != null) {
            for (int i = 0; i < outputHwbs.length; i++) {
                if (outputHwbs[i] != null && !outputHwbs[i].isClosed()) {
                    Logger.i(mName, "releaseOutputHwbs: closing hwb[" + i + "]");
                    outputHwbs[i].close();
                }
                outputHwbs[i] = null;
            }
        }
    }

    /**
     * A closed buffer, an Image without a buffer, or any other buffer type yields null, and the
     * caller then releases that input slot.
     */
    private HardwareBuffer extractHardwareBuffer(MediaData inputData) {
        if (isHardwareBuffer(inputData)) {
            HardwareBuffer hwb = (HardwareBuffer) inputData.mBuffer;
            if (hwb == null || hwb.isClosed()) {
                Logger.e(mName, "extractHardwareBuffer: hwb is null or closed"
                        + " timestamp:" + inputData.mTimestamp);
                return null;
            }
            return hwb;
        } else if (isImage(inputData)) {
            Image image = (Image) inputData.mBuffer;
            if (image == null) {
                Logger.e(mName, "extractHardwareBuffer: image is null"
                        + " timestamp:" + inputData.mTimestamp);
                return null;
            }
            HardwareBuffer hwb = image.getHardwareBuffer();
            if (hwb == null || hwb.isClosed()) {
                Logger.e(mName, "extractHardwareBuffer: hwb from image is null or closed"
                        + " timestamp:" + inputData.mTimestamp);
                return null;
            }
            return hwb;
        }
        Logger.e(mName, "extractHardwareBuffer: unknown input format mInFormat:" + mInFormat
                + " timestamp:" + inputData.mTimestamp);
        return null;
    }
}
