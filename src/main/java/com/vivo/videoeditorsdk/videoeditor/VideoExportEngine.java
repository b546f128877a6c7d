/*
 * Exports one source video to a target path by driving a VideoConverter. The public start wraps
 * the path, logs encoder size ranges, and hands off to the private start. That method reads the
 * source video format and swaps width and height for 90 or 270 rotation. It then derives encode
 * size, bitrate and frame rate, and pushes the optional VideoExportConfig settings onto the
 * converter's clip before checking encoder support and starting. InnerConvertHandler relays
 * converter callbacks to the ExportListener and calls stop after an error or completion. The
 * private start and stop lock the same monitor, and each start stops any earlier converter first.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.util.Range;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.beauty.BeautyParameters;
import com.vivo.videoeditorsdk.beauty.BitEffectParameters;
import com.vivo.videoeditorsdk.beauty.LutMaskParameters;
import com.vivo.videoeditorsdk.effect.WaterMarkParams;
import com.vivo.videoeditorsdk.effect.audio.AIAudioMixParams;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.utils.Logger;

import logging.ValueLogger;

/**
 * 负责视频导出的引擎
 */

public class VideoExportEngine {

    private static final String TAG = "VideoExportEngine";

    /**
     * Inset in pixels applied to every crop edge after the fractions are scaled to source size:
     * left and top grow by 2, right and bottom shrink by 2, so the crop lands slightly inside the
     * requested area.
     */
    private final static int PIXEL_OFFSET = 2;

    // Minimum width and height of the exported video when a size is configured.
    private final static int EXPORT_MIN_SIZE = 128;

    /**
     * Bitrate from the source format's KEY_BIT_RATE, reset to 0 on each successful setSource when
     * the key is absent; calculateOutputBitrate treats values below 1 as unknown.
     */
    private int mSourceBitrate;
    /**
     * Source width after the rotation swap in start, so it and mSourceHeight describe the picture
     * as displayed; crop fractions, default encode size and bitrate scaling all use these swapped
     * values.
     */
    private int mSourceWidth;
    private int mSourceHeight;
    /**
     * Frame rate from the source format, 0 when absent, in which case start encodes at 30.
     */
    private int mSourceFrameRate;
    private String mTargetFilePath;
    /**
     * Source wrapper; the public start creates it from the path, and the private start reassigns
     * it and logs its path.
     */
    private FileDescriptorWrapper mSourceFd;
    /**
     * Clip taken from the converter after setSource succeeds; every set* helper below edits this
     * clip and only logs when it is null.
     */
    private Clip mClip = null;
    private InnerConvertHandler mHandler;
    private ExportListener mExportListener = null;
    /**
     * Converter of the current export; stop nulls it, and onProgressChanged reads it to report
     * remaining time.
     */
    private VideoConverter mVideoConverter;
    /**
     * Optional settings read once per start; without a config the export keeps source size and
     * applies no clip edits.
     */
    private VideoExportConfig mVideoExportConfig;
    /**
     * Encoder mime type, replaced by the source video's mime on each successful start, so the
     * output uses the same codec as the source.
     */
    private String mVideoMime = "video/avc";
    private int mRotation;
    /**
     * Source duration from KEY_DURATION, which MediaFormat gives in microseconds; when the key is
     * missing it keeps the value from an earlier start.
     */
    private long mDuration;
    /**
     * Wall-clock time at start, used only to log how long the conversion took on completion.
     */
    private long mStartTime = 0L;

    /**
     * 导出回调接口
     */
    public interface ExportListener {
        /**
         * 进度回调
         *
         * @param remainingTime 剩余时间
         */
        void onProgressChanged(int progress, int max, long remainingTime);

        /**
         * 错误回调
         *
         * @param error {@link ErrorCode}
         */
        void onError(int error);

        /**
         * 完成回调
         *
         * @param converter 视频编码器
         */
        void onCompletion(VideoConverter converter);
    }

    /**
     * 计算码率
     */
    private int calculateOutputBitrate(FileDescriptorWrapper fileDescriptorWrapper, int width, int height) {
        // Starts from the source format's bitrate as is, so a known source bitrate is not scaled
        // to the output size. Only when it is unknown is the retriever's container bitrate scaled
        // by output pixels over source pixels. Example: retriever gives 8000000 for a 1920x1080
        // source exported at 960x540, so the ratio is 0.25 and the result is 2000000.
        int bitrate = mSourceBitrate;
        if (bitrate < 1) {
            int inBr = getBitRateByRetriever(fileDescriptorWrapper);
            // Retriever results of 10 or less, including its -1 failure value, are treated as
            // unknown and skip the scaling.
            if (inBr > 10) {
                float wh = width * height * 1.0f / (mSourceWidth * mSourceHeight);
                bitrate = (int) (inBr * wh);
            }
        }
        if (bitrate < 1) {
            // Fallback is the source pixel count times 4, independent of the output size: a
            // 1280x720 source gives 3686400.
            int br = mSourceWidth * mSourceHeight * 4; // default br
            LogJoiner.x(br, "use default br:", TAG);
            return br;
        }
        return bitrate;
    }

