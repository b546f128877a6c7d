/*
 * Static helpers that probe media files and estimate export output size. A size estimate picks a
 * video bitrate, adds the configured audio bitrate, and turns bits per second and milliseconds
 * into megabytes. The video bitrate is either the larger of the file's own bitrate and a tier from
 * the shorter frame side, or a tier from a resolution index. The clip probes open a path through
 * Clip.getSupportedClip and report rotation-aware width, height or orientation, and return
 * ERROR_VIDEO_NOT_SUPPORTED when the file can't be opened. The class keeps no state, so each call
 * stands alone.
 */
package com.vivo.videoeditorsdk.editor.api;

import com.google.gson.Gson;
import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.videoeditorsdk.editor.base.ClipExData;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VMEditorUtils {
    private static final String TAG = "VMEditorUtils";
    /**
     * Returned by the three clip probes when Clip.getSupportedClip gives null;
     * getVideoPortraitOrLandscape also returns it for a supported clip that isn't a video.
     */
    public final static int ERROR_VIDEO_NOT_SUPPORTED = -1;

    /**
     * 竖屏视频
     */
    public final static int VIDEO_PORTRAIT = 0;
    /**
     * 横屏视频
     */
    public final static int VIDEO_LANDSCAPE = 1;

    /**
     * 根据input参数返回编码码率
     *
     * @param path
     * @return
     */
    private static int getNativeVideoBitrate(String path) {
        // Reads the bitrate tag through MediaMetadataRetriever, looked up by reflection. Any
        // failure drops to the fallback below, including a missing tag: its null string makes
        // Integer.parseInt throw NumberFormatException, which is caught as
        // IllegalArgumentException.
        Logger.i(TAG, "getNativeVideoBitrate");
        Class<?> clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();
            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, path);
            // The index of the METADATA_KEY_BITRATE.
            final int METADATA_KEY_BITRATE = 20;
            String bitrate = (String) clazz.getMethod("extractMetadata",
                    int.class).invoke(instance, METADATA_KEY_BITRATE);
            Logger.i(TAG, "bitrate=" + bitrate);
            return Integer.parseInt(bitrate);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getVideoBitrate" + e);
        } catch (RuntimeException e) {
            Logger.e(TAG, "getVideoBitrate " + e);
        } catch (InstantiationException e) {
            Logger.e(TAG, "getVideoBitrate " + e);
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "getVideoBitrate " + e);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getVideoBitrate " + e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "getVideoBitrate " + e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "getVideoBitrate " + e);
        } finally {
            try {
                // The retriever is released on every path once it exists; instance is only
                // non-null after clazz was assigned, so clazz is set here. Errors from release are
                // swallowed so they can't replace a result already being returned.
                if (instance != null) {
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (Exception exIgnore) {

            }
        }

        // fallback bitrate when it cannot be read from the file
        Logger.i(TAG, "getVideoBitrate" + " use vlc");
        // Reached only after an exception: 10 * 1024 * 1024 = 10485760 bits per second.
        return 10 * 1024 * 1024;
    }

    private static int getExportVideoBitrate(int width, int height) {
        Logger.d(TAG, "getExportVideoBitrate width:" + width + ",height:" + height);
        // Tiers go by the shorter side, so orientation doesn't change the result, and each bound
        // is strict. For example, 1920x1080 has a minimum of 1080, fails > 1080 and gets 10 Mbps,
        // while 1440x2560 has a minimum of 1440 and gets 20 Mbps.
        int min = Math.min(width, height);
        if (min > 1080) { //1080p
            return 20 * 1024 * 1024; //20Mbps
        }
        if (min > 720) { //720p
            return 10 * 1024 * 1024; //10Mbps
        }
        if (min > 540) { //540p
            return 8 * 1024 * 1024; //8Mbps
        }
        if (min > 480) { //480p
            return 5 * 1024 * 1024; //5Mbps
        }
        // Covers a shorter side of 480 or less, including zero or negative sizes.
        return 3 * 1024 * 1024;
    }

    private static int getExportVideoBitrate(int resolution) {
        Logger.d(TAG, "getExportVideoBitrate resolution:" + resolution);
        // Indexes 0 to 3 map to the same tiers as the size-based overload; any other index falls
        // through to 10 Mbps.
        switch (resolution) {
            case 0:
                return 3 * 1024 * 1024; //3Mbps
            case 1://960*540
                return 8 * 1024 * 1024; //8Mbps
            case 2: //1280*720
                return 10 * 1024 * 1024; //10Mbps
            case 3: //1920*1080
                return 20 * 1024 * 1024; //20Mbps
        }
        return 10 * 1024 * 1024;
    }

    /**
     * 根据input参数返回码率
     * @param path
     * @param width
     * @param height
     * @param duration
     * @return
     */
    public static float estimateVideoSize(String path, int width, int height, int duration) {
        // Returns 0 for a null path or a non-positive size without opening the file; duration is
        // in milliseconds and isn't range-checked.
        if (path != null && width > 0 && height > 0) {
            int nativeVideoBitrate = getNativeVideoBitrate(path);
            int exportVideoBitrate = getExportVideoBitrate(width, height);
            // The larger bitrate wins, so a low-bitrate source is still estimated at its export
            // tier.
            int bitrate = Math.max(nativeVideoBitrate, exportVideoBitrate);
            float durationSec = ((float) duration) / 1000f;
            // Bits per second divided by 8 gives bytes per second; multiplying by seconds and
            // dividing by 1000 twice gives megabytes of 10^6 bytes. Example: 10485760 bps for
            // 10000 ms gives 1310720 × 10 / 1e6 = 13.1072.
            float videoSize = (bitrate / 8.0f) * durationSec / 1000 / 1000;

            // Audio uses the globally configured encode bitrate over the same duration, and the
            // two parts are summed.
            int audioEncodeBitrate = VideoEditorConfig.getAudioEncodeBitrate();
            float audioSize = (audioEncodeBitrate / 8.0f) * durationSec / 1000 / 1000;
            Logger.d(TAG, "videoSize = " + videoSize + ",audioSize = " + audioSize + ", width = " +
                    width + ", height = " + height + ", duration = " + duration);
            return videoSize + audioSize;

        }
        return 0;
    }

    /**
     * Uses the same arithmetic as the path overload, but with only the resolution-index bitrate
     * and no file access or checks. Example: index 3 for 5000 ms gives 20971520 / 8 × 5 / 1e6 =
     * 13.1072 MB of video, plus audio.
     */
    public static float estimateVideoSize(int resolution, int duration) {
        int exportVideoBitrate = getExportVideoBitrate(resolution);
        float durationSec = ((float) duration) / 1000f;
        float videoSize = (exportVideoBitrate / 8.0f) * durationSec / 1000 / 1000;
        int audioEncodeBitrate = VideoEditorConfig.getAudioEncodeBitrate();
        float audioSize = (audioEncodeBitrate / 8.0f) * durationSec / 1000 / 1000;
        Logger.d(TAG, "videoSize = " + videoSize + ",audioSize = " + audioSize);
        return videoSize + audioSize;
    }
    /**
     * get audio duration by audiofilepath
     *
     * @param audioFilePath
     * @return
     */
    public static long getAudioDuration(String audioFilePath) {
        // A missing file returns 0 before any layer is built; 0 is also returned when
        // AudioLayer.createAudioLayer gives null.
        if (!FileUtils.fileExists(audioFilePath)) {
            Logger.d(TAG, "getAudioDuration file is not exist");
            return 0;
        }
        AudioLayer audioLayer = AudioLayer.createAudioLayer(audioFilePath);
        Logger.d(TAG, "getAudioDuration audioLayer = " + audioLayer +
                ", audioFilePath = " + audioFilePath);
        long duration = audioLayer != null ? audioLayer.getClip().getDuration() : 0;
        Logger.d(TAG, "getAudioDuration duration = " + duration);
        return duration;
    }

    /**
     * get clip width, 对于横屏视频，width>height，对于竖屏视频，width<height
     *
     * @param clipPath 视频路径或图片路径
     * @return -1:视频格式不支持 0:不是视频(eg.图片) ...:视频宽度
     */
    public static int getClipWidth(String clipPath) {
        // Returns the displayed width: for a 90 or 270 degree rotation the stored height is
        // reported, so a 1920x1080 stream rotated 90 gives 1080. A supported non-video clip, such
        // as an image, gives 0.
        Clip clip = Clip.getSupportedClip(clipPath);
        if (clip == null) {
            Logger.e(TAG, "getClipWidth getSupportedClip error:" + clipPath);
            return ERROR_VIDEO_NOT_SUPPORTED;
        }
        if (clip instanceof VideoClip) {
            VideoClip videoClip = (VideoClip) clip;
            int rotate = videoClip.getRotate();
            if (rotate == 90 || rotate == 270) {
                return videoClip.getHeight();
            }
            return videoClip.getWidth();

        }
        return 0;
    }

    /**
     * get clip height
     *
     * @param clipPath 视频路径或图片路径
     * @return -1:视频格式不支持 0:不是视频(eg.图片) ...:视频高度
     */
    public static int getClipHeight(String clipPath) {
        // Mirrors getClipWidth: a 1920x1080 stream rotated 90 reports 1920 as its height.
        Clip clip = Clip.getSupportedClip(clipPath);
        if (clip == null) {
            Logger.e(TAG, "getClipWidth getSupportedClip error:" + clipPath);
            return ERROR_VIDEO_NOT_SUPPORTED;
        }
        if (clip instanceof VideoClip) {
            VideoClip videoClip = (VideoClip) clip;
            int rotate = videoClip.getRotate();
            if (rotate == 90 || rotate == 270) {
                return videoClip.getWidth();
            }
            return videoClip.getHeight();

        }
        return 0;
    }

    /**
     * Never returns null: a null parse result or any exception gives a default ClipExData. That
     * includes a null clip, because clip.getExData() runs inside the try. A new Gson is built on
     * each call.
     */
    public static ClipExData getClipExData(Clip clip) {
        Gson gson = new Gson();
        try {
            ClipExData clipExData = gson.fromJson(clip.getExData(),
                    ClipExData.class);
            return clipExData == null ? new ClipExData() : clipExData;
        } catch (Exception ex) {
            Logger.e(TAG, "parse exData error:" + ex);
            return new ClipExData();
        }
    }

    /**
     * 判断视频是竖屏还是横屏
     *
     * @param clipPath 视频路径
     * @return
     */
    public static int getVideoPortraitOrLandscape(String clipPath) {
        Clip clip = Clip.getSupportedClip(clipPath);
        if (clip == null) {
            Logger.e(TAG, "getVideoPortraitOrLandscape getSupportedClip error:" + clipPath);
            return ERROR_VIDEO_NOT_SUPPORTED;
        }

        if (clip instanceof VideoClip) {
            VideoClip videoClip = (VideoClip) clip;
            int rotate = videoClip.getRotate();
            int width = videoClip.getWidth();
            int height = videoClip.getHeight();
            // Swaps width and height only when the rotation is neither 90 nor 270, then compares
            // them. Unrotated 1920x1080 becomes 1080 wide and 1920 high and returns
            // VIDEO_LANDSCAPE; the same stream rotated 90 keeps 1920 >= 1080 and returns
            // VIDEO_PORTRAIT. A square frame gives VIDEO_PORTRAIT.
            if (rotate != 90 && rotate != 270) {//解码时未旋转
                int temp = width;
                width = height;
                height = temp;
            }
            if (width >= height) { //竖屏
                return VIDEO_PORTRAIT;
            }
            return VIDEO_LANDSCAPE;

        }
        // A supported clip that isn't a video reports ERROR_VIDEO_NOT_SUPPORTED here, whereas
        // getClipWidth and getClipHeight return 0 for it.
        return ERROR_VIDEO_NOT_SUPPORTED;
    }

    /**
     * return true if f1 == f2
     *
     * @param f1
     * @param f2
     * @return
     */
    public static boolean isFloatEquals(float f1, float f2) {
        // Uses an absolute tolerance of 1e-4, not a relative one: 0.10005f and 0.1f compare equal,
        // and any comparison involving NaN is false.
        return Math.abs(f1 - f2) < 0.0001D;
    }

}
