/*
 * Reads compressed samples from one media source through a MediaExtractor and writes them, track
 * by track, into DataPort outputs as a pipeline element. Settings arrive through
 * changeKVSetContent, such as the source, content range, loop count, track offset and requested
 * output tracks. On status 3, setup opens the source and parseTracks builds input track configs,
 * links them to the requested outputs and queues enable commands. onEnableTrack selects each
 * track, binds a port and builds an ExtractPositionList of the stretches or single points to read.
 * The self-posted message 4106 drives onExtract, whose rangeDone either emits EOS or moves to the
 * next position through changeRange, while onSeek moves both the position list and the extractor.
 */
package com.vivo.videoeditorsdk.element;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.FileDescriptor;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One MediaExtractor serves every enabled track; each sample goes to the port whose dataId(0)
 * equals the extractor's current track index, so port lookup depends on onEnableTrack creating
 * ports keyed by that index.
 */
public final class AVExtractor extends Element {

    /**
     * Preferred over mDataUrl when both are set; setDataSource closes it after handing it to an
     * extractor, whether or not opening succeeds.
     */
    private FileDescriptorWrapper mDataDescriptor;
    private String mDataUrl;
    /**
     * Largest end time found over all tracks in parseTracks; onSeek clamps targets to it and
     * rangeDone uses it as the EOS timestamp once no positions remain.
     */
    private long mEosTime;
    /**
     * Read from key 83 of the enabled output config; values 1 and 2 allow the XOR pass in
     * onExtract, and values 0 and 1 count samples in mDataCount.
     */
    int mTrackType;
    /**
     * Port of the most recently enabled track; onExtract writes through it directly when only one
     * port exists, skipping the track index match.
     */
    private DataPort mOutPort;
    /**
     * Built at most once per instance by buildExtractTimePosition; when it stays null, onSeek and
     * onExtract read the content range linearly.
     */
    private ExtractPositionList mPositionList;
    private long mStartTime = 0;
    private String mMime;
    private boolean mInputEos = false; //输入eos
    private boolean mWaitSendEos = false; //等待发送eos
    private long mRangeStartTime = 0; //内容开始范围
    private long mRangeEndTime = 0; //内容结束范围
    private long mTotalDuration = 0; //总共内容时长
    private long mRangeDuration = 0; // 内容时长（mRangeEndTime-mRangeStartTime）
    private long mSegmentEndTime = 0; //ExtractPosition范围的结束时间
    private long mTimestampOffset = 0; // 内容相对于输出轨道偏移时间
    private long mTimeLineOffset = 0; // 内容相对于时间线偏移时间
    private boolean mLiteDVExport = false; //LiteDV快速导出
    /**
     * Timestamp of the last sample written, reset to -1 on every seek; a later sample with a lower
     * timestamp sets mBFrameStream.
     */
    private long mExtractTimeStamp = -1; // 取帧时间戳
    /**
     * Highest timestamp written to ports whose format contains 1073741824 since the last range
     * change; in precise mode a range only ends once the next sample lies beyond it.
     */
    private long mNextValidEndTimeStamp = -1; //下一个取帧结束时间戳
    private long mTrackOffset = 0; //内容时间相对于工程时间偏移差值
    private int mLoopCount = 0; //是否循环，0 无效，大于等于1代表播放次数
    private int mEnabledTrack = 0;
    /**
     * Selects SEEK_TO_PREVIOUS_SYNC when true and SEEK_TO_CLOSEST_SYNC when false;
     * buildExtractTimePosition forces it true for range positions.
     */
    private boolean mPreciseTime = true;
    /**
     * Set from the inverted value of key 74 in changeKVSetContent.
     */
    private boolean mFastSeekMode = true;
    private boolean mBFrameStream = false; //是否存在B帧

    /**
     * Attached to every written sample; only the non-fast-seek branch of changeRange replaces it,
     * with a fresh KVSet per range.
     */
    private KVSet mDataConfig = null;

    int mDataCount = 0;
    long mFirstTime = -1;
    /**
     * Sent as key 48 with each time position; buildExtractTimePosition sets it to 1 for
     * single-frame positions.
     */
    private int mSegmentDataCount = Integer.MAX_VALUE;

    /**
     * Zero means samples are written unchanged; a non-zero key from key 96 enables the XOR pass on
     * sync samples.
     */
    private byte mEncryptKey = 0;

    /**
     * Set by onSeekIfNeeded so the onExtract loop stops at once, and cleared when the queued seek
     * actually runs.
     */
    private final AtomicBoolean mNeedSeek = new AtomicBoolean(false);

    /**
     * Null until the background scan in onAsyncGetKeyFrames completes and publishes its list;
     * onSeekIfNeeded binary-searches it.
     */
    private final AtomicReference<List<Long>> mKeyFramePTS = new AtomicReference<>(null);

    /**
     * Set when status 8 releases mExtractor; the key-frame thread checks it to stop early and to
     * drop its result.
     */
    private final AtomicBoolean mExtractorRelease = new AtomicBoolean(false);

    private final MediaExtractor mExtractor = new MediaExtractor();

    /**
     * The output track list starts empty with room for two entries; addOutputTrack appends to it
     * as track configs arrive.
     */
    public AVExtractor(int usage) {
        super(VE.GetId(), "extractor", 2, VE.flagEnable(usage,
                VE.flagMake(4) | VE.flagMake(5)
                        | VE.flagMake(1)), 1);
        mExtractorRelease.set(false);
        mDomain = 7;
        mInFormat = Integer.MIN_VALUE;
        mOutFormat = 4194304;
        mConfig.set(VE.paramIo(1, 58),
                VE.flagMake(1));
        mConfig.set(VE.paramIo(1, 57),
                new ArrayList<KVSet>(2));
        mConfig.setFilter(this);
    }

    /**
     * Returns -1 after reporting error 102 when the source cannot be opened; otherwise returns
     * parseTracks' result, which is -10 when no matched track is enabled.
     */
    private int setup() {
        if (setDataSource() != 0) {
            onError(102, "setDataSource failed");
            return -1;
        }
        return parseTracks();
    }

    private int setDataSource() {
        return setDataSource(mExtractor);
    }

    //add Output track
    private void addOutputTrack(KVSet config) {
        ArrayList<KVSet> outputTracks =
                (ArrayList<KVSet>) mConfig.get(VE.paramIo(1, 57));
        ArrayList<KVSet> inputTracks = (ArrayList<KVSet>) mConfig.get(
                VE.paramIo(0, 57));
        KVSet in = (KVSet) config.get(VE.paramIo(0, 6));
        // A link to a config that is not in the current input list is stale, so it is cleared and
        // a new lookup follows.
        if (in != null && (inputTracks == null || !inputTracks.contains(in))) {
            config.clear(VE.paramIo(0, 6));
            in = null;
        }
        // Before parseTracks has run there is no input list, so the config is appended unlinked
        // and parseTracks links it later.
        if (inputTracks != null && in == null) {
            int id = config.get(VE.paramIo(1, 55), -1);
            int domain = VE.formatDomain(config.get(22, 0));
            id = (id == -1) ? VE.paramDomainIoId(domain, 1, 0, 55) : id;
            for (KVSet at : inputTracks) {
                if (id == at.get(VE.paramIo(1, 55), -1)) {
                    // For domain 6 the track's rotation is copied into option key 90 only when
                    // that option is still unset, so an explicit value wins.
                    if (domain == 6) {
                        int rotate = at.get(30, 0);
                        if (rotate != 0) {
                            KVSet opt = (KVSet) config.get(39);
                            if (opt != null) {
                                opt.setIfNull(90, rotate);
                            }
                        }
                    }
                    in = at;
                    break;
                }
            }
            // With no matching input track the config is not appended at all, so it never gets an
            // enable command.
            if (in == null) {
                Logger.w(mName, "invalid output track:" + id);
                return;
            }
            config.set(VE.paramIo(1, 55), id);
            config.set(VE.paramIo(0, 6), in);
        }
        outputTracks.add(config);
    }

