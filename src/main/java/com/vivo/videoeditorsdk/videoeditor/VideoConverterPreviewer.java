/*
 * Previews a video as it would look after conversion. The source is decoded, drawn into a fresh
 * encoder at the target size, bitrate and mime, and the encoded stream is decoded again straight
 * onto the preview surface while the source audio plays alongside. start() and stop() only post
 * messages; EventHandler runs the setup (demuxer, then codecs, then worker threads) and the
 * teardown (set bForceStop, join the workers, release codecs). Video flows VideoInputThread →
 * source decoder owned by DecoderToTextureThread → encoder input surface → EncodeThread →
 * mConvertDecoder → ConvertDecodeThread, and audio flows AudioInputThread → mAudioDecoder →
 * AudioOutputThread → AudioPlayer. The volatile fields bForceStop, bVideoPrepared and nVideoTimeUs
 * are the shared state: they stop every loop, gate audio until video has started, and hold audio
 * to within one second of the last rendered video frame.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.vivo.videoeditorsdk.media.AudioEditor;
import com.vivo.videoeditorsdk.render.AudioPlayer;
import com.vivo.videoeditorsdk.render.DecoderToTextureThread;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.ReturnCode;
import com.vivo.videoeditorsdk.utils.SystemTimeSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoConverterPreviewer {
    String TAG = "VideoConverterPreviewer";
    MediaFormat mSourceVideoFormat;
    MediaCodec mSourceDecoder;
    String mSourceVideoMime;
    String mVideoFilePath;
    int nSourceWidth;
    int nSourceHeight;
    int nTargetWidth;
    int nTargetHeight;
    int nVideoBitrate;
    /**
     * Default target mime; setConvertParam overwrites it, and it picks both the encoder and the
     * decoder that re-decodes the encoder output.
     */
    String mConvertedVideoMime = "video/avc";
    int nVideoFrameRate = 30;
    /**
     * Read from the source video track in setupDemuxer; getDurationMs truncates it, e.g.
     * 12,345,678 us gives 12345 ms.
     */
    long nVideoDurationUs = 0;
    MediaDemuxer mDemuxer;
    MediaFormat mAudioFormat;
    MediaCodec mAudioDecoder;

    AudioPlayer mAudioPlayer;

    MediaFormat mConvertedFormat;
    MediaCodec mConvertEncoder;

    MediaCodec mConvertDecoder;
    Surface mEncodeSurface;
    Surface mPreviewSurface;

    VideoInputThread mVideoInputThread;
    AudioInputThread mAudioInputThread;
    AudioOutputThread mAudioOutputThread;

    DecoderToTextureThread mDecodeThread;
    EncodeThread mEncodeThread;
    ConvertDecodeThread mConvertDecodeThread;

    /**
     * 100,000 us, so each dequeue call in the workers blocks at most 100 ms before the loop
     * re-checks bForceStop.
     */
    final int nCodecTimeOutUS = 100000;

    /**
     * Set by ConvertDecodeThread when it handles the first non-empty frame. AudioOutputThread
     * holds playback back until it is true.
     */
    volatile boolean bVideoPrepared = false;
    /**
     * Presentation time of the last frame rendered to the preview surface. Both audio threads
     * measure how far ahead they are against it.
     */
    volatile long nVideoTimeUs = 0;

    Lock mStopLock = new ReentrantLock();
    /**
     * Polled by every worker loop. It is set only in stopPreview and never set back to false in
     * this class.
     */
    volatile boolean bForceStop = false;

    /**
     * Message codes for mEventHandler; NotifyError carries the error code in arg1.
     */
    final int StartPreview = 1;
    final int StopPreview = 2;
    final int NotifyError = 3;
    EventHandler mEventHandler = new EventHandler();

    public interface PreviewStatusCallback {
        void onError(int retCode);
        void onPrevewComplete();
        void onPreviewTimeChange(int timeMs);
    }

    PreviewStatusCallback mPreviewStatusCallback;

    /**
     * Built with the no-argument Handler constructor, so setup, teardown and error callbacks run
     * on the looper of the thread that created this previewer.
     */
    public class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case StartPreview:
                    // Setup failures reach the client only through onError, because start() has
                    // already returned 0.
                    int retCode = startPreview();
                    if (retCode != 0) {
                        Logger.e(TAG, "startPreview failed");
                        if (mPreviewStatusCallback != null) {
                            mPreviewStatusCallback.onError(retCode);
                        }
                    }
                    break;
                case StopPreview:
                    stopPreview();
                    break;
                case NotifyError:
                    if (mPreviewStatusCallback != null) {
                        mPreviewStatusCallback.onError(msg.arg1);
                    }
                    break;
            }
        }

        /**
         * The demuxer must come first: setupCodecsAndThreads reads mSourceVideoFormat and
         * mAudioFormat, which setupDemuxer fills in. It stops at the first non-zero code and
         * returns it unchanged.
         */
        public int startPreview() {
            Logger.i(TAG, "start file path " + mVideoFilePath + " encode size " + nTargetWidth + " x " + nTargetHeight + " bitrate " + nVideoBitrate);
            int retCode = setupDemuxer();
            if (retCode != 0) {
                Logger.e(TAG, "setup demuxer failed retrun " + retCode);
                return retCode;
            }

            retCode = setupCodecsAndThreads();
            if (retCode != 0) {
                Logger.e(TAG, "setup video codec failed retrun " + retCode);
                return retCode;
            }

            return 0;
        }

        public void stopPreview() {
            Logger.v(TAG, "stop");
            // Raised before the joins so that each worker loop sees it and leaves; otherwise join
            // would wait for the stream to end.
            bForceStop = true;
            try {
                if (mVideoInputThread != null) {
                    mVideoInputThread.join();
                    mVideoInputThread = null;
                }

                if (mAudioInputThread != null) {
                    mAudioInputThread.join();
                    mAudioInputThread = null;
                }

                if (mAudioOutputThread != null) {
                    mAudioOutputThread.join();
                    mAudioOutputThread = null;
                }

                if (mDecodeThread != null) {
                    // The texture decoder is stopped asynchronously rather than joined, so it may
                    // still be winding down when the codecs below are released.
                    mDecodeThread.stopAsync();
                    mDecodeThread = null;
                }

                if (mEncodeThread != null) {
                    mEncodeThread.join();
                    mEncodeThread = null;
                }

                if (mConvertDecodeThread != null) {
                    mConvertDecodeThread.join();
                    mConvertDecodeThread = null;
                }
            } catch (InterruptedException ex) {
                Logger.e(TAG, "stopPreview exception " + ex);
            }

            // Runs after the joins, so the joined workers no longer use the codecs it resets and
            // releases.
            releaseResource();
        }
    }

    public void setConvertParam(int nWidth, int nHeight, int nBitrate) {
        setConvertParam(nWidth, nHeight, nBitrate, "video/avc");
    }

    /**
     * Values are stored without checks and only take effect at the next setupCodecsAndThreads.
     */
    public void setConvertParam(int nWidth, int nHeight, int nBitrate, String mime) {
       nTargetWidth = nWidth;
       nTargetHeight = nHeight;
       nVideoBitrate = nBitrate;
       mConvertedVideoMime = mime;
    }

    public void setPreviewStatusCallback(PreviewStatusCallback previewStatusCallback) {
        mPreviewStatusCallback = previewStatusCallback;
    }

    /**
     * Used only when the encoder first reports its output format. EncodeThread then configures
     * mConvertDecoder onto this surface, and if the surface is no longer valid, that thread exits.
     */
    public void setSurface(Surface previewSurface) {
       mPreviewSurface = previewSurface;
    }

    public void setVideoPath(String videoFilePath) {
       mVideoFilePath = videoFilePath;
    }

    /**
     * Fails with UNSUPPORT_VIDEO_CODEC when there is no video track. mAudioFormat may be null;
     * setupCodecsAndThreads then runs the preview without audio.
     */
    private int setupDemuxer() {
        mDemuxer = MediaDemuxer.createDemuxer(mVideoFilePath);
        if (!mDemuxer.hasVideo()) {
            Logger.e(TAG, "get video track failed!");
            return ErrorCode.UNSUPPORT_VIDEO_CODEC.getValue();
        }

        mSourceVideoFormat = mDemuxer.getVideoFormat();
        mSourceVideoMime = mSourceVideoFormat.getString(MediaFormat.KEY_MIME);
        nSourceWidth = mSourceVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
        nSourceHeight = mSourceVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        nVideoDurationUs = mSourceVideoFormat.getLong(MediaFormat.KEY_DURATION);
        Logger.i(TAG, "setupDemuxer video size " + nSourceWidth + "x" + nSourceHeight);

        mAudioFormat = mDemuxer.getAudioFormat();
        return 0;
    }

    public long getDurationMs() {
        return nVideoDurationUs / 1000;
    }

    /**
     * The encoder is built first because its input surface is the render target handed to
     * DecoderToTextureThread. Audio is optional: a missing audio format or no matching decoder
     * just leaves mAudioDecoder null. Only an exception while creating or starting it fails with
     * UNSUPPORT_AUDIO_CODEC. The workers start only after every codec exists.
     */
    public int setupCodecsAndThreads() {
        MediaFormat encodeFormat = MediaFormat.createVideoFormat(mConvertedVideoMime, nTargetWidth, nTargetHeight);
        encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, nVideoBitrate);
        encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, nVideoFrameRate);
        // surface input color format
        encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x7F000789);
        // One key frame per second of encoded output.
        encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        try {
            mConvertEncoder = MediaCodec.createEncoderByType(mConvertedVideoMime);
            mConvertEncoder.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows createInputSurface only between configure and start.
            mEncodeSurface = mConvertEncoder.createInputSurface();
            mConvertEncoder.start();
        } catch (Exception ex) {
            Logger.e(TAG, "createEncoderByType exception " + ex);
            CodecUtils.releaseCodec(mConvertEncoder);
            mConvertEncoder = null;

            return ErrorCode.UNSUPPORT_VIDEO_CODEC.getValue();
        }

        try {
            String decodeName = null;
            if (mAudioFormat != null) {
                // Searches every codec on the device, not only the regular ones, for a decoder
                // that accepts the source audio format.
                MediaCodecList codeclist = new MediaCodecList(MediaCodecList.ALL_CODECS);
                decodeName = codeclist.findDecoderForFormat(mAudioFormat);
            }

            if (decodeName != null) {
                mAudioDecoder = MediaCodec.createByCodecName(decodeName);
                mAudioDecoder.configure(mAudioFormat, null, null, 0);
                mAudioDecoder.start();
            }
        } catch (Exception ex) {
            Logger.e(TAG, "createByCodecName exception " + ex);
            CodecUtils.releaseCodec(mAudioDecoder);
            mAudioDecoder = null;

            return ErrorCode.UNSUPPORT_AUDIO_CODEC.getValue();
        }

        // Gets the encoder's input surface and the target size, so source frames decoded here
        // become the encoder's input.
        mDecodeThread = new DecoderToTextureThread(mSourceVideoFormat, mEncodeSurface, nTargetWidth, nTargetHeight);
        mDecodeThread.setStatusChangeCallback(new DecoderToTextureThread.StatusChangeCallback() {
            @Override
            public void onOutputFormatChanged(MediaFormat newFormat) {
            }

            @Override
            public void onComplete() {
                // When the source decoder finishes, end of stream is signalled on the surface
                // input. It then travels as a flag through EncodeThread into mConvertDecoder, and
                // ConvertDecodeThread ends the preview.
                mConvertEncoder.signalEndOfInputStream();
            }
        });

        // The source decoder comes from mDecodeThread. This class only feeds it from
        // VideoInputThread.
        mSourceDecoder = mDecodeThread.getMediaCodec();
        if (mSourceDecoder == null) {
            // These two paths return raw negative codes instead of ErrorCode values. Codecs
            // already created stay held until releaseResource.
            return -2;
        }

        try {
            // Only created here. It cannot be configured until the encoder's output format is
            // known, which EncodeThread handles.
            mConvertDecoder = MediaCodec.createDecoderByType(mConvertedVideoMime);
        } catch (Exception ex) {
            Logger.e(TAG, "createDecoderByType exception " + ex);
            return -3;
        }

        // Audio demuxing is switched on only when a decoder exists, matching the condition under
        // which AudioInputThread is started below.
        mDemuxer.setVideoAudioEnable(true, mAudioDecoder != null);
        mDemuxer.start();

        mEncodeThread = new EncodeThread();
        mEncodeThread.start();

        // Created but not started; EncodeThread starts it once mConvertDecoder is configured.
        mConvertDecodeThread = new ConvertDecodeThread();

        mVideoInputThread = new VideoInputThread();
        mVideoInputThread.start();

        if (mAudioDecoder != null) {
            mAudioInputThread = new AudioInputThread();
            mAudioInputThread.start();

            mAudioOutputThread = new AudioOutputThread();
            mAudioOutputThread.start();
        }

        return 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mConvertDecoder != null) {
            Logger.e(TAG, "mediacodec resource not release");
        }
    }

    /**
     * The format check runs on the caller's thread, and the rest of setup runs on the handler. The
     * return value is 0 in both branches, so errors arrive only through onError.
     */
    public int start() {
        Logger.i(TAG, "start");

        if (!VideoConverter.isSupportConvert(mVideoFilePath)) {
            Message message = mEventHandler.obtainMessage(NotifyError, ErrorCode.UNSUPPORT_FORMAT.getValue(), 0);
            mEventHandler.sendMessage(message);
            return 0;
        }

        mEventHandler.sendEmptyMessage(StartPreview);
        
        return 0;
    }

    public void stop() {
        Logger.i(TAG, "stop");

        mEventHandler.sendEmptyMessage(StopPreview);
    }

    public void releaseResource() {
        Logger.i(TAG, "releaseResource");

        // Each step is guarded by a null check, so this can run after a partial setup or a second
        // time.
        if (mDemuxer != null) {
            mDemuxer.stop();
            mDemuxer.release();
            mDemuxer = null;
        }

        if (mSourceDecoder != null) {
            // The reference is only cleared, not released, because the codec was obtained from
            // mDecodeThread.
            mSourceDecoder = null;
        }

        if (mConvertEncoder != null) {
            // reset before release returns the codec to its uninitialized state first.
            mConvertEncoder.reset();
            mConvertEncoder.release();
            mConvertEncoder = null;
        }

        if (mConvertDecoder != null) {
            mConvertDecoder.reset();
            mConvertDecoder.release();
            mConvertDecoder = null;
        }

        if (mAudioDecoder != null) {
            mAudioDecoder.reset();
            mAudioDecoder.release();
            mAudioDecoder = null;
        }

        if (mAudioPlayer != null) {
            // Pending audio is flushed before stopping, so buffered samples are dropped rather
            // than played out.
            mAudioPlayer.flush();
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }

    /**
     * Keeps an input buffer index and a demuxed frame across iterations until it holds both, so
     * neither is lost when the other is not yet ready. The demuxer call passes 50 as its wait
     * argument. A null frame with return code 1 is turned into an empty frame flagged end of
     * stream.
     */
    public class VideoInputThread extends Thread {
        @Override
        public void run() {
            setName("VideoInput");

            MediaFrame readFrame = null;
            int inBufferIdx = -1;
            boolean bVideoEnd = false;
            while (!bForceStop) {
                if (bVideoEnd) {
                    break;
                }

                if (inBufferIdx < 0) {
                    inBufferIdx = mSourceDecoder.dequeueInputBuffer(nCodecTimeOutUS);
                }

                if (readFrame == null) {
                    ReturnCode returnCode = new ReturnCode();
                    readFrame = mDemuxer.getVideoFrame(50, returnCode);
                    if (readFrame == null && returnCode.get() == 1) {
                        readFrame = new MediaFrame(null, MediaFrame.FrameType.VideoES);
                        readFrame.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }

                if (inBufferIdx >= 0 && (readFrame != null || bVideoEnd)) {
                    Logger.v(TAG,"read count " + readFrame.size + " pts " + readFrame.presentationTimeUs + " flags " + readFrame.flags);
                    ByteBuffer inputBuffer = mSourceDecoder.getInputBuffer(inBufferIdx);
                    // An empty frame is queued as end of stream and ends the loop on the next
                    // pass; every other frame keeps its own pts and flags.
                    if (readFrame.size > 0) {
                        inputBuffer.put((ByteBuffer)readFrame.mediaBuffer);
                        mSourceDecoder.queueInputBuffer(inBufferIdx, 0, readFrame.size, readFrame.presentationTimeUs, readFrame.flags);
                    } else {
                        mSourceDecoder.queueInputBuffer(inBufferIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        bVideoEnd = true;
                    }

                    // Both are cleared only after a successful queue, so the next pass fetches a
                    // new frame and a new buffer.
                    readFrame = null;
                    inBufferIdx = -1;
                }
            }

            Logger.v(TAG,"PreviewExtractor thread end");
        }
    }

    /**
     * Relays encoded packets one at a time into mConvertDecoder. An output index is kept until a
     * decoder input buffer frees up, so no packet is dropped while the decoder is busy.
     */
    public class EncodeThread extends Thread {
        @Override
        public void run() {
            setName("PreviewEncoder");

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outBufferIndex = -1;

            boolean bOutputEOS = false;

            while (!bForceStop) {
                if (outBufferIndex < 0) {
                    outBufferIndex = mConvertEncoder.dequeueOutputBuffer(bufferInfo, nCodecTimeOutUS);
                    if (outBufferIndex >= 0) {
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Logger.v(TAG, "PreviewEncoder eos");

                            bOutputEOS = true;
                        }
                    } else if (outBufferIndex == -2) {
                        mConvertedFormat = mConvertEncoder.getOutputFormat();
                        try {
                            mConvertDecoder.configure(mConvertedFormat, mPreviewSurface, null, 0);
                            mConvertDecoder.start();
                        } catch (IllegalArgumentException ex) {
                            Logger.e(TAG, "configure decoder failed, preview surface may be destoryed " + ex);
                            CodecUtils.releaseCodec(mConvertDecoder);
                            mConvertDecoder = null;
                            // Leaves the loop without posting NotifyError, so the client gets no
                            // callback for this case.
                            break;
                        }

                        mConvertDecodeThread.start();
                    }
                }

                if (outBufferIndex >= 0) {
                    int inBufferIdx = -1;
                    try {
                        // Exceptions here are reported as INVALID_STATE unless a stop is in
                        // progress, when they are expected and not reported.
                        inBufferIdx = mConvertDecoder.dequeueInputBuffer(nCodecTimeOutUS);
                    } catch (Exception ex) {
                        Logger.e(TAG, "EncodeThread run exception " + ex);
                        if (!bForceStop) {
                            Message message = mEventHandler.obtainMessage(NotifyError, ErrorCode.INVALID_STATE.getValue(), 0);
                            mEventHandler.sendMessage(message);
                        }
                        break;
                    }

                    if (inBufferIdx >= 0) {
                        if (bufferInfo.size > 0) {
                            ByteBuffer outputBuffer = mConvertEncoder.getOutputBuffer(outBufferIndex);
                            ByteBuffer inputBuffer = mConvertDecoder.getInputBuffer(inBufferIdx);
                            inputBuffer.put(outputBuffer);
                        }

                        // Queued even when size is 0 and with the encoder's flags copied.
                        // Codec-config and end-of-stream buffers therefore reach the decoder too.
                        mConvertDecoder.queueInputBuffer(inBufferIdx, 0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                        mConvertEncoder.releaseOutputBuffer(outBufferIndex, false);
                        outBufferIndex = -1;
                    }
                } else if (bOutputEOS) {
                    Logger.i(TAG, "PreviewEncoder finished");
                    break;
                }
            }

            Logger.v(TAG,"PreviewEncoder thread end");
        }
    }

    /**
     * Paces rendering against a clock chosen at the first non-empty frame. That frame renders at
     * once, and each later frame waits until it is within 10 ms of the clock. For example, pts
     * 2,000,000 us is 2000 ms; at clock 1975 the delay is 25, so it sleeps 10 ms and retries, and
     * at 1990 the delay is 10, so it renders.
     */
    public class ConvertDecodeThread extends Thread {
        TimeSource mTimeSource;
        Lock mRenderLock = new ReentrantLock();

        @Override
        public void run() {
            setName("PreviewConvertDecoder");

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outBufferIndex = -1;
            while (!bForceStop) {
                if (outBufferIndex < 0) {
                    try {
                        outBufferIndex = mConvertDecoder.dequeueOutputBuffer(bufferInfo, nCodecTimeOutUS);
                        if (outBufferIndex >= 0) {
                            Logger.v(TAG, "decode converted video frame index " + outBufferIndex + " pts " + bufferInfo.presentationTimeUs + " flags " + bufferInfo.flags);
                        }
                    } catch (Exception ex) {
                        Logger.e(TAG, "ConvertDecodeThread run first exception " + ex);
                        if (!bForceStop) {
                            Message message = mEventHandler.obtainMessage(NotifyError, ErrorCode.INVALID_STATE.getValue(), 0);
                            mEventHandler.sendMessage(message);
                        }
                        break;
                    }
                }

                if (outBufferIndex >= 0) {
                    if (bufferInfo.size > 0) {
                        if (!bVideoPrepared) {
                            // AudioPlayer is used as the clock when it already exists. If audio
                            // has not reached its format change by the first video frame, the
                            // system clock is used for the rest of the preview.
                            mTimeSource = mAudioPlayer == null ? new SystemTimeSource() : mAudioPlayer;
                            bVideoPrepared = true;
                        } else {
                            long nDelay = bufferInfo.presentationTimeUs / 1000 - mTimeSource.getCurrentTimeMs();
                            if (nDelay > 10) {
                                try {
                                    sleep(10);
                                } catch (InterruptedException ex) {
                                    Logger.e(TAG, "ConvertDecodeThread run second exception " + ex);
                                }
                                // outBufferIndex is kept, so the same buffer is checked again
                                // rather than a new one being dequeued.
                                continue;
                            }
                        }

                        // Checked before rendering, so no frame is drawn after a stop has been
                        // requested.
                        if (bForceStop) {
                            break;
                        }

                        try {
                            // true renders the buffer onto the preview surface. A failure is only
                            // logged, and playback timing carries on.
                            mConvertDecoder.releaseOutputBuffer(outBufferIndex, true);
                        } catch (IllegalStateException ex) {
                            Logger.e(TAG, "render frame failed, surface may destroyed " + ex);
                        }
                        // A pts of 0 is not reported as a time change.
                        if (mPreviewStatusCallback != null && bufferInfo.presentationTimeUs > 0) {
                            mPreviewStatusCallback.onPreviewTimeChange((int) (bufferInfo.presentationTimeUs / 1000));
                        }
                        // Updated after rendering. The audio threads read it to stay no more than
                        // a second ahead.
                        nVideoTimeUs = bufferInfo.presentationTimeUs;
                    } else {
                        mConvertDecoder.releaseOutputBuffer(outBufferIndex, false);
                    }

                    outBufferIndex = -1;

                    // Ends this thread and reports completion, but releases nothing; the client
                    // still has to call stop().
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.i(TAG, "video preview finish");
                        if (mPreviewStatusCallback != null) {
                            mPreviewStatusCallback.onPrevewComplete();
                        }
                        break;
                    }
                }
            }

            Logger.v(TAG,"PreviewConvertDecoder thread end");
        }
    }

    /**
     * Feeds mAudioDecoder the same way VideoInputThread feeds video, but stops feeding while audio
     * input is more than a second ahead of rendered video. For example, video at 3,000,000 us and
     * audio at 4,100,000 us differ by 1,100,000, so it sleeps 20 ms and checks again.
     */
    public class AudioInputThread extends Thread {
        long nAudioInputTimeUs = 0;

        @Override
        public void run() {
            setName("AudioInput");

            MediaFrame readFrame = null;
            int inBufferIdx = -1;
            boolean bAudioEnd = false;
            while (!bForceStop) {
                if (bAudioEnd) {
                    break;
                }

                if (nAudioInputTimeUs - nVideoTimeUs > 1000000) {
                    Logger.v(TAG, "audio wait video nAudioInputTimeUs " + nAudioInputTimeUs + " nVideoTimeUs " + nVideoTimeUs);
                    try {
                        sleep(20);
                    } catch (InterruptedException ex) {
                        Logger.e(TAG, "AudioInputThread run exception " + ex);
                    }
                    continue;
                }

                if (inBufferIdx < 0) {
                    inBufferIdx = mAudioDecoder.dequeueInputBuffer(nCodecTimeOutUS);
                }

                if (readFrame == null) {
                    ReturnCode returnCode = new ReturnCode();
                    readFrame = mDemuxer.getAudioFrame(50, returnCode);
                    if (readFrame == null && returnCode.get() == 1) {
                        readFrame = new MediaFrame(null, MediaFrame.FrameType.AudioES);
                        readFrame.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }

                if (inBufferIdx >= 0 && readFrame != null) {
                    Logger.v(TAG,"read audio packet size " + readFrame.size + " pts " + readFrame.presentationTimeUs + " flags " + readFrame.flags);

                    ByteBuffer inputBuffer = mAudioDecoder.getInputBuffer(inBufferIdx);
                    if (readFrame.size > 0) {
                        inputBuffer.put((ByteBuffer)readFrame.mediaBuffer);
                        mAudioDecoder.queueInputBuffer(inBufferIdx, 0, readFrame.size, readFrame.presentationTimeUs, readFrame.flags);

                        // Only real packets advance this time; the end-of-stream packet does not.
                        nAudioInputTimeUs = readFrame.presentationTimeUs;
                    } else {
                        mAudioDecoder.queueInputBuffer(inBufferIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        bAudioEnd = true;
                    }

                    readFrame = null;
                    inBufferIdx = -1;
                }
            }

            Logger.v(TAG,"AudioInput thread end");
        }
    }

    /**
     * Creates the AudioPlayer when the decoder reports its output format and starts it on the
     * first output buffer. Non-16-bit PCM is converted to 16 bits through AudioEditor at the same
     * rate and channel count.
     */
    public class AudioOutputThread extends Thread {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean bStartAudioPlayer = false;
        long nAudioDecodeTimeUs = 0;

        int channelCount;
        int sampleRate;
        int bitsPerSample = 16;
        AudioEditor mAudioEditor;

        @Override
        public void run()
        {
            while (!bForceStop) {
                // Only throttles once the player exists. Before that, decoding must go on so the
                // format change that creates the player can arrive. If the sleep is interrupted,
                // it falls through to a dequeue.
                if (mAudioPlayer != null && (!bVideoPrepared || nAudioDecodeTimeUs - nVideoTimeUs > 1000000)) {
                    try {
                        Logger.v(TAG, "audio wait for video start");
                        sleep(5);
                        continue;
                    } catch (InterruptedException ex) {
                        Logger.e(TAG, "AudioOutputThread run exception " + ex);
                    }
                }

                int outIdx = mAudioDecoder.dequeueOutputBuffer(bufferInfo, nCodecTimeOutUS);
                if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mAudioFormat = mAudioDecoder.getOutputFormat();
                    channelCount = mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    sampleRate = mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    // The bit depth is read only when the decoder publishes it; otherwise the
                    // 16-bit default stands.
                    if (mAudioFormat.containsKey("v-bits-per-sample")) {
                        bitsPerSample = mAudioFormat.getInteger("v-bits-per-sample");
                        Logger.i(TAG, "bits per sample " + bitsPerSample);
                    }

                    if (bitsPerSample != 16) {
                        // Constructed with the editor's configured sample rate, while input and
                        // output are both set to the decoded rate.
                        mAudioEditor = new AudioEditor(VideoEditorConfig.getAudioSampleRate());
                        mAudioEditor.configInputParam(sampleRate, channelCount, bitsPerSample);
                        mAudioEditor.configOutputParam(sampleRate, channelCount, 16);
                    }

                    mAudioPlayer = new AudioPlayer();
                    mAudioPlayer.configure(channelCount, sampleRate);
                } else if (outIdx >= 0) {
                    if (!bStartAudioPlayer) {
                        Logger.i(TAG, "start audio output");
                        mAudioPlayer.start();
                        bStartAudioPlayer = true;
                    }

                    if (bufferInfo.size > 0) {
                        ByteBuffer outBuffer = mAudioDecoder.getOutputBuffer(outIdx);
                        MediaFrame audioFrame = new MediaFrame(outBuffer, MediaFrame.FrameType.AudioPCM);
                        audioFrame.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                        audioFrame.setAudioInfo(sampleRate, channelCount, bitsPerSample);
                        if (mAudioEditor != null) {
                            // A null result skips playback for this buffer, but nAudioDecodeTimeUs
                            // still advances below.
                            Buffer audioBuffer = mAudioEditor.processFrame(outBuffer, bufferInfo.size, audioFrame.getSampleRate(), audioFrame.getSampleCount());
                            if (audioBuffer != null) {
                                MediaFrame encodeFrame = new MediaFrame(audioBuffer, MediaFrame.FrameType.AudioPCM);
                                int nFrameSize = audioBuffer.remaining();
                                encodeFrame.set(0, nFrameSize, bufferInfo.presentationTimeUs, bufferInfo.flags);
                                encodeFrame.setAudioInfo(mAudioEditor.getOutputSampleRate(), mAudioEditor.getnOutputChannelCount(), mAudioEditor.getnOutputBitsPerSampe());
                                mAudioPlayer.writeFrame(encodeFrame);
                            }
                        } else {
                            mAudioPlayer.writeFrame(audioFrame);
                        }

                        nAudioDecodeTimeUs = bufferInfo.presentationTimeUs;
                        Logger.v(TAG,"write audio size " + audioFrame.size + " pts " + audioFrame.presentationTimeUs);
                    }

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.i(TAG,"AO end");
                        // The loop does not exit on end of stream; it keeps polling the decoder
                        // until stopPreview sets bForceStop.
                        mAudioPlayer.signalEOS();
                    }

                    // Released without rendering; audio reaches the output only through
                    // mAudioPlayer.
                    mAudioDecoder.releaseOutputBuffer(outIdx, false);
                }
            }
        }
    }
}
