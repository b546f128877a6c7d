/*
 * Decodes one audio or video track of a file or asset on its own looper thread with MediaCodec in
 * asynchronous mode. run opens the extractor, picks the first supported track with a positive
 * duration, starts the codec and loops. The input callback feeds extractor samples to the codec,
 * and the output callback queues decoded frames in mCodecFrameList. A consumer reads the head
 * frame with getDecoderData, which cuts video YUV to the track size, and hands it back with
 * releaseOutpuBuffer; stopDecoder releases everything and quits the looper, with mCodecLock
 * serializing callbacks, release and the looper handoff.
 */
package com.vivo.videoeditorsdk.superresolution;

import common.LogHelper;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Log;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.layer.MediaCodecFrame;
import com.vivo.videoeditorsdk.layer.MediaInfo;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.YUVUtils;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public  class MediaDecoder extends Thread {
    private String TAG = "MediaDecoder";
    MediaFormat mFormat;
    private MediaExtractor mExtractor;
    /**
     * Index of the chosen track, -1 while no track matches.
     */
    int nTrackIndex = -1;
    Looper mLooper = null;
    String mMime;
    boolean bIsVideoDecoder;
    Vector<MediaCodecFrame> mCodecFrameList;
    /**
     * Guards mDecCodec, mExtractor, mCodecFrameList and mLooper across the decoder thread, its
     * codec callbacks and the caller's release and stop.
     */
    Lock mCodecLock;
    private MediaCodec mDecCodec;
    private String mFilePath;
    /**
     * Set by onOutputFormatChanged; it stays null until the codec reports an output format, and
     * cutting is skipped until then.
     */
    MediaFormat mOutputFormat;

    public MediaDecoder(String intputFilePath, boolean isVideoDecoder) {
        mFilePath = intputFilePath;
        bIsVideoDecoder = isVideoDecoder;
        mCodecFrameList = new Vector<>();
        mCodecLock = new ReentrantLock();
    }

    /**
     * Asset paths are opened through the app's AssetManager with the prefix stripped, and other
     * paths go straight to setDataSource. An IOException is only logged, and the extractor is
     * returned anyway.
     */
    private MediaExtractor createExtractor(String path)  {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (FileUtil.isAssetPath(path)) {
                AssetManager assetManager = VideoEditorConfig.getContext().getAssets();
                String assetPrefix = FileUtil.getAssetPathPrefix(path);
                String assetsFilePath = path.substring(assetPrefix.length());
                Logger.v(TAG, "assetPrefix " + assetPrefix + "assetsFilPath " + assetsFilePath);
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetsFilePath);
                if (assetFileDescriptor == null || assetFileDescriptor.getFileDescriptor() == null) {
                    Logger.e(TAG, "load media file failed");
                }
                try {
                    extractor.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                } finally {
                    assetFileDescriptor.close();
                }
            } else {
                extractor.setDataSource(path);
            }
        } catch (IOException e) {
            LogHelper.logException("createExtractor exception ", e, TAG);
        }

        return extractor;
    }

    /**
     * Video frames are copied from the decoder output size to the track size into a new heap
     * buffer. Audio frames, empty frames and frames that arrive before any output format come back
     * unchanged. Reading size bytes moves the codec buffer's position, which clear resets. The
     * destination holds a 4:2:0 frame of width*height*3/2 bytes, so a 1920x1080 track gives
     * 3,110,400 bytes.
     */
    public MediaCodecFrame cutRawYUVCodecFrame(MediaCodecFrame codecFrame) {
        if (mFormat == null || mOutputFormat == null || !bIsVideoDecoder) {
            return codecFrame;
        }
        int size = codecFrame.bufferInfo.size;
        if (size == 0) {
            return codecFrame;
        }
        ByteBuffer byteBuffer = codecFrame.mByteBuffer;

        final byte[] datas = new byte[size];
        byteBuffer.get(datas);
        byteBuffer.clear();

        Logger.v(TAG, "mOutputFormat is: " + mOutputFormat.toString());
        Logger.v(TAG, "mFormat is: " + mFormat.toString());

        int srcWidth = mOutputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int srcHeight = mOutputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int dstWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
        int dstHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);

        byte[] correctDatas = new byte[dstWidth * dstHeight * 3 / 2];
        try {
            YUVUtils.cutRawYUV(datas, srcWidth, srcHeight, correctDatas, dstWidth, dstHeight);

            ByteBuffer byteBuffer1 = ByteBuffer.allocate(correctDatas.length);
            byteBuffer1.put(correctDatas);
            byteBuffer1.position(0);
            if (correctDatas.length > 4) {
                Logger.v(TAG, "datas[0-3] " + correctDatas[0] + ", " + correctDatas[1] + ", " + correctDatas[2] + ", " + correctDatas[3]);
            }
            codecFrame.mByteBuffer = byteBuffer1;
            codecFrame.bufferInfo.size = correctDatas.length;
        } catch (Exception e) {
            // When the cut fails, the frame keeps its original buffer and size, with that buffer's
            // position reset by clear.
            LogJoiner.k("cutRawYUVCodecFrame exception ", TAG, e);
        }

        return codecFrame;
    }


    /**
     * This only logs: a codec still set when the object is collected means releaseDecoder was
     * never called, and nothing is released here.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mDecCodec != null) {
            Logger.e(TAG, "release not called");
        }
    }

    /**
     * Returns the oldest decoded frame without removing it, or null when none is queued. The frame
     * stays in mCodecFrameList until releaseOutpuBuffer takes it out, so repeated calls return the
     * same frame object.
     */
    public MediaCodecFrame getDecoderData() {
        MediaCodecFrame codecFrame = null;
        if (!mCodecFrameList.isEmpty()) {
            codecFrame = mCodecFrameList.get(0);
            codecFrame = cutRawYUVCodecFrame(codecFrame);
        }
        return codecFrame;
    }

    /**
     * Released under the lock so a running callback cannot use the codec, extractor or list
     * mid-release. The list is null afterwards.
     */
    public void releaseDecoder() {
        try {
            mCodecLock.lock();
            //release MediaExtractor
            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
            //release MediaCodec
            if (mDecCodec != null) {
                mDecCodec.release();
                mDecCodec = null;
            }
            if (mCodecFrameList != null) {
                mCodecFrameList = null;
            }
        } finally {
            mCodecLock.unlock();
        }
    }


    /**
     * Hands the frame's output buffer back to the codec without rendering it, then drops the frame
     * from the queue. An IllegalStateException from a codec in the wrong state is logged, and the
     * finally block still unlocks.
     */
    public void releaseOutpuBuffer(MediaCodecFrame frame) {
        try {
            mCodecLock.lock();
            if (mDecCodec != null) {
                mDecCodec.releaseOutputBuffer(frame.bufferIndex, false);
            }

            if (mCodecFrameList != null && mCodecFrameList.contains(frame)) {
                mCodecFrameList.remove(frame);
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "releaseOutpuBuffer exception " + e);
        } finally {
            mCodecLock.unlock();
        }
    }

    @Override
    public void run() {
        // The looper must exist before the codec is created. MediaCodec binds its event handler to
        // the creating thread's looper, so with the null handler given to setCallback every
        // callback runs on this thread inside Looper.loop.
        Looper.prepare();
        setName(bIsVideoDecoder ? "VideoDecoderThread" : "AudioDecoderThread");
        try {
            mCodecLock.lock();
            mLooper = Looper.myLooper();
            // A stop that came before the looper existed has released the list, so run ends here
            // and opens no extractor or codec that nothing would release.
            if (mCodecFrameList == null) {
                return;
            }
        } finally {
            mCodecLock.unlock();
        }

        mExtractor = createExtractor(mFilePath);

        // Only the first track that matches the decoder kind, has a positive duration and a
        // supported mime is kept; once nTrackIndex is no longer -1, later tracks cannot replace
        // it.
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat m = mExtractor.getTrackFormat(i);
            String mime  = m.getString(MediaFormat.KEY_MIME);
            long duration = m.containsKey(MediaFormat.KEY_DURATION) ? m.getLong(MediaFormat.KEY_DURATION) : 0;

            if (bIsVideoDecoder && nTrackIndex == -1 && mime.startsWith("video/") && duration > 0 && MediaInfo.isVideoSupport(mime)) {
                nTrackIndex = i;
                mFormat = m;
                mMime = mime;
            } else if (!bIsVideoDecoder && nTrackIndex == -1 && mime.startsWith("audio/") && duration > 0 && MediaInfo.isAudioSupport(mime)) {
                nTrackIndex = i;
                mFormat = m;
                mMime = mime;
            }
        }

        // Without a matching track the thread ends before looping, and the extractor stays open
        // until releaseDecoder.
        if (nTrackIndex == -1) {
            Log.e(TAG, "no " + (bIsVideoDecoder ? "video" : "audio") + " track");
            return;
        }

        // Priority 1 requests best-effort rather than realtime decoding.
        mFormat.setInteger(MediaFormat.KEY_PRIORITY, 1);

        mExtractor.selectTrack(nTrackIndex);

        try {
            mDecCodec = MediaCodec.createDecoderByType(mMime);
            // The callback is set before configure, so the codec runs in asynchronous mode.
            mDecCodec.setCallback(new CodecCallback(), null);
            mDecCodec.configure(mFormat, null, null, 0);
            mDecCodec.start();
        } catch (Exception e) {
            LogJoiner.k("createDecoderByType exception ", TAG, e);
            // On any setup failure the thread ends without entering the loop.
            CodecUtils.releaseCodec(mDecCodec);
            return;
        }

        // Blocks here, serving codec callbacks, until stopDecoder quits the looper.
        Looper.loop();
        LogHelper.logAppendingString(new StringBuilder("DecoderThread loop end "), mMime, TAG);
    }

    /**
     * mLooper is null until run has prepared the looper; a stop before that makes run end there.
     * The codec is released before the loop ends.
     */
    public void stopDecoder() {
        Logger.i(TAG, "Decoder stopCodec");
        // Release runs before quit so that callbacks still queued on the looper find mDecCodec
        // null and return.
        releaseDecoder();
        try {
            mCodecLock.lock();
            if (mLooper != null) {
                mLooper.quit();
            }
        } finally {
            mCodecLock.unlock();
        }
    }



    /**
     * Both buffer callbacks take mCodecLock and return at once after releaseDecoder has set
     * mDecCodec to null.
     */
    public class CodecCallback extends MediaCodec.Callback {

        private CodecCallback() {}

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            try {
                mCodecLock.lock();
                if (mDecCodec == null) {
                    return;
                }
                ByteBuffer byteBuffer = codec.getInputBuffer(index);
                byteBuffer.clear();
                // readSampleData gives a size of 0 or less once samples run out, and an empty
                // buffer flagged end-of-stream is then queued so the codec can drain. Each queued
                // buffer carries the sample's time and flags, and advance moves the extractor to
                // the next sample of the selected track.
                int size = mExtractor.readSampleData(byteBuffer, 0);
                if (size > 0) {
                    Log.v(TAG, "onInputBufferAvailable size " + size + " pts " + mExtractor.getSampleTime() + " flags " + mExtractor.getSampleFlags() + " index " + mExtractor.getSampleTrackIndex());
                    codec.queueInputBuffer(index, 0, size, mExtractor.getSampleTime(), mExtractor.getSampleFlags());
                } else {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                mExtractor.advance();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "onInputBufferAvailable exception " + e);
            } finally {
                mCodecLock.unlock();
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                mCodecLock.lock();
                if (mDecCodec == null) {
                    return;
                }
                ByteBuffer byteBuffer = codec.getOutputBuffer(index);
                Log.v(TAG, "onOutputBufferAvailable size " + info.size + " pts " + info.presentationTimeUs + " flags " + info.flags);
                // The frame keeps the codec's output buffer and index, and the codec owns that
                // buffer until releaseOutpuBuffer returns it.
                MediaCodecFrame frame = new MediaCodecFrame(index, info, byteBuffer);
                mCodecFrameList.add(frame);
            } finally {
                mCodecLock.unlock();
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Errors are only logged; the codec is not stopped, and the looper keeps running until
            // stopDecoder.
            Logger.e(TAG, "onError " + e.getMessage());
            e.printStackTrace();
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            Log.v(TAG, "onOutputFormatChanged " + format);
            // The width and height of this format become the source dimensions in
            // cutRawYUVCodecFrame.
            mOutputFormat = format;
        }
    }
}