    /**
     * The first enabled track builds the list and later calls return at once. Sources are tried in
     * order: explicit points (key 15), explicit ranges (key 16), loop time, seek time, seek ratio,
     * image count, single image, total duration, then loop count. If none applies, the list stays
     * null and extraction runs linearly over the range.
     */
    private void buildExtractTimePosition(final KVSet config) {
        if (mPositionList != null) {
            return;
        }
        long[] timeArray = (long[]) config.get(15);
        if (timeArray != null) {
            mPositionList = new ExtractPositionList(true, timeArray);
        } else {
            timeArray = (long[]) config.get(16);
            if (timeArray != null) {
                mPositionList = new ExtractPositionList(false, timeArray);
            }
        }
        mPreciseTime = config.get(70, true);
        int imageflag = config.get(48, Integer.MAX_VALUE);
        if (mPositionList == null) {
            long loop_time = config.get(66, (long) 0);
            long extra_seek_time = config.get(12, (long) -1);
            float extra_seek_ratio = config.get(13, (float) -1);
            if (loop_time != 0) {
                long loop_range = config.get(67, (long) 0);
                // Integer division: a range of 10,000,000 with loop_time 3,000,000 gives 3
                // positions at 0, 3,000,000 and 6,000,000 after the range start. A zero count is
                // raised to 1 so the list is never empty.
                int count = (int) ((mRangeEndTime - mRangeStartTime) / loop_time);
                if (count == 0) {
                    count = 1;
                }
                // A zero loop_range yields time points; otherwise each position is a range of
                // loop_range, clipped at mRangeEndTime, e.g. [0, 1,000,000], [3,000,000,
                // 4,000,000].
                mPositionList = new ExtractPositionList(loop_range == 0, count);
                for (int i = 0; i < count; i++) {
                    if (mPositionList.mIsTimePosition) {
                        mPositionList.add((long) (i * loop_time + mRangeStartTime));
                    } else {
                        mPositionList.add((long) (i * loop_time + mRangeStartTime),
                                Math.min((long) (i * loop_time + mRangeStartTime + loop_range), mRangeEndTime), 1);
                    }
                }
            } else if (extra_seek_time >= 0) {
                mPositionList = new ExtractPositionList(true, 1);
                mPositionList.add(Math.min(mRangeStartTime + extra_seek_time, mRangeEndTime));
            } else if (extra_seek_ratio >= 0) {
                extra_seek_time = (long) (mRangeStartTime + (mRangeEndTime - mRangeStartTime)
                        * extra_seek_ratio);
                mPositionList = new ExtractPositionList(true, 1);
                mPositionList.add(Math.min(extra_seek_time, mRangeEndTime));
            } else if (imageflag != Integer.MAX_VALUE && imageflag > 1) {
                // Dividing by imageflag - 1 puts the first and last points on the range ends, e.g.
                // 5 images over 0..8,000,000 give points every 2,000,000, including 8,000,000.
                long segSeekInterval = (mRangeEndTime - mRangeStartTime) / (imageflag - 1);
                mPositionList = new ExtractPositionList(true, imageflag);
                for (int i = 0; i < imageflag; i++) {
                    mPositionList.add(i * segSeekInterval + mRangeStartTime);
                }
                mSegmentDataCount = 1;
            } else if (imageflag == 1) {
                mPositionList = new ExtractPositionList(true, 1);
                mPositionList.add(
                        (mRangeEndTime - mRangeStartTime) / 2 + mRangeStartTime);
                mSegmentDataCount = 1;
            } else if (mTotalDuration != 0) {
                // Fills mTotalDuration by repeating the range. Range 4,000,000 and total
                // 10,000,000 give count 2 and seg 2,000,000, so the full range is played twice,
                // then its first 2,000,000. A zero mRangeDuration would throw here; parseTracks
                // rejects a non-positive duration before queuing enable commands.
                int count = (int) (mTotalDuration / mRangeDuration);
                long seg = mTotalDuration - count * mRangeDuration;
                // When the total is an exact multiple, or shorter than one range, a single entry
                // suffices: the full range count times, or just the partial tail.
                if (count > 0 && seg != 0) {
                    mPositionList = new ExtractPositionList(false, 2);
                    mPositionList.add(mRangeStartTime, mRangeEndTime, mRangeDuration,
                            count);
                    mPositionList.add(mRangeStartTime, mRangeStartTime + seg, seg, 1);
                } else {
                    mPositionList = new ExtractPositionList(false, 1);
                    if (count > 0) {
                        mPositionList.add(mRangeStartTime, mRangeEndTime,
                                mRangeDuration, count);
                    } else {
                        mPositionList.add(mRangeStartTime, mRangeStartTime + seg, seg, 1);
                    }
                }
            } else if (mLoopCount != 0) {
                mPositionList = new ExtractPositionList(false, 1);
                mPositionList.add(mRangeStartTime, mRangeEndTime, mLoopCount);
            }
        }
        // Range positions always extract precisely; time positions without an image count produce
        // one sample per position.
        if (mPositionList != null) {
            if (!mPositionList.mIsTimePosition) {
                mPreciseTime = true;
            } else if (imageflag == Integer.MAX_VALUE) {
                mSegmentDataCount = 1;
            }
        }
        Logger.i(mName,
                "buildExtractTimePosition mFastSeekMode:" + mFastSeekMode
                        + " mPreciseTime:" + mPreciseTime
                        + " mPositionList:" + mPositionList);
    }

