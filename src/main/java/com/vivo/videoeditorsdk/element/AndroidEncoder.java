/*
 * Runs an Android MediaCodec encoder in asynchronous mode as a pipeline element, taking media data
 * from an input DataPort and publishing encoded buffers on an output DataPort. Setup is driven by
 * the status change to 3, which reads the input port config, builds an audio or video MediaFormat
 * and starts the codec, attaching an EGL surface when the input is surface-fed. Codec callbacks
 * arrive on the task runner's handler: input buffers are either handed to the input port or queued
 * locally and filled by onReadInputData, and output buffers go downstream until freeData returns
 * them to the codec. Flushing sets status 6, which makes callbacks and reads drop work until
 * changeStatus restores the earlier status.
 */
package com.vivo.videoeditorsdk.element;

import helper.LogHelper;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Acts as the MediaDataProvider of every output object it emits, so downstream calls freeData to
 * hand each codec output buffer back.
 */
public final class AndroidEncoder extends AVEncoder implements MediaData.MediaDataProvider {

    /**
     * Codec input buffers waiting to be filled by copying; only created in onSetup when the input
     * port's bufferProvider() is 0, and null means upstream writes straight into codec buffers
     * instead.
     */
    private LinkedList<MediaData> mAvailableInputBuffer = null;

    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private EGLHolder mEGLHolder;
    /**
     * Bytes per audio frame, (bits / 8) * channels. Together with mSampleRate it turns byte counts
     * into microseconds for the synthesized input timestamps.
     */
    private int mSampleSize = 2;
    private int mSampleRate = 48000;

    public AndroidEncoder(int id, int format) {
        // The element name is "venc" when the format contains the 1073741824 bit and "aenc"
        // otherwise; the name is the log tag used throughout.
        super(VE.formatContain(format, 1073741824) ? "venc": "aenc", id, 2);
        initEncoder();
        mDomain = VE.formatDomain(format);
    }

    private void initEncoder() {
        enableLog(0, false);
        enableLog(1, false);
        mConfig.set(VE.paramIo(0, 58),
                VE.flagMake(1) |
                        VE.flagMake(0));
        mConfig.set(VE.paramIo(1, 58), VE.flagMake(0));
        mConfig.setFilter(this);
    }

    @Override
    public void useData(DataPort dataPort, MediaData mediaData) {}

    @Override
    public void freeData(DataPort dataPort, MediaData mediaData) {
        // An mId below 0 marks an object not backed by a codec output index, and the release is
        // only done in status 3 or 4 with a live codec. The render flag passed is whether the
        // output format contains the 1073741824 bit.
        if(mEncoder != null && mediaData.mId >= 0 && (mStatus == 4 || mStatus == 3)) {
            mEncoder.releaseOutputBuffer(mediaData.mId, VE.formatContain(mOutFormat, 1073741824));
        }
    }

    public final class MediaCodecCallback extends MediaCodec.Callback {

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            // While flushing (status 6) or after the codec was released the buffer is not wrapped,
            // so nothing downstream will call freeData for this index.
            if (mStatus == 6 || mEncoder == null) {
                Logger.w(mName, "drop output buffer:" + index + " time:" + info.presentationTimeUs);
                return;
            }

