/*
 * Buffers MediaData between one input Element and one output Element, with writers calling
 * writeData and readers calling readData or peekData, then releaseData. A write converts the
 * timestamp into the output time base, adds to mCachedCount, wakes waitData and posts message 4115
 * to the output. A release subtracts from the count, recycles the object or returns its buffer to
 * the buffer list, and may post message 4116 back to the input. When both ends agree to provide
 * buffers, empty buffers cycle through obtainBuffer and queueBuffer. All lists and counters are
 * guarded by the reentrant mLock, and flush drops queued data and, under the conditions it checks,
 * forwards a synchronous flush downstream.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.base.pool.IMemoryPool;
import com.vivo.videoeditorsdk.base.pool.LinearInputBlockPool;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class DataPort extends Element {

    /**
     * Optional strategy that replaces plain FIFO reading: fetchData asks it whether the head item
     * has expired, readData(long, int, int, boolean) delegates to it, and flush calls reset.
     */
    public interface ReadFilter {
        boolean dataExpired(MediaData data, long curTimeStamp);

        MediaData read(DataPort port, long curTimestamp, int inputImgWidth, int inputImgHeight, boolean sizeChanged);
        int reset(DataPort port, boolean preview);
    }

    private static final String TAG = "port";
    /**
     * Cap on recycled MediaData shells; once 40 are pooled, recyleMediaDataObject drops further
     * objects instead of keeping them.
     */
    private static final int mMaxEmpty = 40;
    /**
     * Written data waiting to be read, in write order; items here have mInQueue set and their
     * timestamps already in the output time base.
     */
    private final LinkedList<MediaData> mAvailableDataList = new LinkedList<>();
    /**
     * Spare MediaData objects that obtainMediaDataObject reuses before allocating new ones.
     */
    private final LinkedList<MediaData> mAvailableObjectList = new LinkedList<>();
    /**
     * MediaData entries holding buffers that obtainBuffer hands out to producers; filled by
     * queueBuffer, by releaseData with resetBuffer, and by flush in buffer-provider mode.
     */
    private final LinkedList<MediaData> mAvailableBufferList = new LinkedList<>();
    private Element mInput;
    private Element mOutput;
    private ReadFilter mReadFilter;
    private SpeedZoneCurve mZoneSpeedCurve;
    private boolean mEos = false;
    private boolean mAutoNotifyReadable = false;
    private boolean mAutoNotifyWriteable = false;
    /**
     * When set, notifications sent to the input get flag 4; mReadNotifySingle does the same for
     * notifications to the output, except for EOS data.
     */
    private boolean mWriteNotifySingle = false;
    private boolean mReadNotifySingle = false;
    /**
     * Starts true and is set again by flush, so the first item written afterwards is marked
     * mContinue=false, is logged, and forces a readable notification even without auto-notify.
     */
    private boolean mDataDiscontinue = true;
    /**
     * Both wait flags are true only while a thread sleeps in waitData or waitBuffer, so writers
     * signal a condition only when someone is waiting on it.
     */
    private boolean mWaitData = false;
    private boolean mWaitBuffer = false;
    /**
     * Armed by lockAndUseData and cleared by fetchData once it posts a request (and by flush),
     * which limits fetchData to one request per locked item.
     */
    private boolean mFetchAble = false;
    private boolean mConnected = false;

    /**
     * 1 when connect finds flag bit 1 set in both ends' parameter 58; in that mode released
     * buffers go back to mAvailableBufferList and waitBuffer can return as soon as a buffer is
     * queued.
     */
    private int mBufferProvider = 0;
    /**
     * Integer.MIN_VALUE means no limit was set: writableCount then reports Integer.MAX_VALUE and
     * getMaxCatchCount reports 0, but the "mCachedCount < mMaxCacheCount" tests in fetchData and
     * waitBuffer are never true.
     */
    private int mMaxCacheCount = Integer.MIN_VALUE;
    private int mInDataId;
    private int mOutDataId;
    /**
     * Sum of mCount over queued and read-but-unreleased data; writeData adds, releaseData
     * subtracts except during flush, and flush rebuilds it from the locked items it keeps.
     */
    private int mCachedCount = 0;
    private int mCurProgress = 0;
    private long mOutTimeUnit = 1000L;
    private long mInTimeUnit = 1000L;
    /**
     * Factor applied by convertTimeStamp and writeData; setTimeUnit recomputes it, while
     * setTimeScale multiplies it.
     */
    public float mTimeScale = 1.0f;
    private final transient ReentrantLock mLock = new ReentrantLock();
    private final Condition mDataAvailable = mLock.newCondition();
    private final Condition mBufferAvailable = mLock.newCondition();
    private long mOutputTimeStamp = 0;
    /**
     * Request time in the input time base, or -1 when none is pending; releaseData attaches a
     * pending value (> 0) to its next write notification.
     */
    private long mRequestDataTime = -1;
    private long mTimeStampOffset = 0;
    /**
     * Config taken from data dropped by flush; the next writeData gives it to the first item that
     * has no config of its own.
     */
    KVSet mCachedDataConfig;

    private final AtomicBoolean mIsCacheTexture = new AtomicBoolean(false);
    private final AtomicBoolean mRequestImprecisePreview = new AtomicBoolean(false);

    private LinearInputBlockPool mLinearInputBlockPool;
    /**
     * While false, readData and obtainBuffer return null even when their lists hold entries.
     */
    private volatile boolean mIsBufferValid = true;
    /**
     * Separate from mLock and used only through lockBuffer and unlockBuffer.
     */
    private final ReentrantLock mBufferLock = new ReentrantLock();

    public DataPort(KVSet config, int dataId) {
        // Input and output data ids start equal to dataId; setDataId can change either one later.
        super(dataId, TAG, 22, 0, 0);
        mConfig.extend(config);
        mInDataId = dataId;
        mOutDataId = dataId;
    }

    /**
     * Called from releaseData while mLock is already held, which is allowed because the lock is
     * reentrant. Unlike queueBuffer it neither signals waitBuffer nor notifies the input, because
     * releaseData decides about notification through needSend.
     */
    private void internalQueueBuffer(MediaData data) {
        ReentrantLock lock = mLock;
        lock.lock();
        final LinearInputBlockPool.LinearInputBlock linearInputBlock = data.mLinearInputBlock;
        if (linearInputBlock != null) {
            if (mLinearInputBlockPool != null) {
                // 在SDK使用内部MemoryPool，则在此回收
                mLinearInputBlockPool.releaseBuffer(linearInputBlock);
                data.mLinearInputBlock = null;
            } else {
                // 如果外部是自己创建的inputbuffer， 那么外部自己回收
            }
        }
        mAvailableBufferList.add(data);
        lock.unlock();
    }

    @Override
    public int broadcast(Message msg) {
        final int flags = msg.getFlags();
        final boolean sync = VE.flagIsOn(flags, 0);
        Element target = null;
        if (VE.flagIsOn(flags, 20) && mOutput != null) {
            target = mOutput;
        } else if (VE.flagIsOn(flags, 19)) {
            target = (mInput != null) ? mInput : null;
        }
        if (target != null) {
            msg.setHandler(target);
            msg.post(sync, 0, sync ? 5000 : 0);
        }

        return 0;
    }

    public int bufferProvider() {
        return mBufferProvider;
    }

    /**
     * Reads the list size without taking mLock, so the value can be stale while other threads
     * write or release.
     */
    public int cachedCount() {
        return mAvailableDataList.size();
    }

    /**
     * Sums mDuration of queued items without locking; the durations are already scaled by
     * mTimeScale in writeData.
     */
    public long cachedDuration() {
        long duration = 0;
        for (final MediaData data : mAvailableDataList) {
            duration += data.mDuration;
        }

        return duration;
    }

    /**
     * Type 0 attaches the input element and type 1 the output; setup runs only once both are
     * present, so the two calls may come in either order.
     */
    public int connect(int type, Element element) {
        final ReentrantLock lock = mLock;
        int inBufPro = 0, outBufPro = 0;
        lock.lock();
        if (type == 0) {
            mInput = element;
        } else if (type == 1) {
            mOutput = element;
        }

        if (mInput != null && mOutput != null) {
            mName = TAG + ":" + mInput.mName + "->" + mOutput.mName;

            inBufPro = mInput.config().get(VE.paramIo(1, 58), 0);
            outBufPro = mOutput.config().get(VE.paramIo(0, 58), 0);

            // Both ends must have bit 1 set to provide buffers and both bit 0 for the default
            // mode; on any mismatch only an error is logged and mBufferProvider keeps its previous
            // value.
            if (VE.flagIsOn(inBufPro, 1) && VE.flagIsOn(outBufPro, 1)) {
                mBufferProvider = 1;
            } else if (VE.flagIsOn(inBufPro, 0) && VE.flagIsOn(outBufPro, 0)) {
                mBufferProvider = 0;
            } else {
                Logger.e(mName, "buffer provider " + inBufPro + " not match " + outBufPro);
            }

            Logger.i(mName, "port Connected, bufferProvider=" + mBufferProvider);
            mConnected = true;
            // writeData posts readable notifications only after mConnected is true, so one 4115 is
            // sent here for each item written before the port was connected.
            if (mAutoNotifyReadable && mAvailableDataList.size() > 0) {
                for (final MediaData data : mAvailableDataList) {
                    final Message msg = new Message(4115);
                    msg.setSender(this);
                    if (mReadNotifySingle && data.mEos == false) {
                        msg.enableFlag(4);
                    }
                    mOutput.asyncCommand(msg);
                }
            }
        }
        lock.unlock();

        return 0;
    }

    public boolean connected() {
        return mConnected;
    }

    /**
     * Direction 1 maps input time to output time: add the offset, then apply mTimeScale or, if the
     * scale is 1, the speed curve. Direction 0 reverses this. Example: offset 1000, scale 2.0,
     * input 500 gives (500 + 1000) * 2 = 3000, and 3000 maps back to 3000 / 2 - 1000 = 500. A
     * curve result is used only when it is positive.
     */
    public long convertTimeStamp(int direction, long timestamp) {
        if (direction == 1) {
            timestamp = timestamp + mTimeStampOffset;
            if (mTimeScale != 1.0f) {
                return (long) (mTimeScale * timestamp);
            } else if (mZoneSpeedCurve != null && mZoneSpeedCurve.isValid()) {
                long curvedTs = mZoneSpeedCurve.getCurvedPtsUs(timestamp);
                if (curvedTs > 0) {
                    timestamp = curvedTs;
                }
            }

            return timestamp;
        } else {
            if (mTimeScale != 1.0f) {
                timestamp = (long) (timestamp / mTimeScale);
            } else if (mZoneSpeedCurve != null && mZoneSpeedCurve.isValid()) {
                long curvedTs = mZoneSpeedCurve.getCurvedBackPtsUs(timestamp);
                if (curvedTs > 0) {
                    timestamp = curvedTs;
                }
            }

            return timestamp - mTimeStampOffset;
        }
    }

    public int dataId(int type) {
        return (type == 0) ? mInDataId : mOutDataId;
    }

    /**
     * Asks the input for more data at a given time, in the output time base. It posts only if
     * write notifications are not automatic, no EOS was written, lockAndUseData armed the fetch,
     * and the cache is below its limit.
     */
    public int fetchData(long time) {
        ReentrantLock lock = mLock;
        lock.lock();
        // Stored before the gate; if the gate fails, the converted time stays pending and
        // releaseData passes it with its next write notification.
        mRequestDataTime = convertTimeStamp(0, time);

        if (mAutoNotifyWriteable == false && mEos == false && mFetchAble == true && mCachedCount < mMaxCacheCount) {
            boolean fetchOK = true;
            if (mAvailableDataList.size() > 0) { // trim front if needed
                MediaData mediaData = mAvailableDataList.getFirst();
                // A head item that the filter says has not expired blocks the request. Without a
                // filter, or when the item has expired, the head is marked invalid and the request
                // goes ahead.
                if (mReadFilter != null && !mReadFilter.dataExpired(mediaData, time)) {
                    // check timestamp
                    fetchOK = false;

                    if (mLogOn[1]) {
                        Logger.i(mName, "fetch data time:" + mRequestDataTime + "current is not expired");
                    }
                } else {
                    // free it to trim
                    mediaData.mValid = false;
                }
            }

            if (fetchOK) {
                if (mLogOn[1]) {
                    Logger.i(mName, "fetch data time:" + time + " realTime:" + mRequestDataTime);
                }
                mFetchAble = false;
                Message msg = new Message(4116);
                // Key 12 carries the request time converted back to the input time base.
                msg.content().set(12, mRequestDataTime);
                msg.setSender(this);
                if (mWriteNotifySingle) {
                    msg.enableFlag(4);
                }

                mInput.asyncCommand(msg);
            }
            mRequestDataTime = -1;
        }
        lock.unlock();

        return 0;
    }

    /**
     * Who 0 and purpose 1, keeping locked items; flushAll below drops locked items too.
     */
    public void flush() {
        flush(0, 1, false);
    }

    public void flushAll() {
        flush(0, 1, true);
    }

    /**
     * Drops every pooled buffer: each entry loses its buffer reference and goes to the object
     * pool, which keeps at most 40 of them.
     */
    public void flushBuffer() {
        ReentrantLock lock = mLock;
        lock.lock();
        while (mAvailableBufferList.size() > 0) {
            MediaData data = mAvailableBufferList.removeFirst();
            data.mBuffer = null;
            recyleMediaDataObject(data);
        }

        lock.unlock();
    }

    /**
     * Tears the port down: every queued data and buffer entry, including its mExtraData chain, is
     * freed and its references are cleared without recycling. The object pool is cleared and the
     * links, owner and filter are dropped before onRelease runs.
     */
    public void free() {
        ReentrantLock lock = mLock;
        lock.lock();

        while (mAvailableDataList.size() > 0) {
            MediaData data = mAvailableDataList.removeFirst();
            do {
                data.free(this);
                data.mConfig = null;
                data.mBuffer = null;
                MediaData next = data.mExtraData;
                data.mExtraData = null;
                data = next;
            } while (data != null);

        }

        while (mAvailableBufferList.size() > 0) {
            MediaData data = mAvailableBufferList.removeFirst();
            do {
                data.free(this);
                data.mConfig = null;
                data.mBuffer = null;
                MediaData next = data.mExtraData;
                data.mExtraData = null;
                data = next;
            } while (data != null);
        }

        mCachedCount = 0;
        mAvailableObjectList.clear();
        mInput = null;
        mOutput = null;
        mOwner = null;
        mReadFilter = null;
        mStatus = 4;
        onRelease();
        lock.unlock();
    }

    public boolean getBufferValid() {
        return mIsBufferValid;
    }

    /**
     * Finds a queued item by exact timestamp in the output time base and returns its position,
     * with a fast path for the head; returns -1 when nothing matches or the queue is empty.
     */
    public int getDataIndex(long timestamp) {
        ReentrantLock lock = mLock;
        lock.lock();
        try {
            if (mAvailableDataList.size() > 0) {
                if (timestamp == mAvailableDataList.getFirst().mTimestamp) {
                    return 0;
                }

                int index = 0;
                for (final MediaData data : mAvailableDataList) {
                    if (data.mTimestamp == timestamp) {
                        return index;
                    }
                    index++;
                }
            }
        } finally {
            lock.unlock();
        }

        return -1;
    }

    public boolean getIsCacheTexture() {
        return mIsCacheTexture.get();
    }

    public int getMaxCatchCount() {
        // Clamps the unset value Integer.MIN_VALUE (and any negative limit) to 0.
        return Math.max(mMaxCacheCount, 0);
    }

    public boolean getRequestImprecisePreview() {
        return mRequestImprecisePreview.get();
    }

    public long getTimeUnit(int direction) {
        return (direction == 0) ? mInTimeUnit : mOutTimeUnit;
    }

    public Element input() {
        return mInput;
    }

    public boolean isInputEos() {
        return mEos;
    }

    /**
     * True only after an EOS item was written and every queued item has been read.
     */
    public boolean isOutputEos() {
        return mAvailableDataList.size() == 0 && mEos == true;
    }

    /**
     * Lets callers hold mLock across several port calls; the port's own methods lock again
     * reentrantly, so they still work inside such a section.
     */
    public void lock() {
        mLock.lock();
    }

    /**
     * Runs use() and sets the lock mark only once per item, and arms mFetchAble so fetchData may
     * post one request. A locked item is skipped by releaseData and survives a plain flush until
     * unlockAndReleaseData clears the mark.
     */
    public void lockAndUseData(MediaData mediaData) {
        if (mediaData.mLocked == false) {
            mediaData.use(this);
            mediaData.mLocked = true;
            mFetchAble = true;
        }
    }

    public void lockBuffer() {
        mBufferLock.lock();
    }

    /**
     * Locks the first non-EOS queued item without calling use() or arming mFetchAble, which keeps
     * it through a plain flush.
     */
    public void lockFirst() {
        ReentrantLock lock = mLock;
        lock.lock();
        for (MediaData mediaData : mAvailableDataList) {
            if (mediaData.mEos == false) {
                mediaData.mLocked = true;
                break;
            }
        }
        lock.unlock();
    }

    public MediaData obtainBuffer() {
        return obtainBuffer(false, 0);
    }

    /**
     * A reused object gets its queue, lock, EOS, continuity and config fields reset; other fields
     * such as timestamp, id and buffer keep old values, so callers set them, as sendEOS does.
     */
    public MediaData obtainMediaDataObject() {
        MediaData data = null;
        final ReentrantLock lock = mLock;
        lock.lock();

        if (mAvailableObjectList.size() > 0) {
            data = mAvailableObjectList.removeFirst();
            data.mInQueue = false;
            data.mLocked = false;
            data.mEos = false;
            data.mContinue = true;
            data.mConfig = null;
        } else {
            data = new MediaData();
        }
        lock.unlock();

        return data;
    }

    public Element output() {
        return mOutput;
    }

    public long outputTimeStamp() {
        return mOutputTimeStamp;
    }

    public Element owner() {
        return mOwner;
    }

    public MediaData peekData() {
        return peekData(0);
    }

    /**
     * Producer side of buffer-provider mode: returns an empty buffer entry to the pool, wakes a
     * thread in waitBuffer, and with auto write notification posts 4116 to the input after the
     * lock is released.
     */
    public void queueBuffer(MediaData mediaData) {
        final ReentrantLock lock = mLock;
        final boolean notify = mAutoNotifyWriteable;

        if (mLogOn[1] || mDataDiscontinue) {
            Logger.i(mName, "queue buffer " + mediaData.mId);
        }

        lock.lock();
        // A block from the SDK's own pool is released here; when no pool is set, the block stays
        // attached and its creator must release it.
        final LinearInputBlockPool.LinearInputBlock linearInputBlock = mediaData.mLinearInputBlock;
        if (linearInputBlock != null) {
            if (mLinearInputBlockPool != null) {
                // 在SDK使用内部MemoryPool，则在此回收
                mLinearInputBlockPool.releaseBuffer(linearInputBlock);
                mediaData.mLinearInputBlock = null;
            } else {
                // 如果外部是自己创建的inputbuffer， 那么外部自己回收
            }
        }
        mAvailableBufferList.add(mediaData);

        if (mWaitBuffer) {
            mBufferAvailable.signal();
        }
        lock.unlock();

        final Element input = mInput;
        if (notify && input != null) {
            final Message msg = new Message(4116);
            msg.setSender(this);
            if (mWriteNotifySingle) {
                msg.enableFlag(4);
            }
            input.asyncCommand(msg);
        }
    }

    /**
     * Replaces the whole port config instead of merging it, unlike the constructor.
     */
    public int reConfig(KVSet config) {
        mConfig.clear();
        mConfig.extend(config);
        return 0;
    }

    /**
     * Takes the head item only while buffers are valid and status is 4. The cache count is not
     * reduced here, so read items keep taking cache space until releaseData.
     */
    public MediaData readData() {
        MediaData data = null;
        ReentrantLock lock = mLock;
        lock.lock();

        if (mIsBufferValid && mStatus == 4 && mAvailableDataList.size() > 0) {
            data = mAvailableDataList.removeFirst();
            data.mInQueue = false;
            mOutputTimeStamp = data.mTimestamp;
        }

        lock.unlock();
        if (data != null) {
            if (mLogOn[1] || data.mContinue == false) {
                Logger.i(mName, "read id:" + data.mId + " time:" + data.mTimestamp + " size:" + data.mSize
                        + " remain:" + mAvailableDataList.size());
            }
        }

        return data;
    }

    /**
     * Releases a pooled input block and clears its queue request before pooling the object; when
     * the pool already holds 40 objects the object is dropped.
     */
    public void recyleMediaDataObject(MediaData mediaData) {
        ReentrantLock lock = mLock;
        lock.lock();

        final LinearInputBlockPool.LinearInputBlock linearInputBlock = mediaData.mLinearInputBlock;
        // recycle the input buffer
        if (linearInputBlock != null) {
            if (mLinearInputBlockPool != null) {
                // 在SDK使用内部MemoryPool，则在此回收
                mLinearInputBlockPool.releaseBuffer(linearInputBlock);
                mediaData.mQueueRequest = null;
                mediaData.mLinearInputBlock = null;
            }
        }
        if (mAvailableObjectList.size() < mMaxEmpty) {
            mAvailableObjectList.add(mediaData);
        }

        lock.unlock();
    }

    /**
     * Sends message 4149 to the input with flag 4 and blocks until it has been handled.
     */
    public void refreshData() {
        Message msg = new Message(4149, mInput);
        msg.setSender(this);
        msg.enableFlag(4);
        msg.postAndWaitDone();
    }

    /**
     * Consumer side: hands an item and its mExtraData chain back. A locked item is left alone and
     * only logged; an already released item is ignored.
     */
    public void releaseData(final MediaData mediaData, final boolean resetBuffer) {
        boolean needSend = false;
        MediaData data = mediaData;
        final ReentrantLock lock = mLock;
        if (mediaData.mLocked) {
            needSend = false;
        } else {
            lock.lock();
            if (mediaData.mReleased) {
                lock.unlock();
                return;
            }

            // Covers items released straight from the queue, for example after peekData, which
            // were never removed by readData.
            if (data.mInQueue) {
                mOutputTimeStamp = data.mTimestamp;
                if (mAvailableDataList.remove(data)) {
                    data.mInQueue = false;
                }
            }

            // During flush (status 6) the count was already reset and rebuilt, so subtracting
            // again would make it too low.
            if (mStatus != 6) {
                mCachedCount -= data.mCount;
            }
            data.mConfig = null;

            // Notifies the input when the item was real data (id >= 0), the cache has room and the
            // port does not provide buffers. Example: limit 3, cached 3, releasing an item of
            // count 1 leaves 2 < 3, so a notification is sent.
            if (data.mId >= 0 && (mMaxCacheCount <= 0 || mCachedCount < mMaxCacheCount) &&
                    mBufferProvider == 0) {
                needSend = true;
            } else {
                needSend = false;
            }

            // Walks the extra-data chain; each element is freed if its own id is non-negative, and
            // with resetBuffer an element that still has a buffer goes back to the buffer list and
            // forces a notification.
            while (true) {
                if (data.mId >= 0) {
                    data.free(this);
                }
                if (resetBuffer && data.mBuffer != null) {
                    internalQueueBuffer(data);
                    needSend = true;
                } else {
                    data.mBuffer = null;
                    recyleMediaDataObject(data);
                }

                MediaData next = data.mExtraData;
                data.mExtraData = null;
                if (next != null) {
                    data = next;
                } else {
                    break;
                }
            }

            lock.unlock();
        }

        if (mLogOn[1] || mediaData.mContinue == false || Logger.getIsDebug()) {
            Logger.i(mName, "released id:" + mediaData.mId + " time:" + mediaData.mTimestamp + " size:" + mediaData.mSize
                    + " count " + mediaData.mCount + " remain:" + mAvailableDataList.size()
                    + " mCachedCount " + mCachedCount);
        }

        if (needSend && mAutoNotifyWriteable) {
            final Message msg = new Message(4116);
            // A request time left pending by fetchData is delivered once in this message and then
            // cleared.
            if (mRequestDataTime > 0) {
                msg.content().set(12, mRequestDataTime);
                mRequestDataTime = -1;
            }
            msg.setSender(this);
            if (mWriteNotifySingle) {
                msg.enableFlag(4);
            }
            mInput.asyncCommand(msg);
        }
    }

    /**
     * EOS with id -1 and flag bit 2, delivered through writeData like any other item.
     */
    public void sendEOS(long timestamp) {
        sendEOS(timestamp, -1, VE.flagMake(2));
    }

    /**
     * Direction 1 searches upstream through the input and direction 0 downstream through the
     * output, posting to the first element of the wanted type. Otherwise it recurses through that
     * element's ports, so a message can reach several elements across branches and reaches none if
     * the type is never found.
     */
    public void sendMessageTo(int direction, Message msg, int elementType, boolean sync) {
        ArrayList<DataPort> portList = null;
        if (direction == 1 && mInput != null) {
            if (mInput.type() == elementType) {
                msg.setHandler(mInput);
                msg.post(sync, 0, sync ? 5000 : 0);
            } else {
                portList = mInput.portList(0);
                for (int i = 0; i < portList.size(); ++i) {
                    portList.get(i).sendMessageTo(direction, msg, elementType, sync);
                }
            }
        } else if (direction == 0 && mOutput != null) {
            if (mOutput.type() == elementType) {
                msg.setHandler(mOutput);
                msg.post(sync, 0, sync ? 5000 : 0);
            } else {
                portList = mOutput.portList(1);
                for (int i = 0; i < portList.size(); ++i) {
                    portList.get(i).sendMessageTo(direction, msg, elementType, sync);
                }
            }
        }
    }

    /**
     * Posts 4116 to the input with no request time and no flag 4, whatever the auto-notify
     * settings are.
     */
    public void sendMessageWriteOutputData() {
        if (mInput != null) {
            Logger.i(mName, "sendMessageWriteOutputData MSG_WRITE_DATA ");
            final Message msg = new Message(4116);
            msg.setSender(this);
            mInput.asyncCommand(msg);
        }
    }

    public void setAutoNotifyReadable(boolean autoNotifyReadable, boolean singleExecFromInput) {
        mAutoNotifyReadable = autoNotifyReadable;
        mReadNotifySingle = singleExecFromInput;
    }

    public void setAutoNotifyWriteable(boolean autoNotifyWriteable, boolean singleExecFromOutput) {
        mAutoNotifyWriteable = autoNotifyWriteable;
        mWriteNotifySingle = singleExecFromOutput;
    }

    public void setBufferValid(boolean isValid) {
        Logger.i(mName, "setBufferValid " + isValid);
        mIsBufferValid = isValid;
    }

    public void setDataDiscontinue(boolean discontinue) {
        mDataDiscontinue = discontinue;
    }

    public void setDataId(int direction, int id) {
        if (direction == 0) {
            mInDataId = id;
        } else if (direction == 1) {
            mOutDataId = id;
        }
    }

    public void setIsCacheTexture(boolean isCacheTexture) {
        mIsCacheTexture.set(isCacheTexture);
    }

    public void setLinearInputBlockPool(LinearInputBlockPool inputMemoryBlockPool) {
        mLinearInputBlockPool = inputMemoryBlockPool;
    }

    public void setMaxCatchCount(int count) {
        mMaxCacheCount = count;
        Logger.i(mName, "cache max count " + mMaxCacheCount);
    }

    public void setReadFilter(ReadFilter filter) {
        mReadFilter = filter;
    }

    public void setRequestImprecisePreview(boolean requestImprecisePreview) {
        mRequestImprecisePreview.set(requestImprecisePreview);
    }

    public void setStatus(int status) {
        Logger.i(mName, "setStatus " + status);
        mStatus = status;
    }

    /**
     * Shifts the timestamps of queued items by the change in offset, so they match what
     * convertTimeStamp now produces. Example: offset moving from 100 to 300 adds 200 to each. The
     * shift is not multiplied by mTimeScale.
     */
    public void setTimeOffset(long offset) {
        ReentrantLock lock = mLock;
        lock.lock();

        final long diff = offset - mTimeStampOffset;
        for (final MediaData data : mAvailableDataList) {
            data.mTimestamp += diff;
        }

        mTimeStampOffset = offset;
        lock.unlock();
    }

    /**
     * Multiplies the current scale instead of setting it, so calls add up: 2.0 followed by 0.5
     * gives 1.0.
     */
    public void setTimeScale(float scale) {
        mTimeScale *= scale;
    }

    /**
     * An input-unit change only recomputes mTimeScale. An output-unit change also rescales queued
     * timestamps and durations from the old unit to the new one, because they are already in the
     * output base.
     */
    public void setTimeUnit(int direction, long timeUnit) {
        final ReentrantLock lock = mLock;
        lock.lock();

        if (direction == 0) {
            mInTimeUnit = timeUnit;
            mTimeScale = VE.timeScale(timeUnit, mOutTimeUnit);
        } else if (direction == 1) {
            final float scale = VE.timeScale(mOutTimeUnit, timeUnit);
            if (scale != 1.0f) {
                for (MediaData data : mAvailableDataList) {
                    data.mTimestamp *= scale;
                    data.mDuration *= scale;
                }
            }

            mOutTimeUnit = timeUnit;
            mTimeScale = VE.timeScale(mInTimeUnit, timeUnit);
        }

        lock.unlock();
    }

    public void setZoneSpeedShifter(SpeedZoneCurve zoneSpeedCurve) {
        mZoneSpeedCurve = zoneSpeedCurve;
    }

    public void unlock() {
        mLock.unlock();
    }

    /**
     * Clearing the lock mark first lets releaseData do the work it skips for locked items.
     */
    public void unlockAndReleaseData(MediaData mediaData) {
        mediaData.mLocked = false;
        releaseData(mediaData);
    }

    public void unlockAndReleaseData(MediaData mediaData, boolean resetBuffer) {
        mediaData.mLocked = false;
        releaseData(mediaData, resetBuffer);
    }

    public void unlockBuffer() {
        mBufferLock.unlock();
    }

    /**
     * Forwards progress to the output only when it rises by at least 1; drops and repeats are
     * ignored until flush resets mCurProgress to 0. Reaching 100 marks EOS, so later writes take
     * writeData's after-EOS path.
     */
    public void updateProgress(int progress) {
        if (progress - mCurProgress >= 1) {
            mCurProgress = progress;
            if (progress == 100) {
                mEos = true;
            }
            if (mOutput != null) {
                if (mLogOn[1]) {
                    Logger.i(mName, "progress:" + mCurProgress);
                }
                mOutput.asyncCommand(4130, (new KVSet())
                        .set(51, Integer.valueOf(mCurProgress)));
            }
        }
    }

    // returns the waited time in ms, -2 on timeout, -1 if interrupted
    public int waitBuffer(int timeout) {
        int ret = 0;
        ReentrantLock lock = mLock;
        try {
            lock.lock();
            mWaitBuffer = true;
            while (true) {
                if (ret >= timeout) {
                    ret = -2;
                    break;
                }
                if ((mBufferProvider == 1 && mAvailableBufferList.size() > 0)
                        || mCachedCount < mMaxCacheCount) {
                    break;
                }
                long before = System.currentTimeMillis();
                // Waits only for the time that is left: with timeout 100 and a wakeup after 40 ms,
                // the next wait is at most 60 ms.
                mBufferAvailable.await(timeout - ret, TimeUnit.MILLISECONDS);
                ret += (int) (System.currentTimeMillis() - before);
            }
        } catch (InterruptedException ex) {
            ret = -1;
        } finally {
            mWaitBuffer = false;
            lock.unlock();
        }
        return ret;
    }

    /**
     * Waits until count items are queued, EOS is written, or the timeout runs out. Returns the
     * elapsed ms on success, -6 when EOS came with too few items, -2 on timeout and -1 on
     * interrupt.
     */
    public int waitData(int timeout, int count) {
        int ret = 0;
        ReentrantLock lock = mLock;
        try {
            lock.lock();

            while (!mEos && mAvailableDataList.size() < count && ret < timeout) {
                mWaitData = true;
                long before = System.currentTimeMillis();
                // writeData calls signal, not signalAll, so each write wakes at most one waiting
                // thread.
                mDataAvailable.await(timeout - ret, TimeUnit.MILLISECONDS);
                ret += (int) (System.currentTimeMillis() - before);
            }
            if (mAvailableDataList.size() < count) { // have no data
                ret = mEos ? -6 : -2;
            }
        } catch (InterruptedException ex) {
            ret = -1;
        } finally {
            mWaitData = false;
            lock.unlock();
        }
        return ret;
    }

    /**
     * Returns 0 unless status is 4, the space left when a positive limit is set (negative if the
     * cache is over the limit), and Integer.MAX_VALUE otherwise.
     */
    public int writableCount() {
        ReentrantLock lock = mLock;

        if (Logger.getIsDebug() && mName.contains("movie") && mName.contains("pipeline-v")) {
            Logger.v(mName, "mStatus " + VE.STATUS_NAME[mStatus]
                    + " mMaxCacheCount " + mMaxCacheCount + " mCachedCount " + mCachedCount);
        }

        int count = Integer.MIN_VALUE;
        if (mStatus != 4) {
            return 0;
        }

        lock.lock();
        if (mMaxCacheCount > 0) {
            count = mMaxCacheCount - mCachedCount;
        } else {
            count = Integer.MAX_VALUE;
        }
        lock.unlock();

        return count;
    }

    /**
     * Before EOS, queues the item and wakes readers. After EOS, releases it at once so its buffer
     * or object is recycled rather than queued.
     */
    public void writeData(final MediaData mediaData) {
        ReentrantLock lock = mLock;
        MediaData data = mediaData;

        lock.lock();
        if (mEos == false) {
            data.mInQueue = true;
            data.mLocked = false;
            data.mValid = true;
            data.mReleased = false;
            // mContinue is false only for the first item after a flush or after construction.
            data.mContinue = (mDataDiscontinue) ? false : true;

            if (mCachedDataConfig != null) {
                if (data.mConfig == null) {
                    data.mConfig = mCachedDataConfig;
                }
                mCachedDataConfig = null;
            }

            mAvailableDataList.add(data);
            // The written item decides EOS, so an EOS item closes the port to further data until
            // flush clears the flag.
            mEos = data.mEos;
            mCachedCount += data.mCount;
            // Computed before mDataDiscontinue is cleared, so the first item after a flush
            // notifies even without auto-notify.
            boolean sendMsg = (mStatus == 4) && (mAutoNotifyReadable || mDataDiscontinue);
            mDataDiscontinue = false;
            // The timestamp is converted with offset and speed, but the duration below is scaled
            // only by mTimeScale.
            data.mTimestamp = convertTimeStamp(1, data.mTimestamp);

            if (data.mDuration != 0 && mTimeScale != 1.0f) {
                data.mDuration *= mTimeScale;
            }

            // if the owner waiting for data, notify it
            if (mWaitData) {
                mDataAvailable.signal();
            }
            if (mEos) {
                Logger.i(mName, "write eos");
                mCurProgress = 100;
            }
            lock.unlock();

            if (mLogOn[0] || data.mContinue == false || Logger.getIsDebug()) {
                Logger.i(mName, "write id:" + data.mId + " time:" + data.mTimestamp + " size:" + data.mSize + " count " + data.mCount
                        + " remain:" + mAvailableDataList.size() + " mCachedCount " + mCachedCount);
            }

            // Posted after the lock is released; before connect the output is told later, by
            // connect itself.
            if (sendMsg && mConnected) {
                final Message msg = new Message(4115);
                msg.setSender(this);
                if (mReadNotifySingle && data.mEos == false) {
                    msg.enableFlag(4);
                }
                mOutput.asyncCommand(msg);
            }
        } else {
            if (mOwner != null) {
                Logger.w(mName, "write data after eos");
                data.mInQueue = false;
                data.mLocked = false;
                if (data.mConfig != null) {
                    mConfig.extend(data.mConfig);
                }

                // Adds the count first so that releaseData's subtraction leaves mCachedCount
                // unchanged for an item that never entered the queue.
                if (mStatus != 6 && !data.mReleased) {
                    mCachedCount += data.mCount;
                }
                // In buffer-provider mode resetBuffer returns the item's buffer to the buffer list
                // instead of dropping it.
                if (mBufferProvider == 1) {
                    releaseData(data, true);
                } else {
                    releaseData(data, false);
                }
                lock.unlock();
            } else {
                // no owner, data leak
                lock.unlock();
            }
        }
    }

    public void flush(int who) {
        flush(who, 1, false);
    }

    /**
     * Hands out a pooled buffer entry with its size, count, flags, config and chain reset. When
     * allocateBuffer is set, size is positive and a pool is set, a new block is attached; if
     * creating it fails, the entry goes back to the end of the list and null is returned.
     */
    public MediaData obtainBuffer(boolean allocateBuffer, long size) {
        MediaData data = null;
        final ReentrantLock lock = mLock;
        lock.lock();
        if (mIsBufferValid && mAvailableBufferList.size() > 0 && mStatus == 4) {
            data = mAvailableBufferList.removeFirst();
            data.mEos = false;
            data.mSize = 0;
            data.mCount = 0;
            data.mFlags = 0;
            data.mContinue = true;
            data.mConfig = null;
            data.mExtraData = null;

            if (allocateBuffer == true) {
                if (size > 0 && mLinearInputBlockPool != null) {
                    LinearInputBlockPool.LinearInputBlock newOne = mLinearInputBlockPool.createNewBuffer(new IMemoryPool.MemoryParams.MemoryParamsBuilder().setSize(size).build());
                    if (newOne == null) {
                        mAvailableBufferList.add(data);
                        data = null;
                    } else {
                        data.mLinearInputBlock = newOne;
                        data.mBuffer = newOne.getBuffer();
                        data.mOffset = newOne.getOffset();
                    }
                }
            }
        }
        lock.unlock();

        return data;
    }

    /**
     * Returns the item at index without removing it, or null when index is outside the queue; the
     * item still counts until it is released.
     */
    public MediaData peekData(int index) {
        MediaData data = null;
        final ReentrantLock lock = mLock;
        lock.lock();
        if (mAvailableDataList.size() > index) {
            data = (index == 0) ? mAvailableDataList.getFirst() : mAvailableDataList.get(index);
        }
        lock.unlock();

        return data;
    }

    public void sendEOS(long pts, int videoDataType, int flags) {
        sendEOS(pts, videoDataType, flags, null);
    }

    public void flush(int who, int purpose) {
        flush(who, purpose, false);
    }

    /**
     * The EOS item carries the given buffer and flags but zero size and count, so it adds nothing
     * to mCachedCount.
     */
    public void sendEOS(long pts, int videoDataType, int flags, Object buffer) {
        MediaData eos = obtainMediaDataObject();
        eos.mTimestamp = pts;
        eos.mId = videoDataType;
        eos.mEos = true;
        eos.mSize = 0;
        eos.mCount = 0;
        eos.mProvider = null;
        eos.mFlags = flags;
        eos.mBuffer = buffer;
        writeData(eos);
    }

    /**
     * Drops queued data. Status 6 is kept for the whole flush, including the synchronous
     * downstream message, so releases during that time do not reduce the rebuilt count. Locked
     * items stay unless flushLastMediaData or usage flag 7 is set.
     */
    public void flush(int who, int purpose, boolean flushLastMediaData) {
        ReentrantLock lock = mLock;
        boolean flushLastMedia = VE.flagIsOn(mUsage, 7) || flushLastMediaData;
        lock.lock();

        mPreStatus = mStatus;
        mStatus = 6;
        mCachedCount = 0;
        mRequestDataTime = -1;

        if (mReadFilter != null) {
            mReadFilter.reset(this, flushLastMediaData);
        }

        for (int index = 0; index < mAvailableDataList.size();) {
            MediaData mediaData = mAvailableDataList.get(index);
            // A kept locked item is counted again and its timestamp set to -1, so getDataIndex
            // cannot find it by time.
            if (mediaData.mLocked == true && flushLastMedia == false) {
                index++;
                mCachedCount += mediaData.mCount;
                mediaData.mTimestamp = -1;
            } else {
                // Config of dropped data is merged into the port config and kept for the next
                // written item, so a change carried by flushed data is not lost.
                if (mediaData.mConfig != null) {
                    mConfig.extend(mediaData.mConfig);
                }

                if (mediaData.mConfig != null) {
                    mCachedDataConfig = mediaData.mConfig;
                }

                MediaData next = mediaData;
                do {
                    next.free(this);
                    if (mBufferProvider == 1 && next.mBuffer != null) {
                        mAvailableBufferList.add(next);
                    } else {
                        next.mBuffer = null;
                        recyleMediaDataObject(next);
                    }

                    MediaData temp = next.mExtraData;
                    next.mExtraData = null;
                    next = temp;
                } while (next != null);

                mediaData.mSize = 0;
                mediaData.mFlags = 0;
                mediaData.mCount = 0;
                mediaData.mConfig = null;
                mediaData.mInQueue = false;
                mediaData.mLocked = false;
                mediaData.mValid = false;
                // The index is not advanced after a removal, because the next item moves into this
                // slot.
                mAvailableDataList.remove(index);
            }
        }

        mEos = false;
        mDataDiscontinue = true;
        mFetchAble = false;

        mCurProgress = 0;
        lock.unlock();

        // Forwards flush message 4110 to the output and waits for it, unless usage flag 2 is set
        // or the request came from an element of the input's type. Who 0 sends no content;
        // otherwise key 11 carries who, and key 88 carries purpose when it differs from 1.
        if (mOutput != null && VE.flagIsOff(mUsage, 2)) {
            if (who != mInput.type()) {
                final Message msg = new Message(4110, mOutput, this);
                if (who != 0) {
                    final KVSet content = new KVSet().set(11, who);

                    if (purpose != 1) {
                        content.set(88, purpose);
                    }
                    msg.setContent(content);
                }
                msg.postAndWaitDone();
            }
        }

        mStatus = mPreStatus;
        Logger.i(mName, "flush done mStatus " + VE.STATUS_NAME[mStatus]);
    }

    public int broadcast(int direction, int type, int flags) {
        return broadcast(direction, type, null, flags);
    }

    /**
     * Direction 0 delivers to the input with flag 20 and the output as sender; any other direction
     * delivers to the output with flag 19, which broadcast(Message) uses to keep the message
     * moving. Flag 0 in flags makes it a blocking post with a 5000 ms timeout.
     */
    public int broadcast(int direction, int type, KVSet content, int flags) {
        final Message msg = new Message(direction == 0 ? mInput : mOutput,
                type, content, (direction == 0 ? mOutput : mInput));
        msg.setFlags(flags);

        if (direction == 0) {
            msg.enableFlag(20);
        } else {
            msg.enableFlag(19);
        }
        msg.enableFlag(16);
        if (msg.handler() != null) {
            Logger.i(mName, "broadcast " + Integer.toHexString(msg.what())
                    + " to " + msg.handler().name() + " msg:" + msg);
            if (VE.flagIsOn(flags, 0)) {
                msg.postAndWaitDone(5000);
            } else {
                msg.post();
            }
        }

        return 0;
    }

    /**
     * Uses the read filter when one is set, otherwise plain FIFO readData. Any exception thrown by
     * the read is logged and the method returns null.
     */
    public MediaData readData(long curTimeStamp, int inputImgWidth, int inputImgHeight, boolean sizeChanged) {
        MediaData data = null;
        try {
            if (mReadFilter != null) {
                data = mReadFilter.read(this, curTimeStamp, inputImgWidth, inputImgHeight, sizeChanged);
                if (data == null) {
                    Logger.w(TAG, mReadFilter.getClass().getSimpleName()
                            + " read null at " + curTimeStamp);
                }
            } else {
                data = readData();
                if (data == null) {
                    Logger.w(TAG, "readData null at " + curTimeStamp);
                }
            }
        } catch (Exception e) {
            Logger.e(mName, "readData error Exception e:" + e.getMessage());
        }

        return data;
    }

    /**
     * Releases the item at the queue position; nothing happens when index is outside the queue.
     */
    public void releaseData(int index, boolean resetBuffer) {
        MediaData mediaData = peekData(index);
        if (mediaData != null) {
            releaseData(mediaData, resetBuffer);
        }
    }

    public void releaseData(int index) {
        releaseData(index, false);
    }

    public void releaseData(MediaData data) {
        releaseData(data, false);
    }
}
