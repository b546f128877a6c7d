/*
 * Reverses a video by decoding its GOPs from last to first, writing each GOP's cropped YUV frames
 * and original timestamps to a temp file, and passing each file to ReverseRecorder, which writes
 * the target. A control looper thread (ReverseThread) handles the StartReverse, DecodeEnd,
 * EncodeComplete, OnError and Release messages posted by decoder callbacks and the recorder
 * listener. A second looper thread (VideoDecodeThread) runs the extractor reads and the
 * asynchronous MediaCodec callbacks. Both threads share the index table, the per-GOP timestamp
 * offsets, the extractor and the recorder field. Callers construct the object, set the source,
 * temp path, target and listener, then call start.
 */
package com.vivo.videoeditorsdk.videoreverse;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.YUVUtils;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.FFmpegExtractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the shared state of one reverse job. The constructor blocks until the control thread is
 * ready, and the job ends in onComplete or onError, after which the control looper quits.
 */
public class VideoReverser {
    String mSourceFile;
    String mSourceMime;
    String mTempPath;
    String mTargetFile;
    FFmpegExtractor mExtractor;
    MediaFormat mVideoFormat;
    VideoDecodeThread mVideoDecodeThread;
    ReverseThread mReverseThread;
    ReverseRecorder mReverseRecorder;
    ReverseListener mReverseListener;
    /**
     * Control-thread handler. It stays null until the control thread has built it, and release()
     * sets it back to null. Every sender in this class checks it for null first, so messages
     * posted after release are dropped.
     */
    Handler mContorllHander;
    static String TAG = "VideoReverser";
    final int MAXCacheGOP = 3;
    final long MinVideoGroudDurationUs = 2000000;
    /**
     * Index of the first track whose mime starts with video/avc, video/hevc or video/mpeg4; it
     * stays -1 until setupExtractor finds one.
     */
    int nVideoTrackIndex = -1;
    int nWidth;
    int nHeight;
    /**
     * Track duration taken from the format, or 0 if the format carries none. It is used as the end
     * of the last GOP and as the progress denominator.
     */
    long nDurationUs;
    int nRotateDegree = 0;
    int nOriginalFrameRate = 30;
    /**
     * Index table from the extractor, read in pairs. The even slot of each pair is a GOP start
     * time, rebased by setupExtractor so the first is 0 and compared with extractor sample times.
     * nIndexCount is the number of pairs.
     */
    long[] mIndexTable;
    int nIndexCount;
    /**
     * Per-GOP amount added to each input timestamp so that GOPs fed in reverse order still reach
     * the decoder with rising timestamps. It is built in StartReverse, and the last GOP gets 0.
     */
    long[] mGOPPTSOffsetTable;