    /**
     * Returns the container bitrate from MediaMetadataRetriever, or -1 when the key is missing or
     * any exception occurs, including a non-numeric string in Integer.valueOf. The retriever is
     * released in finally, and errors from release are ignored.
     */
    private int getBitRateByRetriever(FileDescriptorWrapper fileDescriptorWrapper) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int bitrate = -1;
        try {
            // Reads only the byte range given by the wrapper's offset and length, so a descriptor
            // that points into a larger file works.
            retriever.setDataSource(
                    fileDescriptorWrapper.getFileDescriptor(),
                    fileDescriptorWrapper.getOffset(),
                    fileDescriptorWrapper.getLength()
            );
            // Leaves the wrapper open; in start() this is the same sourceFd that was handed to the
            // converter.
            String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrateStr != null) {
                bitrate = Integer.valueOf(bitrateStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {

            }
        }
        return bitrate;
    }

    /**
     * Diagnostic only: lists every codec, and for each encoder and each supported mime type it
     * logs the minimum and maximum width and height. It returns nothing, and the export size check
     * in start does not use it.
     */
    private void getCodecSupportSize() {
        // Log the supported size range of every video encoder.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo mediaCodecInfo : codecInfos) {
            if (mediaCodecInfo.isEncoder()) {
                for (String mimeType : mediaCodecInfo.getSupportedTypes()) {
                    try {
                        MediaCodecInfo.CodecCapabilities cc = mediaCodecInfo.getCapabilitiesForType(mimeType);
                        MediaCodecInfo.VideoCapabilities videoCaps = cc.getVideoCapabilities();
                        // Audio types report no video capabilities, so they are logged and
                        // skipped.
                        if (videoCaps == null) {
                            Logger.i(TAG, "getCodecSupportSize: Skipping non-video codec: "
                                    + mediaCodecInfo.getName());
                            continue;
                        }
                        Range<Integer> widthRange = videoCaps.getSupportedWidths();
                        Range<Integer> heightRange = videoCaps.getSupportedHeights();
                        Logger.i(TAG, "getCodecSupportSize: " + mediaCodecInfo.getName()
                                + " Min: " + widthRange.getLower() + "x" + heightRange.getLower()
                                + " Max: " + widthRange.getUpper() + "x" + heightRange.getUpper());
                    } catch (Exception e) {
                        // A failure for one mime type is logged and the loop moves on to the next
                        // type and codec.
                        Logger.e(TAG, "getCodecSupportSize: Error processing "
                                + mediaCodecInfo.getName() + " for " + mimeType, e);
                    }
                }
            }
        }

    }

    /**
     * Copies the twelve single adjustment values one by one into the clip's existing
     * BeautyParameters object rather than replacing that object. The bit effect param is set as a
     * clone, and only when the config has one, so a null there leaves the clip's current bit
     * effect in place. A config with no adjust params still reaches the error log in the else
     * branch.
     */
    private void setAdjustParam(BeautyParameters beautyParameters) {
        if (mClip != null && beautyParameters != null) {
            if (mClip.hasVideo()) {
                BeautyParameters beautyParams = mClip.getBeautyParams();
                beautyParams.setInsExposure(beautyParameters.getInsExposure());
                beautyParams.setInsBright(beautyParameters.getInsBright());
                beautyParams.setInsContrast(beautyParameters.getInsContrast());
                beautyParams.setInsHighlight(beautyParameters.getInsHighlight());
                beautyParams.setInsShadow(beautyParameters.getInsShadow());
                beautyParams.setInsSaturation(beautyParameters.getInsSaturation());

                beautyParams.setInsVibrance(beautyParameters.getInsVibrance());
                beautyParams.setInsTemperature(beautyParameters.getInsTemperature());
                beautyParams.setInsTint(beautyParameters.getInsTint());
                beautyParams.setInsSharpen(beautyParameters.getInsSharpen());
                beautyParams.setInsFading(beautyParameters.getInsFading());
                beautyParams.setInsDarkCorner(beautyParameters.getInsDarkCorner());
                if (beautyParameters.getBitEffectParam() != null) {
                    beautyParams.setBitEffectParam(beautyParameters.getBitEffectParam().clone());
                }
            }
        } else {
            Logger.e(TAG, "setAdjustParam for null clip. beautyParameters = " + beautyParameters);
        }
    }

    /**
     * Hands the AI mix params and the sed JSON string to the converter, not to the clip. The
     * converter, the config and the params must all be present, or only a log line is written.
     */
    private void setAiAudioParams(VideoExportConfig.AIAudioParams aiAudioParams) {
        if (mVideoConverter == null || mVideoExportConfig == null || aiAudioParams == null) {
            Logger.e(TAG, "setAiAudioParams fail. aiAudioMixParams = " + aiAudioParams);
        } else {
            mVideoConverter.setAiAudioParams(aiAudioParams.aiAudioMixParams, aiAudioParams.sedJsonResult);
        }
    }

    /**
     * Copies the eight corner coordinates into the clip in left-top, right-top, left-bottom,
     * right-bottom order, unscaled. This is the same clip call setCropRect uses, so whichever of
     * the two runs last sets the corners.
     */
    private void setCompositionPoints(VideoExportConfig.CompositionQuad compositionQuad) {
        if (mClip != null && compositionQuad != null) {
            float lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y;
            if (mClip.hasVideo()) {
                lt_x = compositionQuad.compositionLeftTopX;
                lt_y = compositionQuad.compositionLeftTopY;
                rt_x = compositionQuad.compositionRightTopX;
                rt_y = compositionQuad.compositionRightTopY;
                lb_x = compositionQuad.compositionLeftBottomX;
                lb_y = compositionQuad.compositionLeftBottomY;
                rb_x = compositionQuad.compositionRightBottomX;
                rb_y = compositionQuad.compositionRightBottomY;
                mClip.setCompositionPoints(lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y);
            }
        } else {
            Logger.e(TAG, "setCompositionPoints for null clip. compositionQuad = " + compositionQuad);
        }
    }

    /**
     * Turns an axis-aligned rect into four corner points for the clip. The right-top x is left
     * plus width, which equals right. The rect arrives already in source pixels from start, so the
     * corners are in rotated source pixels.
     */
    private void setCropRect(RectF rect) {
        if (mClip != null && rect != null) {
            float lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y;
            if (mClip.hasVideo()) {
                lt_x = rect.left;
                lt_y = rect.top;
                rt_x = rect.left + rect.width();
                rt_y = rect.top;
                lb_x = rect.left;
                lb_y = rect.top + rect.height();
                rb_x = rect.right;
                rb_y = rect.bottom;
                mClip.setCompositionPoints(lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y);
            }
        } else {
            Logger.e(TAG, "setCropRect for null clip. rect = " + rect);
        }
    }

    /**
     * Passes the degree value unchanged to the clip, and only for clips with video.
     */
    private void setExtraVideoRotation(int extraVideoRotation) {
        if (mClip != null) {
            if (mClip.hasVideo()) {
                mClip.setExtraVideoRotation(extraVideoRotation);
            }
        } else {
            LogJoiner.s(extraVideoRotation, "setExtraVideoRotation for null clip. degree = ", TAG);
        }
    }

    /**
     * Sets the config's object itself on the clip's beauty params, with no clone, and a null value
     * is passed on as well.
     */
    private void setFilterColorPaletteParams(BitEffectParameters colorPaletteParams) {
        if (mClip != null) {
            if (mClip.hasVideo()) {
                BeautyParameters beautyParameters = mClip.getBeautyParams();
                beautyParameters.setLiteBitEffectParam(colorPaletteParams);
            }
        } else {
            Logger.e(TAG, "setFilterColorPaletteParams for null clip. colorPaletteParams=" + colorPaletteParams);
        }
    }

    private void setFilterParam(String filterPath, float filterInterval) {
        if (mClip != null && filterPath != null) {
            if (mClip.hasVideo()) {
                // the filter is not applied to the clip here
            }
        } else {
            Logger.e(TAG, "setFilterParam for null clip. path = " + filterPath);
        }
    }

    /**
     * Passes the config value to the clip as is, null included, for clips with video.
     */
    private void setFilterStyleParams(LutMaskParameters styleParams) {
        if (mClip != null) {
            if (mClip.hasVideo()) {
                mClip.setFilterStyleParams(styleParams);
            }
        } else {
            Logger.e(TAG, "setFilterStyleParams for null clip. styleParams=" + styleParams);
        }
    }

    /**
     * Both flags are written on every call, so false values undo a flip set earlier on the same
     * clip.
     */
    private void setVideoFlip(boolean flipHorizon, boolean flipVertical) {
        if (mClip != null) {
            if (mClip.hasVideo()) {
                mClip.setFlipHorizon(flipHorizon);
                mClip.setFlipVertical(flipVertical);
            }
        } else {
            Logger.e(TAG, "setVideoFlip for null clip. flipHorizon = " + flipHorizon + ", flipVertical = " + flipVertical);
        }
    }

    private void setWaterMarkParam() {
    }

    /**
     * No setup is done here; a config may be set before start, and the private start creates the
     * converter and handler each time.
     */
    public VideoExportEngine() {

    }

    public VideoExportConfig getVideoExportConfig() {
        return mVideoExportConfig;
    }

    /**
     * The config is read only during start, so replacing it while an export runs does not change
     * that export.
     */
    public void setVideoExportConfig(VideoExportConfig config) {
        this.mVideoExportConfig = config;
    }

    /**
     * Returns 0 when conversion has started, -2 when no encoder supports the mime and size, and -1
     * when the converter rejects the source, which also reports ADD_CLIP_FAIL to the listener. The
     * encoder size log runs before the lock is taken.
     */
    public int start(String srcPath, String targetPath, ExportListener exportListener) {
        mSourceFd = new FileDescriptorWrapper(srcPath);
        getCodecSupportSize();
        return start(mSourceFd, targetPath, exportListener);
    }

    /**
     * Stops the converter and detaches all three listeners before dropping the reference, so that
     * converter no longer holds this engine's handler. It does nothing when no export is running,
     * so repeated calls are harmless. It neither closes the source wrapper nor clears
     * mExportListener.
     */
    public synchronized void stop() {
        Log.i(TAG, "stop");
        if (mVideoConverter != null) {
            mVideoConverter.stop();
            mVideoConverter.setOnCompletionListener(null);
            mVideoConverter.setOnProgressChangeListener(null);
            mVideoConverter.setOnErrorListener(null);
            mVideoConverter = null;
        }
    }

    /**
     * The whole body holds the engine monitor that stop also uses, so a start and a stop on other
     * threads cannot interleave. Calling stop first ends any earlier export before its fields are
     * overwritten.
     */
    private int start(FileDescriptorWrapper sourceFd, String targetFilePath, ExportListener exportListener) {
        synchronized (this) {
            Log.i(TAG, "start");
            mStartTime = System.currentTimeMillis();
            stop();

            mSourceFd = sourceFd;
            mTargetFilePath = targetFilePath;
            mExportListener = exportListener;
            mVideoConverter = new VideoConverter();
            // Enables the YUV meta path only when a config exists and asks for the non-rect crop
            // mask; without a config it is false.
            mVideoConverter.setYuvMeta(mVideoExportConfig != null
                    && mVideoExportConfig.isCropNonRectMark());
            // setSource returns 0 on success; any other value takes the error branch at the end.
            if (mVideoConverter.setSource(sourceFd) == 0) {
                mClip = mVideoConverter.getClip();
                MediaFormat format = mVideoConverter.getVideoFormat();
                mVideoMime = format.getString(MediaFormat.KEY_MIME);

                // Optional keys are read only when present. Rotation, bitrate and frame rate fall
                // back to 0; the duration keeps the value it already held when its key is absent.
                mRotation = 0;
                mSourceBitrate = 0;
                mSourceFrameRate = 0;
                // Each optional key is read only when present, because MediaFormat getters throw
                // for missing keys; width and height are read without a check.
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    mRotation = format.getInteger(MediaFormat.KEY_ROTATION);
                }
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    mSourceBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    mDuration = format.getLong(MediaFormat.KEY_DURATION);
                }
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    mSourceFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
                mSourceWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                mSourceHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                // Converts stored size to display size: a 1920x1080 stream with rotation 90
                // becomes 1080x1920, so crops and the default output are oriented as the user sees
                // them.
                if (mRotation == 90 || mRotation == 270) {
                    int tmp = mSourceWidth;
                    mSourceWidth = mSourceHeight;
                    mSourceHeight = tmp;
                }


                // Without a config the export keeps the display-oriented source size.
                int encodeWidth = mSourceWidth;
                int encodeHeight = mSourceHeight;
                RectF crop = null;
                if (mVideoExportConfig != null) {
                    Logger.i(TAG, "mVideoExportConfig = " + mVideoExportConfig);
                    crop = mVideoExportConfig.getCropRect();
                    if (crop != null) {
                        // Crop fractions become source pixels, rounded on the left and top and
                        // truncated on the right and bottom, then inset. Example: crop 0.1, 0.1,
                        // 0.9, 0.9 on 1920x1080 gives 194, 110, 1726, 970.
                        crop = new RectF(
                                (int) (crop.left * mSourceWidth + 0.5) + PIXEL_OFFSET,
                                (int) (crop.top * mSourceHeight + 0.5) + PIXEL_OFFSET,
                                (int) (crop.right * mSourceWidth) - PIXEL_OFFSET,
                                (int) (crop.bottom * mSourceHeight) - PIXEL_OFFSET
                        );
                    }
                    int outWidth = mVideoExportConfig.getVideoWidth();
                    int outHeight = mVideoExportConfig.getVideoHeight();
                    // Both zero means keep the source size. If only one is zero, that side is
                    // raised to 128, because the other branch applies to it.
                    if (outWidth == 0 && outHeight == 0) {
                        // use default
                        encodeWidth = mSourceWidth;
                        encodeHeight = mSourceHeight;
                    } else {
                        // Each side is raised to at least 128, then rounded down: width to a
                        // multiple of 4, height to a multiple of 2. Example: 1001x565 becomes
                        // 1000x564, and 50x50 becomes 128x128; the source aspect ratio is not
                        // kept.
                        encodeWidth = Math.max(outWidth, EXPORT_MIN_SIZE) >> 2 << 2; // align width to 4
                        encodeHeight = Math.max(outHeight, EXPORT_MIN_SIZE) >> 1 << 1; // align height to 2
                    }
                    // The crop runs before the composition quad, and both set the clip's corner
                    // points, so a non-null quad replaces the crop corners.
                    setCropRect(crop);
                    setFilterParam(mVideoExportConfig.getFilterPath(), mVideoExportConfig.getFilterIntensity());
                    setFilterStyleParams(mVideoExportConfig.getFileterStyleParams());
                    setFilterColorPaletteParams(mVideoExportConfig.getFilterColorPaletteParams());
                    setAdjustParam(mVideoExportConfig.getAdjustParams());
                    setWaterMarkParam();
                    setVideoFlip(mVideoExportConfig.isFlipHorizon(), mVideoExportConfig.isFlipVertical());
                    setExtraVideoRotation(mVideoExportConfig.getExtraVideoRotation());
                    setCompositionPoints(mVideoExportConfig.getCompositionQuad());
                    setAiAudioParams(mVideoExportConfig.getAiAudioParams());
                }

                // The bitrate is worked out from the final encode size, so any scaling uses the
                // aligned width and height.
                int bitrate = calculateOutputBitrate(sourceFd, encodeWidth, encodeHeight);
                int fps = mSourceFrameRate;
                if (fps < 1) {
                    fps = 30;
                    Logger.i(TAG, "use default br:" + fps);
                }


                // Checks the source mime at the final encode size. On failure the converter is
                // stopped and the source wrapper is closed. It returns -2 without calling the
                // listener's onError, so callers must check the return value.
                if (!VideoConverter.isSupportVideoEncoder(mVideoMime, encodeWidth, encodeHeight)) {
                    Log.e(TAG, "not support video codec!");
                    stop();
                    sourceFd.close();
                    return -2;

                } else {
                    mVideoConverter.setTargetFilePath(mTargetFilePath);
                    Log.i(TAG, "startConvert source path " + mSourceFd.getPath() + " to " + mTargetFilePath);
                    // A new handler is made for each export, and all three listeners are
                    // registered before start so the first callbacks already reach it.
                    mHandler = new InnerConvertHandler();
                    mVideoConverter.setOnCompletionListener(mHandler);
                    mVideoConverter.setOnProgressChangeListener(mHandler);
                    mVideoConverter.setOnErrorListener(mHandler);
                    // Size, bitrate, fps and mime must be set before start, which begins the
                    // conversion and returns at once; results then arrive through the handler.
                    mVideoConverter.setExportParameter(encodeWidth, encodeHeight, bitrate, fps, mVideoMime);
                    mVideoConverter.start();
                    return 0;
                }
            } else {
                // The converter rejected the source: the listener gets ADD_CLIP_FAIL, stop drops
                // the converter, and the source wrapper stays open.
                Log.e(TAG, "not support convert!");
                if (mExportListener != null) {
                    mExportListener.onError(ErrorCode.ADD_CLIP_FAIL.getValue());
                }
                stop();

                return -1;
            }
        }
    }

    /**
     * One object serves as progress, completion and error listener. It reads the engine's fields
     * when each callback fires, so it forwards to the listener and converter the engine holds at
     * that moment.
     */
    public class InnerConvertHandler implements VideoConverter.OnProgressChangeListener,
            VideoConverter.OnCompletionListener, VideoConverter.OnErrorListener {

        private InnerConvertHandler() {
        }

        @Override
        public void onProgressChanged(int progress, int max) {
            ValueLogger.logValue(progress, "Convert onProgressChanged ", TAG);
            // Reads the field once into a local, so a stop that nulls it between the null check
            // and getRemainingTime cannot cause a null dereference here.
            VideoConverter converter = mVideoConverter;
            if (mExportListener != null && converter != null) {
                mExportListener.onProgressChanged(progress, max, converter.getRemainingTime());
            }
        }

        @Override
        public void onError(int error) {
            // The error is passed on first and stop runs after, so the listener is called while
            // the converter is still referenced.
            Log.e(TAG, "Convert failed " + error);
            if (mExportListener != null) {
                mExportListener.onError(error);
            }
            stop();
        }

        @Override
        public void onCompletion(VideoConverter converter) {
            // The reported cost is measured from the start of the private start, so it includes
            // source probing and parameter setup.
            Logger.i(TAG, "Convert onCompletion, cost " + (System.currentTimeMillis() - mStartTime) + " ms");
            if (mExportListener != null) {
                mExportListener.onCompletion(converter);
                // stop runs only when a listener exists; without one the finished converter stays
                // referenced until the next start or stop.
                stop();
            }
        }
    }

    /**
     * 导出设置信息
     */
    public static final class VideoExportConfig {

        /**
         * 画面裁剪
         */
        private RectF cropRect;
        private boolean isCropNonRectMark; // crop Non_rect position's mask
        /**
         * 画质调节
         */
        private BeautyParameters adjustParams;
        /**
         * 滤镜路径
         */
        private String filterPath;
        /**
         * 滤镜强度
         */
        private float filterIntensity;
        /**
         * 水印参数
         */
        private WaterMarkParams waterMarkParams;
        /**
         * 输出视频宽
         */
        private int videoWidth;
        /**
         * 输出视频高
         */
        private int videoHeight;
        /**
         * 左右翻转
         */
        private boolean isFlipHorizon;
        /**
         * 上下翻转
         */
        private boolean isFlipVertical;
        /**
         * 额外旋转角度
         */
        private int extraVideoRotation;
        /**
         * 合成参数
         */
        private CompositionQuad compositionQuad;
        /**
         * AI音频参数
         */
        private AIAudioParams aiAudioParams;
        /**
         * 风格滤镜参数
         * */
        private LutMaskParameters fileterStyleParams;
        /**
         * 调色参数
         * */
        private BitEffectParameters filterColorPaletteParams;

        /**
         * Private, so instances come only from Builder.build; the last two arguments are the style
         * params and then the color palette params.
         */
        private VideoExportConfig(RectF cropRect, boolean isCropNonRectMark, BeautyParameters adjustParams, String filterPath, float filterIntensity, WaterMarkParams waterMarkParams, int videoWidth, int videoHeight, boolean isFlipHorizon, boolean isFlipVertical, int extraVideoRotation, CompositionQuad compositionQuad, AIAudioParams aiAudioParams, LutMaskParameters fileterStyleParams, BitEffectParameters filterColorPaletteParams) {
            this.cropRect = cropRect;
            this.isCropNonRectMark = isCropNonRectMark;
            this.adjustParams = adjustParams;
            this.filterPath = filterPath;
            this.filterIntensity = filterIntensity;
            this.waterMarkParams = waterMarkParams;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.isFlipHorizon = isFlipHorizon;
            this.isFlipVertical = isFlipVertical;
            this.extraVideoRotation = extraVideoRotation;
            this.compositionQuad = compositionQuad;
            this.aiAudioParams = aiAudioParams;
            this.filterColorPaletteParams = filterColorPaletteParams;
            this.fileterStyleParams = fileterStyleParams;
        }

        public RectF getCropRect() {
            return cropRect;
        }

        public boolean isCropNonRectMark() {
            return isCropNonRectMark;
        }

        public BeautyParameters getAdjustParams() {
            return adjustParams;
        }

        public String getFilterPath() {
            return filterPath;
        }

        public float getFilterIntensity() {
            return filterIntensity;
        }

        public WaterMarkParams getWaterMarkParams() {
            return waterMarkParams;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public boolean isFlipHorizon() {
            return isFlipHorizon;
        }

        public boolean isFlipVertical() {
            return isFlipVertical;
        }

        public int getExtraVideoRotation() {
            return extraVideoRotation;
        }

        public CompositionQuad getCompositionQuad() {
            return compositionQuad;
        }

        public AIAudioParams getAiAudioParams() {
            return aiAudioParams;
        }

        public LutMaskParameters getFileterStyleParams() {
            return fileterStyleParams;
        }

        public BitEffectParameters getFilterColorPaletteParams() {
            return filterColorPaletteParams;
        }

        /**
         * Returns a Builder seeded with every current value, including filterIntensity, so the
         * builder's 0.8 default does not apply; objects such as the crop RectF are shared, not
         * copied.
         */
        public Builder buildUpon() {
            return new Builder(this);
        }

        @Override
        public String toString() {
            // The style and color palette params are left out of this text; only the listed fields
            // appear.
            return "VideoExportConfig{" +
                    "cropRect=" + cropRect +
                    ", isCropNonRectMark=" + isCropNonRectMark +
                    ", adjustParams=" + adjustParams +
                    ", filterPath='" + filterPath + '\'' +
                    ", filterIntensity=" + filterIntensity +
                    ", waterMarkParams=" + waterMarkParams +
                    ", videoWidth=" + videoWidth +
                    ", videoHeight=" + videoHeight +
                    ", isFlipHorizon=" + isFlipHorizon +
                    ", isFlipVertical=" + isFlipVertical +
                    ", extraVideoRotation=" + extraVideoRotation +
                    ", compositionQuad=" + compositionQuad +
                    ", aiAudioMixParams=" + aiAudioParams +
                    '}';
        }

        /**
         * Holder pairing the AI mix params with the sed JSON string; both public fields are passed
         * straight to the converter in setAiAudioParams.
         */
        public static final class AIAudioParams {
            public AIAudioMixParams aiAudioMixParams;
            public String sedJsonResult;

            public AIAudioParams(AIAudioMixParams aiAudioMixParams, String sedJsonResult) {
                this.aiAudioMixParams = aiAudioMixParams;
                this.sedJsonResult = sedJsonResult;
            }

            @Override
            public String toString() {
                // Logs only whether the JSON string is present, never its contents, which keeps
                // config logs short.
                return "AIAudioParams{" +
                        "aiAudioMixParams=" + aiAudioMixParams +
                        ", sedJsonResult='" + (sedJsonResult != null) + '\'' +
                        '}';
            }
        }

        /**
         * Eight public corner coordinates in left-top, right-top, left-bottom, right-bottom order,
         * matching the order of the clip's corner call; the engine passes them on without the
         * scaling the crop rect gets.
         */
        public static final class CompositionQuad {
            public float compositionLeftTopX;
            public float compositionLeftTopY;
            public float compositionRightTopX;
            public float compositionRightTopY;
            public float compositionLeftBottomX;
            public float compositionLeftBottomY;
            public float compositionRightBottomX;
            public float compositionRightBottomY;

            public CompositionQuad(float compositionLeftTopX, float compositionLeftTopY,
                                   float compositionRightTopX, float compositionRightTopY,
                                   float compositionLeftBottomX, float compositionLeftBottomY,
                                   float compositionRightBottomX, float compositionRightBottomY) {
                this.compositionLeftTopX = compositionLeftTopX;
                this.compositionLeftTopY = compositionLeftTopY;
                this.compositionRightTopX = compositionRightTopX;
                this.compositionRightTopY = compositionRightTopY;
                this.compositionLeftBottomX = compositionLeftBottomX;
                this.compositionLeftBottomY = compositionLeftBottomY;
                this.compositionRightBottomX = compositionRightBottomX;
                this.compositionRightBottomY = compositionRightBottomY;
            }
        }

        /**
         * Collects settings for a VideoExportConfig. Unset fields stay null, zero or false, except
         * filterIntensity, which starts at 0.8. It can start empty or from an existing config.
         */
        public static final class Builder {
            /**
             * 画面裁剪
             */
            private RectF cropRect;
            private boolean isCropNonRectMark;

            /**
             * 画质调节
             */
            private BeautyParameters adjustParams;


            /**
             * 滤镜路径
             */
            private String filterPath;
            /**
             * 滤镜强度
             */
            private float filterIntensity = 0.8f; // 默认强度

            /**
             * 水印参数
             */
            private WaterMarkParams waterMarkParams;
            /**
             * 输出视频宽
             */
            private int videoWidth;
            /**
             * 输出视频高
             */
            private int videoHeight;
            /**
             * 左右翻转
             */
            private boolean isFlipHorizon;
            /**
             * 上下翻转
             */
            private boolean isFlipVertical;
            /**
             * 额外旋转角度
             */
            private int extraVideoRotation;
            /**
             * 合成参数
             */
            private CompositionQuad compositionQuad;
            /**
             * AI音频参数
             */
            private AIAudioParams aiAudioParams;

            /**
             * 风格滤镜参数
             * */
            private LutMaskParameters styleParams;
            /**
             * 调色参数
             * */
            private BitEffectParameters colorPaletteParams;


            public Builder() {

            }

            /**
             * Edges are fractions of the display-oriented source size, normally from 0 to 1; start
             * multiplies them by width and height and then insets them by the pixel offset.
             */
            public Builder setCropRect(final RectF cropRect) {
                this.cropRect = cropRect;
                return this;
            }

            public Builder setCropNonRectMark(boolean cropNonRectMark) {
                isCropNonRectMark = cropNonRectMark;
                return this;
            }

            public Builder setAdjustParams(final BeautyParameters adjustParams) {
                this.adjustParams = adjustParams;
                return this;
            }

            public Builder setFilterPath(final String filterPath) {
                this.filterPath = filterPath;
                return this;
            }

            public Builder setFilterStyleParams(final LutMaskParameters styleParams) {
                this.styleParams = styleParams;
                return this;
            }

            public Builder setFilterColorPaletteParams(final BitEffectParameters colorPaletteParams) {
                this.colorPaletteParams = colorPaletteParams;
                return this;
            }

            public Builder setFilterIntensity(final float filterIntensity) {
                this.filterIntensity = filterIntensity;
                return this;
            }

            public Builder setWaterMarkParams(final WaterMarkParams waterMarkParams) {
                this.waterMarkParams = waterMarkParams;
                return this;
            }

            /**
             * Width and height both 0 keep the source size; otherwise each is raised to at least
             * 128 and aligned down to a multiple of 4 for width and 2 for height.
             */
            public Builder setVideoWidth(final int videoWidth) {
                this.videoWidth = videoWidth;
                return this;
            }

            public Builder setVideoHeight(final int videoHeight) {
                this.videoHeight = videoHeight;
                return this;
            }

            public Builder setFlipHorizon(final boolean flipHorizon) {
                isFlipHorizon = flipHorizon;
                return this;
            }

            public Builder setFlipVertical(final boolean flipVertical) {
                isFlipVertical = flipVertical;
                return this;
            }

            //默认为0
            public Builder setExtraVideoRotation(final int extraVideoRotation) {
                this.extraVideoRotation = extraVideoRotation;
                return this;
            }

            public Builder setCompositionQuad(final CompositionQuad compositionQuad) {
                this.compositionQuad = compositionQuad;
                return this;
            }

            public Builder setAIAudioMixParams(AIAudioParams aiAudioParams) {
                this.aiAudioParams = aiAudioParams;
                return this;
            }


            /**
             * Copies every field from the config, sharing the same object references, so a config
             * rebuilt without changes equals the original field by field.
             */
            public Builder(VideoExportConfig videoExportConfig) {
                this.cropRect = videoExportConfig.getCropRect();
                this.isCropNonRectMark = videoExportConfig.isCropNonRectMark();
                this.adjustParams = videoExportConfig.getAdjustParams();
                this.filterPath = videoExportConfig.getFilterPath();
                this.filterIntensity = videoExportConfig.getFilterIntensity();
                this.waterMarkParams = videoExportConfig.getWaterMarkParams();
                this.videoWidth = videoExportConfig.getVideoWidth();
                this.videoHeight = videoExportConfig.getVideoHeight();
                this.isFlipHorizon = videoExportConfig.isFlipHorizon();
                this.isFlipVertical = videoExportConfig.isFlipVertical();
                this.extraVideoRotation = videoExportConfig.getExtraVideoRotation();
                this.compositionQuad = videoExportConfig.getCompositionQuad();
                this.aiAudioParams = videoExportConfig.getAiAudioParams();
                this.styleParams = videoExportConfig.getFileterStyleParams();
                this.colorPaletteParams = videoExportConfig.getFilterColorPaletteParams();
            }

            public VideoExportConfig build() {
                // Each call makes a new config from the current values, and the builder can go on
                // being changed for further builds; styleParams and colorPaletteParams become the
                // config's style and palette fields.
                return new VideoExportConfig(
                        cropRect,
                        isCropNonRectMark,
                        adjustParams,
                        filterPath,
                        filterIntensity,
                        waterMarkParams,
                        videoWidth,
                        videoHeight,
                        isFlipHorizon,
                        isFlipVertical,
                        extraVideoRotation,
                        compositionQuad,
                        aiAudioParams,
                        styleParams,
                        colorPaletteParams
                );
            }

        }
    }

}
