/*
 * Wraps an Android MediaCodec encoder in asynchronous mode for audio or video. Static factories
 * build the MediaFormat, the constructor creates and configures the codec with fallbacks, and
 * start() launches a looper thread that receives the callbacks and later releases the codec. Audio
 * frames enter through writeFrame into mInputQueue, and the input callback drains them into codec
 * buffers with timestamps taken from a sample count; video formats use COLOR_FormatSurface, so
 * video frames come through the surface from getInputSurface. The output callback pushes encoded
 * packets into mOutputQueue, dequeFrame hands them out, and each one must come back through
 * releaseFrame. mLock guards the input side, mBufferLock with its condition guards the output
 * queue, and mCodecLock pairs the thread start with the codec start.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.element.AVEncoder;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.DataDump;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MediaCodecSource implements CodecSource {
    // Main interface
    static String TAG = "MediaCodecSource";
    String mMimeType;
    /**
     * Encoder format. Constructor fallbacks may shrink its size or drop its operating rate, and
     * onOutputFormatChanged later replaces it with the codec's output format, which getFormat then
     * returns.
     */
    MediaFormat mMediaFormat;

    boolean isVideo = false;

    /**
     * Set by either signalEOS. Once the input queue is empty, the input callback queues an empty
     * END_OF_STREAM buffer.
     */
    boolean bInputEos = false;
    /**
     * Set when the output callback sees end of stream, including the forced case. After that,
     * dequeFrame returns null at once when the queue is empty.
     */
    boolean bOutputEos = false;
    /**
     * Set by getInputSurface. Only then does signalEOS call signalEndOfInputStream on the codec.
     */
    boolean bSurfaceEncoder = false;

    MediaSource.Callback mCallBack;
    /**
     * True only when the constructor got a configured codec. Each factory returns null otherwise.
     */
    boolean bInitSuccess = false;

    /**
     * Taken by writeFrame, both signalEOS methods, start, stop and both buffer callbacks. It
     * serialises access to mInputQueue, the EOS fields and the write counters between producers
     * and the codec thread.
     */
    Lock mLock;
    /**
     * Set by stop and not cleared anywhere here. After it, start returns at once, the input
     * polling loop ends and output buffers are no longer queued.
     */
    boolean bStopCodec = false;

    // inputsurface code start
    MediaCodec mCodec;
    /**
     * Looper thread that starts the codec and receives its callbacks. It is non-null from start
     * until stop.
     */
    CodecThread mCodecThread;

    /**
     * When non-null, writeFrame copies each incoming buffer to it. stop clears it.
     */
    DataDump mDumper = null;

    public boolean isInitSuccess() {
        return bInitSuccess;
    }

    // audio queue start
    List<MediaFrame> mInputQueue;   // Input queue, from pcm
    /**
     * Encoded packets waiting for dequeFrame. It is guarded by mBufferLock, and each add signals
     * mBufferCondition.
     */
    List<MediaFrame> mOutputQueue;  // output queue, from es data
    Lock mBufferLock;
    Condition mBufferCondition;

    /**
     * Audio samples queued so far, counting one sample per 4 input bytes. It sets the next input
     * timestamp, and stop resets it.
     */
    long mWriteSampleCount = 0;
    long mWriteTimeUs = 0;
    /**
     * createAudioSource overwrites this after construction. That is early enough, because
     * timestamps are only computed once start has run the codec.
     */
    int mSampleRate = VideoEditorConfig.getAudioSampleRate();   // audio sample rate , passed from constructor

    static String mAudioMime = MediaFormat.MIMETYPE_AUDIO_AAC;
    static int nFrameRate = 25;
    /**
     * Timestamp given to signalEOS(long), where -1 means none. An output packet carrying this
     * timestamp is marked as end of stream.
     */
    long nEOSFramePtsUs = -1;

    boolean isLargeFile = false;

    // 500 inputqueue
    private static final int MAX_AUDIO_INPUT_QUEUE_SIZE = 500;

    /**
     * Sets the DOLBY_VISION profile and a level chosen from the longer side and from
     * width*height*frameRate, then limited range, BT.2020 and HLG. The first row whose two limits
     * both hold wins. For 1920x1080 at 30 fps the rate is 62,208,000, which is over the 49,766,400
     * row, so the 2560 row gives 8. Input past every row keeps the starting value 1.
     */
    private static void configureDolbyFormat(int width, int height, int frameRate, MediaFormat format) {
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt);
        long blocksPerSecond = width * height * frameRate;
        int maxBlocksPerSecond = 1;

        int sizeMax = Math.max(width, height);
        if (sizeMax <= 1280 && blocksPerSecond <= 22118400) {
            maxBlocksPerSecond = 1;
        } else if (sizeMax <= 1280 && blocksPerSecond <= 27648000) {
            maxBlocksPerSecond = 2;
        } else if (sizeMax <= 1920 && blocksPerSecond <= 49766400) {
            maxBlocksPerSecond = 4;
        } else if (sizeMax <= 2560 && blocksPerSecond <= 62208000) {
            maxBlocksPerSecond = 8;
        } else if (sizeMax <= 3840 && blocksPerSecond <= 124416000) {
            maxBlocksPerSecond = 16;
        } else if (sizeMax <= 3840 && blocksPerSecond <=199065600) {
            maxBlocksPerSecond = 32;
        } else if (sizeMax <= 3840 && blocksPerSecond <=248832000) {
            maxBlocksPerSecond = 64;
        } else if (sizeMax <= 3840 && blocksPerSecond <=398131200) {
            maxBlocksPerSecond = 128;
        } else if (sizeMax <= 3840 && blocksPerSecond <=497664000) {
            maxBlocksPerSecond = 256;
        } else if (sizeMax <= 3840 && blocksPerSecond <=995328000) {
            maxBlocksPerSecond = 512;
        } else if (sizeMax <= 7680 && blocksPerSecond <=995328000) {
            maxBlocksPerSecond = 1024;
        } else if (sizeMax <= 7680 && blocksPerSecond <=1990656000) {
            maxBlocksPerSecond = 2048;
        }

        int level = maxBlocksPerSecond;
        Logger.d(TAG, "pixelRate " + blocksPerSecond + " (" + width + " * " + height + " /" + frameRate + "fps) dolbyVisionLevel " + level);
        format.setInteger(MediaFormat.KEY_LEVEL, level);
        format.setInteger("color-range", MediaFormat.COLOR_RANGE_LIMITED);
        format.setInteger("color-standard", MediaFormat.COLOR_STANDARD_BT2020);
        format.setInteger("color-transfer", MediaFormat.COLOR_TRANSFER_HLG);
    }

    /**
     * Builds the queues and locks, then creates and configures the codec but does not start it. A
     * null format returns early with every lock and queue still null and bInitSuccess false, so
     * callers must check isInitSuccess before any other call.
     */
    public MediaCodecSource(ExportParam exportParam, String mimeType, MediaFormat mediaFormat,boolean isLargeFile) {
        mMimeType = mimeType;
        mMediaFormat = mediaFormat;
        if (mMediaFormat == null) {
            Logger.e(TAG, "format is null.");
            return;
        }
        mLock = new ReentrantLock();
        isVideo = mMimeType.startsWith("video");

        // audio queue init
        mInputQueue = new LinkedList<>();
        mOutputQueue = new LinkedList<>();
        mBufferLock = new ReentrantLock();
        mBufferCondition = mBufferLock.newCondition();
        mCodecLock = new ReentrantLock();
        this.isLargeFile = isLargeFile;

        if (!tryCreateEncoder(exportParam, mimeType)) {
            Logger.e(TAG, "tryCreateEncoder failed");
            return;
        }

        bInitSuccess = true;
    }

    /**
     * Builds an AAC format with the configured encode bitrate. Returns null when the encoder
     * cannot be configured.
     */
    public static MediaCodecSource createAudioSource(int sampleRate, int channelCount) {
        Logger.d(TAG, "addAudioTrack sampleRate " + sampleRate + " channelCount " + channelCount);
        String mime = mAudioMime;
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, VideoEditorConfig.getAudioEncodeBitrate());

        MediaCodecSource mainMediaCodecSource = new MediaCodecSource(null, mime, mediaFormat,false);
        mainMediaCodecSource.mSampleRate = sampleRate;
        if (!mainMediaCodecSource.isInitSuccess()) {
            Logger.e(TAG, "create audio encoder source failed!");
            return null;
        }
        return mainMediaCodecSource;

    }


    /**
     * Uses 25 fps and AVC as defaults and chains down to the full overload.
     */
    public static MediaCodecSource createVideoSource(ExportParam exportParam, int videoWidth,
                                                     int videoHeight, int bitrate) {


        return createVideoSource(exportParam, videoWidth, videoHeight, bitrate, nFrameRate, MediaFormat.MIMETYPE_VIDEO_AVC);
    }


    public static MediaCodecSource createVideoSource(ExportParam exportParam, int videoWidth,
                                                     int videoHeight, int bitrate, int frameRate, String mime) {
    return createVideoSource(exportParam, videoWidth, videoHeight, bitrate, frameRate, mime, false);

    }

    public static MediaCodecSource createVideoSource(ExportParam exportParam, int videoWidth, int videoHeight, int bitrate, int frameRate, String mime, boolean isFastEncodeMode) {
        return createVideoSource(exportParam, videoWidth, videoHeight, bitrate, frameRate, mime, isFastEncodeMode, false, false);
    }

    public static MediaCodecSource createVideoSource(ExportParam exportParam, int videoWidth, int videoHeight, int bitrate, int frameRate, String mime, boolean isFastEncodeMode,
                                                     boolean isLargeFile, boolean isHdr) {
        return createVideoSource(exportParam, videoWidth, videoHeight, bitrate, frameRate, mime, isFastEncodeMode, isLargeFile, isHdr, false, null, null);
    }

    public static MediaCodecSource createVideoSource(ExportParam exportParam, int videoWidth,
                                                     int videoHeight, int bitrate, int frameRate,
                                                     String mime, boolean isFastEncodeMode,
                                                     boolean isLargeFile, boolean isHdr, boolean allKeyFrame, MediaFormat mediaFormat, EncoderParams encoderParams) {
        // Passes encoderParams in the encoderParams2 slot and null as the first set. Through this
        // chain the QP-range block never runs, and only the QP minimum and vendor keys of the
        // given set apply, after any keys copied from mediaFormat.
        return createVideoSource(null, exportParam, videoWidth, videoHeight, bitrate, frameRate,
                mime, isFastEncodeMode, isLargeFile, isHdr, allKeyFrame, mediaFormat, encoderParams, VE.SurfaceConfig.SURFACE_RGBA_8_BIT);

    }
    /**
     * Builds a surface-input video format in steps, where later steps override earlier ones. The
     * order is size, bitrate, frame rate and key-frame interval, optional QP limits, operating
     * rate, 64-bit offsets, color or DOLBY_VISION keys, every integer key of mediaFormat, and
     * finally encoderParams2. exportParam must be non-null because it is logged first.
     */
    public static MediaCodecSource createVideoSource(EncoderParams encoderParams, ExportParam exportParam, int videoWidth,
                                                     int videoHeight, int bitrate, int frameRate,
                                                     String mime, boolean isFastEncodeMode, boolean isLargeFile, boolean isHdr, boolean allKeyFrame, MediaFormat mediaFormat, EncoderParams encoderParams2,VE.SurfaceConfig config) {
        Logger.i(TAG,
                "createVideoSource videoWidth " + videoWidth + " videoHeight " + videoHeight + " bitrate " + bitrate + " frameRate " + frameRate + " isFastEncodeMode " + isFastEncodeMode + " param.iRotate " + exportParam.getRotate() + " param.isAllKeyFrame " + exportParam.getAllKeyFrame());

        MediaFormat mediaFormat1 = MediaFormat.createVideoFormat(mime, videoWidth, videoHeight);
        mediaFormat1.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat1.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat1.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // KEY_I_FRAME_INTERVAL is in seconds: 0 asks for every frame to be a key frame, and 1 asks
        // for one key frame per second.
        if (allKeyFrame) {
            mediaFormat1.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
        } else {
            mediaFormat1.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        }

        boolean qpParams = false;
        StringBuilder msg = null;
        // QP maxima of 51 and minima of 0 count as unset. Each set value goes under both the
        // standard key and a vendor-prefixed key. qpParams only decides whether the summary is
        // logged.
        if (encoderParams != null) {
            msg = new StringBuilder("EncoderParams:");
            if (encoderParams.qpMaxI != 51) {
                qpParams = true;
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_I_MAX, encoderParams.qpMaxI);
                mediaFormat1.setInteger("vendor.qti-ext-enc-qp-range.qp-i-max", encoderParams.qpMaxI);
                msg.append(" qpMaxI=").append(encoderParams.qpMaxI);
            }
            if (encoderParams.qpMaxP != 51) {
                qpParams = true;
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_P_MAX, encoderParams.qpMaxP);
                mediaFormat1.setInteger("vendor.qti-ext-enc-qp-range.qp-p-max", encoderParams.qpMaxP);
                msg.append(" qpMaxP=").append(encoderParams.qpMaxP);
            }
            if (encoderParams.qpMaxB != 51) {
                qpParams = true;
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_B_MAX, encoderParams.qpMaxB);
                mediaFormat1.setInteger("vendor.qti-ext-enc-qp-range.qp-b-max", encoderParams.qpMaxB);
                msg.append(" qpMaxB=").append(encoderParams.qpMaxB);
            }
            if (encoderParams.qpMinI != 0) {
                qpParams = true;
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_I_MIN, encoderParams.qpMinI);
                mediaFormat1.setInteger("vendor.qti-ext-enc-qp-range.qp-i-min", encoderParams.qpMinI);
                msg.append(" qpMinI=").append(encoderParams.qpMinI);
            }
            if (encoderParams.qpMinP != 0) {
                qpParams = true;
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_P_MIN, encoderParams.qpMinP);
                mediaFormat1.setInteger("vendor.qti-ext-enc-qp-range.qp-p-min", encoderParams.qpMinP);
                msg.append(" qpMinP=").append(encoderParams.qpMinP);
            }
            if (encoderParams.qpMinB != 0) {
                qpParams = true;
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_B_MIN, encoderParams.qpMinB);
                mediaFormat1.setInteger("vendor.qti-ext-enc-qp-range.qp-b-min", encoderParams.qpMinB);
                msg.append(" qpMinB=").append(encoderParams.qpMinB);
            }
            // These run after the qpMin block, so a non-zero videoQpIMin or videoQpPMin replaces
            // qpMinI or qpMinP on the standard key.
            if (encoderParams.videoQpIMin != 0) {
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_I_MIN, encoderParams.videoQpIMin);
            }
            if (encoderParams.videoQpPMin != 0) {
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_P_MIN, encoderParams.videoQpPMin);
            }
            if (encoderParams.mtkAvgQpEnabled != 0) {
                mediaFormat1.setInteger("vendor.mtk.venc.dynamic.qpbound.avg-qp-enabled", encoderParams.mtkAvgQpEnabled);
            }
            if (encoderParams.mtkAveQpMin != 0) {
                mediaFormat1.setInteger("vendor.mtk.venc.dynamic.qpbound.avg-qp-min", encoderParams.mtkAveQpMin);
            }
            if (encoderParams.mtkHqFeatureOn != 0) {
                mediaFormat1.setInteger("vendor.mtk.ext.venc.highquality.feature-on", encoderParams.mtkHqFeatureOn);
            }
            if (encoderParams.mtkHqMode != 0) {
                mediaFormat1.setInteger("vendor.mtk.ext.venc.highquality.mode", encoderParams.mtkHqMode);
            }
            if (qpParams) {
                Logger.i(TAG, msg.toString());
            }
        }
        // Fast mode asks for 240. When the hardware name starts with "mt" and movie portrait is
        // enabled, this becomes 60. If configure fails, removing the operating rate is the first
        // fallback.
        if (isFastEncodeMode) {
            mediaFormat1.setInteger(MediaFormat.KEY_OPERATING_RATE, 240);
        }
        if (Build.HARDWARE.toLowerCase().startsWith("mt")) {
            if (VideoEditorConfig.isEnableMoviePortrait()) {
                mediaFormat1.setInteger(MediaFormat.KEY_OPERATING_RATE, 60);
            } else {
                VideoEditorConfig.isEnableBrokenDecoderOnly();
            }
        }
        if (isLargeFile) {
            mediaFormat1.setInteger("param-use-64bit-offset", 1);
        }

        mediaFormat1.setInteger("vendor.qti-ext-enc-content-adaptive-mode.value", 0);
        // DOLBY_VISION gets its own profile, level and color keys. Other mimes get limited range
        // plus either BT.709 with SDR, or BT.2020 with HLG when isHdr is set. HEVC gets profile 2
        // whenever the surface config is not 8-bit RGBA, whatever isHdr says.
        if (mime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
            configureDolbyFormat(videoWidth, videoHeight, frameRate, mediaFormat1);
        } else {
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC) && config != VE.SurfaceConfig.SURFACE_RGBA_8_BIT) {
                mediaFormat1.setInteger(MediaFormat.KEY_PROFILE,2);
            }

            Logger.i(TAG, "createVideoSource: isHdr =  " + isHdr + ", config = " + config);
            mediaFormat1.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
            if (!isHdr) {
                mediaFormat1.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
                mediaFormat1.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
            } else {
                mediaFormat1.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020);
                mediaFormat1.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_HLG);
            }
        }
        // Keys copied from mediaFormat overwrite everything set above. setMediaFormat already
        // catches errors for each key.
        if (mediaFormat != null) {
            try {
                setMediaFormat(mediaFormat, mediaFormat1);
            } catch (Exception e) {
                Logger.e(TAG, "createVideoSource: mediaFormat != null getInteger failed ");
            }
        }


        // Applied after the copied keys, so these values win over the same keys in mediaFormat.
        if (encoderParams2 != null) {
            if (encoderParams2.videoQpIMin != 0) {
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_I_MIN, encoderParams2.videoQpIMin);
            }
            if (encoderParams2.videoQpPMin != 0) {
                mediaFormat1.setInteger(MediaFormat.KEY_VIDEO_QP_P_MIN, encoderParams2.videoQpPMin);
            }
            if (encoderParams2.mtkAvgQpEnabled != 0) {
                mediaFormat1.setInteger("vendor.mtk.venc.dynamic.qpbound.avg-qp-enabled", encoderParams2.mtkAvgQpEnabled);
            }
            if (encoderParams2.mtkAveQpMin != 0) {
                mediaFormat1.setInteger("vendor.mtk.venc.dynamic.qpbound.avg-qp-min", encoderParams2.mtkAveQpMin);
            }
            if (encoderParams2.mtkHqFeatureOn != 0) {
                mediaFormat1.setInteger("vendor.mtk.ext.venc.highquality.feature-on", encoderParams2.mtkHqFeatureOn);
            }
            if (encoderParams2.mtkHqMode != 0) {
                mediaFormat1.setInteger("vendor.mtk.ext.venc.highquality.mode", encoderParams2.mtkHqMode);
            }
        }



        Logger.i(TAG, "createVideoSource mime = " + mime + ", format = " + mediaFormat1.toString() + " , param = " + exportParam.toString());

        MediaCodecSource mMediaCodecSource = new MediaCodecSource(exportParam, mime, mediaFormat1, isLargeFile);
        if (!mMediaCodecSource.isInitSuccess()) {
            Logger.e(TAG, "create video encoder source failed!");
            return null;
        }
        return mMediaCodecSource;

    }

    /**
     * Copies each key of inPut into mediaFormat1 as an integer. A key holding a non-integer value
     * makes getInteger throw, so it is logged and skipped, and only integer keys carry over.
     * getKeys exists only from API 29; earlier it raises NoSuchMethodError and nothing is copied.
     */
    public static void setMediaFormat(MediaFormat inPut, MediaFormat mediaFormat1){

        try {
            Set<String> keysSet = inPut.getKeys();

            for (String key : keysSet) {
                try {

                    mediaFormat1.setInteger(key, inPut.getInteger(key));
                    Logger.i(TAG, "setMediaFormat input format key =  " + key + ", value = " + inPut.getInteger(key));
                } catch (Exception e) {
                    Logger.e(TAG, "error inPut mediaFormat key = " + key +
                            ", errorInfo = " + e.getMessage());
                    continue;
                }
            }
        }  catch(NoSuchMethodError e) {
            Logger.e(TAG, "error getKeys() not available (API < 29). e = " + e.getMessage());
            return;
        }
        Logger.i(TAG, "setMediaFormat input finish ");
    }

    /**
     * Only when event reporting is enabled, sends two events. The first has the mime and, when
     * param is set, the target encode size; the second carries errorMsg.
     */
    private void reportError(ExportParam param, String errorMsg) {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> mParams = new HashMap<>();
            Logger.v(TAG, "vcodetest_不支持的媒体类型: " + mMimeType);
            mParams.put("mime_type", mMimeType);
            if (param != null) {
                mParams.put("target_width", String.valueOf(param.getEncodeWidth()));
                mParams.put("target_height", String.valueOf(param.getEncodeHeight()));
            }
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10014, mParams));
            HashMap<String, String> mParams2 = new HashMap<>();
            SingleEvent mTrackerInfo2 = new EventTracker().createSingleEvent(10015, mParams2);
            mParams2.put("error_code", errorMsg);
            Tracker.onSingleEvent(mTrackerInfo2);
        }
    }

    /**
     * Loops until configure succeeds or no fallback is left. Audio and DOLBY_VISION fail at once.
     * For other video, the first retry removes the operating rate and later retries shrink the
     * resolution. When no DOLBY_VISION encoder name is found, mCodec stays null, setCallback throws
     * and the error path is taken.
     */
    private boolean tryCreateEncoder(ExportParam exportParam, String mimeType) {
        // Each pass creates a fresh codec. The catch releases it and clears mCodec before changing
        // the format, so a retry never reuses a failed instance.
        while (true) {
            try {

                if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                    String name = AVEncoder.getDolbyEecoderName();
                    if (name != null && name.length() != 0) {
                        mCodec = MediaCodec.createByCodecName(name);
                    }
                } else {
                    mCodec = MediaCodec.createEncoderByType(mMimeType);
                }

                // The callback is set before configure, so the codec runs in asynchronous mode.
                // The codec thread sets it again with its own handler before start.
                mCodec.setCallback(new CodecCallBack());
                mCodec.configure(mMediaFormat, null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);

                // Writes the size that actually configured back to exportParam. After a fallback
                // this can be smaller than the size requested.
                if (isVideo && exportParam != null) {
                    int width = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int height = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    exportParam.setEncodeWidth(width);
                    exportParam.setEncodeHeight(height);
                }

                Logger.i(TAG, "encoder configure format:" + mMediaFormat);
                return true;
            } catch (Exception e) {
                Logger.e(TAG, "encoder configure" + mMediaFormat + " exception " + e);
                CodecUtils.releaseCodec(mCodec);
                mCodec = null;
                reportError(exportParam, String.valueOf(e));
                boolean tryLower;

                if (!isVideo) {
                    if (mCallBack != null) {
                        mCallBack.onCodecError(this, 150);
                    }
                    return false;
                } else if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                    if (mCallBack != null) {
                        mCallBack.onCodecError(this, 46);
                    }
                    return false;
                } else {
                    tryLower = false;
                    // First fallback: drop the operating rate and retry at the same size. The key
                    // is then gone, so the next failure lowers the resolution instead.
                    if (mMediaFormat.containsKey(MediaFormat.KEY_OPERATING_RATE)) {
                        try {
                            mMediaFormat.removeKey(MediaFormat.KEY_OPERATING_RATE);
                            tryLower = true;
                        } catch (Exception ex) {
                            // fall back to lowering the resolution
                        }
                    }
                    if (!tryLower) {
                        int width = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        int height = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        // Retries at the first entry strictly below the longer side, with a 16:9
                        // short side and the orientation kept. 3840x2160 skips 7680 and 3840,
                        // since the check is not strictly greater, and becomes 1920x1080;
                        // 2160x3840 becomes 1080x1920. A square size counts as portrait. With a
                        // longer side of 960 or less no entry fits, so creation fails with code
                        // 46.
                        int sizeArr[] = {7680, 3840, 1920, 1280, 960};
                        int sizeMax = Math.max(width, height);
                        int sizeMin = Math.min(width, height);
                        int i = 0;
                        for (; i < sizeArr.length; i++) {
                            int refSize = sizeArr[i];
                            if (sizeMax > refSize) {
                                // 16:9 size for the next lower resolution
                                refSize = (int) (refSize * 0.5625F);
                                mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, width > height ? sizeArr[i] : refSize);
                                mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, width > height ? refSize : sizeArr[i]);

                                Logger.i(TAG, "retry to encoder for " + mMediaFormat);
                                tryLower = true;
                                break;
                            }
                        }
                        if (i == sizeArr.length) {
                            if (mCallBack != null) {
                                mCallBack.onCodecError(this, 46);

                                reportError(width, height);
                            }
                            return false;
                        }
                    }
                    if (!tryLower) {
                        return false;
                    }
                }

            }
        }

    }

    /**
     * Only logs. mCodec is cleared solely by releaseCodec, which runs after the codec thread's
     * loop ends, so a codec never started or never stopped shows up here.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mCodec != null) {
            Logger.e(TAG, "mediacodec resource not release");
        }
    }

    /**
     * Sends one unsupported-resolution event with the size that last failed.
     */
    private static void reportError(int width, int height) {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> mParams = new HashMap<>();
            SingleEvent mTrackerInfo = new EventTracker().createSingleEvent(10014, mParams);
            mParams.put("unsupported_resolution", String.valueOf(46));
            mParams.put("target_width", String.valueOf(width));
            mParams.put("target_height", String.valueOf(height));
            Tracker.onSingleEvent(mTrackerInfo);

        }
    }

    @Override
    public void flush() {
    }

    @Override
    public MediaFormat getFormat() {
        return mMediaFormat;
    }

    /**
     * MediaCodec only creates an input surface after configure, which the constructor does, and
     * before start, so call this before start. It also switches signalEOS to
     * signalEndOfInputStream. Returns null if the codec refuses.
     */
    public Surface getInputSurface() {
        Logger.v(TAG, "getInputSurface");
        bSurfaceEncoder = true;
        try {
            return mCodec.createInputSurface();
        } catch (Exception e) {
            Logger.e(TAG, "getInputSurface exception " + e);
            return null;
        }
    }

    /**
     * Returns a packet from dequeFrame to the codec by its buffer index. Until then the frame's
     * data lives in the codec's output buffer, and packets that are kept use up the codec's
     * buffers.
     */
    @Override
    public void releaseFrame(MediaFrame src, boolean isRender) {
        try {
            mCodec.releaseOutputBuffer(src.index, isRender);
        } catch (Exception e) {
            Logger.e(TAG, "releaseOutputBuffer exception " + e);
        }

    }

    @Override
    public void setCallback(MediaSource.Callback listener) {
        mCallBack = listener;
    }

    @Override
    public void signalEOS() {
        // For surface input the codec is told directly. For queued input, bInputEos makes the
        // input callback send an empty END_OF_STREAM buffer after the queue drains.
        try {
            mLock.lock();
            bInputEos = true;

            if (bSurfaceEncoder) {
                Logger.i(TAG, "signalEOS");
                mCodec.signalEndOfInputStream();
            }
        } catch (Exception e) {
            Logger.e(TAG, "signalEOS " + e);
        } finally {
            mLock.unlock();
        }
    }


    /**
     * Also records the last frame's timestamp, so the output callback marks that packet as end of
     * stream even when the codec did not flag it.
     */
    public void signalEOS(long timeus) {
        try {
            mLock.lock();
            bInputEos = true;

            nEOSFramePtsUs = timeus;
            if (bSurfaceEncoder) {
                Logger.i(TAG, "signalEOS");
                mCodec.signalEndOfInputStream();
            }
        } catch (Exception e) {
            Logger.e(TAG, "signalEOS " + e);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void start() {
        // Refused after stop or when a thread already exists. startCodec blocks until the codec
        // thread has started the codec or failed to.
        try {
            mLock.lock();
            if (bStopCodec || mCodecThread != null) {
                return;
            }
            mCodecThread = new CodecThread();
            mCodecThread.startCodec();
        } finally {
            mLock.unlock();
        }
    }

    public long getMaxEncoderBlocks() {
        return 0;
    }

    @Override
    public void stop() {
        // Quits the codec thread's looper. The codec is released on that thread after its loop
        // returns, not in this call. bStopCodec also ends an input loop that is still polling.
        try {
            mLock.lock();
            bStopCodec = true;
            if (mCodecThread != null) {
                mCodecThread.stopCodec();
                mCodecThread = null;
            }
            mDumper = null;
            mWriteSampleCount = 0;
            mWriteTimeUs = 0;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 向队列添加音频帧
     * @param src
     * @return
     */
    @Override
    public int writeFrame(MediaFrame src) {
        // Queues the frame by reference, since the input callback later reads its buffer and
        // advances its offset and size; mediaBuffer must be a ByteBuffer. Above 500 queued frames
        // the writer sleeps size/10 ms outside the lock to slow producers, so 600 frames give 60
        // ms.
        Logger.v(TAG,
                "writeAudioFrame pts " + src.presentationTimeUs + " size " + src.size + " flags " + src.flags);

        // 向队列添加音频帧
        mLock.lock();
        if (mDumper != null) {
            mDumper.writeData((ByteBuffer) src.mediaBuffer, src.size);
        }

        mInputQueue.add(src);
        int inputQueueSize = mInputQueue.size();
        mLock.unlock();
        if (inputQueueSize > MAX_AUDIO_INPUT_QUEUE_SIZE) {
            SystemClock.sleep(inputQueueSize / 10);
        }

        return 0;
    }

    @Override
    public MediaFrame dequeFrame(int timeout) {

        // Waits at most once, for timeout milliseconds, when the queue is empty, then takes the
        // head packet. Null comes back on an empty queue after output end of stream, and also on
        // timeout or interrupt, so null alone does not mean end of stream.
        try {
            mBufferLock.lock();

            if (mOutputQueue.size() == 0) {
                if (bOutputEos) {
                    return null;
                }
                mBufferCondition.awaitNanos(timeout * 1000000L);
            }
            if (mOutputQueue.size() > 0) {
                MediaFrame src = mOutputQueue.get(0);
                mOutputQueue.remove(0);
                return src;
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "dequeFrame exception " + e);
        } finally {
            mBufferLock.unlock();
        }
        return null;
    }

    Lock mCodecLock;

    /**
     * Handles codec events on the looper the codec was given. After the first exception in a
     * buffer callback, or after onError, bCodecError stops this instance from feeding input and
     * queueing output. The buffer callbacks report the error only once.
     */
    public class CodecCallBack extends MediaCodec.Callback {
        boolean bCodecError = false;

        @Override
        public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
            Logger.v(TAG, "onInputBufferAvailable isVideo " + isVideo + " index " + index);
            while (!bStopCodec) {
                if (bCodecError) {
                    break;
                }
                try {

                    mLock.lock();
                    if (mInputQueue.size() > 0) {
                        MediaFrame src = mInputQueue.get(0);
                        int len = src.size;
                        int offset = src.offset;
                        int flags = src.flags;
                        ByteBuffer dstBuf;
                        int ret = 0;

                        // A frame larger than the codec buffer is split across buffers. With size
                        // 10000 and limit 8192, the first buffer takes 8192 with flags cleared,
                        // leaving offset+8192 and 1808 bytes; the next buffer takes 1808 with the
                        // frame's own flags. The copy uses array(), so the ByteBuffer needs a
                        // backing array, or the exception path reports an error.
                        if (len > 0) {
                            dstBuf = mediaCodec.getInputBuffer(index);
                            ret = Math.min(len, dstBuf.limit());
                            dstBuf.put(((ByteBuffer) src.mediaBuffer).array(), offset, ret);
                            dstBuf.position(0);
                            src.offset = offset + ret;
                            src.size = len - ret;
                            if (src.size != 0) {
                                flags = 0;
                            }
                        } else {
                            ret = 0;
                        }
                        // Timestamps come only from the sample count, not from
                        // src.presentationTimeUs. 4096 bytes add 1024 samples, so at 44100 Hz the
                        // following buffer gets 1024*1000000/44100 = 23219 us.
                        mWriteTimeUs = mWriteSampleCount * 1000000L / mSampleRate;

                        Logger.v(TAG,
                                "queue audio buffer pts " + src.presentationTimeUs + " mWriteTimeUs " + mWriteTimeUs + " size " + ret + " flags " + flags);

                        mediaCodec.queueInputBuffer(index, 0, ret, mWriteTimeUs, flags);
                        mWriteSampleCount += ret / 4;

                        // The frame stays at the head until all its bytes are queued.
                        if (src.size == 0) {
                            mInputQueue.remove(0);
                        }
                        break;
                    } else if (bInputEos) {
                        Logger.v(TAG, "queue eos flag");
                        mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "onInputBufferAvailable onError " + e);
                    if (!bCodecError) {
                        bCodecError = true;
                        if (mCallBack != null) {
                            mCallBack.onCodecError(MediaCodecSource.this, ErrorCode.EXPORT_VIDEO_ENC_FAIL.getValue());
                        }
                    }
                } finally {
                    mLock.unlock();
                }

                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Logger.e(TAG, "onInputBufferAvailable exception " + e);
                }
            }
            Logger.v(TAG, "onInputBufferAvailable done");
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
            Logger.v(TAG,
                    "onOutputBufferAvailable isVideo " + isVideo + " index " + index + " pts " + bufferInfo.presentationTimeUs + " size " + bufferInfo.size + " flags " + bufferInfo.flags);

            try {
                mLock.lock();
                if (bStopCodec || bCodecError) {
                    Logger.w(TAG, "onOutputBufferAvailable decoder stopped!");
                    return;
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    bOutputEos = true;
                    // An EOS buffer with data but timestamp 0 is emptied, so the consumer gets
                    // only the EOS marker.
                    if (bufferInfo.presentationTimeUs == 0 && bufferInfo.size > 0) {
                        Logger.w(TAG, "invalid frame info");
                        bufferInfo.size = 0;
                    }
                } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mediaCodec.releaseOutputBuffer(index, false);
                    return;
                }

                if (bufferInfo.size > 0) {
                    // Marks the packet whose timestamp matches the one given to signalEOS(long),
                    // so output ends even without an EOS flag from the codec.
                    if (nEOSFramePtsUs != -1 && nEOSFramePtsUs == bufferInfo.presentationTimeUs && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                        Logger.i(TAG, "Got lastframe force set eos " + nEOSFramePtsUs);
                        bufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                        bOutputEos = true;
                    }


                }
                // Empty EOS buffers are queued too, so the consumer sees the flag before
                // dequeFrame starts returning null.
                MediaFrame frame = MediaFrame.createESPacketFrame(mediaCodec.getOutputBuffer(index), bufferInfo);
                frame.index = index;
                try {
                    mBufferLock.lock();
                    mOutputQueue.add(frame);
                    mBufferCondition.signal();
                } finally {
                    mBufferLock.unlock();
                }
            } catch (Exception e) {
                Logger.e(TAG, "onOutputBufferAvailable onError " + e);
                if (!bCodecError) {
                    bCodecError = true;
                    if (mCallBack != null) {
                        mCallBack.onCodecError(MediaCodecSource.this, ErrorCode.EXPORT_VIDEO_ENC_FAIL.getValue());
                    }
                }
            } finally {
                mLock.unlock();
            }

            Logger.v(TAG, "onOutputBufferAvailable done");


        }

        @Override
        public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
            Logger.e(TAG, "isVideo " + isVideo + " onError " + e);
            bCodecError = true;
            if (mCallBack != null) {
                mCallBack.onCodecError(MediaCodecSource.this, ErrorCode.EXPORT_VIDEO_ENC_FAIL.getValue());
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            mMediaFormat = mediaFormat;
            if (isLargeFile) {
                mMediaFormat.setInteger("param-use-64bit-offset", 1);
            }
            if (mCallBack != null) {
                mCallBack.onCodecDone(MediaCodecSource.this, MediaCodecSource.this.mMediaFormat);
            }
        }
    }

    /**
     * Owns the looper on which the codec runs its callbacks. mStartCondition is paired with
     * mCodecLock, so startCodec returns only after run has started the codec or given up.
     */
    public class CodecThread extends Thread {
        Looper mLooper = null;
        Handler mHanlder;
        long nEncoderOutputPtsUs = -1;
        Condition mStartCondition;

        public CodecThread() {
            mStartCondition = mCodecLock.newCondition();
        }

        public void releaseCodec() {

            if (null != mCodec) {
                Logger.i(TAG, "releaseCodec");
                try {
                    mCodec.release();
                } catch (Exception e) {
                    Logger.e(TAG, "codec release exception " + e);
                }
                mCodec = null;
            }
        }

        public void startCodec() {
            try {
                mCodecLock.lock();
                // The thread starts while mCodecLock is held, and await releases it. run must take
                // that lock before it signals, so the signal cannot come before the wait begins.
                start();
                mStartCondition.await();
            } catch (InterruptedException e) {
                Logger.e(TAG, "startCodec exception " + e);
            } finally {
                mCodecLock.unlock();
            }
        }

        public void stopCodec() {
            try {
                mCodecLock.lock();
                // Quitting ends Looper.loop in run, which then releases the codec on the codec
                // thread.
                mLooper.quit();
            } finally {
                mCodecLock.unlock();
            }
        }

        @Override
        public void run() {

            Logger.v(TAG, "EncoderThreadWrapper " + mMimeType);
            try {
                mCodecLock.lock();
                if (mCodec != null) {
                    Looper.prepare();
                    setName("EncoderThreadWrapper");
                    mLooper = Looper.myLooper();
                    mHanlder = new Handler(mLooper);

                    // The callback is set again with this thread's handler before start, so every
                    // callback arrives on this looper instead of the one picked at configure time.
                    mCodec.setCallback(new CodecCallBack(), mHanlder);
                    mCodec.start();
                } else {
                    Logger.e(TAG, "codec already released!");
                    mStartCondition.signal();
                    return;
                }
            } catch (Exception e) {
                Logger.e(TAG, "CodecThread run " + e);
                if (mCallBack != null) {
                    mCallBack.onCodecError(MediaCodecSource.this, ErrorCode.EXPORT_VIDEO_ENC_FAIL.getValue());
                }
            } finally {
                mStartCondition.signal();
                mCodecLock.unlock();
            }

            // Runs until stopCodec quits the looper. releaseCodec then frees the codec from this
            // thread.
            Looper.loop();
            releaseCodec();
            Logger.v(TAG, "EncoderThreadWrapper end loop");
        }
    }
}
