/*
 * Writes samples from several input ports into one MPEG-4 file through MediaMuxer. Ports are
 * collected under id 4 and nothing is connected until status 3, when setup creates the muxer.
 * Setup adds one track for each port that has a MediaFormat, starts the muxer, builds an output
 * port and notifies observers with 4107. Status 4 preallocates buffers and posts message 4115,
 * whose handler writes samples by smallest timestamp and reports progress on the output port.
 * Status 2 stops the muxer, and onRelease frees the ports and the muxer.
 */
package com.vivo.videoeditorsdk.element;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AVMuxer extends Element {
    /**
     * Null until setup succeeds, and set back to null on release.
     */
    private MediaMuxer mMuxer;
    /**
     * Reused for each write, refilled from every sample just before writeSampleData.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private DataPort mOutPort;
    /**
     * Latest written timestamp; only a later sample or an end-of-stream sample updates progress.
     */
    private long mOutputTimeStamp = 0;
    private long mStartTime = 0;//in microseconds
    /**
     * Long.MAX_VALUE means no input port has supplied a time range yet; while it holds, no
     * progress is reported.
     */
    private long mEndTime = Long.MAX_VALUE;
    /**
     * Largest allowed gap between the earliest and latest port timestamps before writing pauses;
     * the default never pauses. It is set through id 54.
     */
    private long mTimeMaxInterval = Long.MAX_VALUE;

    public AVMuxer(int domain) {
        super(VE.GetId(), "muxer", 5, domain | VE.flagMake(2), 1);
        // The domain argument only affects the flags passed to Element; mDomain is then fixed at
        // 7.
        mDomain = 7;
        mConfig.set(VE.paramIo(0, 58),
                        VE.flagMake(0)| VE.flagMake(1));
        mConfig.set(VE.paramIo(1, 58), VE.flagMake(0));
        mConfig.setFilter(this);
    }

    @Override
    public int changeKVSetContent(KVSet config, int id, Object value) {
        int ret = 0;
        switch (id) {
            case 4:
                DataPort port = (DataPort)value;
                // A port already in the list is ignored, and each new port ORs its key 22 bits
                // into mInFormat. Ports are connected later in setup, and only if they carry a
                // MediaFormat.
                if ((port != null) && (!mInPorts.contains(port))) {
                    mInFormat |= ((KVSet)port.config()).get(22, 0);
                    mInPorts.add(port);

                    port.setTimeUnit(1, 1000000L);
                    port.setAutoNotifyReadable(true, true);
                    port.enableLog(1, true);
                }
                break;
            // Accepted without action; setup later reads key 53 from mConfig as a latitude and
            // longitude pair.
            case 53:
                break;
            case 54:
                // Unboxing throws if the value is null or not a Long.
                mTimeMaxInterval = (Long)value;
                break;

            default:
                // The output path key and the expected port count key are accepted here but not
                // passed to Element; setup and portReady read them from mConfig.
                if (id != VE.paramIo(1, 10) && id != VE.paramIo(0, 56)) {
                    ret = super.changeKVSetContent(config, id, value);
                }
                break;
        }

        return ret;
    }

    @Override
    public int onMessageReceived(Message msg) {
        int ret = 0;
        switch (msg.what()) {
            case 4115:
                // Message 4115 is posted by onStartPlaying and again after a failed write, and
                // each one drains as much data as is ready.
                onReadData();
                break;
            default:
                ret = super.onMessageReceived(msg);
                break;
        }

        return ret;
    }

    @Override
    public int onRelease() {
        Logger.i(mName, "onRelease");
        // Ports are released before the muxer, so no further samples reach it.
        super.releasePort();
        if (mMuxer != null) {
            try {
                mMuxer.release();
            } catch (Exception e) {
                // A failed release is only logged; mMuxer is cleared either way.
                LogJoiner.k("release muxer ", mName, e);
            }

            mMuxer = null;
        }
        super.onRelease();
        return 0;
    }

    @Override
    public int onTransformStatus(int status, KVSet args) {
        int ret = 0;
        if (status == 4) {
            ret = onStartPlaying();
        } else if (status == 3) {
            ret = setup();
        } else if (status == 2) {
            // Without a successful setup there is nothing to stop; a failed stop yields -5.
            if (mMuxer != null) {
                try {
                    mMuxer.stop();
                } catch (Exception e) {
                    LogJoiner.k("stop muxer error:", mName, e);
                    ret = -5;
                }
            }
        }
        return ret;
    }

    private int onStartPlaying() {
        for (DataPort port : mInPorts) {
            // Only ports whose bufferProvider() is 1 get buffers from this element.
            if (port.bufferProvider() != 1) {continue;}
            int bufferSize = 32768;
            if (VE.formatDomain(port.config().get(22, 0)) == 6) {
                // Ports whose key 22 format maps to domain 6 get 2 MiB buffers; all others get
                // 32768 bytes.
                bufferSize = 2 * 1024 * 1024;
            }

            // Each such port receives ten heap buffers with ids 0 to 9, in native byte order, and
            // offset set to the array offset.
            for (int i = 0; i < 10; i ++) {
                ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
                MediaData mediaData = port.obtainMediaDataObject();
                byteBuffer.order(ByteOrder.nativeOrder());
                mediaData.mId = i;
                mediaData.mBuffer = byteBuffer;
                mediaData.mCapacity = bufferSize;
                mediaData.mOffset = byteBuffer.arrayOffset();
                port.queueBuffer(mediaData);
            }
        }

        Message msg = new Message(4115, this);
        msg.post();
        return 0;
    }

    private int setup() {
        // A null path makes the MediaMuxer constructor throw, which is reported below as error 15.
        String file = mConfig.get(VE.paramIo(1, 10), null);
        try {
            mMuxer = new MediaMuxer(file, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (DataPort port : mInPorts) {
                MediaFormat format = (MediaFormat)port.config().get(23);
                if (format != null) {
                    // For audio tracks, a vendor-specific key is removed from the format before
                    // addTrack.
                    if (format.containsKey("v-is-vivo") && format.getString("mime").startsWith("audio/")) {
                        format.removeKey("v-is-vivo");
                    }
        
                    // The track index becomes the port's side 1 data id, and onReadData passes it
                    // to writeSampleData.
                    port.setDataId(1, mMuxer.addTrack(format));
                    port.connect(1, this);
                }
            }

            float[] location = (float[])mConfig.get(53);
            if (location != null) {
                mMuxer.setLocation(location[0], location[1]);
            }

            // MediaMuxer accepts no new tracks after start, so every addTrack must come first.
            mMuxer.start();
        } catch (Exception e) {
            // On any failure, error 15 is reported and the output port is never created.
            onError(15, "setup muxer error:" + e);
            return -1;
        }

        KVSet outFormat = new KVSet();
        outFormat.set(22, Integer.MIN_VALUE);
        outFormat.set(VE.paramIo(1, 10), file);

        for (DataPort port : mInPorts) {
            KVSet config = port.config();
            int codec = config.get(22, 0);
            int id = config.get(55, 0);
            // Each input config is attached to the output format under a key built from its domain
            // and its key 55 id.
            outFormat.set(VE.paramDomainIoId(VE.formatDomain(codec), 1, id, 6), config);
            long[] timerange = (long[])config.get(43);
            if (timerange != null) {
                // Time ranges are merged into their union; for example, [0, 5000000] and [1000000,
                // 8000000] give start 0 and end 8000000.
                if (mEndTime == Long.MAX_VALUE) {
                    mStartTime = timerange[0];
                    mEndTime = timerange[1];
                } else {
                    mStartTime = Math.min(mStartTime, timerange[0]);
                    mEndTime = Math.max(mEndTime, timerange[1]);
                }
            }
        }

        KVSet outPort = new KVSet();
        outPort.set(22, Integer.MIN_VALUE);
        outPort.set(VE.paramIo(1, 55), 0);
        outFormat.set(VE.paramIo(1, 6), outPort);
        // Output side 0 uses the 1000000L unit, status 4 and usage flag 2; observers receive it
        // under key 5 with message 4107.
        mOutPort = new DataPort(outFormat, 0);
        mOutPort.setUsage(VE.flagOn(mOutPort.usage(), 2));
        mOutPort.setTimeUnit(0, 1000000L);
        mOutPort.setStatus(4);
        mOutPort.enableLog(1, true);

        mOutPort.setOwner(this);
        mOutPorts.add(mOutPort);
        mOutPort.connect(0, this);

        KVSet port = new KVSet().set(5, mOutPort);
        mObserverPool.notify(this, 4107, port);

        return 0;
    }

    @Override
    public boolean portReady(int status) {
        // For status 1 the port is always ready. Otherwise it is ready only when the attached port
        // count equals the count in mConfig, which defaults to 0.
        if (status == 1) {
            return true;
        } else {
            int count = mConfig.get(VE.paramIo(0, 56), 0);
            return (mInPorts.size() == count);
        }
    }

    private void onReadData() {
        // Writes repeatedly while the status is 4, and leaves when no sample can be written.
        while (mStatus == 4) {
            DataPort readyPort = null;
            long minTimestamp  = Long.MAX_VALUE;
            long maxTimestamp  = Long.MIN_VALUE;

            // The port with the smallest front timestamp is chosen, and ties go to the later port
            // because of >=. Empty ports cannot be chosen, but their outputTimeStamp still counts
            // toward the gap. For example, if A shows 100 and B is empty at 40, A is chosen; the
            // gap of 60 pauses writing if mTimeMaxInterval is 50.
            if (mInPorts.size() > 1) {
                long frontMinTimestamp  = Long.MAX_VALUE;
                for (DataPort port : mInPorts) {
                    MediaData mediaData = port.peekData();
                    long timestamp = 0;
                    if (mediaData != null) {
                        timestamp = mediaData.mTimestamp;
                        if (frontMinTimestamp >= timestamp) {
                            frontMinTimestamp = timestamp;
                            readyPort = port;
                        }
                     } else {
                        timestamp = port.outputTimeStamp();
                     }

                    if (minTimestamp >= timestamp) {
                        minTimestamp = timestamp;
                    }

                    if (maxTimestamp <= timestamp) {
                        maxTimestamp = timestamp;
                    }
                }
            } else {
                readyPort = mInPorts.get(0);
            }

            //non-block operate, waiting task from other ports.
            if ((maxTimestamp - minTimestamp) > mTimeMaxInterval || readyPort == null) {
                break;
            }
        
            // On the single-port path the port may be empty, and then the loop ends here.
            MediaData mediaData = readyPort.peekData();
            if (mediaData == null) {break;}
            // The sample is locked while it is written, and each exit path below unlocks and
            // releases it.
            readyPort.lockAndUseData(mediaData);
            ByteBuffer byteBuffer = (ByteBuffer)mediaData.mBuffer;
            mBufferInfo.presentationTimeUs = mediaData.mTimestamp;
            mBufferInfo.offset = mediaData.mOffset;
            mBufferInfo.size = mediaData.mSize;
            mBufferInfo.flags = mediaData.mFlags;
            try {
                mMuxer.writeSampleData(readyPort.dataId(1), byteBuffer, mBufferInfo);
            } catch (Exception e) {
                Logger.w(mName, "writeSampleData write error:" + e);
                byteBuffer.clear();
                // The release flag is true for ports whose bufferProvider() is 1, the same ports
                // given buffers in onStartPlaying.
                readyPort.unlockAndReleaseData(mediaData, readyPort.bufferProvider() == 1);
                Message msg = new Message(4115, this);
                // A failed sample is dropped, and message 4115 is posted again with argument 15 so
                // that draining resumes from that message.
                msg.post(15);
                return;
            }

            byteBuffer.clear();
            readyPort.unlockAndReleaseData(mediaData, readyPort.bufferProvider() == 1);
            // Progress changes only on a later timestamp or end of stream, and only once some port
            // has supplied a time range.
            if (mBufferInfo.presentationTimeUs > mOutputTimeStamp || mediaData.mEos) {
                long timeRange = mEndTime - mStartTime;
                if (mEndTime != Long.MAX_VALUE) {
                    long timeDistance = 0;
                    int percentage = 0;
                    if (mediaData.mEos) {
                        int eosCount = 0;
                        // End of stream reports 100 only when every input port is at output end of
                        // stream; otherwise it reports 0.
                        for (DataPort port : mInPorts) {
                            if (port.isOutputEos()) {
                                ++ eosCount;
                            }
                        }

                        // An empty end-of-stream sample keeps the last written timestamp.
                        if (mediaData.mSize > 0) {
                            mOutputTimeStamp = mediaData.mTimestamp;
                        }

                        percentage = (eosCount == mInPorts.size())?100:0;
                        if (percentage == 100) {
                            // The written duration is converted from 1000000L units to the output
                            // port's side 1 unit and stored under key 32.
                            timeDistance = mOutputTimeStamp - mStartTime;
                            timeDistance = VE.timeTransform(timeDistance, 1000000L, mOutPort.getTimeUnit(1));
                            mConfig.update(32, timeDistance);
                        }
                    } else {
                        timeDistance = mBufferInfo.presentationTimeUs - mStartTime;
                        // For example, with start 0, end 10000000 and a sample at 2500000, this
                        // gives 25. It is capped at 99 so that only end of stream reports 100.
                        percentage = (int)(timeDistance * 100 / timeRange);
                        if (percentage >= 100) {
                            percentage = 99;
                        }

                        mOutputTimeStamp = mediaData.mTimestamp;
                    }

                    //to always call updateProgress() especially for eos case.
                    mOutPort.updateProgress(percentage);
                }
            }
        }
    }
}