    /**
     * Owns the control looper; its handler runs on this thread and drives the job from start to
     * release.
     */
    public class ReverseThread extends Thread {
        boolean isFileReadEnd = false;
        int nGOPIndex;
        @Override
        public void run() {
            Looper.prepare();
            mContorllHander = new Handler(Looper.myLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case StartReverse:
                            // Opens the source and reads the index. A non-zero code is reported to
                            // the listener through an OnError message to this same handler, which
                            // then releases the job.
                            int ret = setupExtractor();
                            if (ret != 0) {
                                Logger.e(TAG, "open file failed");
                                Handler handler = mContorllHander;
                                if (handler != null) {
                                    handler.sendMessage(handler.obtainMessage(OnError, ret, 0));
                                }
                                return false;
                            }
                            // Offsets are built from the last GOP backwards. The last GOP keeps
                            // its own timestamps, and each earlier GOP starts one second after the
                            // end of the range used by the GOP after it. Example with GOP starts
                            // 0, 2 s and 4 s and a 6 s duration: offset[2]=0 and offset=6 s;
                            // offset[1]=7 s and offset=11 s; offset[0]=12 s. The fed timestamps
                            // are then 4 to 6 s, 9 to 11 s and 12 to 14 s, rising in feed order.
                            mGOPPTSOffsetTable = new long[nIndexCount];
                            long offset = 0;
                            long lastDuration = mIndexTable[(nIndexCount - 1)<<1];
                            for (int i = mGOPPTSOffsetTable.length - 1; i >= 0; i --) {
                                if (i == (mGOPPTSOffsetTable.length - 1)) {
                                    mGOPPTSOffsetTable[i] = 0;
                                    offset = nDurationUs;
                                } else {
                                    mGOPPTSOffsetTable[i] = offset + 1000000;
                                    offset = mGOPPTSOffsetTable[i] + mIndexTable[(i+1)<<1];
                                }
                                Logger.v(TAG, "StartReverse GOP " + i + " time offset " + mGOPPTSOffsetTable[i]);
                            }
                            // createDecodeThread blocks until the decode thread's handler exists,
                            // so startDecoder can post to it right away; decoding then runs on
                            // that thread.
                            mVideoDecodeThread = createDecodeThread();
                            mVideoDecodeThread.startDecoder(mVideoFormat);
                            nGOPIndex = nIndexCount;
                            break;

                        // Sent by the decoder for each finished GOP file, with the GOP index in
                        // arg1. Index 0 is the first GOP of the source and the last one decoded,
                        // so it marks the end.
                        case DecodeEnd:
                            boolean isEnd = false;
                            if (msg.arg1 == 0) {
                                isEnd = true;
                            } else {
                                isEnd = false;
                            }
                            // Hands the file and its timestamps to the recorder. On the end GOP
                            // the decode thread is stopped and joined, and its exit path deletes
                            // any temp file it was still writing.
                            mReverseRecorder.encodeFile((ReverseRecorder.VideoGOPData) msg.obj, isEnd);
                            if (isEnd) {
                                Logger.i(TAG, "Decode end");
                                isFileReadEnd = true;
                                stopDecoder();
                            }
                            break;

                        // Posted from the recorder listener when encoding has finished. The
                        // listener is told first, then the recorder is stopped and the control
                        // looper is asked to quit.
                        case EncodeComplete:
                            if (mReverseListener != null) {
                                mReverseListener.onComplete();
                            }
                            if (mReverseRecorder != null) {
                                mReverseRecorder.stop();
                                mReverseRecorder = null;
                            }
                            release();
                            break;

                        // Errors from extractor setup, decoder setup, decoding, file writes and
                        // the recorder all arrive here with the code in arg1. release() then ends
                        // the looper, and releaseResource() frees the parts.
                        case OnError:
                            if (mReverseListener != null) {
                                mReverseListener.onError(msg.arg1);
                            }
                            release();
                            break;

                        case GOPEncodeEnd:
                            // Posted by the recorder for each consumed GOP file, with its path; it
                            // is only logged.
                            Logger.v(TAG, "gop encode end " + (String) msg.obj);
                            break;

                        // Quitting here makes Looper.loop() return in run(), which then calls
                        // releaseResource() on this thread.
                        case Release:
                            Looper looper = Looper.myLooper();
                            looper.quit();
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
            // The constructor holds mStartLock while it starts this thread, so this signal can
            // only run once the constructor is waiting. When it runs, mContorllHander is already
            // set.
            try {
                mStartLock.lock();
                mCondition.signal();
            } finally {
                mStartLock.unlock();
            }
            Looper.loop();
            releaseResource();
        }

        /**
         * Stops the decode thread first (waiting up to five seconds), then the recorder, then the
         * extractor the decoder reads from. Each field is nulled, so a repeat call does nothing
         * more.
         */
        public void releaseResource() {
            Logger.i(TAG, "releaseResource");
            stopDecoder();

            if (mReverseRecorder != null) {
                mReverseRecorder.stop();
                mReverseRecorder = null;
            }

            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
        }
    }

