/*
 * Default camera processor that leaves most hooks empty for subclasses. It tracks the
 * DataReceivers of one session and turns their per-timestamp output callbacks into messages on the
 * data handler. onOutputAvailable counts callbacks per timestamp; once every receiver has
 * reported, it either raises the available count or asks for another read. availableDataCount,
 * dequeueData and flushData then work over the same receiver list. Messages go only to the handler
 * passed to setDataHandler, so it must be set before start, requestData or writeData have any
 * effect. getInputSize and getReprocessInputSize throw, so subclasses that rely on them must
 * override them.
 */
package com.vivo.videoeditorsdk.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.Image;
import android.media.ImageWriter;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用传输处理器
 */

class BaseCameraProcessorImpl implements ICameraProcessor, ICameraDataProcessor {
    protected static final long VIVO_STREAM_REPROCESS_USAGE_YUV = 65563L; //vendor 所拓展的端口能力用于支持reprocess
    protected static final long VIVO_STREAM_USAGE_Y8 = 65562L;
    private static final String TAG = "BaseCameraProcessor";

    /**
     * Never assigned in this class, so both read 0 unless a subclass sets them. The output limit
     * caps each receiver in isDataWriteAble.
     */
    protected int mInputImageCatchCount;
    protected int mOutputImageCatchCount;
    protected MessageHandler mDataHandler;
    protected Camera mCamera;
    protected Handler mCameraEventHandler;

    protected ArrayList<DataReceiver> mReceiverList;
    /**
     * Number of receivers that have reported each timestamp; an entry is removed once all
     * receivers have reported it.
     */
    protected Map<Long, Integer> mTimestampToReadyCountMap;

    protected volatile long mLastQueueTime;

    protected AtomicInteger mValidFrameStartId = new AtomicInteger(-1);
    /**
     * Counted per receiver, not per frame: each completed timestamp adds the receiver count.
     */
    protected AtomicInteger mAvailableDataCount = new AtomicInteger(0);

    protected Range<Integer> mFPSRange = new Range<>(30, 30);
    /**
     * Only reset to -1 here; flushData derives the next valid request id from it.
     */
    protected int mLastRequestId = -1;

    protected int mProgramVersion = 0;

    public BaseCameraProcessorImpl(MessageHandler dataHandler, Camera camera) {
        mReceiverList = new ArrayList<>(2);
        mTimestampToReadyCountMap = new HashMap<>();
        // Here dataHandler only supplies the event Handler; mDataHandler stays null until
        // setDataHandler is called.
        mCameraEventHandler = (Handler) dataHandler.TaskRunner().Handler();
        mCamera = camera;
    }

    @Override
    public int availableDataCount() {
        if (mReceiverList != null) {
            int size = mReceiverList.size();
            int count = mAvailableDataCount.get();
            // With no receivers the raw count is returned, which also avoids dividing by zero.
            if (size == 0) {
                return count;
            }
            // Converts the per-receiver count to complete frame sets. With 2 receivers and a count
            // of 6 this returns 3; after one decrement the count is 5 and floorDiv gives 2.
            return Math.floorDiv(count, size);
        } else {
            return mAvailableDataCount.get();
        }

    }


    @Override
    public int close() {
        // Receivers are closed before the list is cleared, and the frame start id and request id
        // return to their initial value of -1.
        for (int i = 0; i < mReceiverList.size(); i++) {
            Logger.i(TAG, "close DataReceiver start");
            mReceiverList.get(i).close();
        }
        mValidFrameStartId.set(-1);
        mLastRequestId = -1;
        mReceiverList.clear();
        mTimestampToReadyCountMap.clear();
        return 0;
    }

    @Override
    public void configOutputConfiguration(KVSet params, List<OutputConfiguration> targetOutputs) {

    }

    @Override
    public void configRequestParam(CaptureRequest.Builder builder) {

    }

    @Override
    public void configSessionRequestParam(KVSet set, CaptureRequest.Builder builder) {

    }

    @Override
    public void decrementAndGetAvailableCount() {
        mAvailableDataCount.decrementAndGet();
    }

