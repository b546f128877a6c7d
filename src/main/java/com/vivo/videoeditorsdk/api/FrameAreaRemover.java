/*
 * Crops a rectangular region, given as fractions of the displayed frame, out of a video and
 * re-encodes it to a target file through VideoConverter. start reads the source track format and
 * swaps width and height for 90 or 270 degree rotation. It then derives the output size, bitrate
 * and frame rate, sets a crop rectangle inset by a small margin, and starts conversion.
 * InnerConvertHandler receives the converter's callbacks and forwards them to the caller's
 * ConvertListener, tearing the converter down on error. A new start first stops any converter
 * still held, so one instance drives one conversion at a time.
 */
package com.vivo.videoeditorsdk.api;

import android.graphics.RectF;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import androidx.preference.LogHelper;

import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.VideoConverter;

import logging.LogUtils;

/**
 * 视频区域快速擦除接口
 */
public class FrameAreaRemover {
    private static final String TAG = "LivePhotoWaterMarkRemover";
    private InnerConvertHandler mHandler;
    private VideoConverter mVideoConverter;
    private FileDescriptorWrapper mSourceFd;
    private int mSourceWidth;
    private int mSourceHeight;
    private int mSourceBitrate;
    private int mSourceFrameRate;
    private String mVideoMime = MediaFormat.MIMETYPE_VIDEO_AVC;
    private int mRotation;
    private long mDuration;
    private long mStartTime = 0;
    /**
     * Passed to each new VideoConverter in start, so setLiveXdr must be called before start to
     * affect that run.
     */
    private boolean mIsLiveXdr = false;

    /**
     * Margin in pixels trimmed from every side of the crop rectangle.
     */
    private static final int PIXEL_OFFSET = 2;
    private ConvertListener mConvertListener = null;
    private String mTargetFilePath;

    public FrameAreaRemover() {
    }

    /**
     * A track-format bitrate is used as is. Otherwise the container bitrate is scaled by the
     * cropped share of the frame: 8,000,000 for 1920x1080 cropped to 960x540 gives scale 0.25 and
     * 2,000,000. As a last resort it uses width*height*4, which is 8,294,400 for 1920x1080.
     */
    private int calculateOutputBitrate(FileDescriptorWrapper fd, int cropWidth, int cropHeight) {
        int recommandBitrate = mSourceBitrate;
        if (recommandBitrate < 1) {
            int videoBitrate = getBitRateByRetriever(fd);
            if (videoBitrate > 10) {
                float scale = cropWidth * cropHeight * 1.0f / (mSourceWidth * mSourceHeight);
                recommandBitrate = (int) (videoBitrate * scale);
            }
        }
        if (recommandBitrate < 1) {
            recommandBitrate = (mSourceWidth * mSourceHeight) * 4;
            LogHelper.logWithInt(recommandBitrate, "use default br:", TAG);
        }
        return recommandBitrate;
    }