    /**
     * Decodes GOPs in reverse order on its own looper and writes each GOP's frames to a temp YUV
     * file. nReadGOPIndex tracks the GOP being fed to the decoder and nWriteFileGOPIndex the GOP
     * whose output is being written; the second can lag behind because output trails input.
     */
    public class VideoDecodeThread extends Thread {
        Handler mDecodeHandler;
        MediaCodec mVideoDecoder;
        MediaFormat mVideoOutputFormat;
        int nPaddingWidth;
        int nPaddingHeight;
        int nReadGOPIndex = 0;
        int nWriteFileGOPIndex = 0;
        FileOutputStream mCurrentYUVFileStream;
        byte[] mTempBuffer;
        /**
         * Original timestamps of the frames in the current file, in output order; a new list is
         * started for each GOP.
         */
        List<Long> mPTSList;
        String mCurrentWriteFile = null;
        Looper mLooper = null;
        @Override
        public void run() {
            Looper.prepare();
            mLooper = Looper.myLooper();
            mDecodeHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case StartDecoder:
                            // Starts with the last GOP. The seek target is the middle of that GOP,
                            // so it falls inside the GOP rather than on a boundary: a start of 4 s
                            // and a duration of 6 s give 5 s.
                            nReadGOPIndex = nWriteFileGOPIndex = nIndexCount - 1;
                            mExtractor.seekTo((nDurationUs + mIndexTable[(nReadGOPIndex<<1)])/2, 0);
                            setupDecoder((MediaFormat) msg.obj);
                            break;

                        case StopDecoder:
                            // Ending the loop lets run() release the codec and clean up the temp
                            // file.
                            mLooper.quit();
                            break;
                        default:
                            break;
                    }
                }
            };
            // Signals createDecodeThread only after mDecodeHandler is set. That method holds
            // mDecoderLock across start(), so this signal can't come before its await.
            try {
                mDecoderLock.lock();
                mDecoderCondition.signal();
            } finally {
                mDecoderLock.unlock();
            }
            Looper.loop();
            // Runs after StopDecoder. It releases the codec, closes the open YUV stream and
            // deletes the temp file still being written. Files already handed to the recorder are
            // not deleted, because their path was cleared when they were sent.
            if (mVideoDecoder != null) {
                try {
                    mVideoDecoder.release();
                } catch (Exception e) {
                    Logger.e(TAG, "Decoder release exception " + e);
                }
            }

            if (mCurrentYUVFileStream != null) {
                closeOutputFile(mCurrentYUVFileStream);
                mCurrentYUVFileStream = null;
            }