    @Override
    public int queueData(ImageWriter imageWriter, ArrayList<MediaData> list, CaptureRequest.Builder builder) {
        return 0;
    }

    @Override
    public Map<Integer, MediaData> dequeueData() {
        // One entry per track type. If two receivers share a type, the later receiver's data
        // replaces the earlier one in the map.
        HashMap<Integer, MediaData> map = new HashMap<>(4);
        for (int i = 0; i < mReceiverList.size(); i++) {
            DataReceiver receiver = mReceiverList.get(i);
            int trackType = receiver.getTrackType();
            MediaData data = receiver.dequeue(trackType);
            map.put(trackType, data);
        }

        return map;
    }

    @Override
    public int queueData(ImageWriter imageWriter, ArrayList<MediaData> list, CaptureRequest.Builder builder, List<byte[]> inputData) {
        return 0;
    }

    @Override
    public void queueRepeatDataDirect(ImageWriter writer, CaptureRequest.Builder requestBuilder) {

    }

    @Override
    public MediaData dequeueData(int trackType) {

        // Only the first receiver with a matching track type is used; returns null when none
        // matches.
        for (int i = 0; i < mReceiverList.size(); i++) {
            DataReceiver receiver = mReceiverList.get(i);
            if (receiver.getTrackType() == trackType) {
                return receiver.dequeue(trackType);
            }
        }
        return null;
    }


    @Override
    public void flushData() {
        // Marks the request after the last one as the first valid frame; with mLastRequestId still
        // -1 this gives 0. The available count is zeroed before the receivers drop their data.
        mValidFrameStartId.set(mLastRequestId + 1);
        mAvailableDataCount.set(0);
        Logger.i(TAG, "flushData mLastRequestId " + mLastRequestId + " nextRequestId " + mValidFrameStartId.get());
        for (int i = 0; i < mReceiverList.size(); i++) {
            DataReceiver receiver = mReceiverList.get(i);
            receiver.flushData();
        }
    }

    @Override
    public int getInputImageCatchCount() {
        return mInputImageCatchCount;
    }

    @Override
    public Size getInputSize() {
        throw new RuntimeException("u should override getInputSize");
    }

    @Override
    public KVSet getOutputConfig(int trackType) {
        for (int i = 0; i < mReceiverList.size(); i++) {
            DataReceiver receiver = mReceiverList.get(i);
            if (receiver.getTrackType() == trackType) {
                return receiver.mConfig;
            }
        }
        return null;
    }

    @Override
    public int getOutputImageCatchCount() {
        return mOutputImageCatchCount;
    }

    @Override
    public int getProgramVersion() {
        return mProgramVersion;
    }

    @Override
    public Size getReprocessInputSize(KVSet set, int trackType, int format) {
        throw new RuntimeException("u should override getReprocessInputSize");
    }

    @Override
    public Integer getValidFrameStartId() {
        return mValidFrameStartId.get();
    }

