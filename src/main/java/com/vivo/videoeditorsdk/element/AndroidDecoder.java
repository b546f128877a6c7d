/*
 * Wraps an Android MediaCodec as a message-driven decoder element. onMessageReceived routes
 * messages to status changes, flushes, input reads, output writes, buffer queueing and resource
 * release. Subclasses supply setup and the data paths. The codec's asynchronous callback hands
 * each free input buffer to the input port as a MediaData, unless the element is in error, has no
 * codec, or is flushing (status 6). Flush and release share state: onFlushData clears cached
 * frames and segments and resets timing counters. onReleaseResource stops and releases the codec,
 * then calls onFlushData and signals end of stream downstream.
 */
package com.vivo.videoeditorsdk.element;

import helpers.LogHelper;

import android.media.MediaCodec;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.layer.MediaCodecFrame;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.Buffer;
import java.util.LinkedList;

public abstract class AndroidDecoder extends AVDecoder {

    /**
     * Null means no codec is held; onReleaseResource sets it back to null, and finalize reports it
     * if it is still set.
     */
    protected MediaCodec               mDecoder;
    /**
     * Emptied on every flush, together with mSegmentList.
     */
    protected final LinkedList<MediaCodecFrame> mCachedCodecFrame      = new LinkedList<>();
    protected final LinkedList<DataSegment>     mSegmentList           = new LinkedList<>();

    protected boolean mCachedCodecLimit = false;
    /**
     * Set by the codec error callback or by a Released-state exception; cleared only when the
     * codec is restarted after a completed flush.
     */
    protected boolean mIsError          = false;
    /**
     * Reset to -1 only by a flush with cause 1.
     */
    protected long    mDecoderLastDecodePTS = -1; //record last decode PTS

    public AndroidDecoder(String name, int usage) {
        super(name, usage, 2);
        enableLog(0, false);
        enableLog(1, false);

        mConfig.set(VE.paramIo(0, 58), VE.flagMake(1));
        mConfig.set(VE.paramIo(1, 58), VE.flagMake(0));
        mConfig.setFilter(this);
    }

    /**
     * Logs a RuntimeException trace when the object is collected while still holding a codec,
     * meaning onReleaseResource never ran.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mDecoder != null) {
            LogJoiner.k("mediacodec resource not release", mName, new RuntimeException("mediacodec resource not release"));
        }
    }

    /**
     * Only code -2147479547 is refined by input format: the first flag is checked before the
     * second, so a format containing both bits yields 33. Every other code maps to 93.
     */
    public void onCodecError(int errorCode, String debug) {
        int dbgCode;
        if (errorCode == -2147479547) {
            if (VE.formatContain(mInFormat, 1073741824)) {
                dbgCode = 33;
            } else if (VE.formatContain(mInFormat, 536870912)) {
                dbgCode = 49;
            } else {
                dbgCode = 93;
            }
        } else {
            dbgCode = 93;
        }
        onError(dbgCode, debug);
    }

    public int onFlushData(int flushId, int cause) {
        Logger.i(mName, "start flush");

        // A flush requested while already flushing returns at once, so flushes never nest.
        if (mStatus == 6) {
            return 0;
        }

        // The status before the flush is kept so it can be restored once the flush completes.
        mPreStatus = mStatus;
        mStatus = 6;

        if (mInPort != null) {
            mInPort.flushBuffer();
        }

        if (mDecoder != null) {
            // Downstream is flushed only for cause 1; other causes flush only the codec.
            if (mOutPort != null && cause == 1) {
                mOutPort.flush(flushId, cause);
            }

            try {
                mDecoder.flush();
            } catch(Exception e) {
                // A codec flush failure is reported as error 101, but the caches and counters
                // below are still reset.
                onError(101, "flush error:" + e);
            }
        }

        onFlushDecoder();

        mCachedCodecFrame.clear();
        mSegmentList.clear();

        mRenderStart = -1;
        mUpdatedStart = -1;

        // Cause 1 also drops queued output-write messages (4116) and resets counters; other causes
        // keep them.
        if (cause == 1) {
            removeMessage(4116);
            mLatestTime = -1;
            mDecOutCount = 0;
            mOutputDataCount = 0;
            mDecoderLastDecodePTS = -1;
        }

        // With usage bit 7 off and a codec present, the previous status is re-entered through
        // changeStatus with key 60 set. onTransformStatus needs that key to restart the codec.
        // Otherwise the status is restored directly.
        if (!VE.flagIsOn(mUsage, 7) && mDecoder != null) {
            // go back to the previous status, marking that the flush has completed
            KVSet nextStageData = new KVSet().set(60, true);
            changeStatus(mPreStatus, nextStageData, 1);
        } else {
            mStatus = mPreStatus; //restore status
            mPreStatus = 6;
        }
        Logger.i(mName, "flush done");
        return 0;
    }

    /**
     * called after the mediacodec has been flushed
     */
    public int onFlushDecoder() {
        return 0;
    }

    public abstract int onSetup();

    public abstract int onReadInputData(KVSet arg);

    public abstract int onWriteOutputData(KVSet arg);

    public abstract int onQueueBuffer(KVSet arg);

