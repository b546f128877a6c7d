/*
 * Reads raw YUV frames from per-GOP files in reverse order, encodes them to AVC, and muxes the
 * result into one MP4 file. The caller calls configure, setOutputFilePath and setOrientationHint,
 * then start, which blocks until a dedicated looper thread has built its handler, muxer and
 * asynchronous encoder. Each GOP arrives as a handler message and is queued. The thread then feeds
 * that GOP's frames, last to first, into encoder input buffers as they free up, deletes the file,
 * and moves on to the next GOP. After the GOP flagged as last, it queues end of stream. The codec
 * callback writes samples to the muxer and posts completion, which releases the codec and muxer
 * and notifies the listener.
 */
package com.vivo.videoeditorsdk.videoreverse;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReverseRecorder {

    static String TAG = "ReverseRecorder";

    MuxThread mMuxThread;
    Handler mEncodeHandler;
    String mVideoOutputPath;
    EncodeListener mEncodeListener;
    MediaFormat mEncoderConfigureFormat;
    /**
     * nFrameSize is the byte size of one 4:2:0 frame and is set by configure; every file offset
     * and size check depends on it.
     */
    int nWidth, nHeight, nColorFormat, nFrameSize;
    long nCurrentPTSUs = 0;
    /**
     * Set once the GOP flagged as last is queued; after that, an EncodeFile that finds the queue
     * empty sends end of stream to the encoder.
     */
    boolean bInputStreamEnd = false;
    int nBitrate = 8 * 1024 * 1024;
    /**
     * nStartPts is taken from the first frame ever encoded, while nEncodeCount stays zero, and is
     * kept across all later GOPs so output timestamps stay on one timeline.
     */
    long nStartPts = -1;
    int nEncodeCount = 0;

    int nRotationDegree = 0;
    /**
     * Message codes for mEncodeHandler; some cases in handleMessage fall through into others, so
     * these values only need to be distinct.
     */
    final int EncodeFile = 1;
    final int EncodeFrame = 2;
    final int FileReadEnd = 3;
    final int QueueNewFile = 4;
    final int EncodeComplete = 5;
    final int QueueEos = 6;
    final int Release = 7;
    final int InputBufferAvaliable = 8;
    /**
     * start waits on mCondition until run has created mEncodeHandler and tried to set up the
     * encoder.
     */
    Lock mStartLock = new ReentrantLock();
    Condition mCondition = mStartLock.newCondition();

    /**
     * One raw YUV file plus one timestamp per frame; frame i sits at byte offset i times
     * nFrameSize, and the list order matches the file order.
     */
    public static class VideoGOPData {

        public VideoGOPData(String yuvFilePath, List<Long> pts, MediaFormat format) {
            mYUVFilePath = yuvFilePath;
            mPTSList = pts;
            mMediaFormat = format;
        }

        String mYUVFilePath;
        List<Long> mPTSList;
        MediaFormat mMediaFormat;
    }

    public interface EncodeListener {

        void onFileReadComplete(String yuvFile);

        void onEncodeFinish();

        void onError(int code);

        void onProgressChange(long pts);
    }

    /**
     * An encoder input buffer index waiting to be filled; the handler creates these with a null
     * bufferInfo, and only the index is used.
     */
    public static class CodecBuffer {
        int bufferIndex;
        MediaCodec.BufferInfo bufferInfo;

        public CodecBuffer(int index, MediaCodec.BufferInfo info) {
            bufferIndex = index;
            bufferInfo = info;
        }
    }

    /**
     * Builds the encoder format from the source width, height and color format, using a fixed 30
     * fps, 8388608 bit/s and a one-second key-frame interval; it must run before start, because
     * setupEncoder reads mEncoderConfigureFormat.
     */
    public int configure(MediaFormat format) {
        nWidth = format.getInteger("width");
        nHeight = format.getInteger("height");
        nColorFormat = format.getInteger("color-format");
        Logger.i(TAG,"configure video size " + nWidth + "x" + nHeight + " degree " + nRotationDegree);

        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, nWidth, nHeight);
        videoFormat.setInteger("bitrate", nBitrate);
        videoFormat.setInteger("frame-rate", 30);
        videoFormat.setInteger("color-format", nColorFormat);

        videoFormat.setInteger("i-frame-interval", 1);
        mEncoderConfigureFormat = videoFormat;
        // Assumes 12 bits per pixel: for 1920x1080, 1920*1080*3/2 = 3110400 bytes per frame.
        nFrameSize = nWidth * nHeight * 3 / 2;
        return 0;
    }

    /**
     * Only valid after start has returned, since mMuxThread and mEncodeHandler are created there;
     * the GOP is handed to the mux thread and processed asynchronously.
     */
    public void encodeFile(VideoGOPData videoGOPData, boolean bLastGOP) {
        Logger.i(TAG,"encodeFile " + videoGOPData.mYUVFilePath + " frame count " + videoGOPData.mPTSList.size() + " bLastGOP " + bLastGOP);
        mMuxThread.encodeFile(videoGOPData, bLastGOP);
    }

    public void setEncodeListener(EncodeListener l) {
        mEncodeListener = l;
    }

    public void setOrientationHint(int nDegrees) {
        nRotationDegree = nDegrees;
    }

    public void setOutputFilePath(String outputPath) {
        mVideoOutputPath = outputPath;
    }

    /**
     * Holding mStartLock before the thread starts means run cannot signal until await has released
     * the lock, so the signal is not missed on this first start.
     */
    public void start() {
        try {
            mStartLock.lock();
            if (mMuxThread == null) {
                mMuxThread = new MuxThread();
                mMuxThread.start();
            }
            // Returns once run has signalled after setupEncoder, whether setup succeeded or not;
            // failure is reported only through the listener.
            mCondition.await();
        } catch (InterruptedException e) {
            Logger.e(TAG,"start exception " + e);
        } finally {
            mStartLock.unlock();
        }
    }

    /**
     * Posts Release, so the looper quits after the messages ahead of it; the thread then closes
     * any open file and releases the encoder and muxer on its own.
     */
    public void stop() {
        if (mMuxThread != null) {
            mMuxThread.release();
            mMuxThread = null;
        }
    }


    public class MuxThread extends Thread {

        /**
         * mYUVFileReader is non-null only while a GOP file is being encoded; EncodeFrame does
         * nothing while it is null.
         */
        RandomAccessFile mYUVFileReader = null;
        int nFrameCount = 0, nFrameIndex = 0;
        List<Long> mPTSList;
        String mYUVFilePath;
        MediaCodec mVideoEncoder;
        MediaMuxer mMediaMuxer;
        byte [] mTempYUVFrame;
        /**
         * Free encoder input buffers in arrival order; both the handler and encodeFrame use this
         * list, and encodeFrame locks it while taking an entry.
         */
        List<CodecBuffer> mCodecBufferList = new Vector<>();
        /**
         * True from a successful open of a GOP file until its FileReadEnd, so only one GOP is read
         * at a time.
         */
        boolean  isEncoding = false;
        List<VideoGOPData> mVideoGOPDataList = new Vector<>();
        /**
         * Becomes true after the first sample is written, which lets releaseMuxer know whether
         * stop may be called.
         */
        boolean bStartMuxer = false;
        int nTrackIndex = -1;


        /**
         * Only logs if the encoder was never released; it does not release anything itself.
         */
        @Override
        public void finalize() throws Throwable {
            super.finalize();
            if (mVideoEncoder != null) {
                Logger.e(TAG, "mediacodec resource not release");
            }
        }

        /**
         * Checks that the file exists and is exactly one frame per timestamp long, then opens it
         * for reading into mYUVFileReader.
         */
        private boolean openYuvFile() {
            File file = new File(mYUVFilePath);
            int nFrameCount = mPTSList.size();

            if (!file.exists()) {
                Logger.e(TAG,"file not exist");
                return false;
            }

            // For example, 1280x720 gives 1382400 bytes per frame, so a GOP with 10 timestamps
            // needs a 13824000-byte file.
            if (file.length() != nFrameSize * nFrameCount) {
                Logger.e(TAG,"invalid file needed size " + nFrameCount * nFrameSize + " real length " + file.length());
                return false;
            }

            try {
                mYUVFileReader = new RandomAccessFile(mYUVFilePath, "r");
                return true;
            } catch (FileNotFoundException e) {
                Logger.e(TAG,"open file failed! " + mYUVFilePath +" " + e);
                return false;
            }
        }

        public void encodeFile(VideoGOPData videoGOPData, boolean bLastGOP) {
            mEncodeHandler.sendMessage(mEncodeHandler.obtainMessage(QueueNewFile, bLastGOP? 1 : 0, 0, videoGOPData));
        }

        /**
         * Returns 1 when no input buffer is free, so the caller can retry, 0 when a frame or end
         * of stream was queued, and -1 on an I/O or codec error; the buffer is taken off the list
         * before the outcome is known.
         */
        public int encodeFrame(boolean endOfStream, int frameIndex, long pts) {
            synchronized(mCodecBufferList) {
                if (mCodecBufferList.size() == 0) return 1;
                CodecBuffer codecBuffer = mCodecBufferList.get(0);
                mCodecBufferList.remove(0);

                if (endOfStream) {
                    Logger.i(TAG,"encodeFrame queue eos to encoder");
                    try {
                        // End of stream is an empty buffer with only the flag; frameIndex and pts
                        // are ignored on this path.
                        mVideoEncoder.queueInputBuffer(codecBuffer.bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        return 0;
                    } catch (Exception e) {
                        Logger.e(TAG,"queueInputBuffer exception " + e);
                        return -1;
                    }

                }

                try {
                    // Seeking to frameIndex times nFrameSize allows frames to be read in any
                    // order, which is how the reverse pass works.
                    mYUVFileReader.seek(nFrameSize * frameIndex);
                } catch (IOException e) {
                    Logger.e(TAG,"seek frame failed " + frameIndex * nFrameSize + " " + e);
                    return -1;
                }
                // One frame-sized array is allocated on first use and reused for every later
                // frame.
                if (mTempYUVFrame == null) {
                    mTempYUVFrame = new byte[nFrameSize];
                }

                try {
                    mYUVFileReader.read(mTempYUVFrame);
                } catch (IOException e) {
                    Logger.e(TAG,"read frame failed! " + e);
                    return -1;
                }

                try {
                    ByteBuffer byteBuffer = mVideoEncoder.getInputBuffer(codecBuffer.bufferIndex);
                    byteBuffer.put(mTempYUVFrame);

                    Logger.v(TAG,"encodeFrame " + frameIndex + " pts " + pts);
                    // The whole frame is queued with no flags; pts is the reversed timestamp
                    // computed by the EncodeFrame case.
                    mVideoEncoder.queueInputBuffer(codecBuffer.bufferIndex, 0, nFrameSize, pts,0);
                    return 0;
                } catch (Exception e) {
                    Logger.e(TAG,"encodeFrame exception " + e);
                    return -1;
                }

            }
        }



        @Override
        public void run() {
            // The handler must be created on this thread, after Looper.prepare, because the
            // encoder callbacks and every message run on it.
            Looper.prepare();
            mEncodeHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case QueueNewFile: {
                            VideoGOPData videoGOPData = (VideoGOPData) msg.obj;
                            Logger.i(TAG,"QueueNewFile " + videoGOPData.mYUVFilePath + " is last gop " + msg.arg1);
                            mVideoGOPDataList.add(videoGOPData);
                            if (msg.arg1 == 1) {
                                Logger.i(TAG,"QueueNewFile last GOP");
                                bInputStreamEnd = true;
                            }
                        }
                            // 继续处理 EncodeFile
                        case EncodeFile:
                            // Reached directly or by falling through from QueueNewFile; it only
                            // starts a new GOP when none is being read.
                            Logger.v(TAG,"EncodeFile isEncoding " + isEncoding + " gop list size " + mVideoGOPDataList.size() + " is queue end " + bInputStreamEnd + " isEncoding " + isEncoding);
                            if (!isEncoding) {
                                if (mVideoGOPDataList.size() > 0) {
                                    VideoGOPData videoGOPData = mVideoGOPDataList.get(0);
                                    mYUVFilePath = videoGOPData.mYUVFilePath;
                                    mPTSList = videoGOPData.mPTSList;
                                    Logger.i(TAG,"EncodeFile start " + mYUVFilePath);
                                    if (!openYuvFile()) {  // 文件可能被删除
                                        if (mEncodeListener != null) {
                                            mEncodeListener.onError(ErrorCode.FILE_IO_FAILED.getValue());
                                        }
                                        // The GOP is dropped and isEncoding stays false, so the
                                        // next queued GOP is tried by the following EncodeFile.
                                        mVideoGOPDataList.remove(0);
                                        sendEmptyMessage(EncodeFile);
                                        return;
                                    }
                                    isEncoding = true;
                                    nFrameCount = mPTSList.size();
                                    nFrameIndex = nFrameCount - 1;  // 从最后一帧开始倒序编码
                                    mVideoGOPDataList.remove(0);
                                    // Kicks the frame loop if input buffers are already waiting;
                                    // later InputBufferAvaliable messages keep it going.
                                    if (!hasMessages(EncodeFrame)) {
                                        sendEmptyMessage(EncodeFrame);
                                    }
                                } else {
                                    // The queue is empty here; end of stream is sent only after
                                    // the last GOP has been queued and fully read.
                                    if (bInputStreamEnd) {
                                        sendEmptyMessage(QueueEos);
                                    }
                                }
                            }
                            break;
                        case InputBufferAvaliable:
                            // The codec only offers an index here; the buffer is filled later in
                            // EncodeFrame, on this same thread.
                            mCodecBufferList.add(new CodecBuffer(msg.arg1, null));
                            // When an EncodeFrame is already pending, it will consume this buffer,
                            // so no second pass is started now.
                            if (hasMessages(EncodeFrame)) {
                                break;
                            }
                            // 继续处理 EncodeFrame
                        case EncodeFrame:
                            removeCallbacksAndMessages(EncodeFrame);
                            if (mCodecBufferList.size() > 0 && mYUVFileReader != null) {
                                // Every frame of the current GOP has been queued and FileReadEnd
                                // is already pending, so extra buffers stay listed for the next
                                // GOP.
                                if (nFrameIndex < 0) {
                                    break;
                                }
                                if (nEncodeCount == 0) {
                                    nStartPts = mPTSList.get(nFrameIndex);
                                }
                                // For a first GOP with timestamps 0, 33333 and 66666, nStartPts is
                                // 66666, so the frames go out as 0, 33333 and 66666, in the order
                                // 66666, 33333, 0.
                                long currentPTS = nStartPts - mPTSList.get(nFrameIndex);
                                int ret = encodeFrame(false, nFrameIndex, currentPTS);
                                if (ret == 0) {
                                    nEncodeCount++;
                                    nFrameIndex--;
                                    if (nFrameIndex < 0) {
                                        Logger.i(TAG,"FileReadEnd " + mYUVFilePath);
                                        sendEmptyMessage(FileReadEnd);
                                    } else {
                                        // A new EncodeFrame is posted only while buffers remain;
                                        // otherwise the next InputBufferAvaliable restarts the
                                        // loop.
                                        if (mCodecBufferList.size() > 0) {
                                            sendEmptyMessage(EncodeFrame);
                                        }
                                    }
                                } else if (ret < 0) {
                                    if (mEncodeListener != null) {
                                        mEncodeListener.onError(ret);
                                    }
                                }
                            }
                            break;
                        case FileReadEnd:
                            Logger.i(TAG, "file read end " + mYUVFilePath);
                            try {
                                if (mYUVFileReader != null) {
                                    mYUVFileReader.close();
                                }
                                mYUVFileReader = null;
                            } catch (IOException e){
                                Logger.e(TAG,"FileReadEnd exception " + e);
                            }
                            // The path is copied first because mYUVFilePath is cleared after the
                            // listener call; the file is deleted before the listener is told it
                            // was read.
                            String filePath = mYUVFilePath;
                            File file = new File(mYUVFilePath);
                            file.delete();
                            isEncoding = false;
                            if (mEncodeListener != null) {
                                mEncodeListener.onFileReadComplete(filePath);
                            }
                            mYUVFilePath = null;
                            // Starts the next queued GOP or, if none is left and the stream has
                            // ended, sends end of stream.
                            sendEmptyMessage(EncodeFile);
                            break;
                        case Release:
                            // Quitting ends Looper.loop in run, which then closes the file and
                            // releases the codec and muxer.
                            Looper.myLooper().quit();
                            break;
                        case QueueEos:
                            int eosRet = encodeFrame(true, 0, 0);
                            // 1 means no input buffer was free, so this retries every 10 ms until
                            // the end-of-stream buffer is queued.
                            if (eosRet > 0) {
                                Logger.i(TAG,"QueueEos need retry");
                                sendEmptyMessageDelayed(QueueEos,10);
                            } else if (eosRet < 0 && mEncodeListener != null) {
                                mEncodeListener.onError(eosRet);
                            }
                            Logger.v(TAG,"QueueEos");
                            break;
                        case EncodeComplete:
                            // Triggered by the end-of-stream output buffer, so every encoded
                            // sample has already been written before the muxer is stopped.
                            releaseEncoder();
                            releaseMuxer();
                            if (mEncodeListener != null) {
                                mEncodeListener.onEncodeFinish();
                            }
                            break;

                    }
                }
            };

            // A failed setup is reported to the listener, but the looper still runs so that
            // Release can end the thread.
            if (!setupEncoder() && mEncodeListener != null) {
                mEncodeListener.onError(-1);
            }

            try {
                mStartLock.lock();
                // Wakes start only after mEncodeHandler exists, so encodeFile can post to it as
                // soon as start returns.
                mCondition.signal();
            } finally {
                mStartLock.unlock();
            }
            Looper.loop();

            // Runs after the looper quits, covering a Release that arrives while a GOP file is
            // still open.
            if (mYUVFileReader != null) {
                try {
                    mYUVFileReader.close();
                } catch (IOException e) {
                    Logger.e(TAG,"close yuv file exception " + e);
                }
                mYUVFileReader = null;
            }
            releaseEncoder();
            releaseMuxer();
        }

        /**
         * Creates the MP4 muxer at mVideoOutputPath, then the AVC encoder configured with
         * mEncoderConfigureFormat; it returns false if either step throws.
         */
        public boolean setupEncoder() {

            try {
                mMediaMuxer = new MediaMuxer(mVideoOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // The rotation is stored as a hint in the MP4; the frames themselves are encoded
                // unrotated.
                mMediaMuxer.setOrientationHint(nRotationDegree);

            } catch (Exception e) {
                Logger.e(TAG,"setupEncoder exception " + e);
                return false;
            }

            try {
                mVideoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                Logger.i(TAG,"encoder format is " + mEncoderConfigureFormat.toString());
                ReverserDecoderCallback callback = new ReverserDecoderCallback();
                // Callbacks run on mEncodeHandler's looper, the mux thread. They are serialized
                // with the handler messages, so muxer state is only touched there. The callback is
                // set before configure, so the codec runs in asynchronous mode.
                mVideoEncoder.setCallback(callback, mEncodeHandler);
                mVideoEncoder.configure(mEncoderConfigureFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mVideoEncoder.start();
                return true;
            } catch (Exception e) {
                Logger.e(TAG,"setupEncoder failed " + e);
                CodecUtils.releaseCodec(mVideoEncoder);
                return false;
            }
        }

        public class ReverserDecoderCallback extends MediaCodec.Callback {
            /**
             * Counts written samples that are not codec-config data, for the completion log only.
             */
            int nTotalWriteCount = 0;

            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                mEncodeHandler.sendMessage(mEncodeHandler.obtainMessage(InputBufferAvaliable, index, 0));
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                Logger.v(TAG,"onOutputBufferAvailable " + info.size +" pts " + info.presentationTimeUs + " flags " + info.flags);
                try {
                    // Empty buffers, such as the end-of-stream one, are released without being
                    // written to the muxer.
                    if (info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(index);
                        mMediaMuxer.writeSampleData(nTrackIndex, buffer, info);
                        bStartMuxer = true;
                        // This compares the whole flags value, so only a buffer whose flags are
                        // exactly the codec-config flag is left out of the count.
                        if (info.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                            nTotalWriteCount++;
                        }
                    }

                    codec.releaseOutputBuffer(index, false);
                    // The end-of-stream flag arrives after the last encoded sample, so completion
                    // is posted only after every sample has been written.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.i(TAG,"EncoderDone, totalcount " +
                                nTotalWriteCount);
                        mEncodeHandler.sendEmptyMessage(EncodeComplete);
                    }

                } catch (Exception e) {
                    Logger.e(TAG,"onOutputBufferAvailable exception " + e);
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                Logger.e(TAG,"encoder onError " + e);
                if (mEncodeListener != null) {
                    mEncodeListener.onError(-1);
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                try {
                    // The muxer track is added and started on the encoder's output format change,
                    // which comes before encoded samples are written; nTrackIndex stays -1 until
                    // then.
                    nTrackIndex = mMediaMuxer.addTrack(format);
                    mMediaMuxer.start();
                } catch (Exception e) {
                    Logger.e(TAG,"onOutputFormatChanged exception " + e);
                }
            }
        }

        /**
         * Does nothing if the handler was never created; the actual teardown happens on the mux
         * thread.
         */
        public void release() {
            if (mEncodeHandler != null) {
                mEncodeHandler.sendEmptyMessage(Release);
            }
        }

        public void releaseEncoder() {
            if (mVideoEncoder != null) {
                try {
                    mVideoEncoder.release();
                } catch(Exception e) {
                    Logger.e(TAG,"releaseEncoder exception " + e);
                }
                mVideoEncoder = null;
            }
        }

        public void releaseMuxer() {
            try {
                if (mMediaMuxer != null) {
                    // The muxer is stopped only after a sample has been written; in either case it
                    // is released and cleared, so a second call does nothing.
                    if (bStartMuxer) {
                        mMediaMuxer.stop();
                        bStartMuxer = false;
                    }
                    mMediaMuxer.release();
                    mMediaMuxer = null;
                }
            } catch (Exception e) {
                Logger.e(TAG,"releaseMux failed " + e);
            }
        }
    }
}