    @Override
    public boolean isDataEmpty() {
        // True when there are no receivers or when every receiver holds zero cached items.
        if (mReceiverList.isEmpty()) {
            return true;
        }
        for (int i = 0; i < mReceiverList.size(); i++) {
            DataReceiver receiver = mReceiverList.get(i);
            if (receiver.catchDataCount() != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDataWriteAble() {
        // False when there are no receivers or when any receiver already holds
        // mOutputImageCatchCount items. For example, a limit of 3 with counts 2 and 3 gives false.
        if (mReceiverList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mReceiverList.size(); i++) {
            DataReceiver receiver = mReceiverList.get(i);
            if (receiver.catchDataCount() >= mOutputImageCatchCount) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean needEnableQueueRepeat() {
        return false;
    }

    @Override
    public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
    }

    @Override
    public void onCaptureFailed(long frameNumber) {

    }

    @Override
    public int onCreateSession(KVSet params) {
        // Maps the session type to a program version: 2 gives 1, 3 gives 2, and 4 gives 4 unless
        // the downscale tag is 6, which gives 1. Any other or missing type gives 0.
        int sessionType = params.get(KVSet.Tag101SessionType, 0);
        if (sessionType == 2) {
            mProgramVersion = 1;
        } else if (sessionType == 3) {
            mProgramVersion = 2;
        } else if (sessionType == 4) {
            mProgramVersion = 4;
            int downscaledVideo = params.get(KVSet.Tag112IsDownscaleVideo, 0);
            if (downscaledVideo == 6) {
                mProgramVersion = 1;
            }
        } else {
            mProgramVersion = 0;
        }
        return 0;
    }

    @Override
    public void onOutputAvailable(long timeStamp, DataReceiver receiver, boolean isDrop) {
        Logger.i(TAG, "onOutputAvailable dataCount " + mTimestampToReadyCountMap.size() + " mReceiverList.size() " + mReceiverList.size() + " drop:" + isDrop + " mAvailableDataCount " + mAvailableDataCount + " timestamp " + timeStamp);

        // A negative timestamp skips counting and posts, with flag 4, the same read message code
        // that requestData uses.
        if (timeStamp < 0) {
            Message readMsg = new Message(4133, mDataHandler);
            readMsg.setFlags(4);
            readMsg.post();
            return;
        }

        // 统计同一时间戳已就绪的接收器数量，全部就绪后才通知
        Integer timestampCount = mTimestampToReadyCountMap.get(timeStamp);
        if (timestampCount != null) {
            timestampCount += 1;
            mTimestampToReadyCountMap.put(timeStamp, timestampCount);
        } else {
            timestampCount = 1;
            mTimestampToReadyCountMap.put(timeStamp, timestampCount);
        }

        Logger.i(TAG, " timestamp " + timeStamp + " onOutputAvailable totalCount " + timestampCount + " mReceiverList.size() " + mReceiverList.size());

        // Fires only on the callback that completes the set, for example the second report for a
        // timestamp when there are 2 receivers. The isDrop value of that last callback alone
        // decides between adding to the available count and posting a read request. A timestamp
        // that never completes stays in the map until close.
        if (timestampCount == mReceiverList.size()) {
            if (!isDrop) {
                mAvailableDataCount.addAndGet(timestampCount);
                Message availableMsg = new Message(4117, mDataHandler);
                availableMsg.setFlags(4);
                availableMsg.post();
            } else {
                Message readMsg = new Message(4133, mDataHandler);
                readMsg.setFlags(4);
                readMsg.post();
            }
            mTimestampToReadyCountMap.remove(timeStamp);
        }
    }

    @Override
    public void queueRepeatData() {
        if (mDataHandler != null) {
            Logger.i(TAG, "queueRepeatData");
            // Drops any pending messages with codes 4133 and 4115 before posting code 4160, so
            // those do not run after the repeat request is queued.
            mDataHandler.removeMessage(4133);
            mDataHandler.removeMessage(4115);

            Message writeMsg = new Message(4160, mDataHandler);
            writeMsg.enableFlag(4);
            writeMsg.post();
        }
    }

    @Override
    public void releaseData(ArrayList<MediaData> capturedResult) {
        for (int i = 0; i < capturedResult.size(); i++) {
            MediaData mediaData = capturedResult.get(i);
            Object buffer = mediaData.mBuffer;
            // Only Image buffers are closed; other buffer types are left untouched.
            if (buffer instanceof Image) {
                Image image = (Image) buffer;
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "releaseData " + "close image " + image.getTimestamp());
                }

                image.close();
            }
        }
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void requestData() {
        if (mDataHandler != null) {
            Message readMsg = new Message(4133, mDataHandler);
            readMsg.post();
        }
    }

    @Override
    public void resetValidFrameStartId() {
        mValidFrameStartId.set(-1);
    }

    @Override
    public void setDataHandler(MessageHandler handler) {
        mDataHandler = handler;
    }

    @Override
    public void start() {
        // Starting only requests the first read, and does nothing until a data handler is set.
        requestData();
    }

    @Override
    public void writeData() {
        if (mDataHandler != null) {
            Message writeMsg = new Message(4116, mDataHandler);
            writeMsg.post();
        }
    }
}