    /**
     * Moves to the current position (on seek) or the next one, seeks the extractor there and
     * announces the new segment start and end on ports whose format contains 1073741824. It then
     * clears the EOS flags and posts 4106 so extraction resumes. It returns -7 when the list is
     * missing, empty or finished, or when next() runs out.
     */
    private int changeRange(boolean onSeek, boolean needFlush) {
        if (mPositionList != null && !mPositionList.isEmpty()
                && !mPositionList.isFinish()) {
            ExtractPosition position;
            if (onSeek) {
                position = mPositionList.current();
            } else {
                position = mPositionList.next();
            }
            mNextValidEndTimeStamp = -1;
            if (position == null) {//未获取有效的位置
                Logger.e(mName, "changeRange fail, position is null, onSeek:"
                        + onSeek + " flush:" + needFlush + " position:" + position);
                return -7;
            }
            // mStartOffset carries a seek's distance into a looped range; it is applied once here
            // and then cleared so later loops start at the range start.
            mStartTime = position.mStart + mPositionList.mStartOffset;
            mTimestampOffset = mPositionList.mBaseOffset;
            mSegmentEndTime = position.mEnd;
            mPositionList.mStartOffset = 0;
            // On the very first read from time 0 the extractor is already at the start, so no seek
            // is issued. A flush is only kept when samples have already been output.
            if (mInputDataCount != 0 || mStartTime != 0) {
                mExtractor.seekTo(mStartTime, mPreciseTime ?
                        MediaExtractor.SEEK_TO_PREVIOUS_SYNC : MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                needFlush = needFlush && (mOutputDataCount > 0);
            }
            long sampleTime = mExtractor.getSampleTime();
            boolean size = false;
            if (mPreciseTime) {
                // In non-fast mode, on a forward move with no B-frames seen, if the seek landed
                // before the last written sample, the extractor steps until it reaches that sample
                // and one beyond, so nothing is sent twice. If no sample equals mExtractTimeStamp,
                // the loop runs to the end of the stream. The flag is passed on as key 75.
                if (VE.formatContain(mOutFormat, 1073741824) && !mFastSeekMode &&
                        mStartTime >= mExtractTimeStamp
                        && !mBFrameStream
                        && sampleTime < mExtractTimeStamp) {
                    while (mExtractor.advance()) {
                        if (mExtractor.getSampleTime() == mExtractTimeStamp) {
                            mExtractor.advance();
                            size = true;
                            break;
                        }
                    }
                }
                for (DataPort port : mOutPorts) {
                    KVSet config = port.config();
                    int format = config.get(22, 0);
                    if (VE.formatContain(format, 1073741824)) {
                        if (mFastSeekMode) {
                            if (needFlush) {
                                if (onSeek) {
                                    port.flush();
                                } else {
                                    port.flush(3, 0);
                                }
                            }
                            port.setStatus(4);
                        } else {
                            config = new KVSet();
                            mDataConfig = config;
                            if (onSeek) { //直接通知下个element丢弃数据
                                port.flush();
                            }
                        }
                        config.set(75, size);
                        config.set(33, mTimestampOffset + mStartTime);
                        // Time positions send the expected sample count, while range positions
                        // send the segment end shifted by the loop base offset.
                        if (mPositionList.mIsTimePosition) { //time position
                            config.set(48, mSegmentDataCount);
                        } else {
                            config.set(34, mTimestampOffset + mSegmentEndTime);
                        }
                        config.set(71, mPositionList.isFinish());
                        config.set(72, mFastSeekMode);
                        port.setDataDiscontinue(true);
                    } else {
                        if (onSeek) { //直接通知下个element丢弃数据
                            if (needFlush) {
                                port.flush();
                            }
                            port.setStatus(4);
                            port.setDataDiscontinue(true);
                            config.set(33, mTimestampOffset + mStartTime);
                        }
                    }
                }
            } else {
                // In imprecise mode the actual sync sample time becomes both start and end, so
                // onExtract ends the segment after its first sample.
                mStartTime = sampleTime;
                mSegmentEndTime = sampleTime;
            }
            // The new range may start anywhere, so the B-frame flag and both EOS flags are reset
            // before extraction restarts.
            mBFrameStream = false;
            mInputEos = false;
            mWaitSendEos = false;
            new Message(4106, this).post();
        } else {
            return -7;
        }
        return 0;
    }

    /**
     * Reads one sample per pass and writes it to the matching port until usage flag 3 is set, a
     * seek is pending, no buffer is free, a read fails, or the range ends. It returns 0 in every
     * case; progress resumes when 4106 or 4116 arrives again.
     */
    private int onExtract() {
        int ret = 0;
        long nextSampleTime = 0;
        while (VE.flagIsOff(mUsage, 3) && !mNeedSeek.get()) {
            DataPort port = null;
            MediaData data = null;
            int trackIndex = mExtractor.getSampleTrackIndex();
            // A negative track index means the extractor has no samples left, so the range is
            // finished as end of stream.
            if (trackIndex < 0) {
                mInputEos = true;
                rangeDone();
                break;
            }
            long size = mExtractor.getSampleSize();
            // With several ports, a port only receives samples from its own extractor track; a
            // full port stops the whole loop rather than skipping to another track.
            if (mOutPorts.size() > 1) {
                for (DataPort p : mOutPorts) {
                    if (trackIndex == p.dataId(0)) {
                        data = p.obtainBuffer(true, size);
                        if (data != null) {
                            port = p;
                            break;
                        }
                    }
                }
            } else {
                data = mOutPort.obtainBuffer(true, size);
                if (data != null) {
                    port = mOutPort;
                }
            }
            // No buffer was free, so reading stops without advancing the extractor; the same
            // sample is read on the next pass.
            if (port == null) {
                break;
            }
            ByteBuffer buffer = (ByteBuffer) data.mBuffer;
            data.mCapacity = buffer.capacity();
            try {
                port.lockBuffer();
                // Only a port in status 4 receives data; any other status gets a zero-size read.
                if (port.status() == 4) {
                    data.mSize = mExtractor.readSampleData(buffer, data.mOffset);
                    int index = 0;
                    // Empty samples are skipped, up to 100 of them, stopping early if the stream
                    // ends.
                    while (data.mSize == 0 && index < 100) { //try again
                        mInputEos = !mExtractor.advance();
                        if (mInputEos) {
                            Logger.i(mName, "readSampleData data.mSize =  " + data.mSize
                                    + ", mInputEos = " + mInputEos);
                            break;
                        }
                        data.mSize = mExtractor.readSampleData(buffer, data.mOffset);
                        index++;
                    }
                } else {
                    data.mSize = 0;
                }
            } catch (Exception e) {
                data.mSize = 0;
                Logger.e(mName, "readSampleData error:" + e);
            } finally {
                port.unlockBuffer();
            }

            // A zero-size read with the stream not ended stops extraction here with no EOS sent.
            if (data.mSize == 0 && !mInputEos) {
                Logger.e(mName, "error readSampleData data.mSize == 0"
                        + "  file error. play blocked");
                break;
            }
            long sampleTime = mExtractor.getSampleTime();
            data.mFlags = mExtractor.getSampleFlags();
            // For track types 1 and 2 with a non-zero key, each byte of a sync sample from index 6
            // up to the buffer's limit is XORed with mEncryptKey; the first 6 bytes stay as read.
            if (VE.formatContain(mOutFormat, 1073741824) && (mTrackType == 1
                    || mTrackType == 2) && mEncryptKey != 0 && (data.mFlags & 1) != 0) {
                ((Buffer) buffer).rewind();
                if (buffer.remaining() > 6) {
                    for (int i = 6; i < buffer.remaining(); i++) {
                        byte origin = buffer.get(i);
                        origin = (byte) (origin ^ mEncryptKey);
                        buffer.put(i, origin);
                    }
                }
                if (Logger.getIsDebug()) {
                    Logger.v(mName, "decrypt timestamp:" + sampleTime + " data.mFlags:" + data.mFlags
                            + " mEncryptKey:" + mEncryptKey
                            + " buffer remaining:" + buffer.remaining()
                            + " data.mSize:" + data.mSize);
                }
            }
            // Advancing before the write lets mInputEos tell whether this is the final sample.
            mInputEos = !mExtractor.advance();
            if (mTrackType == 0) {
                mDataCount++;
            } else if (mTrackType == 1) {
                mDataCount++;
            }
            long timestamp = sampleTime;
            // Reached only at end of stream. If nothing was output yet and the range starts later
            // than 0, the range is shifted to start at 0 and reread: [2,000,000, 5,000,000]
            // becomes [0, 3,000,000]. Otherwise usage flag 3 is set to stop extraction.
            if (data.mSize == 0) {
                Logger.e(mName, "data error");
                if (mOutputDataCount == 0 && mRangeStartTime != 0) {
                    mRangeEndTime -= mRangeStartTime;
                    mRangeStartTime = 0;
                    Logger.i(mName, "try start time");
                    onSeek(mRangeStartTime, false);
                    mInputEos = false;
                    timestamp = 0;
                } else {
                    mUsage = VE.flagOn(mUsage, 3);
                    mInputEos = true;
                }
            }
            int format = port.config().get(22, 0);
            // At end of stream, ports whose format contains 1073741824 stamp the last sample with
            // mRangeEndTime instead of its real time.
            if (mInputEos) {
                if (VE.formatContain(format, 1073741824)) {
                    timestamp = mRangeEndTime;
                }
            } else {
                nextSampleTime = mExtractor.getSampleTime();
            }

            if (data.mSize > 0) {
                data.mCount = 1;
                // The output timestamp adds the loop base offset to the stream time, while
                // mOriginPts keeps the raw stream time.
                data.mTimestamp = mTimestampOffset + timestamp;
                data.mOriginPts = sampleTime;
                data.mConfig = mDataConfig;
                data.mEos = false;
                port.writeData(data);
                mInputDataCount++;
                mOutputDataCount++;
                // A timestamp lower than the previous one means samples arrive out of display
                // order; changeRange then refuses its skip-ahead path.
                if (timestamp < mExtractTimeStamp) {
                    mBFrameStream = true;
                }
                if (VE.formatContain(format, 1073741824)) {
                    mNextValidEndTimeStamp = Math.max(
                            mNextValidEndTimeStamp, timestamp);
                }
                mExtractTimeStamp = timestamp;
                if (mFirstTime < 0) {
                    mFirstTime = timestamp;
                }
            } else {
                port.queueBuffer(data);
            }
            // A range ends at end of stream, or once the timestamp reaches the range or segment
            // end and, in precise mode, the next sample lies beyond every timestamp written. With
            // segment end 5,000,000 and a next sample of 4,960,000, reading continues; a next
            // sample of 5,040,000 ends it.
            if (mInputEos || ((!mPreciseTime || nextSampleTime > mNextValidEndTimeStamp) && (
                    timestamp >= mRangeEndTime || timestamp >= mSegmentEndTime))) {
                rangeDone();
                break;
            }
        }
        return ret;
    }

    /**
     * Seeks with flush flag 0 and extra 1.
     */
    private int onSeek(long timeMs, boolean needFlush) {
        return onSeek(timeMs, needFlush, 0, 1);
    }

    /**
     * Builds a config per supported track, numbering outputs per domain: video and depth share
     * domain 6, audio uses domain 5. It links requested outputs, derives the range duration and
     * queues an enable command (4104) for each linked output that is enabled. It then broadcasts
     * the track list in message 4144 and returns -1 on error, -10 when nothing is enabled, else 0.
     */
    private int parseTracks() {
        int outTrackId;
        int outDegreeIndex = 0, outVideoIndex = 0, outAudioIndex = 0;
        int count = mExtractor.getTrackCount();
        if (count <= 0) {
            onError(102, "track count is zero");
            return -1;
        }
        ArrayList<KVSet> configs = (ArrayList<KVSet>) mConfig.get(VE.paramIo(1,
                57));
        ArrayList<KVSet> tracks = new ArrayList<KVSet>(count);
        long durationUs = 0;
        for (int i = 0; i < count; i++) {
            MediaFormat format = null;
            try {
                format = mExtractor.getTrackFormat(i);
            } catch (Exception e) {
                Logger.e(mName, "err:" + e);
                onError(102, "track format error");
                return -1;
            }
            boolean isSupport;
            String mime = format.getString(MediaFormat.KEY_MIME);
            Logger.i(mName, "srcTrack[" + i + "]:" + format.toString());
            // Unsupported tracks get no config and do not advance the output indexes, so the next
            // supported video track takes their slot.
            isSupport = CodecUtils.isSupportCodec(format, mLiteDVExport
                    || VE.flagIsOn(mUsage, 22));
            if (!isSupport) {
                Logger.w(mName, "not support mime:" + mime);
                continue;
            }
            int inputTrackId = 0;
            // Reset per track so one video track's rotation is not applied to a later track.
            outDegreeIndex = 0;
            KVSet config = new KVSet();
            config.set(18, mime);
            config.set(23, format);
            if (mime.startsWith("video/")) {
                config.set(8, format.getInteger(MediaFormat.KEY_WIDTH));
                config.set(9, format.getInteger(MediaFormat.KEY_HEIGHT));
                config.set(22,
                        VE.formatAddType(1077936128, VE.formatMime2Codec(mime)));
                if (format.containsKey("rotation-degrees")) {
                    int rotation = format.getInteger("rotation-degrees");
                    config.set(30, rotation);
                    outDegreeIndex = rotation;
                }
                outTrackId =
                        VE.paramDomainIoId(6, 1, outVideoIndex, 55);
                inputTrackId =
                        VE.paramDomainIoId(6, 0, i, 55);
                outVideoIndex++;
            } else if (mime.startsWith("audio/")) {
                config.set(19, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                config.set(20,
                        format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                config.set(22, VE.formatAddType(541065216, VE.formatMime2Codec(mime)));
                outTrackId =
                        VE.paramDomainIoId(5, 1, outAudioIndex, 55);
                inputTrackId =
                        VE.paramDomainIoId(5, 0, i, 55);
                outAudioIndex++;
            } else if (mime.startsWith("application/depth")) {
                config.set(22,
                        VE.formatAddType(1082130432, 7));
                outTrackId =
                        VE.paramDomainIoId(6, 1, outVideoIndex, 55);
                inputTrackId =
                        VE.paramDomainIoId(6, 0, i, 55);
                outVideoIndex++;
            } else {
                outTrackId = 0;
            }
            config.set(VE.paramIo(1, 55), outTrackId);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                durationUs = Math.max(format.getLong(MediaFormat.KEY_DURATION), durationUs);
            }
            // The end is total duration plus range start when a total is set, else the explicit
            // range end, else the track's own duration; e.g. total 10,000,000 with start 2,000,000
            // gives 12,000,000.
            long duration =
                    mTotalDuration != 0 ? mTotalDuration + mRangeStartTime : (mRangeEndTime != 0 ?
                            mRangeEndTime :
                            format.containsKey(MediaFormat.KEY_DURATION) ?
                                    format.getLong(MediaFormat.KEY_DURATION) : 0);
            mEosTime = Math.max(duration, mEosTime);
            if (duration != 0) {
                config.set(92,
                        new long[]{mRangeStartTime, duration});
            }
            config.set(55, i);

            Logger.i(mName, "track[" + i + "] outTrackId:" + Integer.toHexString(outTrackId));
            tracks.add(config);
            for (KVSet track : configs) {
                int in = track.get(VE.paramIo(0, 55), -1);
                String tn = (String) track.get(1);
                Logger.i(mName, "mime:" + i + mime
                        + " i:" + " trackName:" + tn + " videoId:" + outVideoIndex
                        + " inSelectInTrackId:" + in + " inTrackId:" + inputTrackId
                        + " outTrackId:" + outTrackId);
                // A positive requested input id must equal this track's input id. Only when none
                // was requested (negative) does the requested output id decide; an input id of 0
                // matches nothing.
                boolean matched = in > 0 && in == inputTrackId;
                if (!matched && in < 0) {
                    int selectOutTrackId = track.get(VE.paramIo(1, 55), -1);
                    Logger.i(mName, "selectOutTrackId:" + selectOutTrackId);
                    matched = selectOutTrackId == outTrackId;
                }
                if (matched) {
                    track.set(VE.paramIo(0, 6), config);
                    if (outDegreeIndex != 0) {
                        KVSet opt = (KVSet) track.get(39);
                        if (opt != null) {
                            opt.setIfNull(90, outDegreeIndex);
                        }
                    }
                }
            }
        }
        // Without an explicit end, the range runs from its start for the longest track duration
        // seen.
        if (mRangeEndTime == 0) {
            mRangeEndTime = mRangeStartTime + durationUs;
        }
        mRangeDuration = mRangeEndTime - mRangeStartTime;
        // A zero or negative duration would make the range and repeat arithmetic meaningless, so
        // setup fails here.
        if (mRangeDuration <= 0) {
            onError(102, "duration is zero");
            return -1;
        }
        mSegmentEndTime = mRangeEndTime;
        mConfig.update(VE.paramIo(0, 57), tracks);
        int ret = 0;
        int countTrack = 0, asyncCmdIsEnableCount = 0, videoTrackId = -1;
        // Only outputs linked to an input track are counted and enabled; unlinked ones are
        // reported through onError with code 200.
        if (configs.size() > 0) {
            for (KVSet ac : configs) {
                if (ac.contain(VE.paramIo(0, 6))) {
                    boolean enable = ac.get(59, true);
                    countTrack++;
                    if (enable) {
                        asyncCmdIsEnableCount++;
                        KVSet cmd = new KVSet();
                        cmd.set(VE.paramIo(1, 6), ac);
                        asyncCommand(4104, cmd);
                        KVSet inconfig = (KVSet) ac.get(VE.paramIo(0, 6));
                        if (inconfig != null) {
                            String mime = (String) inconfig.get(18);
                            // Exactly one enabled video output leaves its input id in
                            // videoTrackId; a second one sets it to -2, which skips the key-frame
                            // scan.
                            if (mime.startsWith("video/")) {
                                if (videoTrackId == -1) {
                                    videoTrackId = (int) inconfig
                                            .get(VE.paramIo(0, 55), -1);
                                } else {
                                    videoTrackId = -2;
                                }
                            }
                        }
                    }
                } else {
                    onError(new KVSet().set(38, 200)
                            .set(17, "output track invalid").set(VE.paramIo(1,
                                    6), ac));
                }
            }
            // No linked output at all makes setup fail; the key-frame scan also needs usage flags
            // 0 and 19 to be off.
            if (countTrack == 0) {
                ret = -1;
            } else if (videoTrackId >= 0
                    && VE.flagIsOff(usage(), 0)
                    && VE.flagIsOff(usage(), 19)) {
                onAsyncGetKeyFrames(videoTrackId);
            }
        }
        Message msg = new Message(4144,
                new KVSet().set(VE.paramIo(0, 57), tracks));
        msg.enableFlag(17);
        broadcast(msg);
        // -10 means tracks were parsed but none is enabled yet.
        if (asyncCmdIsEnableCount == 0) {
            Logger.i(mName, "wait enable media track");
            return -10;
        }
        return ret;
    }

    /**
     * Reseeks when dst and endPts fall in different key-frame intervals. A miss from binarySearch
     * returns -(insertion point) - 1, so -idx - 2 is the index of the last key frame at or before
     * the value. With key frames [0, 2,000,000, 4,000,000], dst 1,000,000 gives 0 and endPts
     * 3,000,000 gives 1, so a seek is queued. A dst before the first key frame gives -1 and
     * nothing happens. The queued seek subtracts mRangeStartTime because onSeek adds it back.
     */
    public void onSeekIfNeeded(long dst, long endPts) {
        if (mKeyFramePTS.get() == null || mKeyFramePTS.get().isEmpty()) {
            return;
        }
        if (dst == -1 || endPts == -1) {
            return;
        }
        long startIdx = Collections.binarySearch(mKeyFramePTS.get(), dst);
        long endIdx = Collections.binarySearch(mKeyFramePTS.get(), endPts);
        if (startIdx < 0) {
            startIdx = -startIdx - 2;
        }
        if (endIdx < 0) {
            endIdx = -endIdx - 2;
        }
        if (startIdx >= 0 && endIdx >= 0 && (startIdx != endIdx)) {
            mNeedSeek.set(true);
            asyncCommand(new Message(new Message.ExecuteUnit() {
                @Override
                public int execute(Message msg) {
                    mNeedSeek.set(false);
                    onSeek(dst - mRangeStartTime, true);
                    return 0;
                }
            }, this));
        }
    }

    /**
     * Unselects the extractor track behind the given output id and sets its port to status 5, so
     * onExtract stops reading into it. Integer.MIN_VALUE means no id was given; only the first
     * output with that id is handled, and 0 is returned either way.
     */
    private int onDisableTrack(int id) {
        if (id != Integer.MIN_VALUE) {
            ArrayList<KVSet> tracks = (ArrayList<KVSet>) mConfig.get(VE.paramIo(1, 57));
            for (KVSet track : tracks) {
                if (track.get(VE.paramIo(1, 55), -1) == id) {
                    KVSet in = (KVSet) track.get(VE.paramIo(0, 6));
                    int trackid = in.get(55, Integer.MIN_VALUE);
                    if (trackid != Integer.MIN_VALUE) {
                        mExtractor.unselectTrack(trackid);
                        for (DataPort port : mOutPorts) {
                            if (trackid == port.dataId(0)) {
                                port.setStatus(5);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Selects the input track on the extractor and binds a port keyed by its track index, creating
     * one when none is supplied. A supplied port replaces an existing one, which is freed only if
     * this element owns it. Only newly added ports raise mEnabledTrack, which portReady compares
     * with the port count. It then builds the position list and stamps the output config and port
     * config.
     */
    private int onEnableTrack(KVSet out, DataPort port) {
        String trackName = (String) out.get(1);
        int id = out.get(VE.paramIo(1, 55), -1);
        KVSet in = (KVSet) out.get(VE.paramIo(0, 6));
        if (in == null) {
            Logger.e(mName, "no this track id:" + Integer.toHexString(id));
            return -1;
        }
        int trackid = in.get(VE.paramIo(0, 55), -1);
        mMime = (String) in.get(18);
        try {
            // Appends the MIME's first character to the element name for logging; a null or empty
            // MIME is caught and only logged.
            mName += mMime.charAt(0);
        } catch (Exception e) {
            Logger.e(mName, "mMime error:" + e);
        }
        Logger.i(mName, " enable track name:" + trackName + " mime:" + mMime
                + " id:" + trackid + " outTrackId:" + id);
        mExtractor.selectTrack(trackid);
        DataPort accountedPort = null;
        for (DataPort p : mOutPorts) {
            if (trackid == p.dataId(0)) {
                accountedPort = p;
                break;
            }
        }
        if (accountedPort == null) {
            if (port == null) {
                accountedPort = new DataPort(in, trackid);
                accountedPort.setOwner(this);
            } else {
                accountedPort = port;
            }
            mEnabledTrack++;
            mOutPorts.add(accountedPort);
        } else {
            if (port != null) {
                if (accountedPort.owner() == this) {
                    accountedPort.free();
                }
                mOutPorts.remove(accountedPort);
                mOutPorts.add(port);
                accountedPort = port;
            }
        }
        buildExtractTimePosition(out);
        // Key 47 carries the shift from stream time to timeline time, e.g. timeline offset
        // 1,000,000 with range start 3,000,000 gives -2,000,000.
        out.set(47, mTimeLineOffset - mRangeStartTime);
        accountedPort.config().set(VE.paramIo(1, 6), out);
        mTrackType = out.get(83, -1);
        long[] trackRange = (long[]) in.get(92);
        // A track parsed without its own range falls back to the element's content range.
        if (trackRange == null) {
            trackRange = new long[]{mRangeStartTime, mRangeEndTime};
        }
        accountedPort.config().set(43, trackRange);
        accountedPort.config().set(33, mStartTime);
        accountedPort.setTimeUnit(0, 1000000L);
        accountedPort.setAutoNotifyWriteable(true, true);
        accountedPort.connect(0, this);
        accountedPort.setStatus(4);
        mOutPort = accountedPort;
        int format = accountedPort.config().get(22, 0);
        // mOutFormat gathers the main format bits of every enabled port, which later checks
        // against 1073741824 rely on.
        mOutFormat |= VE.formatMain(format);
        Logger.i(mName, "enable track " + trackName + Integer.toHexString(id));
        // Only ports created here are announced with 4107; a supplied port came from the caller.
        if (port == null) { //port准备完成
            mObserverPool.notify(this, 4107, new KVSet().set(5,
                    accountedPort));
        }
        // A port enabled after status 3 was requested reapplies that status so the element can
        // complete the transition.
        if (mTargetStatus == 3) {
            onStatusChanged(mTargetStatus);
        }
        return 0;
    }

    /**
     * An ordered list of positions with a cursor. mBaseOffset grows by each entry's base addition
     * per finished repeat, so replayed ranges get increasing output timestamps.
     */
    public class ExtractPositionList {
        ArrayList<ExtractPosition> mList;
        boolean mIsTimePosition = true;
        int mExtractIndex = 0;
        long mBaseOffset = 0;  //base offset when loop
        long mStartOffset = 0;  //start offset when seek after loop

        public ExtractPositionList(boolean isTimePosition, int count) {
            mList = new ArrayList<>(count);
            mIsTimePosition = isTimePosition;
        }

        /**
         * Time mode makes one point per element. Range mode reads the array in steps of three,
         * using the first two values of each triple as start and end with one loop; the third
         * value is ignored.
         */
        public ExtractPositionList(boolean isTimePosition, long[] ranges) {
            mIsTimePosition = isTimePosition;
            if (mIsTimePosition) {
                mList = new ArrayList<>(ranges.length);
                for (int i = 0; i < ranges.length; i++) {
                    mList.add(new ExtractPosition(ranges[i]));
                }
            } else {
                mList = new ArrayList<>(ranges.length / 2);
                for (int i = 0; i < ranges.length; i = i + 3) {
                    mList.add(new ExtractPosition(ranges[i], ranges[i + 1], 1));
                }
            }
        }

        public void add(long start, long end, long loopCount) {
            mList.add(new ExtractPosition(start, end, loopCount));
        }

        public void add(long start, long end, long baseAddition, long loopCount) {
            mList.add(new ExtractPosition(start, end, baseAddition, loopCount));
        }

        public void add(long timeDot) {
            mList.add(new ExtractPosition(timeDot));
        }

        public ExtractPosition current() {
            return mList.get(mExtractIndex);
        }

        public boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * Finished means the cursor is on the last entry and all of its loops are used; callers
         * check isEmpty first, since an empty list would throw here.
         */
        public boolean isFinish() {
            return mExtractIndex == mList.size() - 1
                    && mList.get(mExtractIndex).mLoopCount == mList.get(
                    mExtractIndex).mLoopedCount;
        }

        /**
         * Consumes one loop of the current entry, adding its base addition before every repeat
         * after the first of a range. An exhausted entry adds its base addition and moves on
         * recursively; past the last entry it returns null. For the total-duration list (range
         * 4,000,000 twice, then a 2,000,000 tail) the base offsets returned are 0, 4,000,000, then
         * 8,000,000.
         */
        public ExtractPosition next() {
            if (mList.isEmpty()) {
                return null;
            }
            ExtractPosition position = mList.get(mExtractIndex);
            if (position.mLoopedCount < position.mLoopCount) {
                if (!mIsTimePosition && position.mLoopedCount > 0) {
                    mBaseOffset += position.mBaseAddition;
                }
                position.mLoopedCount++;
                return position;
            } else {
                mBaseOffset += position.mBaseAddition;
                mExtractIndex++;
                if (mExtractIndex == mList.size()) {
                    return null;
                }
                return next();
            }
        }

        /**
         * Walks the entries and their loops, adding base additions until the first loop whose
         * shifted end passes timeUs; that entry becomes current with its loop marked used. Earlier
         * entries are marked consumed and later ones reset. For range [0, 4,000,000] repeated
         * twice and timeUs 5,000,000, the second loop matches with base 4,000,000 and mStartOffset
         * 1,000,000. A target past all entries returns false and leaves every entry consumed.
         */
        public boolean seek(long timeUs) {
            mBaseOffset = 0;
            mStartOffset = 0;
            boolean retFound = false;
            for (int i = 0; i < mList.size(); i++) {
                ExtractPosition position = mList.get(i);
                if (!retFound) {
                    int j = 0;
                    for (; j < position.mLoopCount; j++) {
                        if (mBaseOffset + position.mEnd <= timeUs) {
                            mBaseOffset += position.mBaseAddition;
                        } else {
                            position.mLoopedCount = j + 1;
                            if (!mIsTimePosition) {
                                mStartOffset = (timeUs - mBaseOffset - position.mStart);
                            }
                            retFound = true;
                            break;
                        }
                    }
                    if (retFound) {
                        mExtractIndex = i;
                    } else {
                        position.mLoopedCount = position.mLoopCount;
                    }
                } else {
                    position.mLoopedCount = 0;
                }
            }
            return retFound;
        }

        public int size() {
            return mList.size();
        }

        @Override
        public String toString() {
            return "ExtractPositionList{"
                    + "mList=" + mList
                    + ", mIsTimePosition=" + mIsTimePosition
                    + ", mExtractIndex=" + mExtractIndex
                    + ", mBaseOffset=" + mBaseOffset
                    + ", mStartOffset=" + mStartOffset
                    + '}';
        }
    }

    /**
     * One extraction target; a point has start equal to end and a single loop, and mLoopedCount
     * counts loops already handed out by next().
     */
    public class ExtractPosition {
        long mStart;
        long mEnd;
        long mLoopCount;
        long mLoopedCount = 0;
        long mBaseAddition = 0;

        public ExtractPosition(long start, long end, long loopCount) {
            mStart = start;
            mEnd = end;
            mLoopCount = loopCount;
        }

        public ExtractPosition(long start, long end, long baseAddition, long loopCount) {
            mStart = start;
            mEnd = end;
            mLoopCount = loopCount;
            mBaseAddition = baseAddition;
        }

        public ExtractPosition(long timeDot) {
            mStart = timeDot;
            mEnd = mStart;
            mLoopCount = 1;
        }

        @Override
        public String toString() {
            return "ExtractPosition{"
                    + "mStart=" + mStart
                    + ", mEnd=" + mEnd
                    + ", mLoopCount=" + mLoopCount
                    + ", mLoopedCount=" + mLoopedCount
                    + ", mBaseAddition=" + mBaseAddition
                    + '}';
        }
    }

    /**
     * Writes a zero-size EOS buffer stamped with the given time, adding flag 16 when usage flag 3
     * is set. A port already at input EOS is skipped. With no free buffer it returns -1, and
     * rangeDone then sets mWaitSendEos so the next 4106 or 4116 retries.
     */
    private int sendEos(DataPort port, long time) {
        if (port.isInputEos()) {
            return 0;
        }
        MediaData data = port.obtainBuffer(true, 1);
        if (data != null) {
            data.mCapacity = ((ByteBuffer) data.mBuffer).capacity();
            data.mOffset = 0;
            data.mSize = 0;
            data.mEos = true;
            data.mFlags = VE.flagMake(2);
            data.mCount = 1;
            if (VE.flagIsOn(mUsage, 3)) {
                data.mFlags = VE.flagOn(data.mFlags, 16);
            }
            data.mTimestamp = time;
            data.mOriginPts = Long.MAX_VALUE;
            port.writeData(data);
        }
        return (data == null ? -1 : 0);
    }

    /**
     * Ends the current range. With more positions left and usage flag 3 off, the EOS time is the
     * segment length plus the base offset; otherwise it is mEosTime and EOS goes to every port.
     * Precise mode with ports whose format contains 1073741824 sends EOS per segment in fast mode
     * or moves on directly otherwise. Precise mode without such ports defers through message 4147,
     * and imprecise mode moves on at once.
     */
    private int rangeDone() {
        boolean posEos = mPositionList != null && !mPositionList.isEmpty()
                && !mPositionList.isFinish() && !VE.flagIsOn(mUsage, 3);
        mInputEos = true;
        mWaitSendEos = false;
        long time = posEos ?
                mTimestampOffset + mSegmentEndTime - mStartTime : mEosTime;
        if (!posEos) { //直接发送eos
            for (DataPort port : mOutPorts) {
                if (sendEos(port, time) != 0) {
                    mWaitSendEos = true;
                }
            }
        } else {
            if (mPreciseTime) {
                if (VE.formatContain(mOutFormat, 1073741824)) {
                    for (DataPort port : mOutPorts) {
                        if (VE.formatContain(port.config().get(22, 0),
                                1073741824)) {
                            if (mFastSeekMode) {
                                if (sendEos(port, time) != 0) {
                                    mWaitSendEos = true;
                                }
                            } else {
                                changeRange(false, false);
                            }
                        }
                    }
                } else {
                    asyncCommand(this, 4147, null);
                }
            } else {
                changeRange(false, false);
            }
        }
        return 0;
    }

    @Override
    public int changeKVSetContent(KVSet origin, int id, Object toset) {
        if (id == 10) {
            mDataUrl = (String) toset;
            return -7;
        } else if (id == 45) {
            mDataDescriptor = (FileDescriptorWrapper) toset;
            return -7;
        } else if (id == 33) {
            mStartTime = (long) toset;
            return -7;
        } else if (id == 32) {
            mTotalDuration = (long) toset;
            Logger.i(mName, " total duration:" + mTotalDuration);
            return -7;
        } else if (id == 92) {
            long[] range = (long[]) toset;
            Logger.i(mName, "content range:" + Arrays.toString(range)
                    + " mTrackOffset " + mTrackOffset);
            if (range != null) {
                mRangeStartTime = range[0] + mTrackOffset;
                mRangeEndTime = range[1] + mTrackOffset;
                mRangeDuration = mRangeEndTime - mRangeStartTime;
            }
            Logger.i(mName, "final content range:[" + mRangeStartTime + "," + mRangeEndTime + "]");
            return -7;
        } else if (id == 73) {
            mLoopCount = (int) toset;
            return -7;
        } else if (id == VE.paramIo(1, 6)) {
            KVSet config = (KVSet) toset;
            long offset = config.get(95, -1L);
            if (offset > 0) {
                mTrackOffset = offset;
                if (mRangeStartTime > 0 || mRangeEndTime > 0) {
                    mRangeStartTime = mRangeStartTime + mTrackOffset;
                    mRangeEndTime = mRangeEndTime + mTrackOffset;
                    Logger.i(mName, "convert content range:[" + mRangeStartTime + "," + mRangeEndTime + "]");
                }
            }
            addOutputTrack(config);
            byte encryptKey = config.get(96, (byte) 0);
            if (encryptKey != 0) {
                mEncryptKey = encryptKey;
            }
            Logger.i(mName, "timeOffset " + offset + " mTrackOffset " + mTrackOffset + " encryptKey:" + encryptKey);
            return -7;
        } else if (id == 74) {
            // The stored flag is the inverse of the value set under key 74.
            mFastSeekMode = !(boolean) toset;
            return -7;
        } else if (id == 94) {
            mTimeLineOffset = (long) toset;
            return -7;
        } else if (id == 52) {
            // Any value under key 52 turns LiteDV export on; it never turns it off.
            mLiteDVExport = true;
            return -7;
        }
        return super.changeKVSetContent(origin, id, toset);
    }

    @Override
    public int onMessageReceived(Message msg) {
        switch (msg.what()) {
            case 4098:
                return onChangeStatus(msg);
            case 4104: {
                KVSet out = (KVSet) msg.peekContent().get(
                        VE.paramIo(1, 6));
                DataPort port = (DataPort) msg.peekContent().get(5);
                Logger.e(mName, "MSG_ENABLE_TRACK port=" + port + ", FROM " + msg.birthPlace());
                return onEnableTrack(out, port);
            }
            case 4102: {
                long timeMs = msg.peekContent().get(12, (long) 0);
                boolean needFlush = msg.peekContent().get(61, true);
                boolean isRealtime = msg.peekContent().get(89, false);
                int flag = msg.peekContent().get(11, 0);
                int extra = msg.peekContent().get(88, 1);
                if (isRealtime) {
                    Logger.i(mName, "seek real time:" + timeMs);
                    // A realtime seek time already includes the range start, so it is removed here
                    // because onSeek adds it back.
                    timeMs -= mRangeStartTime;
                }
                return onSeek(timeMs, needFlush, flag, extra);
            }
            case 4105:
                return onDisableTrack(msg.peekContent().get(VE.paramIo(1,
                        55), Integer.MIN_VALUE));
            case 4106:
            case 4116: {
                // Extraction only runs in status 3 or 4, and a pending EOS is retried before any
                // new sample is read.
                if (mStatus == 4 || mStatus == 3) {
                    if (mWaitSendEos) {
                        rangeDone();
                    } else {
                        if (!mInputEos) {
                            onExtract();
                        }
                    }
                }
            }
            break;
            case 4110: {
                Logger.i(mName, "flush start");
                // After flushing every port, both EOS flags are cleared and 4106 is posted so
                // reading restarts from the extractor's current position.
                mInputEos = false;
                mWaitSendEos = false;
                for (DataPort port : mOutPorts) {
                    port.flush();
                }
                mInputEos = false;
                Logger.i(mName, "flush done");
                new Message(4106, this).post();
                break;
            }
            case 4147: {
                int ret = changeRange(false, true);
                // Flag 16 is cleared on the message before returning the changeRange result.
                msg.disableFlag(16);
                return ret;
            }
            case 4161:
                onSeekIfNeeded(msg.peekContent().get(12, -1L),
                        msg.peekContent().get(115, -1L));
                break;
            default:
                return super.onMessageReceived(msg);
        }
        return 0;
    }

    @Override
    public int onTransformStatus(final int status, KVSet config) {
        Logger.i(mName, "extractor onTransformStatus " + status);
        if (status == 3) {
            return setup();
        } else if (status == 8) {
            mExtractor.release();
            mExtractorRelease.set(true);
        } else if (status == 4) {
            if (mStatus == 3) {
                if (mPositionList != null && !mPositionList.isEmpty()) {
                    changeRange(false, false);
                } else {
                    if (mRangeStartTime > 0 || mStartTime > 0) {
                        onSeek(mStartTime, false);
                    } else {
                        new Message(4106, this).post();
                    }
                }
            } else {
                new Message(4106, this).post();
            }
        }
        return 0;
    }

    @Override
    public boolean portReady(int target) {
        // ready once every enabled track has its output port
        if (target == 0) {
            return true;
        }
        return mOutPorts.size() == mEnabledTrack;
    }

    /**
     * Clears EOS and timestamp tracking, clamps the target to mEosTime and converts it to stream
     * time by adding mRangeStartTime. With a position list, the list picks the entry and
     * changeRange seeks; a pending 4147 is removed so no stale range change runs. Clearing usage
     * flag 3 lets the extraction loop run again.
     */
    private int onSeek(long timeMs, boolean needFlush, int firstFlag, int extra) {
        mInputEos = false;
        mWaitSendEos = false;
        mExtractTimeStamp = -1;
        mNextValidEndTimeStamp = -1;
        if (timeMs > mEosTime) {
            Logger.w(mName, "onSeek seekTo:" + timeMs + " mEosTime:" + mEosTime);
            timeMs = mEosTime;
        }
        if (mPositionList != null && !mPositionList.isEmpty()) {
            if (mPositionList.seek(timeMs + mRangeStartTime)) {
                changeRange(true, needFlush);
                Logger.i(mName, "seek to:" + timeMs + " stream_time:" + mStartTime);
            } else {
                Logger.w(mName, "seek to:" + timeMs + " fail");
            }
            removeMessage(4147);
        } else {
            long stream_time = timeMs + mRangeStartTime;
            Logger.i(mName, "seek to:" + timeMs + " stream_time:" + stream_time);
            mExtractor.seekTo(stream_time, mPreciseTime ?
                    MediaExtractor.SEEK_TO_PREVIOUS_SYNC : MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // Imprecise seeks start from the sync sample actually reached; precise seeks keep the
            // requested time.
            if (!mPreciseTime) {
                mStartTime = mExtractor.getSampleTime();
            } else {
                mStartTime = stream_time;
            }
            for (DataPort port : mOutPorts) {
                if (needFlush) {
                    port.flush(firstFlag, extra);
                }
                port.setDataDiscontinue(true);
                port.setStatus(4);
                port.config().set(33, mTimestampOffset + mStartTime);
            }
            new Message(4106, this).post();
        }
        mUsage = VE.flagOff(mUsage, 3);
        Logger.i(mName, "seek done, start time:" + mStartTime);
        return 0;
    }

    /**
     * Opens the descriptor if one is set, else the URL; with neither it returns -1. A failed open
     * also releases the given extractor.
     */
    private int setDataSource(MediaExtractor extractor) {
        Logger.i(mName, "url:" + mDataUrl + " descriptor:" + mDataDescriptor + " startTime:"
                + mStartTime);
        if (mDataDescriptor != null) {
            if (!setDataSource(this, extractor, mDataDescriptor)) {
                Logger.e(mName, "mDataDescriptor set source:" + mDataDescriptor + "fail");
                return -1;
            }
        } else if (mDataUrl != null) {
            if (!setDataSource(this, extractor, mDataUrl)) {
                Logger.e(mName, "mDataUrl set source:" + mDataUrl + "fail");
                return -1;
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Scans sync-sample times on a second extractor and a new thread, leaving mExtractor's read
     * position untouched. The scan stops early once mExtractorRelease is set, and the list is only
     * published if it is still unset. If the source cannot be opened, no scan runs and
     * onSeekIfNeeded keeps doing nothing.
     */
    private void onAsyncGetKeyFrames(final int videoTrackIdx) {
        final MediaExtractor keyFrameExtractor = new MediaExtractor();
        if (setDataSource(keyFrameExtractor) != 0) {
            Logger.e(mName, "keyFrameExtractor create failed.");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    keyFrameExtractor.selectTrack(videoTrackIdx);
                    List<Long> videoKeyFramePTS = new ArrayList<>();
                    do {
                        long sampleTime = keyFrameExtractor.getSampleTime();
                        if (sampleTime == -1) {
                            break;
                        }
                        if (MediaExtractor.SAMPLE_FLAG_SYNC == (keyFrameExtractor.getSampleFlags()
                                & MediaExtractor.SAMPLE_FLAG_SYNC)) {
                            videoKeyFramePTS.add(sampleTime);
                        }
                    } while (keyFrameExtractor.advance() && !mExtractorRelease.get());
                    keyFrameExtractor.release();
                    if (!mExtractorRelease.get()) {
                        mKeyFramePTS.set(videoKeyFramePTS);
                        Logger.i(mName, "get key frames finished. size:" + mKeyFramePTS.get().size());
                    }
                } catch (Exception e) {
                    keyFrameExtractor.release();
                    Logger.e(mName, "get key frames error: " + e);
                }
            }
        }).start();
    }

    /**
     * An asset path is opened through the app's AssetManager after stripping its prefix, with the
     * asset descriptor closed in the finally block. Other URLs go straight to MediaExtractor. Any
     * exception releases the passed extractor and returns false.
     */
    private static boolean setDataSource(AVExtractor extractor, MediaExtractor ext, String url) {
        try {
            if (FileUtil.isAssetPath(url)) {
                AssetManager assets = VideoEditorConfig.getContext().getAssets();
                String assetsFilPath = url.substring(FileUtil.getAssetPathPrefix(url).length());
                Logger.v(extractor.mName, "assetsFilPath " + assetsFilPath);
                AssetFileDescriptor afd = assets.openFd(assetsFilPath);
                FileDescriptor afdFd = afd != null ? afd.getFileDescriptor() : null;
                if (afdFd == null) {
                    Logger.e(extractor.mName, "load media file failed");
                }
                // a missing descriptor fails below and is handled by the catch
                try {
                    ext.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                ext.setDataSource(url);
            }
        } catch (Exception e) {
            Logger.e(extractor.mName, "createExtractor exception " + e);
            ext.release();
            return false;
        }
        return true;
    }

    /**
     * Static and synchronized, so all instances open descriptors one at a time; the wrapper is
     * closed on success and on failure, making it single-use.
     */
    private static synchronized boolean setDataSource(
            AVExtractor extractor, MediaExtractor ext, FileDescriptorWrapper descriptor) {
        try {
            ext.setDataSource(descriptor.getFileDescriptor(), descriptor.getOffset(),
                    descriptor.getLength());
            descriptor.close();
        } catch (Exception e) {
            descriptor.close();
            Logger.e(extractor.mName, "FileDescriptor createExtractor from fd " + descriptor
                    + " failed,exception " + e);
            ext.release();
            return false;
        }
        return true;
    }
}