            ByteBuffer buf = mEncoder.getOutputBuffer(index);
            if (buf != null) {
                // The wrapper keeps the codec index in mId and this element as mProvider, so the
                // buffer stays owned by the codec until freeData releases it.
                MediaData outObj = mOutPort.obtainMediaDataObject();
                outObj.mTimestamp = info.presentationTimeUs;
                outObj.mOffset = info.offset;
                outObj.mSize = info.size;
                outObj.mEos = ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);
                outObj.mCount = 1;
                outObj.mFlags = info.flags;
                outObj.mId = index;
                outObj.mProvider = AndroidEncoder.this;
                outObj.mBuffer = buf;
                mOutPort.writeData(outObj);
                // Remembers the last emitted presentation time; onFlushData resets it to -1.
                mOutputTimeStamp = outObj.mTimestamp;
            }
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            if(mStatus == 6 || mEncoder == null) {
                Logger.w(mName,"drop input buffer:" + index);
                return;
            }
            try {
                ByteBuffer buf = codec.getInputBuffer(index);
                if (buf != null) {
                    // Each codec input buffer is wrapped with size and offset 0 and its position
                    // rewound, so it starts empty for whichever path fills it.
                    MediaData data = mInPort.obtainMediaDataObject();
                    data.mCapacity = buf.capacity();
                    data.mId = index;
                    data.mBuffer = buf;
                    data.mSize = 0;
                    data.mInQueue = false;
                    data.mOffset = 0;
                    buf.position(0);
                    // Copy mode: the buffer waits in the local queue and onReadInputData runs at
                    // once so pending input can fill it. Direct mode: the empty buffer is handed
                    // to the input port so upstream writes into it and onReadInputData later
                    // queues it by mId.
                    if (mAvailableInputBuffer != null) {
                        mAvailableInputBuffer.add(data);
                        if(mLogOn[0]) {
                            Logger.i(mName, "input buffer:" + index);
                        }
                        onReadInputData();
                    } else {
                        mInPort.queueBuffer(data);
                    }
                }
            } catch (IllegalStateException eex) {
                // The error code depends on whether the input format contains the 536870912 bit;
                // the codec onError callback below uses the same split.
                if (VE.formatContain(mInFormat, 536870912)) {
                    AndroidEncoder.this.onError(49,
                            "input buffer err:" + eex);
                } else {
                    AndroidEncoder.this.onError(1046,
                            "input buffer err:" + eex);
                }
            }
        }

        @Override
        public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
            if(VE.formatContain(mInFormat, 536870912)) {
                AndroidEncoder.this.onError(46, "audio codec error:" + e);
            } else {
                AndroidEncoder.this.onError(150, "video codec error:" + e);
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            Logger.i(mName, "media format changed " + format);
            format.setInteger("param-use-64bit-offset", 1);

            // The existing output port's config is reused, so a later format change updates the
            // same port rather than making another.
            KVSet dataConfig = (mOutPort == null) ? new KVSet() : mOutPort.config();
            dataConfig.setFrom(VE.paramIo(1, 6), mInPort.config());
            dataConfig.set(22, mOutFormat);
            dataConfig.set(23, format);
            // Domain 6 copies width, height and frame rate from the codec's format, domain 5
            // copies sample rate and channel count; other domains add neither.
            if (mDomain == 6) {
                dataConfig.set(8, format.getInteger(MediaFormat.KEY_WIDTH));
                dataConfig.set(9, format.getInteger(MediaFormat.KEY_HEIGHT));
                dataConfig.set(21,format.getInteger(MediaFormat.KEY_FRAME_RATE));
            } else if (mDomain == 5) {
                dataConfig.set(19, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                dataConfig.set(20, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            }

            dataConfig.setFrom(55, mInPort.config());
            dataConfig.setFrom(43, mInPort.config());
            // Only the first format change creates the port and adds it to mOutPorts; the steps
            // after this run on every call, reconnecting the port and notifying observers with
            // message 4107.
            if (mOutPort == null) {
                mOutPort = new DataPort(dataConfig, mInPort.dataId(1));
                mOutPorts.add(mOutPort);
            }
            mOutPort.setTimeUnit(0, 1000000L);
            mOutPort.setOwner(AndroidEncoder.this);
            mOutPort.setStatus(4);
            mOutPort.connect(0, AndroidEncoder.this);

            mObserverPool.notify(AndroidEncoder.this,
                    4107,
                    new KVSet().set(5,mOutPort));

            // The move to status 3 comes only after the output port exists and observers have it.
            onStatusChanged(3);
        }
    }

    private int onSetup() {
        KVSet inConfig = mInPort.config();
        // Reads the input format and, from the nested codec config under paramIo(1, 6), the
        // requested output format; codecConfig is used without a null check, so setup needs that
        // nested config present.
        mInFormat = inConfig.get(22, 0);
        final int inDomain = VE.formatDomain(mInFormat);
        KVSet codecConfig = inConfig.get(VE.paramIo(1, 6), null);
        mOutFormat = codecConfig.get(22, 0);
        // The mime comes from the output codec type with the input's 8388608 bit cleared; when no
        // mime maps, AAC or AVC is used as a default.
        String mime = VE.formatCodec2Mime(inDomain,
                VE.formatType(mOutFormat | VE.formatDisable(mInFormat, 8388608)));
        MediaFormat format = null;
        
        if (inDomain == 5) {
            if (mime == null)  {
                mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                Logger.w(mName, "use default mime " + mime);
            }
            mSampleRate = inConfig.get(19, 48000);
            int channelCount = inConfig.get(20, 2);
            int sampleBits = inConfig.get(29, 16);
            format = MediaFormat.createAudioFormat(mime,mSampleRate,channelCount);
            format.setInteger(MediaFormat.KEY_BIT_RATE, VideoEditorConfig.getAudioEncodeBitrate());
            // Worked example: 16 bits and 2 channels give (16 / 8) * 2 = 4 bytes per frame.
            mSampleSize = (sampleBits / 8) * channelCount;
        } else if (inDomain == 6)  {
            int width = inConfig.get(8, 0);
            int height = inConfig.get(9, 0);
            int framerate = inConfig.get(21, 30);
            // Zero width or height fails setup before any codec is created.
            if (width == 0 || height == 0) {
                onError(27, "resolution invalid:" + width + "x" + height);
                return -1;
            }
            if (mime == null) {
                mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                Logger.w(mName, "use default mime " + mime);
            }

            // Default bitrate scales with pixel count: 1920x1080 gives 2073600 * 20971520 /
            // 8294400 = 5242880. The product is done in long so large frames do not overflow int
            // before dividing; key 26 in the codec config overrides it.
            int bitrate = codecConfig.get(26, (int) ((long) width * height * 20971520L / 8294400L));

            format = MediaFormat.createVideoFormat(mime, width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

            format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
            // COLOR_FormatSurface means video frames reach the codec through its input surface
            // rather than byte buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            // for mediacodec to support 64bit file
            format.setInteger("param-use-64bit-offset", 1);

            if (VE.flagIsOn(mUsage, 6)) {
                format.setInteger("operating-rate", 240);
            }

            format.setInteger("vendor.qti-ext-enc-content-adaptive-mode.value", 0);

            // color transfer and color standard are set only on the SM8350 platform
            if ("SM8350".equals(VideoEditorConfig.getPlatformName())) {
                format.setInteger("color-transfer", MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
                format.setInteger("color-standard", MediaFormat.COLOR_STANDARD_BT709);
            }
        }

        // Reached when the input domain is neither 5 nor 6.
        if(format == null) {
            onError(27,"codec config format null");
            return -1;
        }

        // The copy-mode list is made before the codec exists, so the first onInputBufferAvailable
        // already sees it.
        if (mInPort.bufferProvider() == 0) {
            mAvailableInputBuffer = new LinkedList<>();
        }

        LogHelper.log("create encoder type:", mime, mName);
        Logger.i(mName, format.toString());
        try {
            mEncoder = MediaCodec.createEncoderByType(mime);
            Logger.i(mName, "created codec:" + mEncoder.getName());
            // Codec callbacks are delivered through the task runner's handler. The callback is set
            // before configure, so the codec runs in asynchronous mode.
            mEncoder.setCallback(new MediaCodecCallback(), (Handler) TaskRunner().Handler());
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (Exception e) {
            // On a failure in create, setCallback, configure or start, the partly built codec is
            // released before the error is reported.
            LogJoiner.k( "create encoder error:", mName, e);
            CodecUtils.releaseCodec(mEncoder);
            onError(27, "create codec error:" + e);
            return -1;
        }

        // Input with the 1073741824 bit must also contain the 1048576 bit, or setup fails.
        if(VE.formatIs(mInFormat, 1073741824)) {
            if(!VE.formatContain(mInFormat, 1048576)) {
                onError(27, "unsupport none surface video input");
                return -1;
            }
            try {
                mInputSurface = mEncoder.createInputSurface();
                if (mInputSurface != null) {
                    // The EGL display surface wraps the codec input surface and is made current,
                    // so rendering on this thread draws into the encoder.
                    mEGLHolder = EGLHolder.createEGLHolder();
                    mEGLHolder.createDisplaySurface(mInputSurface);
                    mEGLHolder.makeCurrent(mEGLHolder.getDisplaySurface());
                } else {
                    onError(27, "input surface null");
                    return -1;
                }
            } catch (Exception e){
                onError(27, "create surface fail:" + e);
                return -1;
            }
        }

        // Success returns -10, not 0; onTransformStatus passes the value straight through.
        return -10;
    }

    private void onReadInputData() {
        // Nothing is read while flushing or after the codec is released.
        if (mStatus == 6 ||  mEncoder == null) {
            return;
        }

        MediaData mediaData;
        while((mediaData = mInPort.peekData()) != null) {
            // Each input object is locked for use and released only once its mSize reaches 0, so a
            // partly consumed object is not released on this pass.
            mInPort.lockAndUseData(mediaData);
            int dataSize = mediaData.mSize;

            if (mediaData.mSize > 0 || mediaData.mEos) {
                // Surface path: the frame was already drawn into the EGL surface, so swapping
                // submits it with the given presentation time; end of stream goes through
                // signalEndOfInputStream because no input buffer is queued for surface input.
                if (VE.formatContain(mInFormat, 1073741824)) {
                    if (mEGLHolder != null) {
                        mEGLHolder.setPresentationTime(mEGLHolder.getDisplaySurface(), mediaData.mTimestamp * 1000000L);
                        try {
                            mEGLHolder.swapBuffer(mEGLHolder.getDisplaySurface());
                        } catch (Exception e) {
                            LogJoiner.k( "swap EGL buffer error! ", mName, e);
                            // On swap failure the loop stops and the object stays locked and
                            // unreleased.
                            break;
                        }

                        if (mediaData.mEos) {
                            //always EOF when inputsurface
                            mEncoder.signalEndOfInputStream();
                        }
                    }
                    // The size is cleared even without an EGL holder, so the object is released
                    // below.
                    mediaData.mSize = 0;
                } else {
                    if(mAvailableInputBuffer == null) {
                        // Direct mode: upstream filled the codec buffer itself, so it is queued by
                        // its index with the input timestamp scaled by 1000 and its flags passed
                        // through.
                        mEncoder.queueInputBuffer(mediaData.mId, 0, mediaData.mSize,mediaData.mTimestamp * 1000L,mediaData.mFlags);
                        mediaData.mSize = 0;
                    } else if (mAvailableInputBuffer.size() > 0) {
                        MediaData codecBuffer = mAvailableInputBuffer.getFirst();
                        ByteBuffer buf = (ByteBuffer)codecBuffer.mBuffer;

                        boolean bufferfull = false;
                        boolean queue = false;
                        int inflags = mediaData.mFlags;
                        // Codec config data never shares a buffer with earlier bytes: a partly
                        // filled buffer is queued first without the config flag, and the config
                        // input keeps its size so it is not released on this pass.
                        if(codecBuffer.mSize > 0 && (inflags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            queue = true;
                            bufferfull = true;
                            inflags &= ~MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                        } else if (mediaData.mSize > 0) {
                            // Copies as much as fits: 3000 bytes into a buffer with 1024 left
                            // writes 1024, leaving mSize 1976 and mOffset advanced by 1024.
                            // array() needs the input buffer to be array-backed.
                            int writelimit = Math.min(dataSize, buf.limit() - buf.position());
                            buf.put(((ByteBuffer)mediaData.mBuffer).array(), mediaData.mOffset, writelimit);
                            mediaData.mOffset += writelimit;
                            mediaData.mSize -= writelimit;
                            // A codec buffer's timestamp is taken from the running mInputTimeStamp
                            // when its first bytes arrive, not from the input's own timestamp.
                            if (codecBuffer.mSize == 0) {
                                codecBuffer.mTimestamp = mInputTimeStamp;
                            }
                            // End of stream is withheld while input bytes remain, so it rides only
                            // on the buffer that takes the last bytes.
                            if (mediaData.mSize != 0 && mediaData.mEos) {
                                inflags &= ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            }
                            codecBuffer.mSize += writelimit;
                            // A buffer is queued once full or when the input carries config or
                            // end-of-stream; config data does not count as full, so it does not
                            // advance the running timestamp.
                            queue = buf.limit() == buf.position() || (inflags & (MediaCodec.BUFFER_FLAG_CODEC_CONFIG | MediaCodec.BUFFER_FLAG_END_OF_STREAM)) != 0;
                            bufferfull = (inflags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0;
                        } else if ((inflags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            queue = true;
                        }

                        if(queue) {
                            if(mLogOn[0]) {
                                Logger.i(mName, "queueInputBuffer:" + codecBuffer.mTimestamp + " size:" + codecBuffer.mSize + " flags:" + inflags);
                            }
                            buf.position(0);
                            mEncoder.queueInputBuffer(codecBuffer.mId, 0 ,codecBuffer.mSize, codecBuffer.mTimestamp,inflags);
                            if (bufferfull) {
                                // Advances the running timestamp by the audio duration of the
                                // queued bytes: 4096 bytes at 4 bytes per frame and 48000 Hz give
                                // 1024 frames and 1024 * 1000000 / 48000 = 21333 microseconds with
                                // integer division.
                                mInputTimeStamp = mInputTimeStamp + codecBuffer.mSize / mSampleSize * 1000000L / mSampleRate;
                            }

                            mAvailableInputBuffer.removeFirst();
                            // mId is set to -1 before the wrapper is recycled, so its old codec
                            // index no longer reads as valid.
                            codecBuffer.mId = -1;
                            mInPort.recyleMediaDataObject(codecBuffer);
                        }
                    } else {
                        break;
                    }
                }
            }

            if (mediaData.mSize == 0) {
                mInPort.unlockAndReleaseData(mediaData);
            }
        }
    }

    @Override
    public int onTransformStatus(int newStatus, KVSet args) {
        // Status 3 runs setup and returns its result; status 8 drops both port references.
        if(newStatus == 3) {
            return onSetup();
        } else if(newStatus == 8) {
            mInPort = null;
            mOutPort = null;
        } else {
            // Status 2 stops the codec. Otherwise, while in status 6 any transition is refused
            // with -12 unless args has key 60 set to true, as onFlushData passes; a move to status
            // 4 then restarts the codec, since MediaCodec in asynchronous mode needs start() after
            // flush to deliver callbacks again.
            if(mEncoder != null && newStatus == 2) {
                try {
                    mEncoder.stop();
                } catch (Exception e) {
                    LogJoiner.k( "codec stop exception ", mName, e);
                }
            } else if(mStatus == 6) {
                if(args == null || !args.get(60, false)){
                    return -12;
                } else if(newStatus == 4 && mEncoder != null) {
                    try {
                        mEncoder.start();
                    } catch (Exception e) {
                        LogJoiner.k( "codec start exception ", mName, e);
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Only logs a codec still held at finalization; nothing is released here.
        if(mEncoder != null) {
            LogJoiner.k("mediacodec resource not release", mName, new RuntimeException("mediacodec resource not release"));
        }
    }

    @Override
    public int onMessageReceived(Message msg) {
        final int whatMessage = msg.what();
        msg.peekContent();
        // 4110 flushes, 4098 changes status, 4125 releases the codec and 4115 reads pending input;
        // other messages go to the base class.
        switch (whatMessage) {

            case 4110: {
                return onFlushData();
            }
            case 4098: {
                return onChangeStatus(msg);
            }
            case 4125: {
                return onReleaseResource();
            }
            case 4115: {
                onReadInputData();
                return 0;
            }
            default:
                return super.onMessageReceived(msg);
        }
    }

    @Override
    public int onRelease() {
        Logger.i(mName, "onRelease");
        // Ports are released first, then the codec, input surface and EGL holder, before the base
        // release.
        super.releasePort();
        if(mEncoder != null) {
            try {
                mEncoder.release();
            } catch (Exception e) {
                LogJoiner.k("release decoder ", mName, e);
            }
            mEncoder = null;
        }
        if(mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if(mEGLHolder != null) {
            mEGLHolder.release();
            mEGLHolder = null;
        }
        super.onRelease();

        return 0;
    }

    public int onReleaseResource() {
        Logger.i(mName, "release resource start");

        if(mEncoder != null) {
            try {
                // Flush has its own try, so a flush failure still lets stop and release be
                // attempted.
                mEncoder.flush();
            } catch (Exception e) {
                Logger.e(mName, "release decoder error.");
            }
            try {
                mEncoder.stop();
                mEncoder.release();
            } catch (Exception e) {
                Logger.e(mName, "release decoder error");
            }

            mEncoder = null;
        }
        // With mEncoder already null, onFlushData here only clears ports, pending buffers and
        // queued 4115 messages and restores the status.
        onFlushData();

        if (mOutPort != null) {
            mOutPort.sendEOS(mOutputTimeStamp);
        }
        // Any 4115 read request still queued is dropped.
        TaskRunner().removeMessages(4115);
        Logger.i(mName, "release resource done");
        return 0;
    }

    public int onFlushData() {
        Logger.i(mName,"start flush");
        // Status 6 is set first so codec callbacks and onReadInputData ignore buffers during the
        // flush.
        mPreStatus = mStatus;
        mStatus = 6;
        // Only an input port whose bufferProvider() is 1 has its buffers flushed here.
        if(mInPort.bufferProvider() == 1) {
            mInPort.flushBuffer();
        }
        if(mEncoder != null) {
            if (mOutPort != null) {
                mOutPort.flush();
            }
            try {
                mEncoder.flush();
            } catch (Exception e) {
                onError(1011, "flush error:" + e);
            }
        }
        // Codec input buffers handed out before MediaCodec.flush are no longer valid, so the
        // queued wrappers are discarded.
        if(mAvailableInputBuffer != null) {
            mAvailableInputBuffer.clear();
        }
        removeMessage(4115);

        mOutputDataCount = 0;
        mOutputTimeStamp = -1L;
        // Restores the status saved before the flush; key 60 set to true lets onTransformStatus
        // accept the change out of status 6 and restart the codec when that status is 4.
        changeStatus(mPreStatus, new KVSet().set(60, true), 1);
        Logger.i(mName,"flush done");
        return 0;
    }
}
