/*
 * Converts a source video into a target file using settings from a config, reports progress,
 * completion and errors to a caller's listener, and separately classifies media files by decoder
 * support. startVideoConvert validates its arguments, then prepares and starts a VideoConverter
 * under a lock. stopVideoConvert detaches that converter under the same lock and posts the real
 * stop to a child thread, where stopVideoConvertInternal stops every detached converter. The inner
 * handler forwards converter callbacks to the stored listener and detaches the converter on
 * completion or error.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.vivo.mediaeffectsdk.common.api.VMediaKitManager;
import com.vivo.mediaeffectsdk.common.thread.ThreadManager;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMConverterListener;
import com.vivo.videoeditorsdk.editor.api.entity.output.VMConverterConfig;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.utils.CodecResult;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoConverter;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

public class VMVideoConverter {
    private static final String TAG = "VMVideoConverter";
    /**
     * Negative codes are failures; getMediaFileState returns only these four values, and
     * startVideoConvert reuses -2 for its own failures.
     */
    public static final int ERROR_MEDIA_STATE_NEED_CONVERTER = -2;
    public static final int ERROR_MEDIA_STATE_NOT_SUPPORTED = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_OK_RECOMMEND_TRANSCODING = 1;
    /**
     * Once set, later getMediaFileState calls skip CodecUtils.init; the constructor calls init on
     * its own regardless of this flag.
     */
    private static boolean isInitUtil = false;
    /**
     * Guards mVideoConverter and mStoppingConverters, which start, stop and
     * stopVideoConvertInternal all touch.
     */
    private final Object VIDEO_CONVERTER_LOCK = new Object();
    private VMConverterListener mConverterListener;
    private VMConverterConfig mConverterConfig;
    private VideoConverter mVideoConverter;
    /**
     * Converters detached by stopVideoConvert that still await their stop call; only
     * stopVideoConvertInternal clears it.
     */
    private final List<VideoConverter> mStoppingConverters = new ArrayList<>();

    public VMVideoConverter(VMConverterConfig config) {
        mConverterConfig = config;
        CodecUtils.init();
        // These static switches are process-wide, so constructing a converter changes them for
        // every other user of VideoEditorConfig.
        VideoEditorConfig.enableBrokenDecoderOnly(false);
        VideoEditorConfig.enableMoviePortrait(false);
        Logger.d(TAG, "VMVideoConverter version = " + VMediaKitManager.getVersion());
    }

    /**
     * Returns true when the resolution exceeds what the platform handles. On platforms listed in
     * isPlatSupport4K30Fps the limit is 8294400 pixels (3840x2160) at up to 30 fps, so 4K at 60
     * fps gives true and 4K at 30 fps gives false. Elsewhere anything above 2073600 pixels
     * (1920x1080) gives true. Without a frame rate key the result is false.
     */
    private static boolean isNeedConvert(VideoClip clip) {
        MediaFormat format = clip.getVideoFormat();
        if (format != null && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            int width = clip.getWidth();
            int height = clip.getHeight();
            Logger.i(TAG, "isNeedConvert frameRate:" + frameRate + ", Width:" + clip.getWidth() + " Height:" + clip.getHeight());
            if (isPlatSupport4K30Fps()) {
                if ((width * height > 8294400) || ((width * height == 8294400) && (frameRate > 30))) {
                    return true;
                }
            } else {
                if (width * height > 2073600) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isPlatSupport4K30Fps() {
        boolean isSupport;
        String platformName = VideoEditorConfig.getPlatformName();
        // Case-insensitive match against four fixed platform names; any other name yields false.
        isSupport = platformName.equalsIgnoreCase("MTK6985") || platformName.equalsIgnoreCase("SM8550") || platformName.equalsIgnoreCase("MTK6989") || platformName.equalsIgnoreCase("SM8650");
        Logger.i(TAG, "isPlatSupport4K30Fps platformName " + platformName + ", hardware "
                + Build.HARDWARE + ", isSupport = " + isSupport);
        return isSupport;
    }

    private static CodecResult isSupportVideoDecoder(VideoClip clip) {
        return CodecUtils.isSupportVideoDecoder(clip.getVideoCodecType(),
                clip.getWidth(),
                clip.getHeight(),
                clip.getRotate(),
                clip.getOriginalFrameRate());
    }

    public static void runStopVideoConvert(VMVideoConverter converter) {
        converter.stopVideoConvertInternal();
    }

    private void stopVideoConvertInternal() {
        synchronized (VIDEO_CONVERTER_LOCK) {
            Logger.d(TAG, "stopVideoConvert");
            for (VideoConverter converter : mStoppingConverters) {
                converter.stop();
            }
            mStoppingConverters.clear();
        }
        // Runs after the lock is released, once every detached converter has been stopped.
        ThreadManager.destoryChildThread();
    }

    public int startVideoConvert(String path, String targetPath, VMConverterListener listener) {
        if (mConverterConfig == null || listener == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(targetPath)) {
            Logger.e(TAG, "startVideoConvert: null");
            // -4 is not one of the public constants; a null config, a null listener or an empty
            // path all map to it.
            return -4;
        }

        synchronized (VIDEO_CONVERTER_LOCK) {
            // One converter is reused across starts until stopVideoConvert detaches it; the next
            // start then builds a fresh one.
            if (null == mVideoConverter) {
                mVideoConverter = new VideoConverter();
            }
            if (mVideoConverter.setSourcePath(path) != 0) {
                Logger.e(TAG, "startVideoConvert not support convert!");
                return ERROR_MEDIA_STATE_NEED_CONVERTER;
            }
            if (!VideoConverter.isSupportVideoEncoder(mConverterConfig.getVideoEncodeMime(),
                    mConverterConfig.getVideoWidth(), mConverterConfig.getVideoHeight())) {
                Logger.e(TAG, "startVideoConvert isSupportVideoEncoder fail");
                return ERROR_MEDIA_STATE_NEED_CONVERTER;
            }
            // Stored only after both checks pass, so a refused start keeps any earlier listener.
            mConverterListener = listener;

            mVideoConverter.setTargetFilePath(targetPath);
            ConvertMessageHandler convertMessageHandler = new ConvertMessageHandler();
            mVideoConverter.setOnCompletionListener(convertMessageHandler);
            mVideoConverter.setOnProgressChangeListener(convertMessageHandler);
            mVideoConverter.setOnErrorListener(convertMessageHandler);
            // The frame rate is fixed at 30 whatever the config holds.
            mVideoConverter.setExportParameter(mConverterConfig.getVideoWidth(), mConverterConfig.getVideoHeight(),
                    mConverterConfig.getVideoBitRate(), 30, mConverterConfig.getVideoEncodeMime());
            mVideoConverter.start();
        }
        Logger.d(TAG, "startVideoConvert isEnableBrokenDecoderOnly = " + VideoEditorConfig.isEnableBrokenDecoderOnly()
                + ", isEnableMoviePortrait = " + VideoEditorConfig.isEnableMoviePortrait());
        return 0;
    }

    public void stopVideoConvert() {
        synchronized (VIDEO_CONVERTER_LOCK) {
            // A repeated call finds null and does nothing, so stops from callers and from the
            // handler post at most one task per started converter.
            if (mVideoConverter != null) {
                mStoppingConverters.add(mVideoConverter);
                mVideoConverter = null;
                ThreadManager.postOnChildTask(new DispatchRunnable(0, this));
            }
        }
    }

    public static int getMediaFileState(String path) {
        return getMediaFileState(path, false);
    }

    /**
     * The flag sets the default: true starts at 1 and false at 0. An unsupported file gives -1,
     * and a non-video clip gives 0. A video clip is mapped by its decoder result, where result 2
     * keeps the default: with the flag true that returns 1, otherwise 0.
     */
    public static int getMediaFileState(String path, boolean isEnableDecodeForComputeTime) {
        int state = isEnableDecodeForComputeTime ? RESULT_OK_RECOMMEND_TRANSCODING : RESULT_OK;
        if (!isInitUtil) {
            CodecUtils.init();
            isInitUtil = true;
        }

        Clip clip = Clip.getSupportedClip(path);
        if (clip == null) {
            Logger.e(TAG, "getMediaFileState getSupportedClip error:" + path);
            state = ERROR_MEDIA_STATE_NOT_SUPPORTED;
        }

        // A null clip fails this test and the else-if below, so the -1 set above is kept.
        if (clip instanceof VideoClip) {
            CodecResult ret = isSupportVideoDecoder((VideoClip) clip);
            Logger.d(TAG, "getMediaFileState result = " + ret);
            switch (ret.getResult()) {
                case 0:
                    state = ERROR_MEDIA_STATE_NOT_SUPPORTED;
                    break;
                case 1:
                    state = ERROR_MEDIA_STATE_NEED_CONVERTER;
                    break;
                case 2:
                    // supported, transcoding recommended: keep the requested state
                    break;
                case 3:
                    state = RESULT_OK;
                    break;
                default:
                    state = RESULT_OK;
                    break;
            }
        } else if (clip != null) {
            state = RESULT_OK;
        }


        Logger.d(TAG, "getMediaFileState resultCode = " + state);
        return state;
    }

    /**
     * Reads the enclosing instance's mConverterListener at each callback, so reports go to the
     * listener of the latest successful start.
     */
    public class ConvertMessageHandler implements VideoConverter.OnProgressChangeListener, VideoConverter.OnCompletionListener, VideoConverter.OnErrorListener {
        private ConvertMessageHandler() {
        }

        @Override
        public void onProgressChanged(int progress, int total) {
            if (mConverterListener != null) {
                mConverterListener.onProgressChanged(progress, total);
            }
        }

        @Override
        public void onCompletion(VideoConverter converter) {
            // Detaches the converter before the listener runs, so a listener that calls
            // startVideoConvert from here gets a new converter.
            stopVideoConvert();
            if (mConverterListener != null) {
                mConverterListener.onCompletion();
            }
            Logger.d(TAG, "onCompletion");
        }

        @Override
        public void onError(int error) {
            stopVideoConvert();
            if (mConverterListener != null) {
                mConverterListener.onError(error);
            }
            Logger.d(TAG, "onError:" + error);
        }
    }
}