    @Override
    public int onMessageReceived(Message msg) {
        int msgId = msg.what();
        KVSet data = msg.peekContent();
        switch (msgId) {
            case 4098:
                return onChangeStatus(msg);
            case 4110:
                // Without data, the defaults give source 0 and cause 1, the full flush.
                int sourceId = 0, cause = 1;
                if (data != null) {
                    sourceId = data.get(11, 0);
                    cause = data.get(88, 1);
                }
                return onFlushData(sourceId, cause);
            case 4115:
                onReadInputData(data);
                return 0;
            case 4116:
                onWriteOutputData(data);
                return 0;
            case 4148:
                // mUpdatedStart is only replaced while it is not below -1.
                if (mUpdatedStart >= -1) {
                    mUpdatedStart = data.get(12, -1L);
                }
                return 0;
            case 4137:
                onQueueBuffer(data);
                return 0;
            case 4125:
                return onReleaseResource();
            default:
                break;
        }
        return super.onMessageReceived(msg);
    }

    /**
     * With no codec, nothing is flushed and no end of stream is sent.
     */
    public int onReleaseResource() {
        if (mDecoder == null) {
            return 0;
        }

        Logger.i(mName, "release decoder resource start");
        if (mDecoder != null) {
            // The input port is invalidated first so no buffers are queued during teardown. Each
            // codec call has its own try, so a failing flush or stop does not skip release.
            setBufferInvalid();
            try {
                mDecoder.flush();
            } catch(Exception e) {
                LogJoiner.k("flush decoder error:", mName, e);
            }

            try {
                mDecoder.stop();
            } catch(Exception e) {
                LogJoiner.k("stop decoder error:", mName, e);
            }

            try {
                mDecoder.release();
            } catch(Exception e) {
                LogJoiner.k("release decoder error:", mName, e);
            }

            mDecoder = null;
        }

        // mDecoder is already null here, so onFlushData skips the codec flush and restores the
        // status directly.
        onFlushData(0, 1);
        if (mOutPort != null) {
            mOutPort.sendEOS(mLatestTime);
        }

        // Pending input-read messages are dropped because no codec is left to feed.
        TaskRunner().removeMessages(4115);
        Logger.i(mName, "release resource done");
        return 0;
    }

    @Override
    public int onTransformStatus(int status, KVSet nextStageData) {
        int result = 0;
        // Status 3 runs onSetup; success (0) is turned into -10, and a nonzero setup result passes
        // through unchanged.
        if (status == 3) {
            result = onSetup();
            if (result == 0) {
                result = -10;
            }
        } else if (status == 8) {
            // Status 8 detaches both ports after invalidating input buffers.
            setBufferInvalid();
            mInPort = null;
            mOutPort = null;
        } else if (mDecoder != null && status == 2) {
            try {
                setBufferInvalid();
                mDecoder.stop();
            } catch (Exception e) {
                LogJoiner.k("codec stop exception ", mName, e);
            }
        } else if (mDecoder != null && mStatus == 6) {
            if (nextStageData != null && nextStageData.get(60, false)) {
                //decoder flush done, can exec now
                if (status == 4 && mDecoder != null) {
                    try {
                        mDecoder.start();
                        mIsError = false;
                    } catch (Exception e) {
                        LogJoiner.k("codec start exception ", mName, e);
                    }
                }
                result = 0;
            } else {
                result = -12;
            }
        }

        return result;
    }

    /**
     * Validity and status change under the port's buffer lock, and the finally block always
     * unlocks it, even if a setter throws.
     */
    public void setBufferInvalid() {
        if (mInPort != null) {
            mInPort.lockBuffer();
            try {
                mInPort.setBufferValid(false);
                mInPort.setStatus(5);
            } finally {
                mInPort.unlockBuffer();
            }
        }
    }

    /**
     * Only exceptions whose text mentions the Released state are treated as fatal; any other
     * exception leaves state untouched.
     */
    public void setBufferInvalidWhenException(Exception e){
        if (e.toString() != null && e.toString().contains("currently at Released state")) {
            mIsError = true;
            setBufferInvalid();
            LogJoiner.k("setBufferInvalidWhenException:", mName, e);
        }
    }

    public abstract class MediaCodecCallback extends MediaCodec.Callback {

        @Override
        public void onError(MediaCodec codec,
                            MediaCodec.CodecException e) {
            // The error flag and input invalidation come first, so input callbacks stop before end
            // of stream is sent and the error code is mapped.
            mIsError = true;
            setBufferInvalid();
            int errorCode = e.getErrorCode();
            Logger.e(mName, "decoder on error " + Integer.toHexString(errorCode) + " " + e);
            if (mOutPort != null) {
                mOutPort.sendEOS(mLatestTime);
            }
            onCodecError(errorCode, e.toString());
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // While in error, without a codec or while flushing, the buffer index is dropped
            // without being queued.
            if (mIsError || mDecoder == null || mStatus == 6) {
                Logger.e(mName, "onInputBufferAvailable return :" + mIsError + ",mDecoder=" + mDecoder + ",status=" + mStatus);
                return;
            }

            Buffer dataBuffer = null;
            try {
                dataBuffer = codec.getInputBuffer(index);
            } catch(IllegalStateException e) {
                setBufferInvalidWhenException(e);
                Logger.e(mName, "invalid input buffer id:" + index + ", exp=" + e);
            } catch(Exception e) {
                Logger.e(mName, "getInputBuffer:" + index + ", exp=" + e);
            }
            if (dataBuffer == null) {
                return;
            }

            // The codec's buffer index becomes mId; the full capacity is offered starting at
            // offset 0.
            MediaData port = mInPort.obtainMediaDataObject();
            port.mCapacity = dataBuffer.capacity();
            port.mId = index;
            port.mBuffer = dataBuffer;
            port.mOffset = 0;
            if (mLogOn[0]) {
                LogHelper.appendAndLog(port.mId, new StringBuilder("queue buffer id:"), mName);
            }

            mInPort.queueBuffer(port);
        }
    }
}