            if (mCurrentWriteFile != null) {
                File file = new File(mCurrentWriteFile);
                Logger.i(TAG, "exit decoder thread, deleteTempFiles " + mCurrentWriteFile);
                file.delete();
                mCurrentWriteFile = null;                
            }
        }

        /**
         * Creates, configures and starts the decoder in asynchronous mode, with callbacks on this
         * thread's handler. It returns 0 even on failure, which is reported through an OnError
         * message instead.
         */
        public int setupDecoder(MediaFormat inputFormat) {
            String mime = inputFormat.getString(MediaFormat.KEY_MIME);
            if (Build.HARDWARE.equalsIgnoreCase("qcom")) {
                // On qcom hardware the decode rate is capped at half the source frame rate and at
                // most 10: 30 fps gives 10, and 12 fps gives 6.
                int opRate = Math.min(10, nOriginalFrameRate / 2);
                Logger.i(TAG, "setupDecoder set operating-rate to " + opRate);
                inputFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, opRate);
                inputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, opRate);
                inputFormat.setInteger(MediaFormat.KEY_PRIORITY, 1);
            }
            try {
                // For AVC, two named decoders are tried in order before falling back to whichever
                // decoder createDecoderByType picks for the mime.
                if (mime.startsWith("video/avc")) {
                    mVideoDecoder = createCodecByName("c2.android.avc.decoder");
                    if (mVideoDecoder == null) {
                        mVideoDecoder = createCodecByName("OMX.google.h264.decoder");
                    }
                }
                if (mVideoDecoder == null) {
                    mVideoDecoder = MediaCodec.createDecoderByType(mime);
                }
                // Asks for YUV 4:2:0 semi-planar output; cutRawYUVBuffer later crops these output
                // frames.
                inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                Logger.i(TAG, "decoder format is " + inputFormat.toString());
                mVideoDecoder.setCallback(new MediaCodec.Callback() {
                    // Counts the frames written; it is used only in the end-of-stream log.
                    int nTotalCount = 0;

                    @Override
                    public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
                        // The handler is copied to a local, so a release() on another thread
                        // between the check and the use can't leave it null at the send.
                        Handler handler = mContorllHander;
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(OnError, ErrorCode.CODEC_DECODE.getValue(), 0));
                        }
                    }

                    @Override
                    public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
                        try {
                            ByteBuffer buffer = mediaCodec.getInputBuffer(index);
                            int size = mExtractor.readSampleData(buffer, 0);
                            // A GOP ends when the read fails, or when the sample reaches the next
                            // GOP's start. The last GOP has no next index entry and ends only when
                            // the read fails. The bound test is done before the table read, so the
                            // index never runs past the last pair.
                            if (size <= 0 || ((nReadGOPIndex + 1) < nIndexCount &&
                                mExtractor.getSampleTime() >= mIndexTable[(nReadGOPIndex+1)<<1])) {
                                Logger.i(TAG, "GOP read end " + nReadGOPIndex);
                                // Once the first GOP of the source has been read, end of stream is
                                // queued so the decoder flushes its remaining frames.
                                if (nReadGOPIndex == 0) {
                                    mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    return;
                                }
                                // Moves to the previous GOP, seeks to its middle and rereads; GOP
                                // starts of 2 s and 4 s give a target of 3 s. Whatever the first
                                // read left in the buffer (a sample of the next GOP, or nothing)
                                // is overwritten.
                                nReadGOPIndex -- ;
                                long nextPts = (mIndexTable[nReadGOPIndex<<1] + mIndexTable[(nReadGOPIndex+1)<<1])/2;
                                Logger.i(TAG, "onInputBufferAvailable seekPtsUs " + nextPts);
                                mExtractor.seekTo(nextPts, 0);
                                size = mExtractor.readSampleData(buffer, 0);
                            }
                            if (size > 0) {
                                int flags = mExtractor.getSampleFlags();
                                long pts = mExtractor.getSampleTime();
                                // Shifts the sample into this GOP's range: a 2.5 s sample in a GOP
                                // with a 7 s offset is queued at 9.5 s.
                                long convertPts = pts + mGOPPTSOffsetTable[nReadGOPIndex];
                                Logger.v(TAG, "queueInputBuffer pts " + pts + " convert pts " + convertPts + " size " + size + " flags " + flags);
                                mediaCodec.queueInputBuffer(index, 0, size, convertPts, flags);
                                // Advancing only after the sample is queued keeps the extractor on
                                // the next unread sample.
                                mExtractor.advance();
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "onInputBufferAvailable " + e);
                        }
                    }

                    @Override
                    public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index, @NonNull MediaCodec.BufferInfo info) {
                        // A frame at or past the shifted start of GOP nWriteFileGOPIndex-1 means
                        // the current GOP has no more output. With offset[1]=7 s and start[1]=2 s,
                        // the first frame at 9 s or later closes GOP 2's file. The check skips GOP
                        // 0, which is closed only by end of stream, so a mid-stream DecodeEnd
                        // never carries index 0.
                        if (info.size > 0 && nWriteFileGOPIndex > 0) {
                            if ((info.presentationTimeUs >= mGOPPTSOffsetTable[nWriteFileGOPIndex - 1] + mIndexTable[(nWriteFileGOPIndex-1)<<1]) &&
                                mPTSList != null && mCurrentWriteFile != null) {
                                Logger.i(TAG, "Reverse decode GOP end " + nWriteFileGOPIndex + " GOP frame count " + mPTSList.size());
                                // The path and the list are handed over with the message and the
                                // fields are cleared, so this thread no longer writes to or
                                // deletes them.
                                ReverseRecorder.VideoGOPData gopData = new ReverseRecorder.VideoGOPData(mCurrentWriteFile, mPTSList, mVideoOutputFormat);
                                Handler handler = mContorllHander;
                                if (handler != null) {
                                    handler.sendMessage(handler.obtainMessage(DecodeEnd, nWriteFileGOPIndex, 0, gopData));
                                }
                                mCurrentWriteFile = null;
                                mPTSList = null;
                                closeOutputFile(mCurrentYUVFileStream);
                                mCurrentYUVFileStream = null;
                                nWriteFileGOPIndex --;
                            }
                        }
                        // Lazily starts the list and opens temp_<index>.yuv under the temp path
                        // for the GOP now being written, for example temp_2.yuv; an existing file
                        // is truncated. If the open fails, the stream is null and the first write
                        // below falls into the FILE_IO_FAILED path.
                        if (mPTSList == null) {
                            mPTSList = new Vector<Long>();
                        }
                        if (mCurrentWriteFile == null) {
                            StringBuilder fileBuilder = new StringBuilder();
                            fileBuilder.append(mTempPath).append(File.separator).append("temp_").append(nWriteFileGOPIndex).append(".yuv");
                            mCurrentWriteFile = new String(fileBuilder.toString());
                            mCurrentYUVFileStream = openYuvOutputPath(mCurrentWriteFile);
                        }
                        if (info.size > 0) {
                            nTotalCount ++;
                            try {
                                ByteBuffer data = mediaCodec.getOutputBuffer(index);
                                // Crops the decoder's padded frame to the source size before
                                // writing, for example 1920x1088 output to 1920x1080, so each
                                // written frame is mTempBuffer.length bytes.
                                YUVUtils.cutRawYUVBuffer(
                                        data, nPaddingWidth, nPaddingHeight, mTempBuffer, nWidth, nHeight);
                                mCurrentYUVFileStream.write(mTempBuffer, 0, mTempBuffer.length);
                                Logger.i(TAG, "Reverse decode onOutputBufferAvailable size " + info.size + " pts " + info.presentationTimeUs +
                                      " flags " + info.flags + " bufferIndex " + index +
                                      " nWriteFileGOPIndex " + nWriteFileGOPIndex + " pts offset " + mGOPPTSOffsetTable[nWriteFileGOPIndex] +
                                      " real pts " + (info.presentationTimeUs - mGOPPTSOffsetTable[nWriteFileGOPIndex]));
                                // Stores the original timestamp by removing the GOP offset: 9.5 s
                                // minus 7 s gives 2.5 s.
                                mPTSList.add(info.presentationTimeUs - mGOPPTSOffsetTable[nWriteFileGOPIndex]);
                            } catch (Exception e) {
                                Logger.e(TAG, "onOutputBufferAvailable " + e);
                                // On a failed read or write, the buffer is returned to the codec
                                // and the job is ended through OnError. The return skips the
                                // second release below.
                                try {
                                    mediaCodec.releaseOutputBuffer(index, false);
                                } catch (Exception releaseException) {
                                    Logger.e(TAG, "releaseOutputBuffer " + releaseException);
                                }
                                Handler handler = mContorllHander;
                                if (handler != null) {
                                    handler.sendMessage(handler.obtainMessage(OnError, ErrorCode.FILE_IO_FAILED.getValue(), 0));
                                }
                                return;
                            }
                        }
                        // End of stream closes the last open file, normally GOP 0's, and sends it
                        // with its index. An arg1 of 0 is what the control thread treats as the
                        // end.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Logger.i(TAG, "Reverse decode file end, totalcount " + nTotalCount);
                            closeOutputFile(mCurrentYUVFileStream);
                            ReverseRecorder.VideoGOPData gopData = new ReverseRecorder.VideoGOPData(mCurrentWriteFile, mPTSList, mVideoOutputFormat);
                            Handler handler = mContorllHander;
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(DecodeEnd, nWriteFileGOPIndex, 0, gopData));
                            }
                            mCurrentWriteFile = null;
                            mPTSList = null;
                        }
                        // Returns the buffer to the codec without rendering so the decoder can
                        // keep producing output.
                        try {
                            mediaCodec.releaseOutputBuffer(index, false);
                        } catch (Exception e) {
                            Logger.e(TAG, "releaseOutputBuffer " + e);
                            return;
                        }
                    }

                    @Override
                    public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
                        Logger.i(TAG, "onOutputFormatChanged format is " + mediaFormat.toString());
                        // The decoder's reported size may include padding. When it differs from
                        // the source size, a new AVC format at the source size is built for the
                        // recorder. It takes the decoder's color format, the decoder's bit rate or
                        // else 8,388,608 bit/s, the decoder's frame rate or else 30, and a
                        // one-second I-frame interval.
                        nPaddingWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        nPaddingHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        if (nPaddingWidth != nWidth || nPaddingHeight != nHeight) {
                            MediaFormat outputFormat = MediaFormat.createVideoFormat("video/avc", nWidth, nHeight);
                            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                            int colorFromat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFromat);
                            if (mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                                outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                            } else {
                                outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 8 * 1024 * 1024);
                            }
                            if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
                            } else {
                                outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                            }
                            mVideoOutputFormat = outputFormat;
                        } else {
                            mVideoOutputFormat = mediaFormat;
                        }
                        // Holds one YUV 4:2:0 frame at the source size, width*height*3/2 bytes;
                        // 1920x1080 needs 3,110,400 bytes.
                        mTempBuffer = new byte[nWidth * nHeight / 2 * 3];
                        // The recorder is created once, on the first format change, from the
                        // format chosen above. Later format changes only update the padding, the
                        // output format and the buffer.
                        if (mReverseRecorder == null) {
                            mReverseRecorder = createRecorder(mVideoOutputFormat);
                        }
                    }
                }, mDecodeHandler);
                // The callback is set before configure, so the codec runs in asynchronous mode.
                mVideoDecoder.configure(inputFormat, null, null, 0);
                mVideoDecoder.start();
            } catch (Exception e) {
                Logger.e(TAG, "setupDecoder exception " + e);
                CodecUtils.releaseCodec(mVideoDecoder);
                Handler handler = mContorllHander;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(OnError, ErrorCode.CODEC_DECODE.getValue(), 0));
                }
            }
            return 0;
        }

        /**
         * Posts the format so that setupDecoder runs on the decode thread, which makes it the
         * thread the codec callbacks are delivered on.
         */
        public void startDecoder(MediaFormat inputFormat) {
            mDecodeHandler.sendMessage(mDecodeHandler.obtainMessage(StartDecoder, inputFormat));
        }

        /**
         * Posts StopDecoder to the decode thread; the looper quits when that message is handled,
         * not when this call returns.
         */
        public void stopDecoder() {
            mDecodeHandler.sendEmptyMessage(StopDecoder);
        }
    }

    /**
     * Receives job results. onComplete and onError are called on the control thread, and
     * onProgressChange is called from the recorder's listener callback.
     */
    public interface ReverseListener {

        void onStart();

        /*
         * value 0 ~ 100
         */
        void onProgressChange(int value);

        void onError(int errorCode);

        void onComplete();
    }

    /**
     * Message codes for the control handler.
     */
    final int StartReverse = 1;
    final int ProcessPreviousGOP = 3;
    final int GetNextPacket = 4;
    final int DecodeEnd = 6;
    final int GOPEncodeEnd = 7;
    final int EncodeComplete = 8;
    final int OnError = 9;

    final int Release = 0x10;


    /**
     * Lock and condition used only by createDecodeThread to wait for the decode thread's handler.
     * StartDecoder and StopDecoder share values with the control codes but go to a different
     * handler.
     */
    Lock mDecoderLock = new ReentrantLock();
    Condition mDecoderCondition = mDecoderLock.newCondition();
    final int StartDecoder = 1;
    final int StopDecoder = 2;

    /**
     * Lock and condition for the constructor's wait on the control thread.
     */
    Lock mStartLock = new ReentrantLock();
    Condition mCondition = mStartLock.newCondition();
    /**
     * Blocks until the control thread has built mContorllHander, so a start() right after
     * construction finds it. If the wait is interrupted, the constructor returns early and start()
     * may find the handler still null and do nothing.
     */
    public VideoReverser() {
        try {
            mStartLock.lock();
            mReverseThread = new ReverseThread();
            mReverseThread.start();
            mCondition.await();
        } catch (InterruptedException e) {
            Logger.e(TAG, "VideoReverser constructor exception " + e);
        } finally {
            mStartLock.unlock();
        }
    }

    /**
     * Read when StartReverse opens the extractor, so it must be set before start().
     */
    public void setDataSource(String sourcePath) {
        mSourceFile = sourcePath;
    }

    public void setReverseListener(ReverseListener listener) {
        mReverseListener = listener;
    }

    /**
     * Creates only the last directory level when it is missing, and a failed mkdir is not
     * reported; the temp YUV files are written here.
     */
    public void setTempPath(String path) {
        mTempPath = path;
        File tempFile = new File(mTempPath);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
    }

    /**
     * Read when the recorder is created on the decoder's first output format change.
     */
    public void setTargetFile(String targetPath) {
        mTargetFile = targetPath;
    }

    /**
     * Opens the source and gathers the track data; it returns 0 on success or an ErrorCode value.
     * Once the extractor exists, a second call returns 0 without reopening.
     */
    public int setupExtractor() {
        Logger.v(TAG, "setupExtractor " + mSourceFile);
        if (mExtractor != null) {
            Logger.w(TAG, "extractor has created");
            return 0;
        }

        mExtractor = new FFmpegExtractor();
        try {
            mExtractor.setDataSource(mSourceFile);
        } catch (IOException e) {
            Logger.e(TAG, "open file failed! " + e);
            return ErrorCode.UNSUPPORT_FORMAT.getValue();
        }

        int count = mExtractor.getTrackCount();
        // Takes the first AVC, HEVC or MPEG-4 video track; later video tracks are ignored.
        for (int i = 0; i < count; i ++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/avc") || mime.startsWith("video/hevc") || mime.startsWith("video/mpeg4")) {
                nVideoTrackIndex = i;
                mVideoFormat = format;
                mSourceMime = mime;
                break;
            }
        }
        if (nVideoTrackIndex == -1) {
            Logger.w(TAG, "get video track index failed!");
            return ErrorCode.UNSUPPORT_VIDEO_CODEC.getValue();
        }
        mExtractor.selectTrack(nVideoTrackIndex);
        mIndexTable = mExtractor.getIndexTable(nVideoTrackIndex);

        if (mVideoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            nDurationUs = mVideoFormat.getLong(MediaFormat.KEY_DURATION);
        }
        nWidth = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
        nHeight = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (mVideoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            nRotateDegree = mVideoFormat.getInteger(MediaFormat.KEY_ROTATION);
        }
        if (mVideoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            nOriginalFrameRate = mVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        // Rebases the GOP start times so the first is 0. The walk goes from the end because
        // mIndexTable[0] only becomes 0 on its own turn; a forward walk would zero it first and
        // leave the rest unchanged. Example: starts of 1 s, 3 s and 5 s become 0, 2 s and 4 s.
        if (mIndexTable != null && mIndexTable.length > 0) {
            nIndexCount = mIndexTable.length/2;
            for (int i = mIndexTable.length - 2; i >= 0; i -= 2) {
                mIndexTable[i] -= mIndexTable[0];
            }
            Logger.i(TAG, "mIndexTable is " + Arrays.toString(mIndexTable));
        }
        Logger.i(TAG, "video size " + nWidth + "x" + nHeight + " index count " + nIndexCount + " mIndexTable " + mIndexTable);
        // An empty or missing index table can't be split into GOPs, so the source is rejected.
        if (mIndexTable == null || mIndexTable.length <= 0) {
            return ErrorCode.UNSUPPORT_VIDEIO_PROFILE.getValue();
        }
        return 0;
    }

    /**
     * Holds mDecoderLock while starting the thread, so the thread's signal, which needs the lock,
     * can only come once this method is waiting. On return the thread's handler is set, unless the
     * wait was interrupted.
     */
    public VideoDecodeThread createDecodeThread() {
        VideoDecodeThread decodeThread = new VideoDecodeThread();
        try {
            mDecoderLock.lock();
            decodeThread.start();
            mDecoderCondition.await();
        } catch (InterruptedException e) {
            Logger.e(TAG, "createDecodeThread exception " + e);
        } finally {
            mDecoderLock.unlock();
        }
        return decodeThread;
    }

    /**
     * Called on the decode thread from onOutputFormatChanged. It configures and starts a recorder
     * for the target file, uses the source rotation as the orientation hint, and routes the
     * recorder's events to the control handler.
     */
    public ReverseRecorder createRecorder(MediaFormat format) {
        ReverseRecorder recorder = new ReverseRecorder();
        recorder.setOutputFilePath(mTargetFile);
        recorder.setOrientationHint(nRotateDegree);
        recorder.setEncodeListener(new ReverseRecorder.EncodeListener() {
            @Override
            public void onProgressChange(long presentationtime) {
                Logger.i(TAG, "onProgressChange " + presentationtime);
                if (mReverseListener != null) {
                    // Computes the progress percent from the encoded timestamp: 3 s of a 6 s
                    // duration gives 50. This needs nDurationUs to be non-zero, which holds only
                    // when the track format carried a duration.
                    mReverseListener.onProgressChange((int)((presentationtime*100) / nDurationUs));
                }
            }

            @Override
            public void onFileReadComplete(String filePath) {
                // Inside the anonymous listener, this is the listener object, so these blocks
                // serialize only the listener's own callbacks with each other.
                synchronized (this) {
                    Handler handler = mContorllHander;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(GOPEncodeEnd, filePath));
                    }
                }
            }

            @Override
            public void onEncodeFinish() {
                Logger.i(TAG, "onEncodeFinish");
                synchronized (this) {
                    Handler handler = mContorllHander;
                    if (handler != null) {
                        handler.sendEmptyMessage(EncodeComplete);
                    }
                }
            }

            @Override
            public void onError(int err) {
                Logger.e(TAG, "encode error " + err);
                synchronized (this) {
                    Handler handler = mContorllHander;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(OnError, err, 0));
                    }
                }
            }
        });
        recorder.configure(format);
        recorder.start();
        return recorder;
    }

    /**
     * Posts StartReverse to the control thread and does nothing once release() has run; the
     * source, temp path and target must be set first.
     */
    public void start() {
        Logger.v(TAG, "start reverse, source " + mSourceFile + "\n target " + mTargetFile + "\ntemp path " + mTempPath);
        synchronized (this) {
            if (mContorllHander != null) {
                mContorllHander.sendEmptyMessage(StartReverse);
            }
        }
    }

    /**
     * Asks the control looper to quit and clears the handler, so later start() calls and callback
     * messages are dropped. Messages queued ahead of Release are still handled first.
     */
    public void release() {
        synchronized (this) {
            Logger.i(TAG, "release");
            if (mContorllHander != null) {
                mContorllHander.sendEmptyMessage(Release);
                mContorllHander = null;
            }
        }
    }

    /**
     * Only creates the decode thread and waits for it; it does not start decoding, which
     * StartReverse does through startDecoder.
     */
    public int setupDecoder() {
        synchronized (this) {
            mVideoDecodeThread = createDecodeThread();
        }
        return 0;
    }

    /**
     * Returns null instead of throwing, so the caller can try the next decoder.
     */
    private MediaCodec createCodecByName(String name) {
        try {
            return MediaCodec.createByCodecName(name);
        } catch (Exception e) {
            Logger.w(TAG, "create codec " + name + " failed " + e);
            return null;
        }
    }

    /**
     * Returns 0 for a null stream or a successful close, and FILE_IO_FAILED's value if close
     * throws.
     */
    private int closeOutputFile(FileOutputStream outputFile) {
        if (outputFile == null) {
            return 0;
        }
        try {
            outputFile.close();
            Logger.v(TAG, "yuv file closed");
        }catch (IOException e) {
            Logger.e(TAG, "closeOutputFile exception " + e);
            return ErrorCode.FILE_IO_FAILED.getValue();
        }
        return 0;
    }

    /**
     * Opens the file for overwriting; it returns null for a null path or when the file can't be
     * opened.
     */
    private FileOutputStream openYuvOutputPath(String path) {
        FileOutputStream writetofile = null;
        if (path != null) {
            try {
                writetofile = new FileOutputStream(path, false);
                Logger.v(TAG, "wirte to file " + path);
            } catch (FileNotFoundException e) {
                Logger.e(TAG, "open yuv output file failed " + e);
                return null;
            }
        }
        return writetofile;
    }

    /**
     * Posts StopDecoder and waits up to five seconds for the decode thread to end, then clears the
     * field whether or not the thread has ended. It is synchronized on this VideoReverser.
     */
    public void stopDecoder() {
        synchronized (this) {
            if (mVideoDecodeThread != null) {
                Logger.i(TAG, "decoder release start");
                mVideoDecodeThread.stopDecoder();
                try {
                    mVideoDecodeThread.join(5000);
                    Logger.i(TAG, "decoder release done");
                } catch (InterruptedException e) {
                    Logger.e(TAG, "wait decoder thread timeout");
                }
                mVideoDecodeThread = null;
            }
        }
    }
}