    /**
     * Returns -1 when the retriever throws or reports no bitrate. The wrapper is closed as soon as
     * setDataSource returns.
     */
    private int getBitRateByRetriever(FileDescriptorWrapper fd) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String sourceBitrate;
        int videoBitrate = -1;
        try {
            retriever.setDataSource(fd.getFileDescriptor(), fd.getOffset(), fd.getLength());
            fd.close();
            if ((sourceBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) != null) {
                videoBitrate = Integer.valueOf(sourceBitrate);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return videoBitrate;
    }

    public void setLiveXdr(boolean isLiveXdr) {
        mIsLiveXdr = isLiveXdr;
        LogHelper.logWithBoolean(new StringBuilder("setLiveXdr :"), mIsLiveXdr, TAG);
    }

    /**
     * Wraps the path in a FileDescriptorWrapper and delegates to the main start.
     */
    public int start(String path, RectF area, String filePath, ConvertListener listener) {
        FileDescriptorWrapper fd = new FileDescriptorWrapper(path);
        return start(fd, area, filePath, listener);
    }

    /**
     * Listeners are cleared after stopping so later callbacks from the old converter no longer
     * reach this instance; does nothing when no converter is held.
     */
    public void stop() {
        if (mVideoConverter != null) {
            mVideoConverter.stop();
            mVideoConverter.setOnCompletionListener(null);
            mVideoConverter.setOnProgressChangeListener(null);
            mVideoConverter.setOnErrorListener(null);
            mVideoConverter = null;
        }
    }

    /**
     * Returns 0 once conversion has started, with results arriving later through the listener. It
     * returns -1 only when the source cannot be set, after reporting ADD_CLIP_FAIL.
     */
    public int start(FileDescriptorWrapper fdw, RectF area, String path, ConvertListener listener) {
        mStartTime = System.currentTimeMillis();
        stop();
        mSourceFd = fdw;
        mTargetFilePath = path;
        mConvertListener = listener;
        mVideoConverter = new VideoConverter();
        mVideoConverter.setLiveXdr(mIsLiveXdr);
        mVideoConverter.setYuvMeta(true);
        if (mVideoConverter.setSource(fdw, null) != 0) {
            Log.e(TAG, "not support convert!");
            if (mConvertListener != null) {
                mConvertListener.onError(ErrorCode.ADD_CLIP_FAIL.getValue());
            }
            stop();
            return -1;
        }
        MediaFormat format = mVideoConverter.getVideoFormat();
        mVideoMime = format.getString(MediaFormat.KEY_MIME);
        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
            mRotation = format.getInteger(MediaFormat.KEY_ROTATION);
        } else {
            mRotation = 0;
        }
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            mSourceBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        } else {
            mSourceBitrate = 0;
        }
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            mDuration = format.getLong(MediaFormat.KEY_DURATION);
        }
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            mSourceFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } else {
            mSourceFrameRate = 0;
        }
        mSourceWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        mSourceHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Swapping makes the area fractions apply to the frame as displayed rather than as stored.
        if (mRotation == 90 || mRotation == 270) {
            int temp = mSourceWidth;
            mSourceWidth = mSourceHeight;
            mSourceHeight = temp;
        }
        // Example: a width fraction of 0.335 on 1080 gives 361.8 + 0.5, truncated to 362; the
        // shift then rounds it down to 360, a multiple of 4, while the height is rounded down to
        // an even value.
        int cropWidth = (int) (area.width() * mSourceWidth + 0.5);
        int cropHeight = (int) (area.height() * mSourceHeight + 0.5);
        cropWidth = (cropWidth >> 2) << 2;
        cropHeight = (cropHeight >> 1) << 1;
        int recommandBitrate = calculateOutputBitrate(fdw, cropWidth, cropHeight);
        int recommandFrameRate = mSourceFrameRate;
        // A missing or zero source frame rate falls back to 30 fps.
        if (mSourceFrameRate < 1) {
            recommandFrameRate = 30;
            Logger.i(TAG, "use default fr:" + recommandFrameRate);
        }

        mVideoConverter.setTargetFilePath(mTargetFilePath);
        Log.i(TAG, "startConvert source path " + mSourceFd.getPath() + " to " + mTargetFilePath);
        mHandler = new InnerConvertHandler();
        mVideoConverter.setOnCompletionListener(mHandler);
        mVideoConverter.setOnProgressChangeListener(mHandler);
        mVideoConverter.setOnErrorListener(mHandler);
        mVideoConverter.setExportParameter(cropWidth, cropHeight, recommandBitrate, recommandFrameRate, mVideoMime);
        // Example: left 0.1 and right 0.6 on width 1080 give 108.5 truncated to 108, plus 2 = 110,
        // and 648 minus 2 = 646. The crop rectangle therefore starts rounded and ends truncated,
        // both moved inward by PIXEL_OFFSET.
        float left = area.left * mSourceWidth;
        float top = area.top * mSourceHeight;
        float right = area.right * mSourceWidth;
        float bottom = area.bottom * mSourceHeight;
        int cropRectLeft = (int) ((left + 0.5));
        int cropRectTop = (int) ((top + 0.5));
        int cropRectRight = (int) (right) - PIXEL_OFFSET;
        int cropRectBottom = (int) (bottom) - PIXEL_OFFSET;
        cropRectLeft = cropRectLeft + PIXEL_OFFSET;
        cropRectTop = cropRectTop + PIXEL_OFFSET;
        mVideoConverter.setCropRect(new RectF(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom));
        mVideoConverter.start();
        return 0;
    }

    public interface ConvertListener {

        /**
         * 回调进度及剩余时间预估
         */
        public void onProgressChanged(int frameIndex, int totalFrameCount, long remainingTime);

        /**
         * 生成视频结束
         */
        public void onCompletion(VideoConverter videoConverter);

        /**
         * 生成失败
         */
        public void onError(int errorNum);
    }

    public class InnerConvertHandler implements VideoConverter.OnProgressChangeListener,
            VideoConverter.OnCompletionListener, VideoConverter.OnErrorListener {
        private InnerConvertHandler() {
        }

        @Override
        public void onCompletion(VideoConverter videoConverter) {
            // mStartTime, set at the top of start, gives the total conversion time.
            Logger.i(TAG, "Convert onCompletion, cost " + (System.currentTimeMillis() - mStartTime) + " ms");
            if (mConvertListener != null) {
                mConvertListener.onCompletion(videoConverter);
                // Here stop runs only when a listener is set, whereas onError always stops.
                stop();
            }
        }

        @Override
        public void onError(int error) {
            Log.e(TAG, "Convert failed " + error);
            if (mConvertListener != null) {
                mConvertListener.onError(error);
            }
            stop();
        }

        @Override
        public void onProgressChanged(int progress, int total) {
            LogUtils.logWithInt(progress, "Convert onProgressChanged ", TAG);
            if (mConvertListener != null) {
                // The remaining-time estimate is read from the current converter at each progress
                // callback.
                mConvertListener.onProgressChanged(progress, total, mVideoConverter.getRemainingTime());
            }
        }
    }
}
